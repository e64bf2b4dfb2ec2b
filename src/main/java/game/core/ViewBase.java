package game.core;

/**
 * A mob in the scene: its current animation state (a primary and an overlay sequence, an attached
 * graphic) and, for hit-splats, the heights they are centred against. -1 means none.
 */
public class ViewBase extends Item {
	public static final int NO_OVERLAY = -1;
	public int primarySequence = -1;
	public int primaryState;
	public int primaryFrame;
	public int primaryNextFrame = -1;
	public int primaryFrameTime;
	public int primaryFrameLength;
	public int overlaySequence = -1;
	public int overlayFrame;
	public int overlayNextFrame = -1;
	public int overlayFrameTime;
	public int overlayFrameLength;
	public int graphicId = -1;
	/**
	 * graphicFrame starts at -1, while the primary and overlay frames start at 0.
	 */
	public int graphicFrame = -1;
	public int graphicNextFrame = -1;
	public int graphicFrameTime;
	public int graphicFrameLength;
	public int graphicHeight;
	public int lastExtent;
	public int[] heights = new int[4];

	public boolean isReady() {
		// The base answer is always false; only an override can report readiness.
		return false;
	}
}
