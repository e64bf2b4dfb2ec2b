/*
 * Doubly linked list node holding a key and a shared tracking flag that other classes read. unlink
 * splices the node out by joining its neighbours unless ListNode disables unlinking.
 */
package game.core;

public class LinkedNode {

   public long key;
   public LinkedNode next;
   public LinkedNode prev;
   public static boolean trackingEnabled;


   public final void unlink() {
      LinkedNode node;
      try {
         if(ListNode.unlinkingDisabled) {
            node = this.prev;
         } else if(this.prev != null) {
            this.prev.next = this.next;
            this.next.prev = this.prev;
            this.next = null;
            node = this;
         } else {
            return;
         }
      } catch (RuntimeException e) {
         throw e;
      }

      node.prev = null;
   }
}
