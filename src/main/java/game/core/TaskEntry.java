/*
 * Menu entry with a fixed 100x13 size, shortcut T and no description. Its sub-options are the
 * OptionType constants in declaration order.
 */
package game.core;

import java.awt.Dimension;
import java.awt.event.KeyEvent;

final class TaskEntry extends EntryBase {

    private static final int SLOT = 0;
    private static final String label = "".intern();

    TaskEntry() {
    }

    @Override
    public Dimension getDimension() {
        return new Dimension(100, 13);
    }

    @Override
    public String getName() {
        return label;
    }

    @Override
    public int getShortcutKey() {
        return KeyEvent.VK_T;
    }

    @Override
    public MenuItem[] getOptions() {
        // An enum's values() returns a new array on each call, so a caller changing it does not
        // affect later calls.
        return OptionType.values();
    }

    @Override
    public String getDescription() {
        return null;
    }

}
