/*
 * Menu leaf, option index 1 of the Skill.SUMMONING group, sized Layout2.getSize14.
 */
package game.core;

final class Section14Option2 extends PlainOption {
	Section14Option2() {
		super(Layout2.getSize14(), Skill.indexOf(Skill.SUMMONING), 1);
	}
}
