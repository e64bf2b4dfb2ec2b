package game.core;

/**
 * A mob in the scene: its current animation state (a primary and an overlay sequence, an attached
 * graphic) and, for hit-splats, the heights they are centred against. -1 means none.
 */
public class ViewBase extends Renderable {
	public static final int NO_OVERLAY = -1;
	public int primarySequence = -1;
	public int primaryState;
	public int primaryIndex;
	public int primarySlot = -1;
	public int primaryFlags;
	public int extraFlags;
	public int overlaySequence = -1;
	public int overlayIndex;
	public int overlayAltIndex = -1;
	public int overlayFlags;
	public int overlayExtraFlags;
	public int primaryAnim = -1;
	public int secondaryAnim = -1;
	public int tintIndex = -1;
	public int tintA;
	public int tintB;
	public int offsetY;
	public int lastExtent;
	public int[] heights = new int[4];

	public boolean isReady() {
		return false;
	}
}
