package game.core;

/** Guard flag; false keeps the normal path. */
public final class StateFlags {
	/**
	 * It is static, so one value is shared by the whole client.
	 */
	public static boolean toggled;
}
