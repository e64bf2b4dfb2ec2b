/*
 * Confirms the revision chooser when Enter is pressed, by clicking its confirm control.
 */
package game.core;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JRadioButton;

/** Enter on any of the revision chooser's buttons confirms. */
class RadioKeyListener extends KeyAdapter {
	final OptionDialog outer;
	final JRadioButton no;
	final JRadioButton yes;
	final StatusBar confirm;

	RadioKeyListener(OptionDialog dialog, JRadioButton no, JRadioButton yes, StatusBar confirm) {
		outer = dialog;
		this.no = no;
		this.yes = yes;
		this.confirm = confirm;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Every other key is ignored.
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			confirm.doClick();
		}
	}
}
