/*
 * Menu leaf, option index 1 of the Skill.COOKING group, sized Layout2.getSize6.
 */
package game.core;

final class Section6Option2 extends PlainOption {
	Section6Option2() {
		super(Layout2.getSize6(), Skill.indexOf(Skill.COOKING), 1);
	}
}
