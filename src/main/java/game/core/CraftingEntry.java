/*
 * A menu entry for the crafting skill: it takes its size from Layout2.getSize8, its position from
 * the skill's index paired with 0, and its name and description from two strings unmasked once at
 * class load. It has no sub-options and uses K as its shortcut key.
 */
package game.core;

import java.awt.Dimension;
import java.awt.event.KeyEvent;

final class CraftingEntry implements MenuItem {
    private static final String[] strings;
    
    static {
        // each entry is masked with a key that repeats every five characters
        final String[] masked = { "", "" };
        // The output array has the same length as the masked array, so slots 0 and 1 hold the name
        // and the description.
        strings = new String[masked.length];
        for (int n = 0; n < masked.length; n++) {
            final char[] chars = masked[n].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int key;
                switch (k % 5) {
                    case 0:
                        key = 77;
                        break;
                    case 1:
                        key = 59;
                        break;
                    case 2:
                        key = 11;
                        break;
                    case 3:
                        key = 127;
                        break;
                    default:
                        key = 125;
                        break;
                }
                // Each character is XORed with one of five keys picked by k % 5; for example,
                // index 5 wraps back to the case-0 key.
                chars[k] = (char) (chars[k] ^ key);
            }
            strings[n] = new String(chars).intern();
        }
    }
    
    @Override
    public Dimension getDimension() {
        return Layout2.getSize8();
    }
    
    @Override
    public int[] getIndex() {
        // Each call returns a new two-element array, so changing it does not affect other callers.
        return new int[] { Skill.indexOf(Skill.CRAFTING), 0 };
    }
    
    @Override
    public String getName() {
        return CraftingEntry.strings[0];
    }
    
    @Override
    public String getDescription() {
        return CraftingEntry.strings[1];
    }
    
    @Override
    public int getShortcutKey() {
        return KeyEvent.VK_K;
    }
    
    @Override
    public MenuItem[] getOptions() {
        // The result is null rather than an empty array, so callers must check for null before
        // looping over sub-options.
        return null;
    }
}
