/*
 * Describes a menu entry tied to the slayer skill, with no sub-options and a size taken from
 * Layout2. Its name and description come from a two-entry table built once at class load.
 */
package game.core;

import java.awt.Dimension;
import java.awt.event.KeyEvent;

final class SlayerTask implements MenuItem {

   private static final String[] strings;


   static {
      // Each string is decoded in place by XORing every character with a key chosen by its
      // position mod 5, then interned; position 6, for example, falls in case 1.
      String[] decoded = new String[2];
      String[] encoded = {"", ""};

      for(int n = 0; n < encoded.length; ++n) {
         char[] chars = encoded[n].toCharArray();

         for(int pos = 0; pos < chars.length; ++pos) {
            int key;
            switch(pos % 5) {
               case 0:
                  key = 29;
                  break;
               case 1:
                  key = 36;
                  break;
               case 2:
                  key = 17;
                  break;
               case 3:
                  key = 21;
                  break;
               default:
                  key = 60;
            }

            chars[pos] = (char)(chars[pos] ^ key);
         }

         decoded[n] = (new String(chars)).intern();
      }

      strings = decoded;
   }

   @Override
   public Dimension getDimension() {
      return Layout2.getSize12();
   }

   @Override
   public String getName() {
      // Name and description use the table in the reverse order from FarmingTask: index 1 is the
      // name and index 0 the description.
      return strings[1];
   }

   @Override
   public int getShortcutKey() {
      return KeyEvent.VK_C;
   }

   @Override
   public String getDescription() {
      return strings[0];
   }

   @Override
   public int[] getIndex() {
      // The first element is the slayer skill's index and the second is a fixed 1.
      return new int[]{Skill.indexOf(Skill.SLAYER), 1};
   }

   @Override
   public MenuItem[] getOptions() {
      return null;
   }
}
