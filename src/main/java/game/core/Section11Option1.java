package game.core;

final class Section11Option1 extends PlainOption {
	Section11Option1() {
		super(SkillMenu.getSize11(), 10, 0);
	}
}
