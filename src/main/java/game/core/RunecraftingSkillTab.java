package game.core;

import java.awt.Dimension;
import java.awt.event.KeyEvent;

final class RunecraftingSkillTab implements MenuItem {
   private static final String[] strings;

   @Override
   public Dimension getDimension() {
      return Layout2.getSize3();
   }

   @Override
   public String getName() {
      return strings[1];
   }

   @Override
   public int getShortcutKey() {
      return KeyEvent.VK_S;
   }

   @Override
   public String getDescription() {
      return strings[0];
   }

   @Override
   public int[] getIndex() {
      return new int[]{Skill.indexOf(Skill.RUNECRAFTING), 0};
   }

   @Override
   public MenuItem[] getOptions() {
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
            switch (position % 5) {
               case 0:
                  key = 40;
                  break;
               case 1:
                  key = 116;
                  break;
               case 2:
                  key = 76;
                  break;
               case 3:
                  key = 75;
                  break;
               default:
                  key = 114;
                  break;
            }

            chars[position] = (char) (chars[position] ^ key);
         }

         values[index] = new String(chars).intern();
      }

      strings = values;
   }
}
