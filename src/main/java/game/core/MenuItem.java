/*
 * Contract for menu entries: size, name, shortcut, description, index pair, sub-options.
 */
package game.core;

import java.awt.Dimension;

public interface MenuItem {

   Dimension getDimension();

   String getName();

   int getShortcutKey();

   String getDescription();

   int[] getIndex();

   MenuItem[] getOptions();
}
