/*
 * Public mutable fields only; item starts null and the numbers start at zero.
 */
package game.core;

public final class SlotData {

	public int left;
	public int top;
	public int right;
	public int bottom;
	public Item item;
	public int count;
	public byte kind;
}
