/*
 * Plays one looked-up animation as a renderable item: advance turns game cycles into a frame
 * position, and render builds a new model on each call and poses it between the current and next
 * frame until the sequence has wrapped once. The two methods share elapsed, frameIndex,
 * nextFrameIndex and frameDuration. Only advance updates these fields, so render shows the pose
 * from the most recent advance.
 */
package game.core;

public final class AnimatedSprite extends Item {
  private final Animation source;

  public final int frameDelay;

  public final int hotspotX;

  public final int hotspotY;

  public final int rotationSteps;

  public final int totalLength;

  private int elapsed;

  private int frameDuration;

  public boolean looped = false;

  private int frameIndex;

  private int nextFrameIndex;

  public AnimatedSprite (final int frameDelay, final int baseLength, final int extraLength, final int animationIndex, final int rotationSteps, final int hotspotY, final int hotspotX) {
    this.source = Animation.get(animationIndex);
    this.frameDelay = frameDelay;
    this.hotspotX = hotspotX;
    this.hotspotY = hotspotY;
    this.rotationSteps = rotationSteps;
    // Only the sum is kept; the two parts are not stored separately.
    this.totalLength = baseLength + extraLength;
    this.looped = false;
  }

  @Override
  public Frame render () {
    final Frame base = source.buildModel();
    if (base == null) {
      return null;
    }

    final int frameId = this.source.sequence.frameIds[this.frameIndex];

    final int nextFrameId;
    if (this.nextFrameIndex == -1) {
      nextFrameId = -1;
    } else {
      nextFrameId = this.source.sequence.frameIds[this.nextFrameIndex];
    }

    final Frame frame = new Frame(true, ColorTable.usesAlpha(frameId), false, base);

    if (!this.looped) {
      frame.prepareAnimation();
      frame.applyAnimation(frameId, nextFrameId, this.elapsed, this.frameDuration);
      // Group data is released once the pose has been applied; the next render starts again from a
      // new Frame.
      frame.vertexGroups = null;
      frame.faceGroups = null;
    }

    // Scaling is skipped when both factors are 128, and scaleX is reused for the third axis.
    if (this.source.scaleX != 128 || this.source.scaleY != 128) {
      frame.scale(this.source.scaleX, this.source.scaleY, this.source.scaleX);
    }

    // Rotation in steps of 90 degrees.
    if (this.source.rotation != 0) {
      if (this.source.rotation == 90) {
        frame.rotate90();
      } else if (this.source.rotation == 180) {
        frame.rotate90();
        frame.rotate90();
      } else if (this.source.rotation == 270) {
        frame.rotate90();
        frame.rotate90();
        frame.rotate90();
      }
    }

    frame.applyLighting(0x40 + this.source.ambient, 0x352 + this.source.contrast, -0x1e, -0x32, -0x1e, true, false);

    return frame;
  }

  public void advance (int gameCycles) {
    this.elapsed += gameCycles;
    // Each frame lasts its length plus one cycle, and one call can pass several frames. With
    // frameLength 5 and elapsed 0, advance(7) subtracts 6, which leaves elapsed at 1 on the next
    // frame.
    while (this.elapsed > this.source.sequence.frameLength(this.frameIndex)) {
      this.elapsed -= this.source.sequence.frameLength(this.frameIndex) + 1;

      this.frameIndex++;
      // Wrapping past the last frame sets looped, and render then stops applying the
      // animation.
      if (this.frameIndex >= this.source.sequence.frameCount) {
        this.frameIndex = 0;
        this.looped = true;
      }
    }

    // The next frame wraps to 0, so the last frame interpolates toward the first.
    this.nextFrameIndex = this.frameIndex + 1;
    if (this.nextFrameIndex >= this.source.sequence.frameCount) {
      this.nextFrameIndex = 0;
    }

    // render uses this as the span over which elapsed blends the current frame toward the next.
    this.frameDuration = this.source.sequence.frameLength(this.frameIndex);
  }
}
