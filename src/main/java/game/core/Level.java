package game.core;

/** An animation sequence, looked up by id among the loaded ones. */
public class Level {
	/** The loaded sequences by id; null until a sequence archive is read. */
	public static Level[] provider;

	public static Level get(int id) {
		return provider[id];
	}
}
