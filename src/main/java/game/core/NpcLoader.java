package game.core;

import java.util.HashMap;
import java.util.Map;

/** The NPC definitions, by id, as loaded. */
public class NpcLoader extends Definition {
	static final Map<Integer, NpcLoader> loaded = new HashMap<>();
	/** 1: the NPC's model is drawn shaded. */
	public int shadowMode;

	public static Definition getDefinition(int id) {
		return loaded.get(id);
	}

	/**
	 * The NPC's model posed in an overlay frame and a primary frame (each: frame, next frame, ticks
	 * into it, its length), merged in the given order. The model renderer is not part of this client:
	 * this gives its stand-in Frame, posed in the primary frame.
	 */
	public Frame composite(int overlayFrame, int overlayNext, int overlayTime, int overlayLength, int frame, int nextFrame, int frameTime, int frameLength, int[] order) {
		// The overlay frame, its timing and order are ignored: only the primary frame poses the
		// model, and each call builds a new Frame.
		Frame model = new Frame(-1);
		model.applyAnimation(frame, nextFrame, frameTime, frameLength);
		return model;
	}
}
