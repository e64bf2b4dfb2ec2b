package game.core;

public final class SampleRing {
   private final ListNode sentinel = new ListNode();
   private ListNode cursor;

   public SampleRing() {
      this.sentinel.nextSample = this.sentinel;
      this.sentinel.previousSample = this.sentinel;
   }

   public void insert(ListNode node) {
      ListNode neighbour = node.previousSample;
      if (!ListNode.unlinkingDisabled) {
         if (neighbour != null) {
            node.unlink2();
         }

         node.previousSample = this.sentinel.previousSample;
         node.nextSample = this.sentinel;
         node.previousSample.nextSample = node;
         neighbour = node.nextSample;
      }

      neighbour.previousSample = node;
   }

   public ListNode popFirst() {
      ListNode first = this.sentinel.nextSample;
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
      ListNode first = this.sentinel.nextSample;
      if (ListNode.unlinkingDisabled) {
         return first;
      }

      if (first == this.sentinel) {
         this.cursor = null;
         return null;
      }

      this.cursor = first.nextSample;
      return first;
   }

   public ListNode nextCursor() {
      ListNode current = this.cursor;
      if (ListNode.unlinkingDisabled) {
         return current;
      }

      if (current == this.sentinel) {
         this.cursor = null;
         return null;
      }

      this.cursor = current.nextSample;
      return current;
   }

   public int size() {
      int count = 0;
      ListNode node = this.sentinel.nextSample;

      while (node != this.sentinel) {
         ++count;
         node = node.nextSample;
         if (ListNode.unlinkingDisabled) {
            break;
         }
      }

      return count;
   }
}
