package game.core;

public final class SpriteView extends ViewBase {

	/** Renderer instance used to build the composite sprite. */
	public NpcLoader renderer;

	private final Frame buildGraphic() {
		int overlayFrame = -1;
		int overlayNextFrame = -1;
		int overlayFlagsValue = -1;
		int overlayExtraValue = -1;
		if (primaryLevel >= 0 && primaryState == 0) {
			int primaryFrame = Level.get(primaryLevel).entries[primaryIndex];
			int primaryNextFrame = -1;
			if (primarySlot != -1) {
				primaryNextFrame = Level.get(primaryLevel).entries[primarySlot];
			}
			if (overlayLevel >= 0 && overlayLevel != ViewBase.NO_OVERLAY) {
				overlayFrame = Level.get(overlayLevel).entries[overlayIndex];
				if (overlayAltIndex != -1) {
					overlayNextFrame = Level.get(overlayLevel).entries[overlayAltIndex];
				}
				overlayFlagsValue = overlayFlags;
				overlayExtraValue = overlayExtraFlags;
			}
			return renderer.composite(overlayFrame, overlayNextFrame, overlayFlagsValue, overlayExtraValue, primaryFrame, primaryNextFrame, primaryFlags, extraFlags, Level.get(primaryLevel).shade);
		}
		/* Without a usable primary level only the overlay is passed, in the primary slots. */
		if (overlayLevel >= 0) {
			overlayFrame = Level.get(overlayLevel).entries[overlayIndex];
			if (overlayAltIndex != -1) {
				overlayNextFrame = Level.get(overlayLevel).entries[overlayAltIndex];
			}
			overlayFlagsValue = overlayFlags;
			overlayExtraValue = overlayExtraFlags;
		}
		return renderer.composite(-1, -1, -1, -1, overlayFrame, overlayNextFrame, overlayFlagsValue, overlayExtraValue, null);
	}

	@Override
	public Frame render() {
		if (renderer == null)
			return null;
		Frame graphic = buildGraphic();
		if (graphic == null)
			return null;
		lastExtent = graphic.extent;
		if (primaryAnim != -1 && secondaryAnim != -1) {
			Animation animationSequence = Animation.getAnimation(primaryAnim);
			Frame expanded = animationSequence.buildSkeleton();
			if (expanded != null) {
				/** The attached graphic's frame and next frame in its sequence. */
				int frameId = animationSequence.skeleton.entries[secondaryAnim];
				int nextFrameId = -1;
				if (tintIndex != -1)
					nextFrameId = animationSequence.skeleton.entries[tintIndex];
				int frameOffset = tintA;
				int frameDuration = tintB;
				/** Copy the skeleton's mesh as an overlay for the sprite itself. */
				Frame attached = new Frame(true, ColorTable.usesAlpha(frameId), false, expanded);
				attached.translate(0, -offsetY, 0);
				attached.prepareAnimation();
				attached.applyAnimation(frameId, nextFrameId, frameOffset, frameDuration);
				attached.vertexGroups = null;
				attached.faceGroups = null;
				if (animationSequence.scaleX != 128 || animationSequence.scaleY != 128) {
					attached.scale(animationSequence.scaleX, animationSequence.scaleY, animationSequence.scaleX);
				}
				attached.applyLighting(64 + animationSequence.alphaFlag, 850 + animationSequence.extraFlag, -30, -50, -30, true, true);
				graphic = new Frame(new Frame[] { graphic, attached });
			}
		}
		if (renderer.shadowMode == 1)
			graphic.shaded = true;
		return graphic;
	}

	@Override
	public boolean isReady() {
		return renderer != null;
	}
}
