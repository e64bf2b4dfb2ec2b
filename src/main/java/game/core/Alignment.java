package game.core;

/** How a slider cell is drawn. */
public enum Alignment {
	/**
	 * The only alignment, so every slider cell is drawn one way.
	 */
	DEFAULT
}
