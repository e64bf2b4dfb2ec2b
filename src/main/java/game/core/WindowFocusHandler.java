/*
 * When the window it listens to gains focus, the handler moves keyboard focus to the dialog's
 * focus target and hides the dialog's hidden component, then lets the inherited handler run.
 */
package game.core;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowFocusHandler extends WindowAdapter {
	final LoginDialog dialog;

	WindowFocusHandler(final LoginDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void windowGainedFocus(final WindowEvent e) {
		LoginDialog.getFocusTarget(this.dialog).requestFocus();
		LoginDialog.getHiddenComponent(this.dialog).setVisible(false);
		super.windowGainedFocus(e);
	}

}
