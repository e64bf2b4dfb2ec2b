/*
 * Plays a camera path by moving the host's camera position and two angles step by step through a
 * table of keyframes. Each call to step either starts the next keyframe or advances one increment.
 * When a keyframe starts, per-step velocities are worked out so the camera arrives after its
 * duration. Teleport keyframes move the host's tile and level instead. After the last keyframe, an
 * active player sends the host to a rest tile and starts over from keyframe 0. The constructor
 * calls reset, which puts the camera on the first keyframe.
 */
package game.core;

public class KeyframePlayer {
    private boolean active;
    private double posX;
    private double posY;
    private double posZ;
    private double angleX;
    private double angleY;
    /**
     * Increments still to apply toward the current keyframe; 0 means the next step call starts a
     * new keyframe.
     */
    private int stepsLeft;
    private double velX;
    private double velY;
    private double velZ;
    private double angleVelX;
    private double angleVelY;
    /**
     * Index of the next keyframe to start, not of the one being played.
     */
    private int frameIndex;
    private GameClient host;
    // six ints per keyframe: x, y, z, angleX, angleY, duration (Integer.MIN_VALUE marks a teleport keyframe)
    private int[] keyframes;
    /**
     * Tile and level the host is moved to each time the keyframe list runs out while active.
     */
    public int restTileX;
    public int restTileY;
    public int restLevel;
    public final int startIndex = 0;
    public final int stepSize = 1;
    public final int endIndex = 0;


    public KeyframePlayer(GameClient host) {
        this.host = host;
        this.restTileX = 401;
        this.restTileY = 424;
        this.restLevel = 0;
        this.active = true;
        this.keyframes = new int[]{6711, 5920, -1901, 2032, 383, 0, 6597, 7213, -665, 2034, 128, 0, 6454, 8791, -715, 1983, 133, 0, 6452, 9108, -1017, 1951, 208, 0, 6131, 10220, -1420, 1794, 288, 0, 6135, 11541, -1420, 1277, 288, 0, 7432, 11543, -1420, 772, 288, 0, 7440, 10224, -1420, 256, 288, 0};
        this.reset();
    }

    /**
     * Returns 1 - value, because ~value equals -value - 1; for example, 0 gives 1 and -2 gives 3.
     */
    private static final int oneMinus(int value) {
        return ~value + 2;
    }

    // shortest signed difference between two values on a 2048-unit circle
    private static int wrapDeltaInt(int target, int current) {
        int direct = target - current;
        int forward = 2048 - current + target;
        int backward = target - current - 2048;
        // Example: target 10 and current 2040 give direct -2030, forward 18 and backward -4078, so
        // 18 is returned. On a tie it falls back to direct.
        return Math.abs(direct) < Math.abs(forward) && Math.abs(direct) < Math.abs(backward) ? direct : (Math.abs(forward) < Math.abs(direct) && Math.abs(forward) < Math.abs(backward) ? forward : (Math.abs(backward) < Math.abs(direct) && Math.abs(backward) < Math.abs(forward) ? backward : direct));
    }

    /**
     * Same choice as wrapDeltaInt, in doubles, so the camera turns the short way around the
     * 2048-unit circle.
     */
    private static double wrapDelta(double target, double current) {
        double direct = target - current;
        double forward = 2048.0 - current + target;
        double backward = target - current - 2048.0;
        return Math.abs(direct) < Math.abs(forward) && Math.abs(direct) < Math.abs(backward) ? direct : (Math.abs(forward) < Math.abs(direct) && Math.abs(forward) < Math.abs(backward) ? forward : (Math.abs(backward) < Math.abs(direct) && Math.abs(backward) < Math.abs(forward) ? backward : direct));
    }

    /**
     * Fifth power of the absolute value, so negative deltas add to the sum instead of cancelling
     * it.
     */
    private static double pow5(double value) {
        return Math.abs(value) *Math.abs(value) * Math.abs(value) * Math.abs(value) * Math.abs(value);
    }

    public void step() {
        if (this.stepsLeft < 1) {
            int frameCount = this.keyframes.length / 6;
            if (this.frameIndex >= 0 && this.frameIndex < frameCount) {
                // Shifts compute frameIndex * 6, the offset of that keyframe's six ints;
                // frameIndex 3 gives 12 + 6 = 18.
                int base = (this.frameIndex << 2) + (this.frameIndex << 1);
                ++this.frameIndex;
                // A teleport uses x and y as the tile to move to and z as the level, and leaves
                // stepsLeft at 0, so the following step call starts the next keyframe at once.
                if (this.keyframes[base + 5] == Integer.MIN_VALUE) {
                    this.host.beginUpdate();
                    if(this.host.level != this.keyframes[base + 2]) {
                        this.host.level = this.keyframes[base + 2];
                    }

                    if(GameClient.getInstance().tileX != this.keyframes[base] || GameClient.getInstance().tileY != this.keyframes[base + 1]) {
                        this.host.moveTo(this.keyframes[base], this.keyframes[base + 1]);
                    }

                    this.host.endUpdate();
                } else {
                    double deltaX = this.keyframes[base] - this.posX;
                    double deltaY = this.keyframes[base + 1] - this.posY;
                    double deltaZ = this.keyframes[base + 2] - this.posZ;
                    double deltaAngleX = wrapDelta(this.keyframes[base + 3] & 2047, this.angleX);
                    double deltaAngleY = wrapDelta(this.keyframes[base + 4] & 2047, this.angleY);
                    this.stepsLeft = this.keyframes[base + 5];
                    if (this.stepsLeft < 1) {
                        // no fixed duration: derive it from the distance, slowed down by (1 - value)
                        int slowdown = oneMinus(this.stepsLeft);
                        // The fifth root of the summed fifth powers is a distance, divided by 7.5
                        // and truncated. Example: deltaX 75 with the other deltas 0 gives 10
                        // steps, and a duration of -1 (slowdown 2) makes it 20.
                        this.stepsLeft = toInt(Math.pow(pow5(deltaX) + pow5(deltaY) + pow5(deltaZ) + pow5(deltaAngleX) + pow5(deltaAngleY), 0.2D) / 7.5D);
                        if (this.stepsLeft < 1) {
                            this.stepsLeft = 1;
                        }

                        this.stepsLeft *= slowdown;
                    }

                    // stepsLeft is at least 1 here, so the division is defined. After that many
                    // steps the camera reaches the keyframe, up to rounding.
                    this.velX = deltaX / this.stepsLeft;
                    this.velY = deltaY / this.stepsLeft;
                    this.velZ = deltaZ / this.stepsLeft;
                    this.angleVelX = deltaAngleX / this.stepsLeft;
                    this.angleVelY = deltaAngleY / this.stepsLeft;
                }
            } else {
                // When inactive, the player stays idle at the end, and stepsLeft stays 0.
                if(!this.active) {
                    return;
                }

                this.frameIndex = 0;
                this.stepsLeft = 0;
                this.host.beginUpdate();
                if (this.host.level != this.restLevel) {
                    this.host.level = this.restLevel;
                }

                if(GameClient.getInstance().tileX != this.restTileX || GameClient.getInstance().tileY != this.restTileY) {
                    this.host.moveTo(this.restTileX, this.restTileY);
                }

                this.host.endUpdate();
            }
        }

        if(this.stepsLeft > 0) {
            this.posX += this.velX;
            this.posY += this.velY;
            this.posZ += this.velZ;
            // Java's % keeps the sign of the dividend, so wrap adds the range back; -5 becomes
            // 2043.
            this.angleX = wrap(this.angleX + this.angleVelX, 2048.0D);
            this.angleY = wrap(this.angleY + this.angleVelY, 2048.0D);
            this.applyToHost();
            --this.stepsLeft;
        }
    }

    private static double wrap(double value, double range) {
        double remainder = value % range;
        return remainder < 0.0D?remainder + range:remainder;
    }

    private static int toInt(double value) {
        return (int) value;
    }

    /**
     * Casting truncates toward zero, and the mask keeps angles in 0..2047.
     */
    public void applyToHost() {
        this.host.cameraX = toInt(this.posX);
        this.host.cameraY = toInt(this.posY);
        this.host.cameraZ = toInt(this.posZ);
        this.host.cameraAngleX = toInt(this.angleX) & 2047;
        this.host.cameraAngleY = toInt(this.angleY) & 2047;
    }

    public void reset() {
        // Starts at 1 because the camera is placed directly on keyframe 0 below, so there is
        // nothing to move toward.
        this.frameIndex = 1;
        this.stepsLeft = 0;
        // With fewer than six ints there is no first keyframe, and the camera is left where it is.
        if (this.keyframes.length >= 6) {
            this.posX = this.keyframes[0];
            this.posY = this.keyframes[1];
            this.posZ = this.keyframes[2];
            this.angleX = this.keyframes[3] & 2047;
            this.angleY = this.keyframes[4] & 2047;
            this.applyToHost();
        }
    }

    public void onUpdate() {
    }
}
