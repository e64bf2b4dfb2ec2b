package game.core;

/**
 * Stand-in for the renderer's 3D model (the 3D renderer is not part of this client): it keeps the
 * model id and the colour replacements applied to it.
 */
public class Frame {
	public final int modelId;
	public final java.util.Map<Integer, Integer> recolours = new java.util.HashMap<>();

	Frame(int modelId) {
		this.modelId = modelId;
	}

	public static Frame load(int modelId) {
		return new Frame(modelId);
	}

	public void applyTransform(int from, int to) {
		recolours.put(from, to);
	}
}
