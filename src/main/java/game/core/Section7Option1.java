package game.core;

final class Section7Option1 extends PlainOption {
	Section7Option1() {
		super(SkillMenu.getSize7(), 6, 0);
	}
}
