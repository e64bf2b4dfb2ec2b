/*
 * Menu leaf, option index 0 of the Skill.WOODCUTTING group, sized Layout2.getSize4.
 */
package game.core;

final class Section4Option1 extends PlainOption {
	Section4Option1() {
		super(Layout2.getSize4(), Skill.indexOf(Skill.WOODCUTTING), 0);
	}
}
