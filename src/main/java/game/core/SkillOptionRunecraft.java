/*
 * Menu leaf with no child options, indexed by the fixed pair 22 and 3, sized by
 * SettingsPanel.getNormalSize() and bound to key R.
 */
package game.core;

import java.awt.Dimension;

final class SkillOptionRunecraft implements MenuItem {

	@Override
	public MenuItem[] getOptions() {
		return null;
	}

	@Override
	public int[] getIndex() {
		// SkillOptionGather uses the same first value with slot 2.
		return new int[] {22, 3};
	}

	@Override
	public String getDescription() {
		return strings[1];
	}

	@Override
	public String getName() {
		return strings[0];
	}

	@Override
	public Dimension getDimension() {
		return SettingsPanel.getNormalSize();
	}

	@Override
	public int getShortcutKey() {
		return 'R';
	}
	private static final String[] strings = new String[] { "", "" };
}
