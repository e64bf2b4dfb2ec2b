package game.core;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowFocusHandler extends WindowAdapter {
	final LoginDialog window;

	WindowFocusHandler(final LoginDialog window) {
		super();
		this.window = window;
	}

	@Override
	public void windowGainedFocus(final WindowEvent e) {
		LoginDialog.getFocusTarget(this.window).requestFocus();
		LoginDialog.getHiddenComponent(this.window).setVisible(false);
		super.windowGainedFocus(e);
	}

}
