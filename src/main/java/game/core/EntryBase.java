/*
 * Base for menu items whose getIndex always returns null.
 */
package game.core;

public abstract class EntryBase implements MenuItem {
    @Override
    public int[] getIndex() {
        return null;
    }
}
