/*
 * Describes one farming entry for a menu: its size, name, description, index pair and shortcut key
 * N, with no sub-options.
 */
package game.core;

import java.awt.Dimension;
import java.awt.event.KeyEvent;

final class FarmingTab3 implements MenuItem {

	private static final String[] ENC = { decode(""), decode("") };

	@Override
	public Dimension getDimension() {
		return Layout2.getSize16();
	}

	@Override
	public String getName() {
		return ENC[0];
	}

	@Override
	public String getDescription() {
		return ENC[1];
	}

	@Override
	public int[] getIndex() {
		return new int[] { Skill.indexOf(Skill.FARMING), 3 };
	}

	@Override
	public MenuItem[] getOptions() {
		return null;
	}

	@Override
	public int getShortcutKey() {
		return KeyEvent.VK_N;
	}

	// Strings are stored XOR-masked with a rotating five-value key.
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Each character uses the key at its position modulo 5, so characters 0 and 5 share
			// key 51.
			switch (i % 5) {
			case 0:
				key = 51;
				break;
			case 1:
				key = 33;
				break;
			case 2:
				key = 59;
				break;
			case 3:
				key = 55;
				break;
			default:
				key = 86;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// XOR is its own inverse, so applying the same keys to the result restores the input;
		// intern returns the pooled copy.
		return new String(chars).intern();
	}

}
