/*
 * A leaf entry with no sub-options, shortcut key G, for the fishing group in Layout2's second
 * section. It takes its size from that section's shared Dimension and its name and description
 * from a two-entry string table.
 */
package game.core;

import java.awt.Dimension;

final class FishingOption implements MenuItem {	
	@Override
	public int getShortcutKey() {
		return 'G';
	}

	@Override
	public Dimension getDimension() {
		return Layout2.getSize2();
	}
	/**
	 * Returns the skill index and this option's position within its group.
	 */
	@Override
	public int[] getIndex() {		
		// The 0 matches its position in Layout2's items2 array, where it is the first element.
		return new int[] { Skill.indexOf(Skill.FISHING), 0};
	}
	@Override
	public MenuItem[] getOptions() {
		// Returning null marks this as a leaf with no submenu.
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
			// Same XOR pattern as the other tables, with a five-key cycle chosen by position
			// modulo 5.
			for (int pos = 0; pos < chars.length; ++pos)
				chars[pos] ^= pos % 5 == 0 ? 87
						: pos % 5 == 1 ? 61
								: pos % 5 == 2 ? 85
										: pos % 5 == 3 ? 11
												: 77;
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
	}
}
