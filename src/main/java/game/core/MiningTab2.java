/*
 * Supplies a second mining menu entry through the MenuItem interface. Its index pairs the mining
 * skill's index with 3, its shortcut is the H key, its size comes from Layout2.getSize1, and
 * getOptions returns null. Name and description are read from a two-slot table that the static
 * block fills once, when the class initialises, so every getter call sees identical values.
 */
package game.core;

import java.awt.Dimension;
import java.awt.event.KeyEvent;

final class MiningTab2 implements MenuItem { private static final String[] strings;

    @Override
    public int[] getIndex() {
        return new int[]{ Skill.indexOf(Skill.MINING), 3 };
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getDescription() {
        return strings[1];
    }

    @Override
    public int getShortcutKey() {
        return KeyEvent.VK_H;
    }

    @Override
    public Dimension getDimension() {
        return Layout2.getSize1();
    }

    @Override
    public MenuItem[] getOptions() {
        return null;
    }

    // Decodes the XOR-masked name and description strings.
     static {
        
        String[] table = new String[2];
        String[] target = table;
        int slot = 0;
        String encoded = "";
        byte step = -1;
        

        // The loop makes exactly two passes: step -1 fills slot 0 and sets up slot 1, then step 0
        // fills slot 1 and publishes the table.
        decode:
        while(true) {
            int current = step;
            String source = encoded;
            char[] chars = source.toCharArray();
            int length = chars.length;

            for(int index = 0; length > index; ++index) {
                char[] out = chars;
                int position = index;
                char ch = chars[index];
                byte key;
                // Five keys rotate by position, so character 6 is masked with the key for position
                // 1.
                switch(index % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 61;
                }

                // Each character is overwritten in the same array, which then becomes the interned
                // result.
                out[position] = (char)(ch ^ key);
            }

            String decoded = (new String(chars)).intern();
            switch(current) {
            case 0:
                target[slot] = decoded;
                strings = table;
                break decode;
            default:
                target[slot] = decoded;
                target = table;
                slot = 1;
                encoded = "";
                step = 0;
            }
        }
    }
}
