package game.core;

import java.io.File;

/** The client's folders, under a home folder from the setting game.home (default: the user's home). */
public final class Paths2 {

	public static String getBasePath() {
		// Ends with a separator, so a folder name can be appended directly.
		return System.getProperty("game.home", System.getProperty("user.home")) + File.separator;
	}

	/** The folder of the client's file stores. */
	public static String getCacheDirectory() {
		return getBasePath() + GameClient.getConfig().getCacheDirectory() + File.separator;
	}

	public static String describe() {
		return getBasePath();
	}
}
