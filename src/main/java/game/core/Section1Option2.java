/*
 * Menu leaf, option index 1 of the Skill.MINING group, sized Layout2.getSize1.
 */
package game.core;

final class Section1Option2 extends PlainOption {
	Section1Option2() {
		super(Layout2.getSize1(), Skill.indexOf(Skill.MINING), 1);
	}
}
