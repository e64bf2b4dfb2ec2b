/*
 * Hides the popup tied to the given HostWindow whenever that window gains focus, then runs the
 * default handling.
 */
package game.core;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FocusHideListener extends WindowAdapter {
	final HostWindow frame;
	@Override
	public void windowGainedFocus(WindowEvent e) {
		HostWindow.getPopup(frame).setVisible(false);
		super.windowGainedFocus(e);
	}
	FocusHideListener(HostWindow frame) {
		super();
		this.frame = frame;
	}

}
