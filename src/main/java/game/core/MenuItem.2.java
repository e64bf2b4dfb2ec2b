package game.core;

import java.awt.Dimension;

final class MenuItem implements Task {
	MenuItem() {
	}

	@Override
	public final Dimension getDimension() {
		return SkillMenu.getSize6();
	}

	@Override
	public final String getName() {
		return "";
	}

	@Override
	public final int getShortcutKey() {
		return 82;
	}

	@Override
	public final String getDescription() {
		return "";
	}

	@Override
	public final int[] getIndex() {
		return new int[]{Skill.indexOf(Skill.COOKING), 0};
	}

	@Override
	public final Task[] getOptions() {
		return null;
	}
}
