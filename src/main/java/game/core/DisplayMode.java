package game.core;

/** Which status a profile shows over the game view; kept in the profile file by name. */
public enum DisplayMode {
	/**
	 * Profiles store these by name, so renaming a constant breaks saved profiles.
	 */
	NONE, SELF_STATUS
}
