package game.core;

/** Holds the player's active display profile (null before login). */
public final class ProfileHolder {
	/**
	 * Starts null; readers must check it before use.
	 */
	public Settings settings;
}
