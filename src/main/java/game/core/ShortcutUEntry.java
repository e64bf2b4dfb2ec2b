/*
 * A menu entry at fixed position 22, 5 that uses SettingsPanel's normal size and U as its shortcut
 * key. Its two strings are unmasked once at class load, and it has no sub-options.
 */
package game.core;

import java.awt.Dimension;
import java.awt.event.KeyEvent;

final class ShortcutUEntry implements MenuItem {
    private static final String[] strings;
    
    static {
        // each entry is masked with a key that repeats every five characters
        final String[] masked = { "", "" };
        // The array is sized to match the masked input; here the name is read from slot 1 and the
        // description from slot 0, the reverse of the skill entries.
        strings = new String[masked.length];
        for (int n = 0; n < masked.length; n++) {
            final char[] chars = masked[n].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int key;
                switch (k % 5) {
                    case 0:
                        key = 121;
                        break;
                    case 1:
                        key = 66;
                        break;
                    case 2:
                        key = 8;
                        break;
                    case 3:
                        key = 108;
                        break;
                    default:
                        key = 71;
                        break;
                }
                // XOR with the key for position k % 5 restores the character; for example, index 9
                // uses the default-branch key because 9 % 5 is 4.
                chars[k] = (char) (chars[k] ^ key);
            }
            strings[n] = new String(chars).intern();
        }
    }
    
    @Override
    public Dimension getDimension() {
        return SettingsPanel.getNormalSize();
    }
    
    @Override
    public int[] getIndex() {
        // The position is fixed at 22, 5 rather than taken from a skill index, and each call
        // returns a new array.
        return new int[] { 22, 5 };
    }
    
    @Override
    public String getName() {
        return ShortcutUEntry.strings[1];
    }
    
    @Override
    public String getDescription() {
        return ShortcutUEntry.strings[0];
    }
    
    @Override
    public int getShortcutKey() {
        return KeyEvent.VK_U;
    }
    
    @Override
    public MenuItem[] getOptions() {
        // The result is null rather than an empty array, so callers must check for null before
        // reading sub-options.
        return null;
    }
}
