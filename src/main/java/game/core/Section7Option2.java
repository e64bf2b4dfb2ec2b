/*
 * Menu leaf, option index 1 of group 6, sized Layout2.getSize7.
 */
package game.core;

final class Section7Option2 extends PlainOption {
	Section7Option2() {
		super(Layout2.getSize7(), 6, 1);
	}
}
