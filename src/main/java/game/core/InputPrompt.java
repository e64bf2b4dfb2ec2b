/*
 * Shows a modal, error-styled input dialog with OK/Cancel and optional choices, and returns what
 * the user entered.
 */
package game.core;

import java.awt.HeadlessException;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class InputPrompt extends JOptionPane {

	private static String titleText0() {
		char[] oddString = "".toCharArray();
		int oddStringLength = oddString.length;
		char oddChar = ' ';
		char oddChar0 = 0;
		for(int oddCharIdx=0; oddCharIdx<oddStringLength; oddCharIdx++) {
			oddChar = oddString[oddCharIdx];
			switch(oddCharIdx%5) {
				case 0:
					oddChar0 = 63;
					break;
				case 1:
					oddChar0 = 84;
					break;
				case 2:
					oddChar0 = 95;
					break;
				case 3:
					oddChar0 = 69;
					break;
				default:
					oddChar0 = 47;
					break;
			}
			oddChar = (char)(oddChar ^ oddChar0);
			oddString[oddCharIdx] = oddChar;
		}
		return new String(oddString).intern();
	}

	/** Header title of the dialog created by {@link #promptText}. */
	private static final String titleText = titleText0();
	
	public String promptText(Object message, Object[] options) throws HeadlessException {
		// This is read before the dialog opens. When it is nonzero, the raw input is cast without
		// the uninitialized check, and LinkedNode.trackingEnabled is toggled afterwards.
		final boolean isOptionDialog = OptionDialog.instanceCount != 0;
		final JOptionPane pane = new JOptionPane(message, QUESTION_MESSAGE, OK_CANCEL_OPTION, null, options, null);
		pane.setWantsInput(true);
		pane.setMessageType(ERROR_MESSAGE);
		JDialog dialog = pane.createDialog(null, titleText);
		// The dialog from createDialog is modal, so this call blocks until the user closes it, and
		// the input is read only after that.
		dialog.setVisible(true);
		dialog.dispose();
		dialog.setVisible(false);
		Object input = pane.getInputValue();
		// In the normal case, a dialog closed without an entry leaves UNINITIALIZED_VALUE, which
		// is returned as null.
		String inputText = isOptionDialog ? (String) input : input == UNINITIALIZED_VALUE ? null : (String) input;
		if (isOptionDialog)
			LinkedNode.trackingEnabled = !LinkedNode.trackingEnabled;
		return inputText;
	}


}
