/*
 * Menu entry placed under the fishing skill index at position 2, with shortcut C, a size taken
 * from Layout2.getSize2() and no sub-options. Its name is labels[1] and its description labels[0],
 * both filled once by the static initializer.
 */
package game.core;

import java.awt.Dimension;
import java.awt.event.KeyEvent;

final class CookingEntry implements MenuItem {

    private static final String labels[];

    @Override
    public Dimension getDimension() {
        return Layout2.getSize2();
    }

    @Override
    public String getName() {
        return labels[1];
    }

    @Override
    public int getShortcutKey() {
        return KeyEvent.VK_C;
    }

    @Override
    public String getDescription() {
        return labels[0];
    }

    @Override
    public int[] getIndex() {
        // The second element separates this entry from FishingEntry, which uses position 1 under
        // the same skill index.
        return new int[] { Skill.indexOf(Skill.FISHING), 2 };
    }

    @Override
    public MenuItem[] getOptions() {
        return null;
    }

    static {
		// The loop runs twice. Each pass XORs every char of the encoded text with one of five keys
		// chosen by position modulo 5. The first pass (k = -1) stores its result in slot 0 and
		// resets k to 0. The second pass stores into slot 1 and only then publishes the array to
		// labels.
		String s[] = new String[2];
		String target[] = s;
		int i = 0;
		String encoded = "";
		decode:
		for(int k = -1; ; k = 0)
		{
			char chars[] = encoded.toCharArray();
			int l = chars.length;
			char buffer[] = chars;
			for(int j = 0; l > j; j++)
			{
				char view[] = buffer;
				int pos = j;
				char c = view[pos];
				switch(j % 5)
				{
				default:
					c = (char)(c ^ 0x26);
					break;
				case 0:
					c = (char)(c ^ 0x33);
					break;
				case 1:
					c = (char)(c ^ 0x66);
					break;
				case 2:
					c = (char)(c ^ 0x74);
					break;
				case 3:
					c = (char)(c ^ 0x57);
					break;
				}
				buffer[pos] = c;
			}

			String decoded = (new String(buffer)).intern();
			l = chars.length;
			switch(k)
			{
			default:
				target[i] = decoded;
				target = s;
				i = 1;
				encoded = "";
				k = 0;
				break;

			case 0:
				target[i] = decoded;
				labels = s;
				break decode;
			}
		}
    }
}
