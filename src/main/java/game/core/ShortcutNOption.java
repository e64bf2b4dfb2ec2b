/*
 * Supplies a fixed menu entry through the MenuItem interface: shortcut key 'N', a name and
 * description from the class's decoded string table, a size from SettingsPanel, a constant
 * two-value index and no sub-options. The static initializer fills the table when the class loads,
 * before any accessor can read it.
 */
package game.core;

import java.awt.Dimension;

/** Option entry bound to the N shortcut key. */
final class ShortcutNOption implements MenuItem {

	private static final String[] STRINGS;
	// Decodes the string constants of this class.
	static {
		// Runs two passes. The first (state -1) XORs each character with a key picked by position
		// mod 5 and stores the result in slot 0. The second stores slot 1 and exits the loop.
		String[] strings = new String[2];
		int slot = 0;
		String encoded = "";
		int state = -1;
		do {
			char[] chars = encoded.toCharArray();
			for (int pos = 0; chars.length > pos; pos++) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 121;
					break;
				case 1:
					key = 73;
					break;
				case 2:
					key = 27;
					break;
				case 3:
					key = 67;
					break;
				default:
					key = 10;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			String decoded = new String(chars).intern();
			switch (state) {
			case 0:
				strings[slot] = decoded;
				break;
			default:
				strings[slot] = decoded;
				slot = 1;
				encoded = "";
				state = 0;
				continue;
			}
			break;
		} while (true);
		STRINGS = strings;
	}

	@Override
	public Dimension getDimension() {
		return SettingsPanel.getNormalSize();
	}

	@Override
	public final String getName() {
		return STRINGS[1];
	}

	@Override
	public final int getShortcutKey() {
		return 'N';
	}

	@Override
	public final String getDescription() {
		return STRINGS[0];
	}

	@Override
	public final int[] getIndex() {
		return new int[]{
				22,
				0x8
		};
	}

	@Override
	public final MenuItem[] getOptions() {
		return null;
	}
}
