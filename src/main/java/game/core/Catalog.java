package game.core;

import java.util.HashMap;
import java.util.Map;

/** The object definitions, by id, as loaded. */
public class Catalog extends Definition {
	static final Map<Integer, Catalog> loaded = new HashMap<>();
	/** The var-bit (VarBit id) or the client variable that picks a variant; -1 none. */
	public int varBitId = -1;
	public int stateId = -1;
	/** The variant object ids by state value; -1 entries have none. */
	public int[] variantIds;

	public static Catalog getDefinition(int id) {
		return loaded.get(id);
	}

	/**
	 * The object's model at a place, posed in an animation frame. The model renderer is not part of
	 * this client: this gives its stand-in Model, which keeps the pose.
	 */
	public Model createModel(int x, int y, int cols, int rows, int margin, int slot, int frame, int nextFrame, int frameTime, int frameLength) {
		Model model = new Model(-1);
		model.applyAnimation(frame, nextFrame, frameTime, frameLength);
		return model;
	}
}
