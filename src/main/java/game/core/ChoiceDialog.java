package game.core;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * A modal choice between the given options, with the given icon and the option focused first;
 * showDialog returns the index of the option chosen, or closedIndex when the dialog is closed
 * without a choice.
 */
public class ChoiceDialog extends JOptionPane {
	private static final long serialVersionUID = 1L;
	private final Component owner;
	private final String title;
	private final int closedIndex;

	public ChoiceDialog(Component owner, String title, String message, String[] options, int defaultIndex, int closedIndex, Icon icon) {
		super(message, QUESTION_MESSAGE, DEFAULT_OPTION, icon);
		this.owner = owner;
		this.title = title;
		this.closedIndex = closedIndex;
		JButton[] buttons = new JButton[options.length];
		for (int i = 0; i < options.length; i++) {
			// Boxed once per option, so each listener sets its own index as the dialog's value.
			Integer index = i;
			buttons[i] = new JButton(options[i]);
			buttons[i].addActionListener(e -> setValue(index));
		}
		setOptions(buttons);
		// defaultIndex must be a valid option index, or this throws.
		setInitialValue(buttons[defaultIndex]);
	}

	public int showDialog() {
		JDialog dialog = createDialog(owner, title);
		dialog.setVisible(true);
		// setVisible blocks until the modal dialog closes; dispose then frees its window.
		dialog.dispose();
		return getAnswer();
	}

	int getAnswer() {
		// Closing the window leaves a value that is not an Integer, so closedIndex is returned
		// instead.
		return getValue() instanceof Integer ? (Integer) getValue() : closedIndex;
	}
}
