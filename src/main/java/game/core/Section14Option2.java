package game.core;

final class Section14Option2 extends PlainOption {
	Section14Option2() {
		super(SkillMenu.getSize14(), Skill.indexOf(Skill.SUMMONING), 1);
	}
}
