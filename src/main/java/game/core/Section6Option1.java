/*
 * Menu item that is bound to the R key and points at the cooking skill, with empty name and
 * description and no sub-options.
 */
package game.core;

import java.awt.Dimension;
import java.awt.event.KeyEvent;

final class Section6Option1 implements MenuItem {
	Section6Option1() {
	}

	@Override
	public final Dimension getDimension() {
		return Layout2.getSize6();
	}

	@Override
	public final String getName() {
		return "";
	}

	@Override
	public final int getShortcutKey() {
		return KeyEvent.VK_R;
	}

	@Override
	public final String getDescription() {
		return "";
	}

	@Override
	public final int[] getIndex() {
		// The first element is the cooking skill's position from Skill.indexOf and the second is
		// zero.
		return new int[]{Skill.indexOf(Skill.COOKING), 0};
	}

	@Override
	public final MenuItem[] getOptions() {
		return null;
	}
}
