package game.core;

/** The kinds of definition Definition.loadByType hands to their loaders. */
public enum EntityType {
	/**
	 * Renaming or reordering these changes the name() and ordinal() of each kind.
	 */
	ITEM, OBJECT, NPC
}
