package game.core;

import java.awt.Dimension;
import java.awt.event.KeyEvent;

final class SlayerTab implements MenuItem {
	private static final String[] strings;
	
	static {
		strings = new String[]{ decode(""), decode("") };
	}
	
	// XOR-decodes one entry of the string table
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 96;
					break;
				case 1:
					key = 91;
					break;
				case 2:
					key = 5;
					break;
				case 3:
					key = 115;
					break;
				default:
					key = 34;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	@Override
	public Dimension getDimension() {
		return Layout2.getSize12();
	}
	
	@Override
	public String getName() {
		// The table's second entry is the name and the first is the description, the reverse of
		// the farming tab's order.
		return strings[1];
	}
	
	@Override
	public int getShortcutKey() {
		return KeyEvent.VK_I;
	}
	
	@Override
	public String getDescription() {
		return strings[0];
	}
	
	@Override
	public int[] getIndex() {
		return new int[]{ Skill.indexOf(Skill.SLAYER), 2 };
	}
	
	@Override
	public MenuItem[] getOptions() {
		return null;
	}
}
