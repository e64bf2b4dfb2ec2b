package game.core;

/** Guard flags; each only flips another, and false keeps the normal path. */
public final class Config2 {
	public static boolean active;
	public static boolean enabled;
	public static boolean bypass;
	public static boolean skipChecks;
	public static boolean controlFlag;
	public static int flag;
	public static boolean colorFlag;
	public static boolean flagsActive;
	public static int gate;
	public static int abortFlag;
	public static int loopGuard;
}
