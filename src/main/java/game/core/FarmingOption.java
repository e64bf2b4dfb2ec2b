/*
 * Describes a leaf menu entry tied to the farming skill, with shortcut key V and a size taken from
 * Layout2.getSize16. Its name and description come from two strings that the static block builds
 * once, slot 1 for the name and slot 0 for the description. getIndex pairs the farming skill's
 * index with 5.
 */
package game.core;

import java.awt.Dimension;
import java.awt.event.KeyEvent;

final class FarmingOption implements MenuItem {

	@Override
	public Dimension getDimension() {
		return Layout2.getSize16();
	}

	@Override
	public String getName() {
		return strings[1];
	}

	@Override
	public int getShortcutKey() {
		return KeyEvent.VK_V;
	}

	@Override
	public String getDescription() {
		return strings[0];
	}

	@Override
	public int[] getIndex() {
		return new int[] { Skill.indexOf(Skill.FARMING), 5 };
	}

	/**
	 * A null option list marks this entry as having no submenu.
	 */
	@Override
	public MenuItem[] getOptions() {
		return null;
	}

	private static final String[] strings;

	static {
		String[] values = new String[2];
		int valueIndex = 0;

		String encoded = "";
		int next = -1;

		// The first pass (next -1) XORs each char with a key cycling every five positions into
		// slot 0; the second pass (next 0) fills slot 1, then assigns strings and exits.
		decode:
		while (true) {
			int step = next;
			char[] chars = encoded.toCharArray();
			int charCount = chars.length;
			int pos = 0;

			String fullString;

			while (true) {
				if (charCount <= pos) {
					fullString = new String(chars).intern();
					break;
				}

				int ch = chars[pos];
				int key;

				switch (pos % 5) {
					case 0:
						key = 29;
						break;
					case 1:
						key = 17;
						break;
					case 2:
						key = 40;
						break;
					case 3:
						key = 6;
						break;
					default:
						key = 88;
						break;
				}

				chars[pos] = (char) (ch ^ key);

				pos += 1;
			}

			switch (step) {
				case 0:
					values[valueIndex] = fullString;
					strings = values;
					break decode;

				default:
					values[valueIndex] = fullString;
					valueIndex = 1;
					encoded = "";
					next = 0;
					continue;
			}
		}
	}
}
