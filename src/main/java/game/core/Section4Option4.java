/*
 * Menu leaf, option index 3 of the Skill.WOODCUTTING group, sized Layout2.getSize4.
 */
package game.core;

final class Section4Option4 extends PlainOption {
	Section4Option4() {
		super(Layout2.getSize4(), Skill.indexOf(Skill.WOODCUTTING), 3);
	}
}
