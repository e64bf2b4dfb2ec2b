/*
 * Supplies a menu entry bound to the F key whose name and description come from two strings
 * decoded into texts once, when the class is initialised. Its size comes from Layout2, its index
 * pairs the fishing skill's position with 3, and it offers no sub-options.
 */
package game.core;

import java.awt.Dimension;
import java.awt.event.KeyEvent;

final class FishingShortcut implements MenuItem {
    /**
     * Slot 0 holds the name and slot 1 the description; the array is assigned only at the end of
     * the static block.
     */
    private static final String[] texts;

    @Override
    public Dimension getDimension() {
        return Layout2.getSize2();
    }

    @Override
    public int getShortcutKey() {
        return KeyEvent.VK_F;
    }

    @Override
    public String getName() {
        return texts[0];
    }

    @Override
    public int[] getIndex() {
        // A new two-element array is built on each call, so changing one result does not affect
        // later calls.
        return new int[]{Skill.indexOf(Skill.FISHING), 3};
    }

    @Override
    public String getDescription() {
        return texts[1];
    }

    @Override
    public MenuItem[] getOptions() {
        // Null, not an empty array, is returned for the options, so any code that walks the
        // options needs a null check.
        return null;
    }

    static {
        String[] result = new String[2];
        byte index = 0;
        String encoded = "";
        int stage = -1;
        String[] target = result;

        // The loop runs exactly twice: the first pass, with stage -1, takes the default branch,
        // fills slot 0, moves to slot 1 and sets stage 0; the second pass takes case 0, fills slot
        // 1, publishes the array and leaves.
        while(true) {
            int current = stage;
            char[] chars = encoded.toCharArray();
            int length = chars.length;

            for(int k = 0; length > k; ++k) {
                char[] buffer = chars;
                int pos = k;
                char c = chars[k];
                byte key;
                // Each char is XORed with a key chosen by its position mod 5, so the five keys
                // repeat; for k = 7, 7 % 5 is 2 and the key is 7.
                switch(k % 5) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 115;
                }

                buffer[pos] = (char)(c ^ key);
            }

            String decoded = (new String(chars)).intern();
            switch(current) {
            case 0:
                target[index] = decoded;
                texts = result;
                break;
            default:
                target[index] = decoded;
                target = result;
                index = 1;
                encoded = "";
                stage = 0;
                continue;
            }
            break;
        }
    }
}
