/*
 * Menu leaf, option index 0 of group 6, sized Layout2.getSize7.
 */
package game.core;

final class Section7Option1 extends PlainOption {
	Section7Option1() {
		super(Layout2.getSize7(), 6, 0);
	}
}
