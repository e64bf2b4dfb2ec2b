/*
 * Keeps ListNode objects in a circular doubly linked list around a sentinel, adding at the tail
 * and taking from the head. popCursor starts a walk at the head without unlinking it, and
 * nextCursor continues that walk until it reaches the sentinel and returns null. When
 * ListNode.unlinkingDisabled is set, every method except the constructor skips its usual linking
 * or stepping.
 */
package game.core;

public final class SampleRing {
   private final ListNode sentinel = new ListNode();
   private ListNode cursor;

   public SampleRing() {
      // An empty ring is the sentinel linked to itself in both directions, so emptiness checks
      // compare against the sentinel, not null.
      this.sentinel.next2 = this.sentinel;
      this.sentinel.previous = this.sentinel;
   }

   public void insert(ListNode node) {
      ListNode neighbour = node.previous;
      // A node whose previous link is set still belongs to a list and is detached through unlink2
      // before it is spliced in.
      if (!ListNode.unlinkingDisabled) {
         if (neighbour != null) {
            node.unlink2();
         }

         // Splices the node between the current tail and the sentinel. neighbour becomes the
         // sentinel, so the final assignment makes the node the new tail.
         node.previous = this.sentinel.previous;
         node.next2 = this.sentinel;
         node.previous.next2 = node;
         neighbour = node.next2;
      }

      neighbour.previous = node;
   }

   public ListNode popFirst() {
      ListNode first = this.sentinel.next2;
      if (ListNode.unlinkingDisabled) {
         return first;
      }

      if (first == this.sentinel) {
         return null;
      }

      first.unlink2();
      return first;
   }

   public ListNode popCursor() {
      ListNode first = this.sentinel.next2;
      if (ListNode.unlinkingDisabled) {
         return first;
      }

      if (first == this.sentinel) {
         this.cursor = null;
         return null;
      }

      // The head stays linked, unlike popFirst; the cursor moves to the node after it, ready for
      // nextCursor.
      this.cursor = first.next2;
      return first;
   }

   public ListNode nextCursor() {
      ListNode current = this.cursor;
      if (ListNode.unlinkingDisabled) {
         return current;
      }

      // Reaching the sentinel ends the walk and clears the cursor.
      if (current == this.sentinel) {
         this.cursor = null;
         return null;
      }

      this.cursor = current.next2;
      return current;
   }

   /**
    * Counts by walking from the head back to the sentinel, so the cost grows with the ring's
    * length.
    */
   public int size() {
      int count = 0;
      ListNode node = this.sentinel.next2;

      while (node != this.sentinel) {
         ++count;
         node = node.next2;
         if (ListNode.unlinkingDisabled) {
            break;
         }
      }

      return count;
   }
}
