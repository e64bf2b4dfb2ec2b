/*
 * Menu leaf with no child options at the WOODCUTTING skill index, slot 2, with shortcut key S and
 * size from Layout2.getSize4().
 */
package game.core;

import java.awt.Dimension;

final class SkillOptionCooking implements MenuItem {

	@Override
	public MenuItem[] getOptions() {
		return null;
	}

	@Override
	public int[] getIndex() {
		// Slot 1 of the same skill index belongs to SkillOptionWoodcutting.
		return new int[] {Skill.indexOf(Skill.WOODCUTTING), 2};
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
		return Layout2.getSize4();
	}

	@Override
	public int getShortcutKey() {
		return 'S';
	}
	private static final String[] strings = new String[] { "", "" };
}
