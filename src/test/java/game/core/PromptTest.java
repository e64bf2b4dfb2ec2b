package game.core;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.Timer;

import org.junit.Assume;
import org.junit.Test;

/**
 * Checks that InputPrompt.promptText returns the text typed into its dialog, and runs only where a
 * display exists. A Swing timer finds any showing dialog, puts "name" in its first text field and
 * clicks its first button. That click lets the blocked promptText call return.
 */
public class PromptTest {

	@Test
	public void inputPromptReturnsTheTypedText() {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		Timer answer = new Timer(100, e -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog) {
					JTextField field = find(w, JTextField.class);
					if (field != null) {
						field.setText("name");
					}
					find(w, JButton.class).doClick();
				}
			}
		});
		answer.start();
		assertEquals("name", new InputPrompt().promptText("", new Object[] { "" }));
		answer.stop();
	}

	/**
	 * Depth-first search of a container's children for the first component of the given type.
	 * Returns null if there is none.
	 */
	private static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			T t = type.isInstance(child) ? type.cast(child) : child instanceof Container ? find((Container) child, type) : null;
			if (t != null) {
				return t;
			}
		}
		return null;
	}
}
