package game.core;

final class Section7Option2 extends PlainOption {
	Section7Option2() {
		super(SkillMenu.getSize7(), 6, 1);
	}
}
