/*
 * Menu leaf, option index 0 of the Skill.SMITHING group, sized Layout2.getSize13.
 */
package game.core;

final class Section13Option1 extends PlainOption {
	Section13Option1() {
		super(Layout2.getSize13(), Skill.indexOf(Skill.SMITHING), 0);
	}
}
