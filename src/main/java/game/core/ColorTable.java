package game.core;

/**
 * Stand-in for the model renderer's animation-frame table (the renderer is not part of this
 * client): no frame data is loaded, so no frame changes a model's alpha.
 */
public final class ColorTable {
	public static boolean usesAlpha(int frameId) {
		// Always false, so callers never take the alpha path.
		return false;
	}
}
