/*
 * Loads one frame of an indexed-colour sprite from two archive entries, one holding a shared
 * header and one holding the pixel bytes, and draws it into the Painter frame buffer. The
 * constructor leaves a trimmed frame of width by height indices placed at offsetX, offsetY inside
 * a fullWidth by fullHeight canvas. downscale, padToFullSize, mirror and flipVertical each rewrite
 * pixels and adjust the size and offset fields together so the placement stays consistent.
 * tintPalette changes only colours. draw clips against the Painter bounds and hands the visible
 * rectangle to drawRows, where index 0 is transparent.
 */
package game.core;

public final class SpriteFrame extends Painter {
    /**
     * One palette index per byte, row by row, width * height long.
     */
    public byte[] pixels;
    /**
     * 24-bit RGB colours indexed by the pixel bytes; entry 0 is never drawn.
     */
    public final int[] palette;
    public int width;
    public int height;
    /**
     * Position of the trimmed frame's top-left corner inside the full canvas.
     */
    public int offsetX;
    public int offsetY;
    public int fullWidth;
    private int fullHeight;
    private static final String[] lookupStrings;

    static {
        String[] decoded = new String[2];
        String[] encryptedStrings = {"", ""};
        // Each character is XORed with a key chosen by its position modulo 5, and the result is
        // interned.
        for (int bufferIndex = 0; bufferIndex < encryptedStrings.length; bufferIndex++) {
            char[] chars = encryptedStrings[bufferIndex].toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 45;
                        break;
                    case 1:
                        key = 46;
                        break;
                    case 2:
                        key = 18;
                        break;
                    case 3:
                        key = 64;
                        break;
                    default:
                        key = 127;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
            }
            decoded[bufferIndex] = new String(chars).intern();
        }
        lookupStrings = decoded;
    }

    public SpriteFrame(ResourceArchive source, String frameName, int frameCount) {
        // The pixel entry's name is the frame name followed by lookupStrings[1], and its first
        // unsigned short gives where this sprite's header starts in the shared header entry.
        Buffer pixelData = new Buffer(source.getEntry(frameName + lookupStrings[1]));
        Buffer header = new Buffer(source.getEntry(lookupStrings[0]));
        header.position = pixelData.readUnsignedShort();
        this.fullWidth = header.readUnsignedShort();
        this.fullHeight = header.readUnsignedShort();

        int paletteSize = header.readUnsignedByte();
        this.palette = new int[paletteSize];

        // palette entry 0 stays 0 and marks transparent pixels
        for (int index = 0; index < paletteSize - 1; index++) {
            // Colours are read as 3-byte values into slots 1 to paletteSize - 1; a palette size of
            // 1 reads no colours.
            this.palette[index + 1] = header.readMedium();
        }

        // skip the headers and pixel data of the preceding frames
        for (int index = 0; index < frameCount; index++) {
            header.position += 2;
            // Each earlier frame's pixel bytes are skipped by its width * height; the two reads
            // take that frame's width and height in order.
            pixelData.position += header.readUnsignedShort() * header.readUnsignedShort();
            // Skips the earlier frame's order byte, so each earlier frame uses 6 header bytes.
            header.position++;
        }

        this.offsetX = header.readUnsignedByte();
        this.offsetY = header.readUnsignedByte();
        this.width = header.readUnsignedShort();
        this.height = header.readUnsignedShort();
        int order = header.readUnsignedByte();

        int pixelCount = this.width * this.height;
        this.pixels = new byte[pixelCount];

        // order 0: pixels stored row by row
        if (order == 0) {
            for (int index = 0; index < pixelCount; index++) {
                this.pixels[index] = pixelData.readByte();
            }
            return;
        }

        // order 1: pixels stored column by column
        if (order == 1) {
            // Bytes arrive column by column but are stored row by row, so pixels always ends up in
            // the layout that draw expects.
            for (int column = 0; column < this.width; column++) {
                for (int row = 0; row < this.height; row++) {
                    this.pixels[column + row * this.width] = pixelData.readByte();
                }
            }
        }
    }

    public void downscale() {
        // Integer halving, so a 64 by 48 canvas becomes 32 by 24.
        this.fullWidth /= 2;
        this.fullHeight /= 2;
        byte[] newBuffer = new byte[this.fullWidth * this.fullHeight];

        int pixelIndex = 0;
        for (int row = 0; row < this.height; row++) {
            for (int column = 0; column < this.width; column++) {
                // Each source pixel goes to its full-canvas position halved: column 5 with offsetX
                // 10 lands at x (15 >> 1) = 7. When several pixels share a 2x2 block, the one
                // written last in row order wins.
                int newIndex = (column + this.offsetX >> 1) + (row + this.offsetY >> 1) * this.fullWidth;
                newBuffer[newIndex] = this.pixels[pixelIndex++];
            }
        }

        // The result covers the whole halved canvas, so the offsets reset to 0 and positions not
        // written stay index 0, which is transparent.
        this.pixels = newBuffer;
        this.width = this.fullWidth;
        this.height = this.fullHeight;
        this.offsetX = 0;
        this.offsetY = 0;
    }

    public void padToFullSize() {
        // A frame that already fills its canvas is left as it is, with no copy made.
        if (this.width == this.fullWidth && this.height == this.fullHeight) {
            return;
        }

        byte[] newBuffer = new byte[this.fullWidth * this.fullHeight];

        int pixelIndex = 0;
        for (int row = 0; row < this.height; row++) {
            for (int column = 0; column < this.width; column++) {
                // With offsetX 3, offsetY 2 and fullWidth 20, the first source pixel goes to 3 + 2
                // * 20 = 43; every other cell stays 0 and is not drawn.
                int newIndex = column + this.offsetX + (row + this.offsetY) * this.fullWidth;
                newBuffer[newIndex] = this.pixels[pixelIndex++];
            }
        }

        this.pixels = newBuffer;
        this.width = this.fullWidth;
        this.height = this.fullHeight;
        this.offsetX = 0;
        this.offsetY = 0;
    }

    // mirrors the frame left to right
    public void mirror() {
        byte[] newBuffer = new byte[this.width * this.height];
        int pixelIndex = 0;
        for (int row = 0; row < this.height; row++) {
            for (int column = this.width - 1; column >= 0; column--) {
                newBuffer[pixelIndex++] = this.pixels[column + row * this.width];
            }
        }
        this.pixels = newBuffer;
        // The left margin becomes the old right margin: with fullWidth 20, width 10 and offsetX 3,
        // the new offsetX is 20 - 10 - 3 = 7.
        this.offsetX = this.fullWidth - this.width - this.offsetX;
    }

    public void flipVertical() {
        byte[] newBuffer = new byte[this.width * this.height];
        int pixelIndex = 0;
        for (int row = this.height - 1; row >= 0; row--) {
            for (int column = 0; column < this.width; column++) {
                newBuffer[pixelIndex++] = this.pixels[column + row * this.width];
            }
        }
        this.pixels = newBuffer;
        // The top margin becomes the old bottom margin, for the same reason as in mirror.
        this.offsetY = this.fullHeight - this.height - this.offsetY;
    }

    public void tintPalette(int red, int green, int blue) {
        for (int i = 0; i < this.palette.length; i++) {
            // Each channel gets its delta and is clamped to 0..255, so red 128 plus 200 gives 255.
            // Entry 0 is changed too, but it is never drawn.
            int newRed = (this.palette[i] >> 16 & 0xFF) + red;
            if (newRed < 0) {
                newRed = 0;
            } else if (newRed > 255) {
                newRed = 255;
            }

            int newGreen = (this.palette[i] >> 8 & 0xFF) + green;
            if (newGreen < 0) {
                newGreen = 0;
            } else if (newGreen > 255) {
                newGreen = 255;
            }

            int newBlue = (this.palette[i] & 0xFF) + blue;
            if (newBlue < 0) {
                newBlue = 0;
            } else if (newBlue > 255) {
                newBlue = 255;
            }

            this.palette[i] = (newRed << 16) + (newGreen << 8) + newBlue;
        }
    }

    public void draw(int x, int y) {
        int xStart = x + this.offsetX;
        int yStart = y + this.offsetY;
        // Start index in the frame buffer, one int per pixel with Painter.stride ints per row.
        int dstIndex = xStart + yStart * Painter.stride;
        int srcOffset = 0;
        int height = this.height;
        int width = this.width;
        // After each row, dstIndex moves to the next row's start. When the width is clipped, the
        // extra distance is added here and to srcSkip.
        int dstSkip = Painter.stride - width;
        int srcSkip = 0;

        if (yStart < Painter.clipTop) {
            int clipped = Painter.clipTop - yStart;
            height -= clipped;
            yStart = Painter.clipTop;
            // Rows cut off at the top are skipped in the source, whole rows at a time.
            srcOffset += clipped * width;
            dstIndex += clipped * Painter.stride;
        }
        if (yStart + height > Painter.clipBottom) {
            // Rows cut off at the bottom need no skip value, because drawing simply stops sooner.
            height -= yStart + height - Painter.clipBottom;
        }
        if (xStart < Painter.clipLeft) {
            int clipped = Painter.clipLeft - xStart;
            width -= clipped;
            xStart = Painter.clipLeft;
            srcOffset += clipped;
            dstIndex += clipped;
            srcSkip += clipped;
            // With stride 512, width 40 and xStart -5, clipping to clipLeft 0 leaves width 35,
            // srcOffset 5, srcSkip 5 and dstSkip 472 + 5 = 477, which is 512 - 35.
            dstSkip += clipped;
        }
        if (xStart + width > Painter.clipRight) {
            int clipped = xStart + width - Painter.clipRight;
            width -= clipped;
            srcSkip += clipped;
            dstSkip += clipped;
        }

        // The frame lies wholly outside the clip area, so nothing is drawn.
        if (width <= 0 || height <= 0) {
            return;
        }
        drawRows(height, Painter.frameBuffer, this.pixels, dstSkip, dstIndex, width, srcOffset, this.palette, srcSkip);
    }

    // copies palette colours to the target, leaving pixels with index 0 transparent
    private void drawRows(int rows, int[] dst, byte[] src, int dstSkip, int dstIndex, int width, int srcIndex, int[] palette, int srcSkip) {
        // Each row is done as width >> 2 unrolled groups of four plus width & 3 single pixels:
        // width 35 gives 8 groups and 3 singles. The counters run from negative values up to 0.
        int blockCount = width >> 2;
        int blocks = -blockCount;
        int restCount = width & 3;
        int rest = -restCount;
        for (int row = -rows; row < 0; row++) {
            for (int c = blocks; c < 0; c++) {
                byte value = src[srcIndex++];
                if (value != 0) {
                    // Masking with 0xFF turns the signed byte into an index from 0 to 255, so
                    // bytes above 127 still find their palette entry.
                    dst[dstIndex++] = palette[value & 0xFF];
                } else {
                    // Index 0 writes nothing, so the pixel already in the frame buffer shows
                    // through.
                    dstIndex++;
                }
                value = src[srcIndex++];
                if (value != 0) {
                    dst[dstIndex++] = palette[value & 0xFF];
                } else {
                    dstIndex++;
                }
                value = src[srcIndex++];
                if (value != 0) {
                    dst[dstIndex++] = palette[value & 0xFF];
                } else {
                    dstIndex++;
                }
                value = src[srcIndex++];
                if (value != 0) {
                    dst[dstIndex++] = palette[value & 0xFF];
                } else {
                    dstIndex++;
                }
            }
            for (int p = rest; p < 0; p++) {
                byte value = src[srcIndex++];
                if (value != 0) {
                    dst[dstIndex++] = palette[value & 0xFF];
                } else {
                    dstIndex++;
                }
            }
            // Moves both indices to the start of the next visible row, which skips the clipped
            // columns.
            dstIndex += dstSkip;
            srcIndex += srcSkip;
        }
    }

}
