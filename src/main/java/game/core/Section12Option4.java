/*
 * Menu leaf, option index 3 of the Skill.SLAYER group, sized Layout2.getSize12.
 */
package game.core;

final class Section12Option4 extends PlainOption {
	Section12Option4() {
		super(Layout2.getSize12(), Skill.indexOf(Skill.SLAYER), 3);
	}
}
