package render;

public class TextureMemory extends Painter {
    public static boolean blendEnabled;
    public static int alpha;


    // Fills pixels[offset + x1 .. offset + x2) with color, blending with the existing pixels when alpha is set.
    private static void fillSpan(int pixels[], int offset, int color, int x1, int x2) {
        // Clamping to [0, Painter.centerX) happens only when blendEnabled is set; otherwise the caller
        // must keep the span in bounds.
        if (blendEnabled) {
            if (x2 > Painter.centerX) {
                x2 = Painter.centerX;
            }
            if (x1 < 0) {
                x1 = 0;
            }
        }
        // An empty or reversed span writes nothing.
        if (x1 >= x2) {
            return;
        }
        offset += x1;
        int count = x2 - x1;
        if (alpha == 0) {
            // Unrolled by four, then the rest: count 10 gives 2 blocks and 2 single pixels.
            int blocks = count >> 2;
            while (--blocks >= 0) {
                pixels[offset++] = color;
                pixels[offset++] = color;
                pixels[offset++] = color;
                pixels[offset++] = color;
            }
            // Subtraction binds tighter than &, so this is (x2 - x1) mod 4.
            blocks = x2 - x1 & 0x3;
            while (--blocks >= 0) {
                pixels[offset++] = color;
            }
        } else {
            int a = alpha;
            int inverseAlpha = 256 - alpha;
            // Red and blue are scaled together under the 0xff00ff mask and green separately, so
            // each channel's product fits in the gap below the next. With alpha 64, white scales
            // to 191 per channel and the existing pixel is weighted 64/256.
            color = ((color & 0xff00ff) * inverseAlpha >> 8 & 0xff00ff) + ((color & 0xff00) * inverseAlpha >> 8 & 0xff00);
            int blocks = count >> 2;
            while (--blocks >= 0) {
                pixels[offset] =
                        color
                                + ((pixels[offset] & 0xff00ff) * a >> 8
                                & 0xff00ff)
                                + ((pixels[offset] & 0xff00) * a >> 8
                                & 0xff00);
                offset++;
                pixels[offset] =
                        color
                                + ((pixels[offset] & 0xff00ff) * a >> 8
                                & 0xff00ff)
                                + ((pixels[offset] & 0xff00) * a >> 8
                                & 0xff00);
                offset++;
                pixels[offset] =
                        color
                                + ((pixels[offset] & 0xff00ff) * a >> 8
                                & 0xff00ff)
                                + ((pixels[offset] & 0xff00) * a >> 8
                                & 0xff00);
                offset++;
                pixels[offset] =
                        color
                                + ((pixels[offset] & 0xff00ff) * a >> 8
                                & 0xff00ff)
                                + ((pixels[offset] & 0xff00) * a >> 8
                                & 0xff00);
                offset++;
            }
            blocks = x2 - x1 & 0x3;
            while (--blocks >= 0) {
                pixels[offset] =
                        color
                                + ((pixels[offset] & 0xff00ff) * a >> 8
                                & 0xff00ff)
                                + ((pixels[offset] & 0xff00) * a >> 8
                                & 0xff00);
                offset++;
            }
        }
    }


    /**
     * The alpha parameter shadows the static field and is only passed on.
     */
    public static void blendSpan(int x1, int y1, int x2, int y2, int x3, int y3,
                                 int tx1, int ty1, int tx2, int ty2, int tx3, int ty3,
                                 int texture_id, int shade1, int shade2, int shade3,
                                 int max_shading, int min_shading, int alpha, int depth,
                                 boolean lowdetail) {
        drawTexturedTriangle(x1, y1, x2, y2, x3, y3, tx1, ty1, tx2, ty2, tx3,
                ty3, texture_id, shade1, shade2, shade3, max_shading,
                min_shading, alpha, depth, lowdetail, false, false);
    }

}
