package game.core;

/**
 * Holds one cached value with its integer key, an active flag and a last-access time. It reports
 * release and touch back to the owning CacheRegistry so that the registry can track each node.
 */
public class CacheNode {
	private Object value;
	private CacheRegistry owner;
	private boolean active;
	private long lastAccess;
	private int key;
	public static boolean verbose;

	protected CacheNode(final Object value, final CacheRegistry owner, final int key) {
		this.value = value;
		this.key = key;
		this.owner = owner;
		this.active = true;
		this.lastAccess = System.currentTimeMillis();
	}

	public void setKey(final int key) {
		this.key = key;
	}

	public Object getValue() {
		return this.value;
	}

	public void release() {
		// The flag is cleared before the owner is notified, so onRelease runs when this node
		// already reads as inactive.
		this.active = false;
		this.owner.onRelease();
	}

	public boolean isActive() {
		return this.active;
	}

	public int getKey() {
		return this.key;
	}

	public void touch() {
		this.lastAccess = System.currentTimeMillis();
		this.owner.onTouch(this);
	}

	public long getLastAccess() {
		return this.lastAccess;
	}

}
