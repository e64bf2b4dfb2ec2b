/*
 * Menu entry tied to the farming skill: it takes its name and description from a two-entry string
 * table built once at class load, gets its size from Layout2, answers to the L key and has no
 * sub-options.
 */
package game.core;

import java.awt.Dimension;
import java.awt.event.KeyEvent;

final class FarmingTab4 implements MenuItem {
	private static final String[] strings;
	
	static {
		strings = new String[]{ decode(""), decode("") };
	}
	
	// XOR-decodes one entry of the string table
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles through five values by position, so characters 0, 5 and 10 share one
			// key.
			switch (i % 5) {
				case 0:
					key = 97;
					break;
				case 1:
					key = 89;
					break;
				case 2:
					key = 21;
					break;
				case 3:
					key = 73;
					break;
				default:
					key = 11;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	@Override
	public Dimension getDimension() {
		return Layout2.getSize16();
	}
	
	@Override
	public String getName() {
		return strings[0];
	}
	
	@Override
	public int getShortcutKey() {
		return KeyEvent.VK_L;
	}
	
	@Override
	public String getDescription() {
		return strings[1];
	}
	
	@Override
	public int[] getIndex() {
		return new int[]{ Skill.indexOf(Skill.FARMING), 7 };
	}
	
	@Override
	public MenuItem[] getOptions() {
		return null;
	}
}
