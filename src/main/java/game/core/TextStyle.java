/*
 * Decodes per-style display attributes from a resource archive and keeps them in the shared static
 * styles table. loadStyles reads a count, creates any missing instances with the constructor's
 * defaults, then has each instance consume its own opcode stream through readFrom. Colours from
 * two opcodes are packed by encodeColor and packHsl into a 16-bit hue/saturation/lightness value,
 * with -1 as a sentinel.
 */
package game.core;

public final class TextStyle {
    public int color;
    public boolean underlined;
    public boolean italic;
    /**
     * Unlike color and highlightColor, this keeps the raw 24-bit RGB read by opcode 13, not the
     * packed HSL form.
     */
    public int maskColor;
    public int spacing;
    public int lineHeight;
    public int spacingX;
    public int borderWidth;
    public int padding;
    public int highlightColor = -1;
    public int cornerRadius;
    public int shadowSize;
    public int cellWidth;
    public int maxWidth;
    public int margin;
    public int ascent;
    public int parentId = -1;
    public boolean enabled;
    /**
     * Indexed by position in the archive stream. Filled by loadStyles and reused across calls.
     */
    public static TextStyle[] styles;

    /**
     * Defaults that readFrom may override. The body runs after the field initializers, so
     * highlightColor ends at 0 rather than -1.
     */
    private TextStyle() {
        ascent = 64;
        enabled = true;
        cornerRadius = 8;
        maxWidth = 127;
        parentId = -1;
        italic = false;
        maskColor = 1190717;
        color = 0;
        highlightColor = 0;
        spacingX = 512;
        underlined = true;
    }

    public static void loadStyles(ResourceArchive resources) {
        Buffer buf = new Buffer(resources.getEntry(RESOURCE_NAME));

        int count = buf.readShort();

        // The array is allocated only on the first load. Later loads reuse it and overwrite
        // existing objects in place, so their count must not exceed the first length.
        if (styles == null) {
            styles = new TextStyle[count];
        }

        for (int i = 0; i < count; i++) {
            if (styles[i] == null) {
                styles[i] = new TextStyle();
            }

            styles[i].readFrom(buf);
        }
    }

    /**
     * Reads opcode/operand pairs until opcode 0. Any opcode without a case reads no operand and is
     * passed over. The order of opcodes only matters when one repeats, and then the last one wins.
     */
    public void readFrom(Buffer buf) {
        outer:
        while (true) {
            switch (buf.readUnsignedShort()) {
                case 0:
                    break outer;
                case 1:
                    color = encodeColor(buf.readMedium());
                    break;
                case 2:
                    parentId = buf.readUnsignedShort();
                    // 65535 is the unsigned-short sentinel for no parent, stored as -1.
                    if (parentId == 65535) {
                        parentId = -1;
                    }
                    break;
                case 3:
                    parentId = buf.readUnsignedByte();
                    break;
                case 5:
                    underlined = false;
                    break;
                case 7:
                    highlightColor = encodeColor(buf.readMedium());
                    break;
                case 9:
                    // Stored in quarter units, so byte 128 gives 512, the default.
                    spacingX = buf.readUnsignedByte() << 2;
                    break;
                case 10:
                    enabled = false;
                    break;
                case 11:
                    cornerRadius = buf.readUnsignedShort();
                    break;
                case 12:
                    italic = true;
                    break;
                case 13:
                    maskColor = buf.readMedium();
                    break;
                case 14:
                    // Also scaled by 4, so 16 gives the default ascent of 64.
                    ascent = buf.readUnsignedShort() << 2;
                    break;
                case 16:
                    maxWidth = buf.readUnsignedShort();
                    break;
            }
        }
    }

    // 0xff00ff marks "no colour"
    private static int encodeColor(int rgb) {
        return rgb != 0xff00ff ? packHsl(rgb) : -1;
    }

    public static int guard;
    private static final String RESOURCE_NAME;

    static {
        // XORs each character with a key chosen by its position mod 5, then interns the result as
        // the archive entry name.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        RESOURCE_NAME = new String(chars).intern();
    }

    /**
     * Converts 24-bit RGB to HSL with channels scaled by 1/256. It packs the result as lightness
     * in bits 0–6, saturation in bits 7–9 and hue in bits 10–15. For 0xff0000: lum 0.498 gives
     * 127, sat 1.0 clamps to 255, hue 0, so the result is 63 + (7<<7) = 959.
     */
    private static int packHsl(int color) {
        {
            double r = (double) (color >>> 16 & 255) / 256.0;
            double g = (double) (color >>> 8 & 255) / 256.0;
            double b = (double) (color & 255) / 256.0;
            double min = r;
            if (g < min) {
                min = g;
            }
            if (b < min) {
                min = b;
            }
            double max = r;
            if (g > max) {
                max = g;
            }
            if (b > max) {
                max = b;
            }
            double hue = 0.0;
            double sat = 0.0;
            double lum = (min + max) / 2.0;
            // Grey inputs skip this branch, so hue and sat stay 0 and only lightness is encoded.
            if (min != max) {
                if (lum < 0.5) {
                    sat = (max - min) / (max + min);
                }
                if (max == r) {
                    // This is negative when b > g. For example, -0.5 becomes -21 after scaling,
                    // and &255 later wraps it to 235.
                    hue = (g - b) / (max - min);
                } else if (max == g) {
                    hue = (b - r) / (max - min) + 2.0;
                } else if (max == b) {
                    hue = (r - g) / (max - min) + 4.0;
                }
                if (lum >= 0.5) {
                    sat = (max - min) / (2.0 - min - max);
                }
            }
            hue /= 6.0;
            int encodedHue = (int) (hue * 256.0);
            int encodedSat = (int) (sat * 256.0);
            int encodedLum = (int) (lum * 256.0);
            if (encodedSat < 0) {
                encodedSat = 0;
            } else if (encodedSat > 255) {
                encodedSat = 255;
            }
            if (encodedLum < 0) {
                encodedLum = 0;
            } else if (encodedLum > 255) {
                encodedLum = 255;
            }
            // Saturation is coarsened for bright colours. Above 242 it is shifted by 4, above 217
            // by 3, above 192 by 2, and above 179 by 1.
            int brightness = 242;
            if (encodedLum > brightness) {
                encodedSat >>= 4;
            } else if (encodedLum > (brightness = 217)) {
                encodedSat >>= 3;
            } else if (encodedLum > (brightness = 192)) {
                encodedSat >>= 2;
            } else if (encodedLum > (brightness = 179)) {
                encodedSat >>= 1;
            }
            return (encodedLum >> 1) + ((encodedHue & 255) >> 2 << 10) + (encodedSat >> 5 << 7);
        }
    }
}
