package game.core;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.UnknownHostException;

class ErrorDialogListener implements ActionListener {
	private static final String errorMessage = "".intern();
	final OptionDialog owner;
	final StatusBar statusLabel;

	ErrorDialogListener(OptionDialog jd, StatusBar label) {
		owner = jd;
		statusLabel = label;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			boolean confirmed = OptionDialog.isConfirmed(owner);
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
			statusLabel.setText(errorMessage);
			ex.printStackTrace();
		}
	}
}
