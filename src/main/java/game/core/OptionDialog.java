/*
 * A small dialog with two radio choices and a confirm button. The dialog records the chosen
 * Revision on the GameClient singleton before building its controls. The listener objects get the
 * dialog and its buttons, and can read or change the confirmed flag through the static isConfirmed
 * and setConfirmed accessors. The yes button starts selected. A single RadioKeyListener is shared
 * by all three controls, while each radio button also has its own key listener. A static counter
 * goes up only while Config2.enabled is set.
 */
package game.core;

import java.awt.Rectangle;
import java.io.IOException;

import javax.swing.JRadioButton;
import javax.swing.UnsupportedLookAndFeelException;

public class OptionDialog extends BaseFrame {

	private static final long serialVersionUID = 1L;
	/**
	 * Read and written only through the static accessors below, which the listener classes are
	 * handed this dialog to use.
	 */
	private boolean confirmed;
	public static int instanceCount = 0;

	public OptionDialog(final Revision revision) throws ClassNotFoundException,
			InstantiationException, IllegalAccessException,
			UnsupportedLookAndFeelException, IOException {
		super(strings[0], 250, 100, EXIT_ON_CLOSE);
		// The counter is read before the revision is set and the controls are built. Only that
		// value plus one is written back, and only when Config2.enabled is true.
		final int count = instanceCount;
		GameClient.getInstance().setRevision(revision);
		buildButtons();
		// Runs after buildButtons, so all three controls are already in getButtons() when the
		// dialog is assembled.
		assemble();
		setVisible(true);
		if (Config2.enabled) {
			instanceCount = count + 1;
		}
	}

	private void buildButtons() {
		final JRadioButton yes = new JRadioButton(strings[3]);
		yes.setToolTipText(strings[4]);
		yes.setSelected(true);
		final JRadioButton no = new JRadioButton(strings[5]);
		no.setToolTipText(strings[1]);
		yes.addActionListener(new YesSelectionListener(this, no, yes));

		yes.addKeyListener(new YesKeyListener(this, yes, no));
		no.addActionListener(new RadioSwitchListener(this, yes, no));
		no.addKeyListener(new NoKeyListener(this, yes, no));
		// A StatusBar is used as the confirm control, built with a label, a tooltip from the table
		// and a 100 by 50 Rectangle.
		final StatusBar confirm = new StatusBar(strings[6], strings[2], new Rectangle(100,
				50), null);
		confirm.addActionListener(new ErrorDialogListener(this, confirm));
		// x is half the frame's current width. y is the frame height plus the control's own height
		// plus 10.
		confirm.setLocation((int)(getSize().getWidth() / 2.0d), (int) (getSize().getHeight() + confirm.getSize().getHeight() + 10.0D));
		// This one listener instance is added to all three controls, so key handling across them
		// goes through shared code.
		RadioKeyListener keyListener = new RadioKeyListener(this, no, yes, confirm);
		no.addKeyListener(keyListener);
		yes.addKeyListener(keyListener);
		confirm.addKeyListener(keyListener);
		yes.setMnemonic('O');
		no.setMnemonic('N');
		confirm.setMnemonic('P');
		confirm.setMnemonic('\n');
		// Added in the order yes, no, confirm.
		getButtons().add(yes);
		getButtons().add(no);
		getButtons().add(confirm);
	}

	static boolean isConfirmed(OptionDialog dialog) {
		return dialog.confirmed;
	}

	static boolean setConfirmed(OptionDialog dialog, final boolean confirmed) {
		dialog.confirmed = confirmed;
		// Returns the value just stored, so a caller can set and test the flag in one expression.
		return confirmed;
	}

	private static final String[] strings;

	static {
		// decode the string table
		final String[] encoded = { "", "", "", "", "", "", "" };
		final String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			final char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; ++pos)
				chars[pos] ^= pos % 5 == 0 ? 67
						: pos % 5 == 1 ? 9
								: pos % 5 == 2 ? 11
										: pos % 5 == 3 ? 58
												: 118;
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
	}
}
