/*
 * Node of a doubly linked list that removes itself by joining its neighbours.
 */
package game.core;

public class ListNode extends LinkedNode {
   public ListNode next2;
   ListNode previous;
   public static boolean unlinkingDisabled = false;

   public final void unlink2() {
      ListNode node = this.previous;
      if (!unlinkingDisabled) {
         if (node == null) {
            return;
         }

         // Assumes a linked node always has a non-null next2, as in a ring.
         this.previous.next2 = this.next2;
         this.next2.previous = this.previous;
         this.next2 = null;
         node = this;
      }

      node.previous = null;
   }
}
