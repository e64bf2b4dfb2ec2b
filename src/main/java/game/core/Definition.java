/*
 * Sends a definition lookup to the item, object or NPC loader according to the entity type, and
 * returns null for any other type or whenever the static counter is non-zero.
 */
package game.core;

public class Definition {
   public String name;
   public int size;
   public byte[] data;
   public int[] offsets;
   public int[] values;
   public static int counter;

   public static Definition loadByType(EntityType type, int id) {
      if (counter == 0) {
         if (type == EntityType.ITEM) {
            return ItemLoader.getDefinition(id);
         }

         if (type == EntityType.OBJECT) {
            return Catalog.getDefinition(id);
         }

         if (type == EntityType.NPC) {
            return NpcLoader.getDefinition(id);
         }
      }

      return null;
   }
}
