/*
 * Holds public fields and has no behaviour of its own: two Item links, four edge coordinates, a
 * width and height, a flag and a count.
 */
package game.core;

public final class StatBlock {
   public Item previous;
   public Item next;
   public int left;
   public int top;
   public int right;
   public int bottom;
   public int width;
   public int height;
   public byte flag;
   public int count;
}
