/*
 * A menu entry at fixed position 22, 6, next to slot 5 in the same group, that uses
 * SettingsPanel's normal size and W as its shortcut key. Its two strings are unmasked once when
 * the class loads, and it has no sub-options.
 */
package game.core;

import java.awt.Dimension;
import java.awt.event.KeyEvent;

final class ShortcutWEntry implements MenuItem {
    private static final String[] strings;
    
    static {
        // each entry is masked with a key that repeats every five characters
        final String[] masked = { "", "" };
        // The array has the same length as the masked input; slot 1 serves as the name and slot 0
        // as the description.
        strings = new String[masked.length];
        for (int n = 0; n < masked.length; n++) {
            final char[] chars = masked[n].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int key;
                switch (k % 5) {
                    case 0:
                        key = 65;
                        break;
                    case 1:
                        key = 61;
                        break;
                    case 2:
                        key = 117;
                        break;
                    case 3:
                        key = 8;
                        break;
                    default:
                        key = 47;
                        break;
                }
                // The key cycles every five characters by k % 5; for example, index 3 and index 8
                // both use the case-3 key.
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
        // The position is a fixed pair, not derived from a skill index, and each call returns a
        // new array.
        return new int[] { 22, 6 };
    }
    
    @Override
    public String getName() {
        return ShortcutWEntry.strings[1];
    }
    
    @Override
    public String getDescription() {
        return ShortcutWEntry.strings[0];
    }
    
    @Override
    public int getShortcutKey() {
        return KeyEvent.VK_W;
    }
    
    @Override
    public MenuItem[] getOptions() {
        // The result is null rather than an empty array, so callers must check for null before
        // using sub-options.
        return null;
    }
}
