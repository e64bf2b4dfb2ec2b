package game.core;

import java.awt.Dimension;

public abstract interface MenuItem {

   public abstract Dimension getDimension();

   public abstract String getName();

   public abstract int getShortcutKey();

   public abstract String getDescription();

   public abstract int[] getIndex();

   public abstract MenuItem[] getOptions();
}
