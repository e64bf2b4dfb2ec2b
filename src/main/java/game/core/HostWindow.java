package game.core;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.JPopupMenu;

/** The game window: it holds the client's canvas; its popup is hidden whenever it gains focus. */
class HostWindow extends JFrame {
	private static final long serialVersionUID = 1L;
	private final Component popup = new JPopupMenu();

	HostWindow(GameClient client) {
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setResizable(false);
		add(client.getCanvas(), BorderLayout.CENTER);
		addWindowFocusListener(new FocusHideListener(this));
		pack();
		// Centred on the screen; this must follow pack, which gives the window the size to centre.
		setLocationRelativeTo(null);
	}

	static Component getPopup(HostWindow window) {
		return window.popup;
	}
}
