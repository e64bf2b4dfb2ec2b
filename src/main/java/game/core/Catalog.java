package game.core;

import java.util.HashMap;
import java.util.Map;

/** The object definitions, by id, as loaded. */
public class Catalog extends Definition {
	/**
	 * Filled by the loader; getDefinition returns null for an id that was not loaded.
	 */
	static final Map<Integer, Catalog> loaded = new HashMap<>();
	/** The var-bit (Definition3 id) or the client variable that picks a variant; -1 none. */
	public int varBitId = -1;
	public int stateId = -1;
	/** The variant object ids by state value; -1 entries have none. */
	public int[] variantIds;

	public static Catalog getDefinition(int id) {
		return loaded.get(id);
	}

	/**
	 * The object's model at a place, posed in an animation frame. The model renderer is not part of
	 * this client: this gives its stand-in Frame, which keeps the pose.
	 */
	public Frame createFrame(int x, int y, int cols, int rows, int margin, int slot, int frame, int nextFrame, int frameTime, int frameLength) {
		// Model id -1 ties the frame to no loaded model, and only the animation pose is kept on
		// it.
		Frame model = new Frame(-1);
		model.applyAnimation(frame, nextFrame, frameTime, frameLength);
		return model;
	}
}
