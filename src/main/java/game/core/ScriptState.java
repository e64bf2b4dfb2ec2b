/*
 * Public mutable fields only, with no methods; the Item fields start null.
 */
package game.core;

public final class ScriptState {

	public int level;
	public int experience;
	public int amount;
	public Item first;
	public Item second;
	public Item third;
	public int width;
	public int height;
	public int depth;
}
