/*
 * Menu leaf, option index 2 of the Skill.HUNTER group, sized Layout2.getSize10.
 */
package game.core;

final class Section10Option3 extends PlainOption {
	Section10Option3() {
		super(Layout2.getSize10(), Skill.indexOf(Skill.HUNTER), 2);
	}
}
