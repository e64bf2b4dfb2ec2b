/*
 * Describes one mining entry for a menu, with its size from Layout2.getSize1, an index pair of the
 * mining skill and 5, shortcut key R and no sub-options.
 */
package game.core;

import java.awt.Dimension;
import java.awt.event.KeyEvent;

final class MiningTab3 implements MenuItem {

	private static final String[] ENC = { decode(""), decode("") };

	public Dimension getDimension() {
		return Layout2.getSize1();
	}

	public String getName() {
		// The name comes from the second table string and the description from the first.
		return ENC[1];
	}

	public String getDescription() {
		return ENC[0];
	}

	public int[] getIndex() {
		return new int[] { Skill.indexOf(Skill.MINING), 5 };
	}

	public MenuItem[] getOptions() {
		return null;
	}

	public int getShortcutKey() {
		return KeyEvent.VK_R;
	}

	// Strings are stored XOR-masked with a rotating five-value key.
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Position 8 uses key 3, since 8 % 5 is 3.
			switch (i % 5) {
			case 0:
				key = 61;
				break;
			case 1:
				key = 82;
				break;
			case 2:
				key = 111;
				break;
			case 3:
				key = 3;
				break;
			default:
				key = 73;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
