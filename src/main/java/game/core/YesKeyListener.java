/*
 * Key handler attached to the "yes" radio button of an OptionDialog. Only the down and right
 * arrows act. doClick fires the "no" button's action listeners as a mouse click would, and focus
 * then moves so that later keys reach that button.
 */
package game.core;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JRadioButton;

/** Down or right on the "yes" button chooses the "no" button. */
class YesKeyListener extends KeyAdapter {
	final OptionDialog outer;
	final JRadioButton yes;
	final JRadioButton no;

	YesKeyListener(OptionDialog dialog, JRadioButton yes, JRadioButton no) {
		outer = dialog;
		this.yes = yes;
		this.no = no;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_RIGHT) {
			no.doClick();
			no.requestFocus();
		}
	}
}
