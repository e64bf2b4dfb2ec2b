/*
 * When fired, moves the selection from one radio button to another and sets the client revision.
 */
package game.core;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

class RadioSwitchListener implements ActionListener {
	final JRadioButton oldButton;
	final JRadioButton newButton;
	final OptionDialog outer;

	RadioSwitchListener(OptionDialog dialog, JRadioButton from, JRadioButton to) {
		outer = dialog;
		oldButton = from;
		newButton = to;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Every event sets the same REVISION_667, whichever button fired, and oldButton is cleared
		// before newButton is selected.
		oldButton.setSelected(false);
		GameClient.getInstance().setRevision(Revision.REVISION_667);
		newButton.setSelected(true);
	}
}
