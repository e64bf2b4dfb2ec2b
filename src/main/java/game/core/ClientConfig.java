package game.core;

/** The client's configuration: its window size and scale (kept by SettingsFile) and its cache folder. */
public final class ClientConfig {
	public int width;
	private final int height;
	private final int scale;

	/**
	 * Package-private: GameClient builds it from its defaults or from the settings file.
	 */
	ClientConfig(int width, int height, int scale) {
		this.width = width;
		this.height = height;
		this.scale = scale;
	}

	public int getHeight() {
		return height;
	}

	/** 0 to 2. */
	public int getScale() {
		return scale;
	}

	/** The cache folder, relative to Paths2.getBasePath(). */
	public String getCacheDirectory() {
		return "cache";
	}

	/** The main cache file's expected size in bytes; 0 while none is known. */
	public long getMainCacheSize() {
		// 0 leaves the size comparison with no expected value to check against.
		return 0;
	}
}
