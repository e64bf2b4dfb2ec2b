/*
 * The skills menu entry (shortcut key S, 100 by 13) whose options are every Skill constant, so
 * Skill's values are themselves MenuItems. Its static initializer also builds sixteen numbered
 * sections, each a shared Dimension plus an array of MenuItem instances, and exposes them through
 * package-level getters. Entries read their section's size back through these getters.
 * FishingOption uses getSize2 and SmithingOption uses getSize13, so every entry in a section
 * reports the same Dimension object. The title comes from a character array XORed with a five-key
 * cycle.
 */
package game.core;

import java.awt.Dimension;

final class Layout2 extends EntryBase {
	Layout2() {
	}

	@Override
	public Dimension getDimension() {
		return new Dimension(100, 13);
	}

	@Override
	public String getName() {
		return title;
	}

	@Override
	public int getShortcutKey() {
		return 'S';
	}

	@Override
	public MenuItem[] getOptions() {
		// A new array of all Skill constants is returned on each call, in declaration order.
		return Skill.values();
	}
	@Override
	public String getDescription() {
		// No description is given for this top-level entry.
		return null;
	}

	private static final int MAX_GROUPS = 6;
	private static final Dimension size1;
	private static final MenuItem[] items1;
	/**
	 * Each sizeN and itemsN pair makes one section. All sections share a height of 13, and the
	 * width differs per section.
	 */
	private static final Dimension size2;
	private static final MenuItem[] items2;
	private static final Dimension size3;
	private static final MenuItem[] items3;
	private static final Dimension size4;
	private static final MenuItem[] items4;
	private static final Dimension size5;
	private static final MenuItem[] items5;
	private static final Dimension size6;
	private static final MenuItem[] items6;
	private static final Dimension size7;
	private static final MenuItem[] items7;
	private static final Dimension size8;
	private static final MenuItem[] items8;
	private static final Dimension size9;
	private static final MenuItem[] items9;
	private static final Dimension size10;
	private static final MenuItem[] items10;
	private static final Dimension size11;
	private static final MenuItem[] items11;
	private static final Dimension size12;
	private static final MenuItem[] items12;
	private static final Dimension size13;
	private static final MenuItem[] items13;
	private static final Dimension size14;
	private static final MenuItem[] items14;
	private static final Dimension size15;
	private static final MenuItem[] items15;
	private static final Dimension size16;
	private static final MenuItem[] items16;
	/**
	 * Built once in the static block below, before any section, and returned by getName.
	 */
	private static final String title;
	static {
		// decode the title
		final char[] chars = "".toCharArray();
		// Each character is XORed with one of five keys chosen by position modulo 5, then the
		// string is interned.
		for (int pos = 0; pos < chars.length; ++pos)
			chars[pos] ^= pos % 5 == 0 ? 110
					: pos % 5 == 1 ? 11
							: pos % 5 == 2 ? 106
									: pos % 5 == 3 ? 104
											: 80;
		final String decodedTitle = new String(chars).intern();

		title = decodedTitle;
		// Section 1
		size1 = new Dimension(120, 13);
		// The order in each array matters. An entry's getIndex second value is its position here,
		// so FishingOption is first in items2 and SmithingOption second in items13.
		items1 = new MenuItem[] {
				new Section1Option1(),
				new Section1Option2(),
				new MiningTab(),
				new MiningTab2(),
				new MiningAltTab(),
				new MiningTab3()
		};
		// Section 2
		size2 = new Dimension(110, 13);
		items2 = new MenuItem[] {
				new FishingOption(),
				new FishingEntry(),
				new CookingEntry(),
				new FishingShortcut()
		};
		// Section 3
		size3 = new Dimension(75, 13);
		items3 = new MenuItem[] {
				new RunecraftingSkillTab()

		};
		// Section 4
		size4 = new Dimension(140, 13);
		items4 = new MenuItem[] {
				new Section4Option1(),
				new SkillOptionWoodcutting(),
				new SkillOptionCooking(),
				new Section4Option4()
		};
		// Section 5
		size5 = new Dimension(120, 13);
		items5 = new MenuItem[] {
				new AgilityTab(),
				new AgilityGuideItem(),
				new AgilityEntry()
		};
		// Section 6
		size6 = new Dimension(90, 13);
		items6 = new MenuItem[] {
				new Section6Option1(),
				new Section6Option2()
		};
		// Section 7
		size7 = new Dimension(95, 13);
		items7 = new MenuItem[] {
				new Section7Option1(),
				new Section7Option2(),
				new Section7Option3()
		};
		// Section 8
		size8 = new Dimension(65, 13);
		// A section can hold a single entry, as here and in sections 3, 9 and 11.
		items8 = new MenuItem[] {
				new CraftingEntry()
		};
		// Section 9
		size9 = new Dimension(115, 13);
		items9 = new MenuItem[] {
				new ChatboxOption()
		};
		// Section 10
		size10 = new Dimension(105, 13);
		items10 = new MenuItem[] {
				new SkillOptionHunter(),
				new SkillOptionHunterAlt(),
				new Section10Option3()
		};
		// Section 11
		size11 = new Dimension(125, 13);
		items11 = new MenuItem[] {
				new Section11Option1(),
		};
		// Section 12
		size12 = new Dimension(130, 13);
		items12 = new MenuItem[] {
				new SlayerOption(),
				new SlayerTask(),
				new SlayerTab(),
				new Section12Option4(),
				new Section12Option5(),
				new SlayerGuideItem(),
		};
		// Section 13
		size13 = new Dimension(70, 13);
		items13 = new MenuItem[] {
				new Section13Option1(),
				new SmithingOption()
		};
		// Section 14
		size14 = new Dimension(112, 13);
		items14 = new MenuItem[] {
				new SummoningEntry(),
				new Section14Option2()
		};
		// Section 15
		size15 = new Dimension(105, 13);
		items15 = new MenuItem[] {
				new ThievingShortcut(),
				new SkillMenuOption(),
		};
		// Section 16
		size16 = new Dimension(105, 13);
		// Section 16 is the largest, with eleven entries sharing the size16 width of 105.
		items16 = new MenuItem[] {
				new FarmingTab(),
				new ShortcutOption(),
				new FarmingTab2(),
				new FarmingTab3(),
				new FarmingSkillTab(),
				new FarmingOption(),
				new FarmingTask(),
				new FarmingTab4(),
				new Section16Option9(),
				new Section16Option10(),
				new Section16Option11()

		};

	}

	/**
	 * @return the items1
	 */
	static MenuItem[] getItems1() {
		// These getters hand out the shared array itself, so a change to an element is seen by
		// every caller.
		return items1;
	}

	/**
	 * @return the size1
	 */
	static Dimension getSize1() {
		return size1;
	}

	/**
	 * @return the items2
	 */
	static MenuItem[] getItems2() {
		return items2;
	}

	/**
	 * @return the size2
	 */
	static Dimension getSize2() {
		// Used by FishingOption.getDimension, so that entry is 110 by 13.
		return size2;
	}

	/**
	 * @return the items3
	 */
	static MenuItem[] getItems3() {
		return items3;
	}

	/**
	 * @return the size3
	 */
	static Dimension getSize3() {
		return size3;
	}

	/**
	 * @return the items4
	 */
	static MenuItem[] getItems4() {
		return items4;
	}

	/**
	 * @return the size4
	 */
	static Dimension getSize4() {
		return size4;
	}

	/**
	 * @return the items5
	 */
	static MenuItem[] getItems5() {
		return items5;
	}

	/**
	 * @return the size5
	 */
	static Dimension getSize5() {
		return size5;
	}

	/**
	 * @return the items6
	 */
	static MenuItem[] getItems6() {
		return items6;
	}

	/**
	 * @return the size6
	 */
	static Dimension getSize6() {
		return size6;
	}

	/**
	 * @return the items7
	 */
	static MenuItem[] getItems7() {
		return items7;
	}

	/**
	 * @return the size7
	 */
	static Dimension getSize7() {
		return size7;
	}

	/**
	 * @return the items8
	 */
	static MenuItem[] getItems8() {
		return items8;
	}

	/**
	 * @return the size8
	 */
	static Dimension getSize8() {
		return size8;
	}

	/**
	 * @return the items9
	 */
	static MenuItem[] getItems9() {
		return items9;
	}

	/**
	 * @return the size9
	 */
	static Dimension getSize9() {
		return size9;
	}

	/**
	 * @return the items10
	 */
	static MenuItem[] getItems10() {
		return items10;
	}

	/**
	 * @return the size10
	 */
	static Dimension getSize10() {
		return size10;
	}

	/**
	 * @return the items11
	 */
	static MenuItem[] getItems11() {
		return items11;
	}

	/**
	 * @return the size11
	 */
	static Dimension getSize11() {
		return size11;
	}

	/**
	 * @return the items12
	 */
	static MenuItem[] getItems12() {
		return items12;
	}

	/**
	 * @return the size12
	 */
	static Dimension getSize12() {
		return size12;
	}

	/**
	 * @return the items13
	 */
	static MenuItem[] getItems13() {
		return items13;
	}

	/**
	 * @return the size13
	 */
	static Dimension getSize13() {
		// Used by SmithingOption.getDimension, so that entry is 70 by 13.
		return size13;
	}

	/**
	 * @return the items14
	 */
	static MenuItem[] getItems14() {
		return items14;
	}

	/**
	 * @return the size14
	 */
	static Dimension getSize14() {
		return size14;
	}
	/**
	 * @return the items15
	 */
	static MenuItem[] getItems15() {
		return items15;
	}

	/**
	 * @return the size15
	 */
	static Dimension getSize15() {
		return size15;
	}
	/**
	 * @return the items16
	 */
	static MenuItem[] getItems16() {
		return items16;
	}

	/**
	 * @return the size16
	 */
	static Dimension getSize16() {
		return size16;

	}

}
