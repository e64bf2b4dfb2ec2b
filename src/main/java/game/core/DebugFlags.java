package game.core;

/** Guard flag; false keeps the normal path. */
public final class DebugFlags {
	/**
	 * Starts false, and nothing in this class ever sets it.
	 */
	public static boolean debugEnabled;
}
