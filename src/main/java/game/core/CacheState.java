package game.core;

import java.util.Locale;

/** A part of the cache that has to be fetched: its path (under the download URL and under the cache folder) and its shown name. */
public enum CacheState {
	SPRITES;

	public String getPath() {
		return name().toLowerCase(Locale.ROOT);
	}

	public String getName() {
		// SPRITES gives path "sprites" and shown name "Sprites".
		return name().charAt(0) + getPath().substring(1);
	}
}
