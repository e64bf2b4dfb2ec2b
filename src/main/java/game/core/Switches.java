package game.core;

/** Guard flag; false keeps the normal path. */
public final class Switches {
	/**
	 * It is static, so one value is shared by the whole client.
	 */
	public static boolean guard;
}
