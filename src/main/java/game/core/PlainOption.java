package game.core;

import java.awt.Dimension;

/**
 * A menu leaf of which the tree holds only its place: its size and its {group, option} index. Its
 * name and description are empty, as its siblings', and it has no shortcut key.
 */
abstract class PlainOption implements MenuItem {
	private final Dimension size;
	private final int[] index;

	PlainOption(Dimension size, int group, int option) {
		this.size = size;
		// Built once; getIndex hands out this same array, so changing it changes the option's
		// index.
		this.index = new int[] { group, option };
	}

	@Override
	public final Dimension getDimension() {
		return size;
	}

	@Override
	public final String getName() {
		return "";
	}

	@Override
	public final int getShortcutKey() {
		return -1;
	}

	@Override
	public final String getDescription() {
		return "";
	}

	@Override
	public final int[] getIndex() {
		return index;
	}

	@Override
	public final MenuItem[] getOptions() {
		// null: a leaf has no sub-options.
		return null;
	}
}
