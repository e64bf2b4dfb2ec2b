/*
 * Renders a sprite by having its NpcLoader composite a frame from the primary and overlay sequence
 * frames. It then optionally merges an attached animated graphic and marks the result shaded.
 * render is the entry point and returns null when no renderer is set or compositing fails. isReady
 * only checks that a renderer is present.
 */
package game.core;

public final class SpriteView extends ViewBase {

	/** Renderer instance used to build the composite sprite. */
	public NpcLoader renderer;

	/**
	 * Frame ids come from Level.get for each active sequence. A missing next frame stays -1, and
	 * overlay timing is passed only when an overlay is in use.
	 */
	private final Frame buildGraphic() {
		int overlayFrameId = -1;
		int overlayNextFrameId = -1;
		int overlayFlagsValue = -1;
		int overlayExtraValue = -1;
		// The primary sequence is used only when it is set and primaryState is 0. The overlay
		// joins it unless it equals ViewBase.NO_OVERLAY.
		if (primarySequence >= 0 && primaryState == 0) {
			int primaryFrameId = Level.get(primarySequence).frameIds[primaryFrame];
			int primaryNextFrameId = -1;
			if (primaryNextFrame != -1) {
				primaryNextFrameId = Level.get(primarySequence).frameIds[primaryNextFrame];
			}
			if (overlaySequence >= 0 && overlaySequence != ViewBase.NO_OVERLAY) {
				overlayFrameId = Level.get(overlaySequence).frameIds[overlayFrame];
				if (overlayNextFrame != -1) {
					overlayNextFrameId = Level.get(overlaySequence).frameIds[overlayNextFrame];
				}
				overlayFlagsValue = overlayFrameTime;
				overlayExtraValue = overlayFrameLength;
			}
			// This call passes the primary level's mergeOrder, while the fallback call below
			// passes null.
			return renderer.composite(overlayFrameId, overlayNextFrameId, overlayFlagsValue, overlayExtraValue, primaryFrameId, primaryNextFrameId, primaryFrameTime, primaryFrameLength, Level.get(primarySequence).mergeOrder);
		}
		/* Without a usable primary level only the overlay is passed, in the primary slots. */
		if (overlaySequence >= 0) {
			overlayFrameId = Level.get(overlaySequence).frameIds[overlayFrame];
			if (overlayNextFrame != -1) {
				overlayNextFrameId = Level.get(overlaySequence).frameIds[overlayNextFrame];
			}
			overlayFlagsValue = overlayFrameTime;
			overlayExtraValue = overlayFrameLength;
		}
		// If no sequence is active, every frame and timing argument is -1.
		return renderer.composite(-1, -1, -1, -1, overlayFrameId, overlayNextFrameId, overlayFlagsValue, overlayExtraValue, null);
	}

	@Override
	public Frame render() {
		if (renderer == null)
			return null;
		Frame graphic = buildGraphic();
		if (graphic == null)
			return null;
		// lastExtent comes from the composite before any attached graphic is merged.
		lastExtent = graphic.extent;
		if (graphicId != -1 && graphicFrame != -1) {
			Animation animationSequence = Animation.get(graphicId);
			Frame expanded = animationSequence.buildModel();
			// Nothing is attached when the animation yields no model.
			if (expanded != null) {
				/** The attached graphic's frame and next frame in its sequence. */
				int frameId = animationSequence.sequence.frameIds[graphicFrame];
				int nextFrameId = -1;
				if (graphicNextFrame != -1)
					nextFrameId = animationSequence.sequence.frameIds[graphicNextFrame];
				int frameOffset = graphicFrameTime;
				int frameDuration = graphicFrameLength;
				/** Copy the skeleton's mesh as an overlay for the sprite itself. */
				Frame attached = new Frame(true, ColorTable.usesAlpha(frameId), false, expanded);
				// The copy is raised by graphicHeight along negative y before it is animated at
				// the graphic's frame and timing.
				attached.translate(0, -graphicHeight, 0);
				attached.prepareAnimation();
				attached.applyAnimation(frameId, nextFrameId, frameOffset, frameDuration);
				// The group tables are dropped once the animation has been applied.
				attached.vertexGroups = null;
				attached.faceGroups = null;
				// Scaling is skipped when X and Y are both 128, and X also scales the third axis.
				if (animationSequence.scaleX != 128 || animationSequence.scaleY != 128) {
					attached.scale(animationSequence.scaleX, animationSequence.scaleY, animationSequence.scaleX);
				}
				// Lighting adds the animation's ambient and contrast offsets to bases of 64 and
				// 850.
				attached.applyLighting(64 + animationSequence.ambient, 850 + animationSequence.contrast, -30, -50, -30, true, true);
				graphic = new Frame(new Frame[] { graphic, attached });
			}
		}
		// A shadowMode of 1 marks the final frame, including any attached graphic, as shaded.
		if (renderer.shadowMode == 1)
			graphic.shaded = true;
		return graphic;
	}

	@Override
	public boolean isReady() {
		return renderer != null;
	}
}
