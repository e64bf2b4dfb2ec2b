package game.core;

/** The client revisions the revision chooser offers; the client keeps the chosen one. */
public enum Revision {
	/**
	 * Two choices only; each name carries its revision number.
	 */
	REVISION_474, REVISION_667
}
