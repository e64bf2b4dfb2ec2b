/*
 * Describes one fixed menu entry for the agility skill. Its size comes from the layout helper, it
 * has no sub-options and P is its shortcut key. Its name and description come from a two-entry
 * string table that is built once when the class loads.
 */
package game.core;

import java.awt.Dimension;
import java.awt.event.KeyEvent;

final class AgilityGuideItem implements MenuItem {

	/**
	 * Set only by the static block below: entry 0 is the description and entry 1 is the name.
	 */
	private static final String[] strings;

	@Override
	public Dimension getDimension() {
		return Layout2.getSize5();
	}

	@Override
	public MenuItem[] getOptions() {
		return null;
	}

	@Override
	public String getName() {
		return AgilityGuideItem.strings[1];
	}

	@Override
	public int getShortcutKey() {
		return KeyEvent.VK_P;
	}

	@Override
	public String getDescription() {
		return AgilityGuideItem.strings[0];
	}

	@Override
	public int[] getIndex() {
		// The pair is the agility skill's position in Skill, then 1. A new array is built on each
		// call, so a caller may change its copy.
		return new int[] { Skill.indexOf(Skill.AGILITY), 1 };
	}

	// Decodes the XOR-masked string table.
	static {
		final String[] encoded = { "", "" };
		final String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			final char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				// The key repeats every five characters; for example, position 7 takes the case 2
				// key.
				switch (i % 5) {
					case 0:
						key = 39;
						break;
					case 1:
						key = 28;
						break;
					case 2:
						key = 52;
						break;
					case 3:
						key = 96;
						break;
					default:
						key = 39;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			decoded[n] = new String(chars).intern();
		}
		strings = decoded;
	}
}
