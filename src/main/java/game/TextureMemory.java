package game;

public class TextureMemory extends Painter {

    public static int fillColor;
    public static boolean blendEnabled;
    public static int alpha;

    // Draws the span [rightVal, leftVal) of one row, fading each pixel toward fillColor by the
    // depth interpolated from xDiff to yDiff (16.16 fixed point): fully covered from depth 3000.
    private static void fillBlendedSpan(int[] pixels, int dest, int rightVal, int leftVal, int xDiff, int yDiff) {
        if (rightVal >= leftVal) return;
        // The step comes from the unclipped width, so clipping keeps the slope.
        int delta = (yDiff - xDiff) / (leftVal - rightVal);
        if (blendEnabled) {
            if (leftVal > Painter.centerX) leftVal = Painter.centerX;
            if (rightVal < 0) {
                // Advances the start depth past the clipped-off pixels so the ramp stays aligned
                // with the unclipped span.
                xDiff -= rightVal * delta;
                rightVal = 0;
            }
            // Clipping can leave nothing to draw.
            if (rightVal >= leftVal) return;
        }
        int dcount = leftVal - rightVal;
        int offset = dest + rightVal;
        int rb = fillColor & 0xFF00FF;
        int g = fillColor & 0xFF00;
        int interpolated;
        if (alpha == 0) {
            while (--dcount >= 0) {
                interpolated = xDiff >> 16;
                if (interpolated > 2600) {
                    if (interpolated >= 3000) {
                        pixels[offset] = fillColor;
                    } else {
                        int underlying = pixels[offset];
                        // Maps depth 2600..3000 onto weight 0..256; depth 2800 gives (200 << 8) /
                        // 400 = 128, an even mix.
                        int currentAlpha = (interpolated - 2600 << 8) / 400;
                        int inverseAlpha = 256 - currentAlpha;
                        // Red and blue blend in one multiply; the 8 bits between them hold each
                        // product until the mask and >> 8.
                        pixels[offset] = ((rb * currentAlpha + (underlying & 0xFF00FF) * inverseAlpha & 0xFF00FF00) + (g * currentAlpha + (underlying & 0xFF00) * inverseAlpha & 0xFF0000)) >> 8;
                    }
                }
                offset++;
                xDiff += delta;
            }
            return;
        }
        while (--dcount >= 0) {
            interpolated = xDiff >> 16;
            if (interpolated >= 3000) {
                pixels[offset] = fillColor;
            } else {
                int pixel = pixels[offset];
                int newAlpha = (interpolated - 2600) * (256 - alpha) / 400;
                int oldAlpha = 256 - newAlpha;
                pixels[offset] = ((rb * newAlpha + (pixel & 0xFF00FF) * oldAlpha & 0xFF00FF00) + (g * newAlpha + (pixel & 0xFF00) * oldAlpha & 0xFF0000)) >> 8;
            }
            offset++;
            xDiff += delta;
        }
    }
}
