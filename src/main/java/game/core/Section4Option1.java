package game.core;

final class Section4Option1 extends PlainOption {
	Section4Option1() {
		super(SkillMenu.getSize4(), Skill.indexOf(Skill.WOODCUTTING), 0);
	}
}
