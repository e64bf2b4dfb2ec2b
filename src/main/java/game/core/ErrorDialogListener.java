package game.core;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.UnknownHostException;

class ErrorDialogListener implements ActionListener {
	private static final String errorMessage = "".intern();
	final Preferences owner;
	final StatusBar statusLabel;

	ErrorDialogListener(Preferences jd, StatusBar label) {
		owner = jd;
		statusLabel = label;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			boolean confirmed = Preferences.isConfirmed(owner);
			if (Preferences.instanceCount == 0) {
				// an already confirmed dialog ignores further clicks
				if (confirmed) {
					return;
				}
				Preferences.setConfirmed(owner, true);
			}
			owner.setVisible(false);
			Controller.launch();
		} catch (UnknownHostException ex) {
			statusLabel.setText(errorMessage);
			ex.printStackTrace();
		}
	}
}
