/*
 * Menu leaf, option index 0 of group 10, sized Layout2.getSize11.
 */
package game.core;

final class Section11Option1 extends PlainOption {
	Section11Option1() {
		super(Layout2.getSize11(), 10, 0);
	}
}
