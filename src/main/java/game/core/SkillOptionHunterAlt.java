/*
 * Menu leaf with no child options at the HUNTER skill index, slot 1, with shortcut key W and size
 * from Layout2.getSize10().
 */
package game.core;

import java.awt.Dimension;

final class SkillOptionHunterAlt implements MenuItem {

	@Override
	public MenuItem[] getOptions() {
		return null;
	}

	@Override
	public int[] getIndex() {
		// Slot 0 of the same skill index belongs to SkillOptionHunter.
		return new int[] {Skill.indexOf(Skill.HUNTER), 1};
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
		return Layout2.getSize10();
	}

	@Override
	public int getShortcutKey() {
		return 'W';
	}
	private static final String[] strings = new String[] { "", "" };
}
