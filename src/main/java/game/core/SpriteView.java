package game.core;

public final class SpriteView extends ViewBase {

	/** Renderer instance used to build the composite sprite. */
	public NpcLoader renderer;

	private final Frame buildGraphic() {
		int idleColor0 = -1;
		int idleColor1 = -1;
		int overlayFlagsValue = -1;
		int overlayExtraValue = -1;
		if (primarySequence >= 0 && primaryState == 0) {
			int idleIdleAnim = Level.get(primarySequence).frameIds[primaryFrame];
			int idleGlyph = -1;
			if (primaryNextFrame != -1) {
				idleGlyph = Level.get(primarySequence).frameIds[primaryNextFrame];
			}
			if (overlaySequence >= 0 && overlaySequence != ViewBase.NO_OVERLAY) {
				idleColor0 = Level.get(overlaySequence).frameIds[overlayFrame];
				if (overlayNextFrame != -1) {
					idleColor1 = Level.get(overlaySequence).frameIds[overlayNextFrame];
				}
				overlayFlagsValue = overlayFrameTime;
				overlayExtraValue = overlayFrameLength;
			}
			return renderer.composite(idleColor0, idleColor1, overlayFlagsValue, overlayExtraValue, idleIdleAnim, idleGlyph, primaryFrameTime, primaryFrameLength, Level.get(primarySequence).mergeOrder);
		}
		/* Without a usable primary level only the overlay is passed, in the primary slots. */
		if (overlaySequence >= 0) {
			idleColor0 = Level.get(overlaySequence).frameIds[overlayFrame];
			if (overlayNextFrame != -1) {
				idleColor1 = Level.get(overlaySequence).frameIds[overlayNextFrame];
			}
			overlayFlagsValue = overlayFrameTime;
			overlayExtraValue = overlayFrameLength;
		}
		return renderer.composite(-1, -1, -1, -1, idleColor0, idleColor1, overlayFlagsValue, overlayExtraValue, null);
	}

	@Override
	public Frame render() {
		if (renderer == null)
			return null;
		Frame graphic = buildGraphic();
		if (graphic == null)
			return null;
		lastExtent = graphic.extent;
		if (graphicId != -1 && graphicFrame != -1) {
			Animation animationSequence = Animation.get(graphicId);
			Frame expanded = animationSequence.buildModel();
			if (expanded != null) {
				/** The attached graphic's frame and next frame in its sequence. */
				int vertexBrightness = animationSequence.sequence.frameIds[graphicFrame];
				int rgbAdjustment = -1;
				if (graphicNextFrame != -1)
					rgbAdjustment = animationSequence.sequence.frameIds[graphicNextFrame];
				int colorMixFactor = graphicFrameTime;
				int scaleX = graphicFrameLength;
				/** Copy the skeleton's mesh as an overlay for the sprite itself. */
				Frame petOverlay = new Frame(true, ColorTable.usesAlpha(vertexBrightness), false, expanded);
				petOverlay.translate(0, -graphicHeight, 0);
				petOverlay.prepareAnimation();
				petOverlay.applyAnimation(vertexBrightness, rgbAdjustment, colorMixFactor, scaleX);
				petOverlay.vertexGroups = null;
				petOverlay.faceGroups = null;
				if (animationSequence.scaleX != 128 || animationSequence.scaleY != 128) {
					petOverlay.scale(animationSequence.scaleX, animationSequence.scaleY, animationSequence.scaleX);
				}
				petOverlay.applyLighting(64 + animationSequence.ambient, 850 + animationSequence.contrast, -30, -50, -30, true, true);
				graphic = new Frame(new Frame[] { graphic, petOverlay });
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
