/*
 * Menu leaf, option index 0 of the Skill.MINING group, sized Layout2.getSize1.
 */
package game.core;

final class Section1Option1 extends PlainOption {
	Section1Option1() {
		super(Layout2.getSize1(), Skill.indexOf(Skill.MINING), 0);
	}
}
