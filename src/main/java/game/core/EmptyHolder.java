/*
 * Declares an empty package-private class, with no fields or methods.
 */
package game.core;

class EmptyHolder {
}
