package game.core;

final class Section13Option1 extends PlainOption {
	Section13Option1() {
		super(SkillMenu.getSize13(), Skill.indexOf(Skill.SMITHING), 0);
	}
}
