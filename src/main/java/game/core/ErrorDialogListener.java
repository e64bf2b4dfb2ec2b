/*
 * Reacts to a dialog button click by hiding the owning OptionDialog and starting GameClient. If an
 * UnknownHostException is thrown, it shows errorMessage on the StatusBar instead.
 */
package game.core;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.UnknownHostException;

class ErrorDialogListener implements ActionListener {
	private static final String errorMessage = "".intern();
	final OptionDialog owner;
	final StatusBar confirm;

	ErrorDialogListener(OptionDialog dialog, StatusBar button) {
		owner = dialog;
		confirm = button;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			boolean confirmed = OptionDialog.isConfirmed(owner);
			// With a nonzero instanceCount the confirmed flag is neither checked nor set, so every
			// click hides the dialog and launches again.
			if (OptionDialog.instanceCount == 0) {
				// an already confirmed dialog ignores further clicks
				if (confirmed) {
					return;
				}
				OptionDialog.setConfirmed(owner, true);
			}
			owner.setVisible(false);
			GameClient.launch();
		} catch (UnknownHostException ex) {
			confirm.setText(errorMessage);
			ex.printStackTrace();
		}
	}
}
