/*
 * Holds a fixed size and model for one owning client, plus a count and a range that starts at 256;
 * count and range change only through the static helpers below.
 */
package game.core;

final class Budget
{
    private final NpcLoader model;
    private final int size;
    private int count;
    private int range;
    final GameClient owner;

    private Budget(final GameClient owner, final NpcLoader model, final int size, final int count) {
        this.owner = owner;
        this.model = model;
        this.size = size;
        this.count = count;
        this.range = 256;
    }
    
    /**
     * The holder argument is ignored; this just delegates to the private constructor.
     */
    Budget(final GameClient owner, final NpcLoader model, final int size, final int count, final EmptyHolder holder) {
        this(owner, model, size, count);
    }

    static int getRange(final Budget budget) { return budget.range; }
    static int getCount(final Budget budget) { return budget.count; }
    static int reduceRange(final Budget budget, final int amount) { return budget.range -= amount; }
    /**
     * Returns the count before it drops, so a count of 1 gives 1 and leaves 0, while reduceCount
     * returns the new value.
     */
    static int decrementCount(final Budget budget) { return budget.count--; }
    static int reduceCount(final Budget budget, final int amount) { return budget.count -= amount; }
    static NpcLoader getModel(final Budget budget) { return budget.model; }
    static int getSize(final Budget budget) { return budget.size; }
}
