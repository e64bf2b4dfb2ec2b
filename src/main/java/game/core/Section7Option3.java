/*
 * Menu leaf, option index 2 of group 6, sized Layout2.getSize7.
 */
package game.core;

final class Section7Option3 extends PlainOption {
	Section7Option3() {
		super(Layout2.getSize7(), 6, 2);
	}
}
