package game.core;

public class CacheNode {
	private Object value;
	private CacheRegistry owner;
	private boolean active;
	private long lastAccess;
	private int slot;
	public static boolean verbose;

	protected CacheNode(final Object value, final CacheRegistry owner, final int slot) {
		this.value = value;
		this.slot = slot;
		this.owner = owner;
		this.active = true;
		this.lastAccess = System.currentTimeMillis();
	}

	public void setSlot(final int slot) {
		this.slot = slot;
	}

	public Object getValue() {
		return this.value;
	}

	public void release() {
		this.active = false;
		this.owner.onRelease();
	}

	public boolean isActive() {
		return this.active;
	}

	public int getSlot() {
		return this.slot;
	}

	public void touch() {
		this.lastAccess = System.currentTimeMillis();
		this.owner.onTouch(this);
	}

	public long getLastAccess() {
		return this.lastAccess;
	}

}
