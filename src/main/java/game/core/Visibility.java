package game.core;

/** Whether the status overlay is drawn. */
public enum Visibility {
	/**
	 * INVISIBLE is the status overlay's initial value.
	 */
	SHOW, INVISIBLE
}
