package game.core;

/**
 * Stand-in for the renderer's 3D model (the 3D renderer is not part of this client): it keeps the
 * model id, the colour replacements applied to it and the animation frame it was last posed in.
 * Geometry (scale, rotation, translation, lighting) is the renderer's and is not kept.
 */
public class Frame {
	public final int modelId;
	/**
	 * Maps a source colour to its replacement; a later recolour of the same source overwrites the
	 * earlier one.
	 */
	public final java.util.Map<Integer, Integer> recolours = new java.util.HashMap<>();
	/** The frame (and the next one, the ticks into it and its length) applyAnimation posed it in; -1 none. */
	public int frameId = -1;
	public int nextFrameId = -1;
	public int frameTime;
	public int frameLength;
	public int[][] vertexGroups;
	public int[][] faceGroups;
	public int extent;
	public boolean shaded;

	Frame(int modelId) {
		this.modelId = modelId;
	}

	/** A copy of base; the flags say which of its parts (colours, alpha, vertices) the copy shares. */
	public Frame(boolean shareColours, boolean shareAlpha, boolean shareVertices, Frame base) {
		// The colour map is copied, so recolouring the copy leaves base unchanged.
		this(base.modelId);
		recolours.putAll(base.recolours);
		extent = base.extent;
	}

	/** The parts drawn as one model. */
	public Frame(Frame[] parts) {
		this(-1);
		for (Frame part : parts) {
			recolours.putAll(part.recolours);
			// The combined extent is the largest of the parts' extents; on a shared source colour,
			// the later part's replacement wins.
			extent = Math.max(extent, part.extent);
		}
	}

	public static Frame load(int modelId) {
		// Each call builds a new frame; nothing is cached per model id.
		return new Frame(modelId);
	}

	public void recolour(int from, int to) {
		recolours.put(from, to);
	}

	public void prepareAnimation() {
	}

	public void applyAnimation(int frameId, int nextFrameId, int frameTime, int frameLength) {
		this.frameId = frameId;
		this.nextFrameId = nextFrameId;
		this.frameTime = frameTime;
		this.frameLength = frameLength;
	}

	public void scale(int x, int y, int z) {
	}

	public void rotate90() {
	}

	public void translate(int x, int y, int z) {
	}

	public void applyLighting(int ambient, int contrast, int x, int y, int z, boolean flat, boolean shared) {
	}
}
