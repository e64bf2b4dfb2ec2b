package game.core;

/** Guard flag; 0 keeps the normal path. */
public final class Toggles {
	/**
	 * It is an int, not a boolean: any non-zero value leaves the normal path.
	 */
	public static int guard;
}
