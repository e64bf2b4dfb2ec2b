package game.core;

import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JButton;

/** The revision chooser's confirm button; it also shows an error text. */
class StatusBar extends JButton {
	private static final long serialVersionUID = 1L;

	StatusBar(String text, String toolTip, Rectangle bounds, Icon icon) {
		super(text, icon);
		setToolTipText(toolTip);
		// Only the size of the bounds is used; their location is ignored.
		setSize(bounds.getSize());
		setPreferredSize(bounds.getSize());
	}
}
