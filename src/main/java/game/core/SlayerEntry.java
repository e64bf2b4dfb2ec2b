/*
 * Menu entry with a fixed 100x13 size, shortcut L, no description and an interned label as its
 * name. Its sub-options are delegated to Skill.optionsOf(Skill.SLAYER).
 */
package game.core;

import java.awt.Dimension;
import java.awt.event.KeyEvent;

final class SlayerEntry extends EntryBase {

    private static final String label = "".intern();

    SlayerEntry() {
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
        return KeyEvent.VK_L;
    }

    @Override
    public MenuItem[] getOptions() {
        return Skill.optionsOf(Skill.SLAYER);
    }

    @Override
    public String getDescription() {
        return null;
    }

}
