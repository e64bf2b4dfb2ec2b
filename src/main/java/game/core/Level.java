package game.core;

/** An animation sequence, looked up by id among the loaded ones. */
public class Level {
	/** The loaded sequences by id; null until a sequence archive is read. */
	public static Level[] loaded;
	/** The frame ids, and each frame's length in client cycles. */
	public int[] frameIds;
	public int[] lengths;
	public int frameCount;
	/** How many frames a loop steps back from the end; -1: the sequence does not loop. */
	public int loopOffset = -1;
	/** The order in which the primary and the overlay frame are merged (NpcLoader.composite). */
	public int[] mergeOrder;

	public static Level get(int id) {
		// Precondition: a sequence archive has been read and id is in range; otherwise this
		// throws.
		return loaded[id];
	}

	public int frameLength(int frame) {
		// frame is an index into lengths.
		return lengths[frame];
	}
}
