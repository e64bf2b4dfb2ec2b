/*
 * An EntryBase with a fixed size of 100 by 13, an empty name, no shortcut key (-1), and null
 * options and description.
 */
package game.core;

import java.awt.Dimension;

final class FifthTabEntry extends EntryBase {

    @Override
    public Dimension getDimension() {
        return new Dimension(100, 13);
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public int getShortcutKey() {
        return -1;
    }

    @Override
    public MenuItem[] getOptions() {
        // Callers get null here, not an empty array.
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

}
