/*
 * Base class for Swing windows that are built in two steps. The constructor sets the title, size,
 * centred position, close behaviour and look and feel. Callers then fill the button and label
 * lists and may set a table or scroll pane. After that they call assemble, which puts everything
 * on one panel and adds the panel to the frame. The static refreshCount is shared by all frames;
 * together with Config2.active it controls the title fallback and a flag toggle in each later
 * constructor.
 */
package game.core;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public abstract class BaseFrame extends JFrame {
	private static final long serialVersionUID = 1L;

	private JPanel panel = new JPanel();
	private JTable table;
	private JScrollPane scrollPane;

	private List<AbstractButton> buttons = new ArrayList<AbstractButton>();
	private List<JLabel> labels = new ArrayList<JLabel>();

	/**
	 * Public and shared by every subclass instance; it is raised only by assemble.
	 */
	public static int refreshCount = 0;

	public BaseFrame(String title, int width, int height, int closeOperation)
			throws ClassNotFoundException, InstantiationException, IllegalAccessException,
			UnsupportedLookAndFeelException, IOException {
		// While refreshCount is 0, a null title falls back to table entry 0. Once any frame has
		// counted, the given title is used as passed, even if it is null.
		title = (refreshCount == 0) ? (title != null ? title : strings[0]) : title;
		setTitle(title);
		setSize(width, height);
		setLocationRelativeTo(null);
		setDefaultCloseOperation(closeOperation);
		// UIManager loads the look and feel by class name from the table; any failure comes out as
		// one of the declared exceptions.
		UIManager.setLookAndFeel(strings[1]);

		// After the first counted assemble, every new frame flips the shared Config2.active flag.
		if (refreshCount != 0) {
			Config2.active = !Config2.active;
		}
	}

	/**
	 * Adds only what the lists and fields hold at this moment, so call it after all setters and
	 * list additions.
	 */
	public BaseFrame assemble() {
		for (final AbstractButton button : buttons)
			panel.add(button);

		for (final JLabel label : labels)
			panel.add(label);

		if ((scrollPane) != null)
			panel.add(scrollPane, strings[2]);

		if ((table) != null)
			panel.add(table, strings[2]);

		add(panel);

		// The count grows only while Config2.active is true, so a frame built after the flag has
		// toggled off does not raise it.
		if (Config2.active) {
			++refreshCount;
		}

		return this;
	}

	public JPanel getPanel() {
		return panel;
	}

	public JTable getTable() {
		return table;
	}

	public JScrollPane getScrollPane() {
		return scrollPane;
	}

	public BaseFrame setScrollPane(final JScrollPane scrollPane) {
		this.scrollPane = scrollPane;
		return this;
	}

	public BaseFrame setTable(final JTable table) {
		this.table = table;
		return this;
	}

	public List<AbstractButton> getButtons() {
		return buttons;
	}

	public List<JLabel> getLabels() {
		return labels;
	}

	/**
	 * Entry 0 is the default first title, 1 is the look-and-feel class name and 2 is the layout
	 * constraint used for the table and scroll pane.
	 */
	private static final String[] strings;

	// Decodes the XOR-masked string table.
	static {
		final String[] encoded = { "", "", "" };
		final String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			final char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0:
						key = 96;
						break;
					case 1:
						key = 123;
						break;
					case 2:
						key = 65;
						break;
					case 3:
						key = 40;
						break;
					default:
						key = 121;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			decoded[n] = new String(chars).intern();
		}
		strings = decoded;
	}
}
