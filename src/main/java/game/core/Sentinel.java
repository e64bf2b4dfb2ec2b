/*
 * Declares an empty class with no fields or methods.
 */
package game.core;

public class Sentinel {
}
