package game.core;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Asks the player's name after start-up; the name activates its display profile. Its window is made
 * when it is shown; whenever the window gains focus the name field takes the keyboard and the notice
 * is hidden.
 */
final class LoginDialog {
	private final JTextField name = new JTextField(16);
	private final JLabel notice = new JLabel("Enter a name.");
	private JDialog window;

	LoginDialog() {
		// Enter in the name field submits.
		name.addActionListener(e -> submit());
	}

	void show(Window owner) {
		// A new dialog on every show, holding the same fields, so typed text and the notice state
		// carry over.
		window = new JDialog(owner, "Login");
		window.setLayout(new FlowLayout());
		window.add(new JLabel("Name:"));
		window.add(name);
		window.add(notice);
		window.addWindowFocusListener(new WindowFocusHandler(this));
		window.pack();
		window.setLocationRelativeTo(owner);
		window.setVisible(true);
	}

	/** Activates the profile of the name given; an empty name shows the notice. */
	void submit() {
		// Trimmed: a name of spaces alone counts as empty.
		String text = name.getText().trim();
		if (text.isEmpty()) {
			notice.setVisible(true);
			return;
		}
		// Before show there is no window; the profile is still activated.
		if (window != null) {
			window.dispose();
			// the keyboard goes back to the game
			GameClient.getInstance().requestFocus();
		}
		Settings.activate(text);
	}

	static Component getFocusTarget(LoginDialog dialog) {
		return dialog.name;
	}

	static Component getHiddenComponent(LoginDialog dialog) {
		return dialog.notice;
	}
}
