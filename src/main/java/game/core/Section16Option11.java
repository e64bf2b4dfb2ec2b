/*
 * Menu leaf, option index 10 of the Skill.FARMING group, sized Layout2.getSize16.
 */
package game.core;

final class Section16Option11 extends PlainOption {
	Section16Option11() {
		super(Layout2.getSize16(), Skill.indexOf(Skill.FARMING), 10);
	}
}
