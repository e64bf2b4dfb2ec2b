package __;

public class TextureMemory extends Painter {
    public static boolean blendEnabled;
    public static boolean enabled2 = true;
    public static boolean dithering = true;
    public static int alpha;
    private static int[] reciprocalTable;
    public static int[] colorLookup = new int[65536];

    public static void fillGradientSpan(int[] dest, int dstIndex, int xStart, int xEnd, int valStart, int valEnd) {
        int valuePerPixel = 0;
        if (blendEnabled) {
            if (xEnd > Painter.centerX)
                xEnd = Painter.centerX;
            if (xStart < 0) {
                valStart -= xStart * valuePerPixel;
                xStart = 0;
            }
        }
        // An empty or reversed span draws nothing, which also keeps the division below from
        // dividing by zero.
        if (xStart >= xEnd)
            return;
        dstIndex += xStart;
        // value is a lookup index in 8.8 fixed point
        int value = valStart + valuePerPixel * xStart;

        if (enabled2 && !dithering) {
            // groups of four pixels share one lookup; the step uses the reciprocal table
            int count = xEnd - xStart >> 2;
            int gradientStep;
            if (count > 0)
                gradientStep = (valEnd - value) * reciprocalTable[count] >> 15;
            else
                gradientStep = 0;

            if (alpha == 0) {
                if (count > 0) {
                    do {
                        int index = value >> 8;
                        // An index outside the table falls back to entry 0 instead of throwing.
                        int color = colorLookup[(index >= 0 && index < colorLookup.length) ? index : 0];
                        value += gradientStep;
                        dest[dstIndex++] = color;
                        dest[dstIndex++] = color;
                        dest[dstIndex++] = color;
                        dest[dstIndex++] = color;
                    } while (--count > 0);
                }
                // The 0 to 3 leftover pixels all take one color, read at the value after the last
                // group step.
                count = xEnd - xStart & 3;
                if (count <= 0)
                    return;
                int index = value >> 8;
                int color = colorLookup[(index >= 0 && index < colorLookup.length) ? index : 0];
                do {
                    dest[dstIndex++] = color;
                } while (--count > 0);
                return;
            }

            // alpha is the weight kept from the existing pixel, so alpha 64 keeps 64/256 of it and
            // adds 192/256 of the lookup color.
            int destWeight = alpha;
            int colorWeight = 256 - alpha;
            while (count > 0) {
                int color = colorLookup[value >> 8];
                value += gradientStep;
                int shaded = ((color & 0xff00ff) * colorWeight >> 8 & 0xff00ff)
                        + ((color & 0xff00) * colorWeight >> 8 & 0xff00);
                int old = dest[dstIndex];
                dest[dstIndex++] = shaded + ((old & 0xff00ff) * destWeight >> 8 & 0xff00ff)
                        + ((old & 0xff00) * destWeight >> 8 & 0xff00);
                old = dest[dstIndex];
                dest[dstIndex++] = shaded + ((old & 0xff00ff) * destWeight >> 8 & 0xff00ff)
                        + ((old & 0xff00) * destWeight >> 8 & 0xff00);
                old = dest[dstIndex];
                dest[dstIndex++] = shaded + ((old & 0xff00ff) * destWeight >> 8 & 0xff00ff)
                        + ((old & 0xff00) * destWeight >> 8 & 0xff00);
                old = dest[dstIndex];
                dest[dstIndex++] = shaded + ((old & 0xff00ff) * destWeight >> 8 & 0xff00ff)
                        + ((old & 0xff00) * destWeight >> 8 & 0xff00);
                count--;
            }
            count = xEnd - xStart & 3;
            if (count > 0) {
                int color = colorLookup[value >> 8];
                int shaded = ((color & 0xff00ff) * colorWeight >> 8 & 0xff00ff)
                        + ((color & 0xff00) * colorWeight >> 8 & 0xff00);
                do {
                    int old = dest[dstIndex];
                    dest[dstIndex++] = shaded + ((old & 0xff00ff) * destWeight >> 8 & 0xff00ff)
                            + ((old & 0xff00) * destWeight >> 8 & 0xff00);
                } while (--count > 0);
            }
            return;
        }

        // Integer division truncates, so the last pixel can fall short of valEnd.
        int gradientStep = (valEnd - value) / (xEnd - xStart);
        int count = xEnd - xStart;
        if (alpha == 0) {
            do {
                int index = value >> 8;
                // Stopping at 65535 keeps index + 1 inside the 65536-entry table, and a zero
                // fraction lands exactly on an entry, so no blend is needed.
                if (enabled2 && dithering && index != 65535 && (value & 0xff) != 0) {
                    // interpolate between two neighbouring lookup entries
                    int color1 = colorLookup[index];
                    int color2 = colorLookup[index + 1];
                    int fraction = value & 0xff;
                    int inverse = 256 - fraction;
                    // Red and blue are weighted together and green separately; the two weights sum
                    // to 256, so the whole sum is shifted right by 8 to return each channel to its
                    // own byte.
                    dest[dstIndex++] = ((color1 & 0xff00ff) * inverse + (color2 & 0xff00ff) * fraction & ~0xff00ff)
                            + ((color1 & 0xff00) * inverse + (color2 & 0xff00) * fraction & 0xff0000) >> 8;
                } else {
                    dest[dstIndex++] = colorLookup[index];
                }
                value += gradientStep;
            } while (--count > 0);
            return;
        }

        int destWeight = alpha;
        int colorWeight = 256 - alpha;
        do {
            int color = colorLookup[value >> 8];
            value += gradientStep;
            int shaded = ((color & 0xff00ff) * colorWeight >> 8 & 0xff00ff)
                    + ((color & 0xff00) * colorWeight >> 8 & 0xff00);
            int old = dest[dstIndex];
            dest[dstIndex++] = shaded + ((old & 0xff00ff) * destWeight >> 8 & 0xff00ff)
                    + ((old & 0xff00) * destWeight >> 8 & 0xff00);
        } while (--count > 0);
    }
}
