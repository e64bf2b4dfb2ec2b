package game.core;

/** Guard flags; each only flips another, and false keeps the normal path. */
public final class Config2 {
	public static boolean active;
	public static boolean enabled;
	public static boolean flagSetGuard;
}
