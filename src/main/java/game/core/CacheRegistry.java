package game.core;

/** The owner of CacheNodes: told when one is used and when one is released. */
public interface CacheRegistry {
	void onRelease();

	/**
	 * Receives each node as it is used; onRelease takes no node.
	 */
	void onTouch(CacheNode node);
}
