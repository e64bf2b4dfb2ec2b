/*
 * Menu leaf, option index 8 of the Skill.FARMING group, sized Layout2.getSize16.
 */
package game.core;

final class Section16Option9 extends PlainOption {
	Section16Option9() {
		super(Layout2.getSize16(), Skill.indexOf(Skill.FARMING), 8);
	}
}
