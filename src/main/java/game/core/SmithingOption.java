/*
 * A leaf entry with no sub-options, shortcut key V, in Layout2's thirteenth section. It shares
 * that section's Dimension, reports the smithing skill index with position 1, and reads its name
 * and description from a two-entry string table built in the static initializer.
 */
package game.core;

import java.awt.Dimension;

final class SmithingOption implements MenuItem {	
	@Override
	public int getShortcutKey() {
		return 'V';
	}

	@Override
	public Dimension getDimension() {
		return Layout2.getSize13();
	}
	
	@Override
	public int[] getIndex() {
		// Position 1 matches its place as the second element of Layout2's items13.
		return new int[] {Skill.indexOf(Skill.SMITHING), 1 };
	}
	@Override
	public MenuItem[] getOptions() {
		return null;
	}
	@Override
	public String getName() {
		return strings[1];
	}
	@Override
	public String getDescription() {
		return strings[0];
	}

	private static final String[] strings;

	static {
		// decode the string table
		final String[] encoded = { "", "" };
		final String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			final char[] chars = encoded[index].toCharArray();
			// Each character is XORed with one of five keys chosen by position modulo 5, and the
			// result is interned.
			for (int pos = 0; pos < chars.length; ++pos)
				chars[pos] ^= pos % 5 == 0 ? 12
						: pos % 5 == 1 ? 122
								: pos % 5 == 2 ? 103
										: pos % 5 == 3 ? 88
												: 77;
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
	}
}
