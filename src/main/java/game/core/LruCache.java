/*
 * Keeps at most capacity nodes in a LinkedHashMap whose order runs from least to most recently
 * used; touching a node moves it to the end.
 */
package game.core;

import java.util.LinkedHashMap;

/** At most capacity values by key, each in a CacheNode; the least recently used is released first. */
public final class LruCache implements CacheRegistry {
	private final int capacity;
	private final LinkedHashMap<Integer, CacheNode> nodes = new LinkedHashMap<>();

	public LruCache(int capacity) {
		this.capacity = capacity;
	}

	public Object get(int key) {
		CacheNode node = nodes.get(key);
		if (node == null) {
			return null;
		}
		node.touch();
		return node.getValue();
	}

	public void put(Frame value, int key) {
		// Replacing an existing key never evicts; only a new key at full capacity releases the
		// first, least recently used, node.
		if (!nodes.containsKey(key) && nodes.size() >= capacity) {
			nodes.values().iterator().next().release();
		}
		nodes.put(key, new CacheNode(value, this, key));
	}

	@Override
	public void onTouch(CacheNode node) {
		// Removing and putting the node back moves it to the end of the insertion order.
		nodes.remove(node.getKey());
		nodes.put(node.getKey(), node);
	}

	@Override
	public void onRelease() {
		nodes.values().removeIf(node -> !node.isActive());
	}
}
