/*
 * Supplies the menu entry for the farming skill: a fixed size from Layout2, a name and description
 * read from a static string table, the R key as shortcut, and an index pair of the farming skill's
 * index and 4. It offers no sub-options. The static initializer fills the table once when the
 * class loads, so every getter returns already-decoded values.
 */
package game.core;

import java.awt.Dimension;
import java.awt.event.KeyEvent;

final class FarmingSkillTab implements MenuItem {
   private static final String[] strings;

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
      return KeyEvent.VK_R;
   }

   @Override
   public String getDescription() {
      return strings[1];
   }

   @Override
   public int[] getIndex() {
      // The first element comes from Skill.indexOf and the second is the fixed slot 4; a fresh
      // array is built on each call.
      return new int[]{Skill.indexOf(Skill.FARMING), 4};
   }

   @Override
   public MenuItem[] getOptions() {
      // Null rather than an empty array means no submenu, so any caller that iterates the result
      // must check for null first.
      return null;
   }

   // XOR-decodes the stored strings with a five-byte repeating key
   static {
      String[] values = new String[2];
      String[] encoded = {"", ""};

      for (int index = 0; index < encoded.length; ++index) {
         char[] chars = encoded[index].toCharArray();

         for (int position = 0; position < chars.length; ++position) {
            int key;
            // The key repeats every five characters, so the character at position 7 (7 % 5 = 2) is
            // XORed with 32.
            switch (position % 5) {
               case 0:
                  key = 85;
                  break;
               case 1:
                  key = 66;
                  break;
               case 2:
                  key = 32;
                  break;
               case 3:
                  key = 57;
                  break;
               default:
                  key = 81;
                  break;
            }

            chars[position] = (char) (chars[position] ^ key);
         }

         // Interning makes equal decoded strings share one instance.
         values[index] = new String(chars).intern();
      }

      strings = values;
   }
}
