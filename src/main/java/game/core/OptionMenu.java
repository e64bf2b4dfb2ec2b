/*
 * Draws a two-level menu, with the top-level entries from getOptions in wrapping columns and, once
 * an entry with children is selected, that entry's children in a column to the right. Entries
 * whose getIndex is null only change selectedOption. Entries with an index go to activateOption,
 * which closes the menu and writes the index to the client's packet buffer. draw runs each frame
 * and handles painting and mouse clicks, while handleKey does the same selection by shortcut key.
 * selectedOption, lastOption, lastClickTime and idleTicks keep their values between these calls.
 */
package game.core;

import java.awt.event.KeyEvent;

public abstract class OptionMenu implements CollisionSink {

	public abstract MenuItem[] getOptions();

	/**
	 * Time in ms of the last accepted click. draw ignores clicks for 300 ms after it, so a button
	 * state that stays 0 over several frames acts at most once per 300 ms.
	 */
	private long lastClickTime;

	/**
	 * Entry that backspace restores. It is set when a top-level entry with children is opened, or
	 * to the previous selection when a sub-level shortcut opens a deeper entry.
	 */
	private MenuItem lastOption;

	/**
	 * Entry whose children fill the second column; null shows only the top level.
	 */
	private MenuItem selectedOption;

	/**
	 * Counts frames while a sub option stays hovered; the description tooltip appears once it
	 * reaches 30.
	 */
	private long idleTicks;

	public MenuItem getSelectedOption() {
		return selectedOption;
	}

	public void setSelectedOption(MenuItem selectedOption) {
		this.selectedOption = selectedOption;
	}

	public static boolean enabled;

	private static final String[] labels = new String[] { "", "" };

	@Override
	public void draw(int width, int height, int offsetY) {
		// Alpha for the separator rules: 255 in the light theme, 100 otherwise.
		int alpha = GameClient.getInstance().isLightTheme() ? 255 : 100;
		Painter.drawHorizontalLine(7, 24 + offsetY, width - 14, 8681827, alpha);
		Painter.drawHorizontalLine(7, 23 + offsetY, width - 14, 8681827, alpha);
		// back button in the top left corner
		boolean backHovered = GameClient.getInstance().mouseX >= 7
				&& GameClient.getInstance().mouseX <= 7 + Sprites.definitions[273].width
				&& GameClient.getInstance().mouseY >= GameClient.getInstance().height - height
						+ (GameClient.getInstance().isLightTheme() ? 7 : 10)
				&& GameClient.getInstance().mouseY <= GameClient.getInstance().height - height
						+ (GameClient.getInstance().isLightTheme() ? 7 : 10) + Sprites.definitions[273].height;
		// The hover test uses screen coordinates, with the panel top at client height minus panel
		// height plus 7 or 10 by theme, and it picks which of the two sprites is drawn.
		Position t = Sprites.definitions[backHovered ? 274 : 273];
		t.drawAt(7, 8 + offsetY);
		if (backHovered) {
			if (GameClient.getInstance().mouseButtonState == 0) {
				GameClient.activeMenu = null;
			}
		}
		int pointerX = GameClient.getInstance().mouseX;
		// Moves the mouse Y into the same panel space as startY, so the hit tests below match the
		// drawn rows.
		int pointerY = GameClient.getInstance().mouseY - (GameClient.getInstance().height - height) + offsetY;
		FontRenderer2 f = GameClient.getInstance().menuFont;
		int startX = 10;
		int startY = 36 + offsetY;
		int index = 0;
		int hoveredIndex = -1;
		int hoveredX = -1;
		int hoveredY = -1;
		MenuItem[] options = getOptions();
		// drawX places the divider. It starts at 5, adds the first entry's width once, then one
		// more width per column wrap. With 120 px entries in two columns it ends at 245, and the
		// divider is drawn at 248 and 249.
		int drawX = startX / 2;
		for (MenuItem option : options) {
			if (drawX == startX / 2) {
				drawX += option.getDimension().width;
			}
			// wrap into a new column
			if (startY >= height - 23 + offsetY) {
				// A row reaching height - 23 + offsetY starts a new column at the top, shifted
				// right by this entry's width.
				startY = 36 + offsetY;
				startX += option.getDimension().width;
				drawX += option.getDimension().width;
			}
			// -1 means no shortcut. Otherwise the key's name is drawn at the column start and the
			// entry name 15 px to its right.
			if (option.getShortcutKey() != -1) {
				String key = KeyEvent.getKeyText(option.getShortcutKey());
				f.drawString(key, startX, startY, GameClient.getInstance().isLightTheme() ? 6908265 : 0, -1);
			}
			f.drawString(option.getName(), 15 + startX, startY,
					GameClient.getInstance().isLightTheme() ? 0 : 16777215, -1);
			if (option.getIndex() == null) {
				// arrow marking an entry with sub options
				int textWidth = f.stringWidth(option.getName());
				int lineColor = GameClient.getInstance().isLightTheme() ? 8681827 : 8421504;
				Painter.drawHorizontalLine(20 + textWidth + startX, startY - 4, 10, lineColor);
				Painter.drawHorizontalLine(25 + textWidth + startX, startY - 5, 4, lineColor);
				Painter.drawHorizontalLine(25 + textWidth + startX, startY - 6, 3, lineColor);
				Painter.drawHorizontalLine(25 + textWidth + startX, startY - 7, 2, lineColor);
				Painter.drawHorizontalLine(25 + textWidth + startX, startY - 8, 1, lineColor);
				Painter.drawHorizontalLine(25 + textWidth + startX, startY - 3, 4, lineColor);
				Painter.drawHorizontalLine(25 + textWidth + startX, startY - 2, 3, lineColor);
				Painter.drawHorizontalLine(25 + textWidth + startX, startY - 1, 2, lineColor);
				Painter.drawHorizontalLine(25 + textWidth + startX, startY, 1, lineColor);
			}
			// The hit box spans the entry width and starts 10 px above the baseline; if boxes
			// overlap, the later entry wins.
			if (pointerX >= startX && pointerX <= startX + option.getDimension().width
					&& pointerY >= startY - 10
					&& pointerY <= startY - 10 + option.getDimension().height) {
				hoveredIndex = index;
				hoveredX = startX;
				hoveredY = startY - option.getDimension().height;
			}
			startY += f.lineHeight;
			++index;
		}
		if (hoveredIndex >= 0 && hoveredIndex < options.length) {
			MenuItem hovered = options[hoveredIndex];
			// Entries in later columns have their highlight shifted back 5 px; the first column's
			// highlight starts at x 5.
			int highlightX = hoveredX > 10 ? hoveredX - 5 : 0;
			Painter.fillShadowRect(5 + highlightX, hoveredY + 1, hovered.getDimension().width + 5,
					hovered.getDimension().height, 0, 50);
			// A click opens an entry with children, setting it as both selection and backspace
			// target; any other entry is activated.
			if (GameClient.getInstance().mouseButtonState == 0 && System.currentTimeMillis() - lastClickTime >= 300L) {
				if (hovered.getIndex() == null) {
					lastOption = hovered;
					selectedOption = hovered;
				} else {
					activateOption(hovered);
				}
				lastClickTime = System.currentTimeMillis();
			}
		}
		// Two-pixel divider right of the top-level columns.
		Painter.drawVerticalLine(drawX + 3, 25 + offsetY, height - 55, 8681827, alpha);
		Painter.drawVerticalLine(drawX + 4, 25 + offsetY, height - 55, 8681827, alpha);
		if (selectedOption == null) {
			return;
		}
		// The sub column starts 102 px right of the last top-level column, so a single column at x
		// 10 puts it at 112.
		startX = 2 + startX + 100;
		startY = 36 + offsetY;
		index = 0;
		hoveredIndex = -1;
		hoveredX = -1;
		hoveredY = -1;
		MenuItem[] subOptions = selectedOption.getOptions();
		if (subOptions == null) {
			return;
		}
		// The layout is the same as the top level, with a fixed line colour and no divider
		// tracking.
		for (MenuItem option : subOptions) {
			if (startY >= height - 23 + offsetY) {
				startY = 36 + offsetY;
				startX += option.getDimension().width;
			}
			if (option.getShortcutKey() != -1) {
				String key = KeyEvent.getKeyText(option.getShortcutKey());
				f.drawString(key, startX, startY, GameClient.getInstance().isLightTheme() ? 6908265 : 0, -1);
			}
			f.drawString(option.getName(), 15 + startX, startY,
					GameClient.getInstance().isLightTheme() ? 0 : 16777215, -1);
			if (option.getIndex() == null) {
				int textWidth = f.stringWidth(option.getName());
				Painter.drawHorizontalLine(20 + textWidth + startX, startY - 4, 10, 8681827);
				Painter.drawHorizontalLine(25 + textWidth + startX, startY - 5, 4, 8681827);
				Painter.drawHorizontalLine(25 + textWidth + startX, startY - 6, 3, 8681827);
				Painter.drawHorizontalLine(25 + textWidth + startX, startY - 7, 2, 8681827);
				Painter.drawHorizontalLine(25 + textWidth + startX, startY - 8, 1, 8681827);
				Painter.drawHorizontalLine(25 + textWidth + startX, startY - 3, 4, 8681827);
				Painter.drawHorizontalLine(25 + textWidth + startX, startY - 2, 3, 8681827);
				Painter.drawHorizontalLine(25 + textWidth + startX, startY - 1, 2, 8681827);
				Painter.drawHorizontalLine(25 + textWidth + startX, startY, 1, 8681827);
			}
			if (pointerX >= startX && pointerX <= startX + option.getDimension().width
					&& pointerY >= startY - 10
					&& pointerY <= startY - 10 + option.getDimension().height) {
				hoveredIndex = index;
				hoveredX = startX;
				hoveredY = startY - option.getDimension().height;
			}
			startY += f.lineHeight;
			++index;
		}
		if (hoveredIndex >= 0 && hoveredIndex < subOptions.length) {
			MenuItem hovered = subOptions[hoveredIndex];
			Painter.fillShadowRect(hoveredX, hoveredY + 1, hovered.getDimension().width,
					hovered.getDimension().height, 0, 50);
			if (GameClient.getInstance().mouseButtonState == 0 && System.currentTimeMillis() - lastClickTime >= 300L) {
				if (hovered.getIndex() == null) {
					// lastOption is left alone, so backspace still returns to the top-level entry.
					selectedOption = hovered;
				} else {
					activateOption(hovered);
				}
				lastClickTime = System.currentTimeMillis();
			}
			// the description is shown once the entry has been hovered long enough
			if (idleTicks++ >= 30L && hovered.getDescription() != null) {
				FontRenderer2 tooltipFont = GameClient.getInstance().tooltipFont;
				// The tooltip text width is 380 minus the entry width. Its box is (lineHeight + 2)
				// per wrapped line plus 2, so three 12 px lines give 44.
				int textWidth = 380 - hovered.getDimension().width;
				String[] description = TextWrapper.wrap(tooltipFont, hovered.getDescription(), textWidth);
				int boxHeight = (tooltipFont.lineHeight + 2) * description.length + 2;
				int x2;
				// Entries at index 9 or later put the box at textWidth minus the entry width;
				// earlier ones put it just right of the entry.
				if (hoveredIndex >= 9) {
					x2 = textWidth - hovered.getDimension().width;
				} else {
					x2 = 5 + (hoveredX > 10 ? hoveredX - 5 : 0) + hovered.getDimension().width;
				}
				int y2 = offsetY + 24;
				Painter.drawFrame(x2, y2, textWidth + 6, boxHeight, 0, 180, true, false);
				// A second frame 1 px larger on each side outlines the filled box.
				Painter.drawFrame(x2 - 1, y2 - 1, textWidth + 8, boxHeight + 2, 16777215, 180, false, false);
				y2 += 7;
				for (String element : description) {
					if (element == null) {
						continue;
					}
					tooltipFont.drawString(element, x2 + 3, y2 + 5, 16777215, 0);
					y2 += tooltipFont.lineHeight + 2;
				}
			}
		} else {
			// Hover ended, so the tooltip delay starts over.
			idleTicks = 0L;
		}
	}

	@Override
	public boolean handleKey(int key) {
		// delete closes the sub menu
		if (key == KeyEvent.VK_DELETE) {
			selectedOption = null;
			return true;
		}
		// backspace returns to the last opened entry
		if (key == KeyEvent.VK_BACK_SPACE) {
			selectedOption = lastOption;
			return true;
		}
		// Shortcuts in the open sub level are checked first, so a key shared with a top-level
		// entry picks the sub entry.
		if (selectedOption != null && selectedOption.getOptions() != null) {
			for (MenuItem curOption : selectedOption.getOptions()) {
				if (curOption.getShortcutKey() == key) {
					if (curOption.getIndex() != null) {
						activateOption(curOption);
						return true;
					}
					lastOption = selectedOption;
					selectedOption = curOption;
					return true;
				}
			}
		}
		// Top-level shortcuts come next; with no match this returns false and the key is left
		// unhandled.
		for (MenuItem curOption : getOptions()) {
			if (curOption.getShortcutKey() == key) {
				if (curOption.getIndex() != null) {
					activateOption(curOption);
					return true;
				}
				lastOption = curOption;
				selectedOption = curOption;
				return true;
			}
		}
		return false;
	}

	private void activateOption(MenuItem selection) {
		// This does nothing unless this menu is GameClient.activeMenu. Otherwise it closes the
		// menu and clears both selections before sending.
		if (GameClient.activeMenu != this) {
			return;
		}
		GameClient.activeMenu = null;
		selectedOption = null;
		lastOption = null;
		Buffer buffer = GameClient.getInstance().packets;
		int[] index = selection.getIndex();
		// A two-value index sends opcode 160 followed by both values; any other length shows
		// labels[1] and sends nothing.
		if (index.length == 2) {
			buffer.writeOpcode(160);
			buffer.writeValue(index[0]);
			buffer.writeValue(index[1]);
		} else {
			GameClient.getInstance().showMessage(labels[1]);
		}
		selectedOption = null;
	}

}
