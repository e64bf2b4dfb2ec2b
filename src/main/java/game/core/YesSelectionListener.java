/*
 * Action listener for one choice of an OptionDialog. It clears the old button, switches the
 * GameClient that getInstance returns to revision 474, and then marks the new button. Because
 * selecting comes last, the new button ends up selected even when both arguments are the same
 * button.
 */
package game.core;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

class YesSelectionListener implements ActionListener {
	final OptionDialog outer;
	final JRadioButton oldButton;
	final JRadioButton newButton;

	YesSelectionListener(OptionDialog dialog, JRadioButton oldButton, JRadioButton newButton) {
		outer = dialog;
		this.oldButton = oldButton;
		this.newButton = newButton;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		oldButton.setSelected(false);
		GameClient.getInstance().setRevision(Revision.REVISION_474);
		newButton.setSelected(true);
	}
}
