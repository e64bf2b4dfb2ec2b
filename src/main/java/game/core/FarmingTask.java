/*
 * Describes a menu entry tied to the farming skill, with no sub-options and a size taken from
 * Layout2. Its name and description come from a two-entry table built once at class load.
 */
package game.core;

import java.awt.Dimension;
import java.awt.event.KeyEvent;

final class FarmingTask implements MenuItem {

   private static final String[] strings;


   static {
      // Each string is decoded in place by XORing every character with a key chosen by its
      // position mod 5, then interned; position 7, for example, falls in case 2.
      String[] decoded = new String[2];
      String[] encoded = {"", ""};

      for(int n = 0; n < encoded.length; ++n) {
         char[] chars = encoded[n].toCharArray();

         for(int pos = 0; pos < chars.length; ++pos) {
            int key;
            switch(pos % 5) {
               case 0:
                  key = 28;
                  break;
               case 1:
                  key = 58;
                  break;
               case 2:
                  key = 58;
                  break;
               case 3:
                  key = 8;
                  break;
               default:
                  key = 26;
            }

            chars[pos] = (char)(chars[pos] ^ key);
         }

         decoded[n] = (new String(chars)).intern();
      }

      strings = decoded;
   }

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
      return KeyEvent.VK_S;
   }

   @Override
   public String getDescription() {
      return strings[1];
   }

   @Override
   public MenuItem[] getOptions() {
      // Returning null marks this entry as having no sub-options.
      return null;
   }

   @Override
   public int[] getIndex() {
      // The first element is the farming skill's index and the second is a fixed 6.
      return new int[]{Skill.indexOf(Skill.FARMING), 6};
   }
}
