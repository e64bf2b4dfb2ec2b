/*
 * Draws text as per-character coverage bitmaps blended into `Painter.frameBuffer`, and measures
 * strings from the same glyph data. Glyphs either come from an AWT font or from a gzip stream that
 * `save` writes. AWT glyphs are drawn one at a time into a single reusable cell image whose pixel
 * array is shared with `createGlyph`, then cropped to their inked rows and columns. Glyphs are
 * cached in a 256-by-256 table indexed by character. The alignment methods pick a start x,
 * `drawText` advances along the string, `drawChar` places each glyph against the baseline and
 * `blitGlyph` clips and blends it. After `close`, every lookup yields an empty glyph or null, so
 * drawing and measuring give zero.
 */
package game.core;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class FontRenderer {
    /**
     * Shared zero-size glyph, stored for characters the font cannot display; it draws nothing
     * because `blitGlyph` returns early on a zero width.
     */
    private static final IconData EMPTY_GLYPH = new IconData(new byte[0], 0, 0, 0, 0, 0, 0);
    private static final int NONE = -1;
    private static final int FIRST_INDEX = 0;
    private boolean closed;
    /**
     * Two-level cache keyed by character: the row is the high byte and the column is the low byte,
     * and each row of 256 entries is allocated only when first written.
     */
    private IconData[][] glyphTable;
    private int cellWidth;
    private int cellHeight;
    /**
     * Backing array of `image`, so text drawn through `graphics` lands here, where `createGlyph`
     * reads it back.
     */
    private int[] pixels;
    private int pixelCount;
    private int ascent;
    private Graphics2D graphics;
    private BufferedImage image;
    private FontMetrics metrics;
    public final Font font;

    public FontRenderer(Component component, String name, int style, int size, boolean antialias) {
        this(component, new Font(name, style, size), antialias);
    }

    /**
     * Sizes one cell from the font's maximum character bounds so any glyph fits when drawn at x 0
     * on the max-ascent baseline; the cell is rejected if either side is below 1.
     */
    public FontRenderer(Component component, Font font, boolean antialias) {
        if (component == null || font == null) {
            throw new IllegalArgumentException();
        }
        this.font = font;
        this.metrics = component.getFontMetrics(font);
        if (this.metrics == null) {
            throw new RuntimeException();
        }
        // The glyphs are drawn into their cells with the baseline at the maximum ascent.
        this.ascent = this.metrics.getMaxAscent();
        Rectangle bounds = font.getMaxCharBounds(this.metrics.getFontRenderContext()).getBounds();
        this.cellWidth = bounds.width;
        this.cellHeight = bounds.height;
        if (this.cellWidth < 1 || this.cellHeight < 1) {
            throw new RuntimeException();
        }
        // Example: bounds of 14 by 20 give 280 ints, which are reused for every glyph rendered.
        this.pixelCount = this.cellWidth * this.cellHeight;
        this.pixels = new int[this.pixelCount];
        this.image = createImage(this.pixels, this.cellWidth, this.cellHeight);
        this.graphics = this.image.createGraphics();
        if (this.graphics == null) {
            throw new RuntimeException();
        }
        this.graphics.setFont(font);
        if (antialias) {
            this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, antialias
                    ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON
                    : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        }
        // Opaque white, so after drawing a pixel's alpha byte alone records how much of it the
        // glyph covers.
        this.graphics.setColor(new Color(-1, true));
        this.glyphTable = new IconData[256][];
    }

    public FontRenderer(URL url) throws IOException {
        this(url.openStream());
    }

    public FontRenderer(String path) {
        this(new File(path));
    }

    /**
     * Errors are printed rather than thrown, so this constructor always yields an object, which
     * may be closed.
     */
    public FontRenderer(File file) {
        this.font = null;
        try {
            FileInputStream stream = new FileInputStream(file);
            try {
                this.load(stream);
            } finally {
                stream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Without its glyphs the font draws and measures nothing, as a closed one does.
            this.close();
        }
    }

    public FontRenderer(byte[] data) throws IOException {
        this(new ByteArrayInputStream(data, 0, data.length));
    }

    public FontRenderer(byte[] data, int offset, int length) throws IOException {
        this(new ByteArrayInputStream(data, offset, length));
    }

    /**
     * Glyphs built from a stream have no `font`; `load` fills every table slot, so the font-based
     * `createGlyph` is not reached while the renderer stays open.
     */
    public FontRenderer(InputStream stream) throws IOException {
        this.font = null;
        this.load(stream);
    }

    /**
     * Reads the cell width, height and ascent in the compact integer encoding, then one glyph
     * record for each of the 65536 characters in order.
     */
    private void load(InputStream stream) throws IOException {
        DataInputStream in = new DataInputStream(new GZIPInputStream(stream));
        int w = readInt(in);
        int h = readInt(in);
        int asc = readInt(in);
        // A cell with either side zero is stored as 0 by 0.
        if (w == 0 || h == 0) {
            w = 0;
            h = 0;
        }
        this.cellWidth = w;
        this.cellHeight = h;
        this.ascent = asc;
        this.glyphTable = new IconData[256][];
        int i = 0;
        // `putGlyph` turns a null record into `EMPTY_GLYPH`, so afterwards no slot is null.
        do {
            this.putGlyph((char) i, new IconData(in));
        } while (++i != 65536);
    }

    /**
     * Writes the layout that `load` reads, except that a character with no glyph is written as a
     * single zero byte.
     */
    public void save(OutputStream stream) throws IOException {
        GZIPOutputStream gzip = new GZIPOutputStream(stream);
        DataOutputStream out = new DataOutputStream(gzip);
        writeInt(out, this.cellWidth);
        writeInt(out, this.cellHeight);
        writeInt(out, this.ascent);
        int i = 0;
        do {
            // Passing false renders any glyph not cached yet, but it does not cache or return a
            // placeholder for a character the font cannot display.
            IconData glyph = this.getOrCreateGlyph((char) i, false);
            if (glyph == null) {
                out.writeByte(0);
                // In a do-while, `continue` jumps to the loop condition, so the character index
                // still advances.
                continue;
            }
            glyph.write(out);
        } while (++i != 65536);
        // `finish` completes the gzip data without closing `stream`; only the `File` overload
        // closes what it opened.
        gzip.finish();
    }

    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        this.save(stream);
        return stream.toByteArray();
    }

    public void save(String path) throws IOException {
        this.save(new File(path));
    }

    public void save(File file) throws IOException {
        FileOutputStream stream = new FileOutputStream(file);
        try {
            this.save(stream);
        } finally {
            stream.close();
        }
    }

    /**
     * The shadow pass is drawn first in colour 0, one pixel right and down, so the main text is
     * painted over it.
     */
    public int drawString(String s, int x, int y, int color, boolean shadow) {
        if (shadow) {
            this.drawCenteredString(s, x + 1, y + 1, 0, false, false);
        }
        return this.drawCenteredString(s, x, y, color, false, false);
    }

    /**
     * Centres by moving x left by half the measured width, using integer division: a width of 45
     * starts the text 22 pixels left of x.
     */
    public int drawCenteredString(String s, int x, int y, int color, boolean shadow, boolean background) {
        return this.drawTextShadowed(s, x - this.stringWidth(s) / 2, y, color, shadow);
    }

    public int drawRightString(String s, int x, int y, int color, boolean shadow) {
        if (shadow) {
            this.drawRightAlignedString(s, x + 1, y + 1, 0, false, false);
        }
        return this.drawRightAlignedString(s, x, y, color, false, shadow);
    }

    public int drawRightAlignedString(String s, int x, int y, int color, boolean shadow, boolean background) {
        return this.drawTextShadowed(s, x - this.stringWidth(s), y, color, shadow);
    }

    /**
     * Returns the advance of the main pass only; the shadow offset is not included.
     */
    public int drawTextShadowed(String s, int x, int y, int color, boolean shadow) {
        if (shadow) {
            this.drawText(s, x + 1, y + 1, 0, false, false);
        }
        return this.drawText(s, x, y, color, false, shadow);
    }

    /**
     * Returns the summed advance of all characters, or 0 for null or empty text.
     */
    public int drawText(String s, int x, int y, int color, boolean keepAlpha, boolean background) {
        if (s == null) {
            return 0;
        }
        if (!keepAlpha) {
            // Without keepAlpha the colour is forced opaque, so a caller's zero alpha byte
            // still draws.
            color |= 0xFF000000;
        }
        int length = s.length();
        int i = 0;
        int width = 0;
        // Each character starts at `x` plus the advances drawn so far, and the colour is passed on
        // as already adjusted.
        while (i != length) {
            width += this.drawChar(s.charAt(i), width + x, y, color, true);
            i++;
        }
        return width;
    }

    public int drawChar(char ch, int x, int y, int color) {
        return this.drawChar(ch, x, y, color, false);
    }

    /**
     * `y` is the baseline, so the glyph's top offset inside the cell is moved up by the ascent:
     * with an ascent of 12 and a top of 3, a baseline at 100 puts the first bitmap row at 91.
     */
    public int drawChar(char ch, int x, int y, int color, boolean keepAlpha) {
        IconData glyph = this.getGlyph(ch);
        byte[] glyphPixels = glyph.pixels;
        int glyphWidth = glyph.pixelWidth;
        int glyphHeight = glyph.pixelHeight;
        int drawX = glyph.boundsX + x;
        int drawY = glyph.boundsY + y - this.ascent;
        color = keepAlpha ? color : color | 0xFF000000;
        blitGlyph(glyphPixels, glyphWidth, glyphHeight, drawX, drawY, color);
        return glyph.boundsWidth;
    }

    /**
     * Sums the advances, so it matches the value `drawText` returns for the same string.
     */
    public int stringWidth(String s) {
        if (s == null) {
            return 0;
        }
        int width = 0;
        int i = 0;
        int length = s.length();
        while (i != length) {
            width += this.getAdvance(s.charAt(i));
            i++;
        }
        return width;
    }

    public int stringHeight(String s) {
        if (s == null) {
            return 0;
        }
        int max = 0;
        int i = 0;
        int length = s.length();
        while (i != length) {
            int v = this.getGlyphHeight(s.charAt(i));
            if (max < v) {
                max = v;
            }
            i++;
        }
        return max;
    }

    public int leftOffset(String s) {
        return s == null || s.length() == 0 ? 0 : this.getLeftBearing(s.charAt(0));
    }

    /**
     * Starts from 0 and keeps the smallest top bearing, so the result is never above 0 and marks
     * how far the highest glyph reaches relative to the baseline.
     */
    public int topOffset(String s) {
        if (s == null || s.length() == 0) {
            return 0;
        }
        int top = 0;
        int i = 0;
        int length = s.length();
        do {
            int v = this.getTopBearing(s.charAt(i));
            if (top > v) {
                top = v;
            }
        } while (++i != length);
        return top;
    }

    public Rectangle getStringBounds(String s) {
        return new Rectangle(this.leftOffset(s), this.topOffset(s), this.stringWidth(s), this.stringHeight(s));
    }

    public int getLeftBearing(char ch) {
        return this.getGlyph(ch).boundsX;
    }

    public int getTopBearing(char ch) {
        return this.getGlyph(ch).boundsY - this.ascent;
    }

    public int getAdvance(char ch) {
        return this.getGlyph(ch).boundsWidth;
    }

    public int getGlyphHeight(char ch) {
        return this.getGlyph(ch).boundsHeight;
    }

    public Rectangle getCharBounds(char ch) {
        return this.getGlyph(ch).getBounds();
    }

    public int getCellWidth() {
        return this.cellWidth;
    }

    public int getCellHeight() {
        return this.cellHeight;
    }

    public int getAscent() {
        return this.ascent;
    }

    /**
     * Ignored after `close`, since the table has been released.
     */
    public void putGlyph(char ch, IconData data) {
        if (this.closed) {
            return;
        }
        data = data != null ? data : EMPTY_GLYPH;
        // Example: U+4E2D is stored in row 0x4E at column 0x2D.
        int row = ch >>> 8;
        int col = ch & 0xFF;
        IconData columns[] = this.glyphTable[row];
        if (columns != null) {
            columns[col] = data;
        } else {
            this.glyphTable[row] = new IconData[256];
            this.glyphTable[row][col] = data;
        }
    }

    public IconData getGlyph(char ch) {
        return this.getOrCreateGlyph(ch, true);
    }

    /**
     * Cache misses are rendered and cached; a character the font cannot display is cached as
     * `EMPTY_GLYPH` only when `create` is true, and otherwise null is returned and nothing is
     * stored.
     */
    public IconData getOrCreateGlyph(char ch, boolean create) {
        if (this.closed) {
            return create ? EMPTY_GLYPH : null;
        }
        int row = ch >>> 8;
        int col = ch & 0xFF;
        IconData columns[] = this.glyphTable[row];
        IconData data;
        if (columns == null || (data = columns[col]) == null) {
            data = createGlyph(ch);
            if (data == null) {
                if (!create) {
                    return null;
                }
                data = EMPTY_GLYPH;
            }
            if (columns == null) {
                this.glyphTable[row] = columns = new IconData[256];
            }
            columns[col] = data;
        }
        return data;
    }

    public boolean isClosed() {
        return this.closed;
    }

    /**
     * Repeated calls do nothing after the first; the table is cleared, and the checks on `closed`
     * keep later calls from touching it.
     */
    public void close() {
        if (this.closed) {
            return;
        }
        this.closed = true;
        this.glyphTable = null;
        this.pixels = null;
        this.metrics = null;
        Graphics2D g = this.graphics;
        if (g != null) {
            this.graphics = null;
            try {
                g.dispose();
            } catch (Exception e) {}
        }
        BufferedImage img = this.image;
        if (img != null) {
            this.image = null;
            try {
                img.flush();
            } catch (Exception e) {}
        }
    }

    /**
     * The raster wraps the given array instead of allocating its own, which is why `pixels` sees
     * what `graphics` draws, with 32-bit ARGB channel masks.
     */
    private static BufferedImage createImage(int[] pixels, int w, int h) {
        DirectColorModel cm = new DirectColorModel(
                32, 0x00FF0000, 0x0000FF00, 0x000000FF,
                0xFF000000);
        WritableRaster raster = Raster.createWritableRaster(
                cm.createCompatibleSampleModel(w, h),
                new DataBufferInt(pixels, w * h), null);
        return new BufferedImage(cm, raster, false, new Hashtable());
    }

    /**
     * Scales coverage by the colour's alpha: alpha 255 leaves 200 at 200, and alpha 127 gives 200
     * * 128 >>> 8 = 100.
     */
    private static int alphaScale(int c, int a) {
        return (c * (a + 1)) >>> 8;
    }

    /**
     * Clips the glyph rectangle to `Painter`'s clip edges, with right and bottom exclusive, then
     * blends each covered pixel into the frame buffer row by row.
     */
    private void blitGlyph(byte[] glyphPixels, int glyphWidth, int glyphHeight, int drawX, int drawY, int color) {
        if (glyphWidth < 1 || glyphHeight < 1) {
            return;
        }
        int width = glyphWidth;
        int height = glyphHeight;
        int surfaceOffset = 0;
        int surfaceX = drawX;
        int surfaceY = drawY;
        int colorA = color >>> 24;
        // Example: drawX 5 with clipLeft 8 skips 3 source columns, narrows the width by 3 and
        // starts at x 8; the source offset still steps by the full glyph width per row.
        if (surfaceX < Painter.clipLeft) {
            surfaceOffset += Painter.clipLeft - surfaceX;
            width -= Painter.clipLeft - surfaceX;
            surfaceX = Painter.clipLeft;
        }
        if (surfaceY < Painter.clipTop) {
            surfaceOffset += (Painter.clipTop - surfaceY) * glyphWidth;
            height -= Painter.clipTop - surfaceY;
            surfaceY = Painter.clipTop;
        }
        if (surfaceX + width > Painter.clipRight) {
            width = Painter.clipRight - surfaceX;
        }
        if (surfaceY + height > Painter.clipBottom) {
            height = Painter.clipBottom - surfaceY;
        }
        // A glyph entirely outside the clip rectangle ends up with a zero or negative span and is
        // skipped.
        if (width < 1 || height < 1) {
            return;
        }
        int surfaceWidth = Painter.stride;
        int sourceOffset = surfaceOffset;
        // Target offsets are row-major in Painter.frameBuffer with a stride of Painter.stride.
        int targetOffset = surfaceX + surfaceY * surfaceWidth;
        int row = 0;
        int[] surfacePixels = Painter.frameBuffer;
        do {
            int column = 0;
            do {
                // The blend weight is the coverage byte scaled by the text alpha, and the stored
                // pixel has its alpha byte cleared.
                surfacePixels[targetOffset + column] = blendColors(surfacePixels[targetOffset + column], color,
                                alphaScale(glyphPixels[sourceOffset + column] & 0xFF, colorA)) &
                        0xFFFFFF;
            } while (++column != width);
            sourceOffset += glyphWidth;
            targetOffset += surfaceWidth;
        } while (++row != height);
    }

    /**
     * Returns null when the font cannot display the character; otherwise the result is cropped to
     * the inked box.
     */
    private IconData createGlyph(char ch) {
        if (!this.font.canDisplay(ch)) {
            return null;
        }
        int i = 0;
        int length = this.pixelCount;
        int w = this.cellWidth;
        int h = this.cellHeight;
        int[] pixels = this.pixels;
        // The cell buffer is shared between glyphs, so it is fully cleared to transparent before
        // each render.
        do {
            pixels[i] = 0;
        } while (++i != length);
        // Drawn at x 0 with the baseline at the maximum ascent, the same ascent that `drawChar`
        // later subtracts.
        this.graphics.drawString(String.valueOf(ch), FIRST_INDEX, this.metrics.getMaxAscent());
        // Scan the rendered cell row by row for the extent of its non-transparent pixels.
        int left = w;
        int top = FIRST_INDEX;
        int right = FIRST_INDEX;
        int bottom = FIRST_INDEX;
        int y = 0;
        i = 0;
        do {
            int x = 0;
            do {
                if ((pixels[i + x] & 0xFF000000) != 0) {
                    break;
                }
            } while (++x != w);
            i += w;
            // An empty row moves `top` down only while every row above it was empty too, so `top`
            // stops at the first inked row.
            if (x == w) {
                if (top == y) {
                    top = y + 1;
                }
            } else {
                bottom = y + 1;
                int bounds = w - x;
                if (bounds < right) {
                    bounds = right;
                }
                int scan = 0;
                // Scans back from the row's right end; since `bounds` is at least `w - x`, it
                // reaches the inked pixel at `x` at the latest, so `bounds` becomes one past the
                // rightmost inked column.
                while (scan != bounds) {
                    if ((pixels[i - scan - 1] & 0xFF000000) != 0) {
                        bounds = w - scan;
                        break;
                    }
                    scan++;
                }
                if (left > x) {
                    left = x;
                }
                if (right < bounds) {
                    right = bounds;
                }
            }
        } while (++y != h);
        if (left < 0) {
            right += left;
            left = 0;
        }
        if (top < 0) {
            bottom += top;
            top = 0;
        }
        // With no ink at all, left is `w`, right 0, top `h` and bottom 0; these clamps make width
        // and height 0, giving an empty bitmap.
        if (left > right) {
            right = left;
        }
        if (top > bottom) {
            bottom = top;
        }
        int bw = right - left;
        int bh = bottom - top;
        byte[] coverage = new byte[bw * bh];
        int column = 0;
        int row = 0;
        int coverageIndex = column + row * bw;
        for (int pixelIndex = left + top * w; row != bh; ++row, coverageIndex += bw,
                pixelIndex += w) {
            column = 0;
            while (column != bw) {
                // Only the alpha byte is kept as coverage. Example: ink in columns 2 to 6 and rows
                // 3 to 8 gives a 5-by-6 bitmap starting at left 2, top 3.
                coverage[coverageIndex + column] = (byte) (pixels[pixelIndex + column] >>> 24);
                column++;
            }
        }
        // The advance comes from the font metrics rather than the inked width, so spaces and side
        // bearings are kept.
        return new IconData(coverage, bw, bh, left, top, this.metrics.charWidth(ch), h);
    }

    // Blends c2 over c1 by factor (0..255), keeping the alpha of c2.
    private static int blendColors(int c1, int c2, int factor) {
        if (factor == 0) {
            return c1;
        }
        if (factor == 255) {
            return c2;
        }
        // Red and blue are weighted together in separate 16-bit lanes and green alone; because the
        // two weights sum to 255, each lane stays below 65536, and the mask plus `>>> 8` takes
        // each product's high byte.
        int invFactor = 255 - factor;
        return (c2 & 0xFF000000)
                | ((((c1 & 0x00FF00FF) * invFactor + (c2 & 0x00FF00FF) * factor) & 0xFF00FF00)
                | (((c1 & 0x0000FF00) * invFactor + (c2 & 0x0000FF00) * factor) & 0x00FF0000)) >>> 8;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            this.close();
        } finally {
            super.finalize();
        }
    }

    // One byte for values below 0x80, otherwise four bytes with the high bit of the first set.
    private static int readInt(DataInputStream in) throws IOException {
        // Example: 200 is stored as 0xC8, 1, 0, 0; reading gives 0xC8 & 0x7F = 72, plus 1 << 7 =
        // 128, for 200.
        int firstByte = in.readByte() & 0xFF;
        int flag = firstByte & 0x80;
        if (flag == 0) {
            return firstByte;
        }
        int secondByte = in.readByte() & 0xFF;
        int thirdByte = in.readByte() & 0xFF;
        int fourthByte = in.readByte() & 0xFF;
        return (firstByte & 0x7F) | (secondByte << 7) | (thirdByte << 15) | (fourthByte << 23);
    }

    /**
     * Values from 0 to 127 take one byte; larger ones are split into 7, 8, 8 and 8 bits, the
     * layout `readInt` reassembles.
     */
    private static void writeInt(DataOutputStream out, int value) throws IOException {
        if ((value & 0x7F) == value) {
            out.writeByte((byte) value);
        } else {
            out.writeByte((byte) (value | 0x80));
            out.writeByte((byte) (value >>> 7));
            out.writeByte((byte) (value >>> 15));
            out.writeByte((byte) (value >>> 23));
        }
    }

    /**
     * Package-level access to the same encoding used for the header fields.
     */
    static int readCompactInt(DataInputStream in) throws IOException {
        return readInt(in);
    }

    static void writeCompactInt(DataOutputStream out, int value) throws IOException {
        writeInt(out, value);
    }

}
