/*
 * Menu leaf, option index 4 of the Skill.SLAYER group, sized Layout2.getSize12.
 */
package game.core;

final class Section12Option5 extends PlainOption {
	Section12Option5() {
		super(Layout2.getSize12(), Skill.indexOf(Skill.SLAYER), 4);
	}
}
