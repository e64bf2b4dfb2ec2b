package game.core;

import java.awt.Dimension;

/** The entries of the TaskEntry tab; the tree holds none of them. */
enum OptionType implements MenuItem {
	/**
	 * No constants: no instance exists, so these methods never run.
	 */
	;

	@Override
	public Dimension getDimension() {
		return null;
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
	public String getDescription() {
		return null;
	}

	@Override
	public int[] getIndex() {
		return null;
	}

	@Override
	public MenuItem[] getOptions() {
		return null;
	}
}
