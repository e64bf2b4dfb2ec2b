/*
 * Menu leaf, option index 9 of the Skill.FARMING group, sized Layout2.getSize16.
 */
package game.core;

final class Section16Option10 extends PlainOption {
	Section16Option10() {
		super(Layout2.getSize16(), Skill.indexOf(Skill.FARMING), 9);
	}
}
