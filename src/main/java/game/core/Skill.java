package game.core;

import java.awt.Dimension;
import java.util.function.Supplier;

/**
 * The skills listed by the Layout2 tab. Each opens its Layout2 section; a leaf of section n sends the
 * group n - 1 ({@link #indexOf}). Sections 7 and 11 belong to no skill named in the tree.
 */
enum Skill implements MenuItem {
	/**
	 * Sections skip 7 and 11, so the ordinal is not the section: SLAYER has ordinal 9 but section
	 * 12. Use indexOf.
	 */
	MINING(1, Layout2::getItems1), FISHING(2, Layout2::getItems2), RUNECRAFTING(3, Layout2::getItems3),
	WOODCUTTING(4, Layout2::getItems4), AGILITY(5, Layout2::getItems5), COOKING(6, Layout2::getItems6),
	CRAFTING(8, Layout2::getItems8), HERBLORE(9, Layout2::getItems9), HUNTER(10, Layout2::getItems10),
	SLAYER(12, Layout2::getItems12), SMITHING(13, Layout2::getItems13), SUMMONING(14, Layout2::getItems14),
	THIEVING(15, Layout2::getItems15), FARMING(16, Layout2::getItems16);

	private final int section;
	private final Supplier<MenuItem[]> items;

	Skill(int section, Supplier<MenuItem[]> items) {
		this.section = section;
		this.items = items;
	}

	/**
	 * Section 1 gives group 0. SLAYER, section 12, sends 11.
	 */
	static int indexOf(Skill skill) {
		return skill.section - 1;
	}

	/**
	 * Calls the Layout2 getter on every call. The result is not cached here.
	 */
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
