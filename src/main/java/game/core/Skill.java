package game.core;

import java.awt.Dimension;
import java.util.function.Supplier;

/**
 * The skills listed by the SkillMenu tab. Each opens its SkillMenu section; a leaf of section n sends the
 * group n - 1 ({@link #indexOf}). Sections 7 and 11 belong to no skill named in the tree.
 */
enum Skill implements MenuItem {
	MINING(1, SkillMenu::getItems1), FISHING(2, SkillMenu::getItems2), RUNECRAFTING(3, SkillMenu::getItems3),
	WOODCUTTING(4, SkillMenu::getItems4), AGILITY(5, SkillMenu::getItems5), COOKING(6, SkillMenu::getItems6),
	CRAFTING(8, SkillMenu::getItems8), HERBLORE(9, SkillMenu::getItems9), HUNTER(10, SkillMenu::getItems10),
	SLAYER(12, SkillMenu::getItems12), SMITHING(13, SkillMenu::getItems13), SUMMONING(14, SkillMenu::getItems14),
	THIEVING(15, SkillMenu::getItems15), FARMING(16, SkillMenu::getItems16);

	private final int section;
	private final Supplier<MenuItem[]> items;

	Skill(int section, Supplier<MenuItem[]> items) {
		this.section = section;
		this.items = items;
	}

	static int indexOf(Skill skill) {
		return skill.section - 1;
	}

	static MenuItem[] optionsOf(Skill skill) {
		return skill.items.get();
	}

	@Override
	public Dimension getDimension() {
		return new Dimension(100, 13);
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
		return optionsOf(this);
	}
}
