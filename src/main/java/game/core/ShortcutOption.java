/*
 * Describes a menu item with no submenu and C as its shortcut key, whose name and description come
 * from a two-entry string table built by XOR in the static initializer.
 */
package game.core;

import java.awt.Dimension;
import java.awt.event.KeyEvent;

final class ShortcutOption implements MenuItem {

	@Override
	public String getName() {
		return strings[1];
	}

	@Override
	public int getShortcutKey() {
		return KeyEvent.VK_C;
	}

	@Override
	public int[] getIndex() {
		// A new two-element array is built on each call: the farming skill's index, then 1.
		return new int[] {Skill.indexOf(Skill.FARMING), 1, };
	}

	@Override
	public MenuItem[] getOptions() {
		// Null means this item has no nested options.
		return null;
	}
	
	@Override
	public String getDescription() {
		return strings[0];
	}
	
	@Override
	public Dimension getDimension() {
		// Size comes from the shared layout helper, not from this class.
		return Layout2.getSize16();
	}
	
	private static final String[] strings;
	static {
		// decode the string table
		String[] as = new String[2];
		for(int j = 0; j < as.length; j++)
		{
			char ac[] = "".toCharArray();
			int l = ac.length;
			for(int j1 = 0; j1 < l; j1++)
			{
				char c = ac[j1];
				char c1;
				switch(j1 % 5)
				{
				case 0: // '\0'
					c1 = 'f';
					break;

				case 1: // '\001'
					c1 = '\177';
					break;

				case 2: // '\002'
					c1 = '#';
					break;

				case 3: // '\003'
					c1 = 'Z';
					break;

				default:
					c1 = '!';
					break;
				}
				ac[j1] = (char)(c ^ c1);
			}

			as[j] = new String(ac).intern();
		}
		strings = as;
	}
}
