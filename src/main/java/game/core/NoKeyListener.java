package game.core;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JRadioButton;

/** Up or left on the "no" button chooses the "yes" button. */
class NoKeyListener extends KeyAdapter {
	final OptionDialog outer;
	final JRadioButton yes;
	final JRadioButton no;

	NoKeyListener(OptionDialog dialog, JRadioButton yes, JRadioButton no) {
		outer = dialog;
		this.yes = yes;
		this.no = no;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_LEFT) {
			yes.doClick();
			// Focus follows the selection, so further keys go to the yes button.
			yes.requestFocus();
		}
	}
}
