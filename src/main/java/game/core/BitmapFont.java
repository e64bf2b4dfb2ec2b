/*
 * Renders text with a 256-glyph bitmap font loaded from two archive entries, drawing into the
 * inherited Painter frame buffer inside its clip rectangle. The constructor decodes each glyph
 * into a row-major byte mask and derives per-glyph advances. The measuring methods sum those
 * advances, and each drawing method turns a string into per-glyph calls to a clipping routine that
 * either paints masked pixels a solid color or alpha-blends them. Tag-aware methods treat a
 * five-character @xxx@ sequence as a color change resolved by parseColor, which can also set
 * colorTagged; drawColoredText clears that flag at its start and reads it at its end.
 */
package game.core;

import java.util.Random;

public final class BitmapFont extends Painter {
	public byte glyphs[][];
	public int glyphWidths[];
	public int glyphHeights[];
	/**
	 * Read from the font data, but the constructor then overwrites each entry with 0 or 1,
	 * depending on the glyph's left column.
	 */
	public int glyphOffsetX[];
	public int glyphOffsetY[];
	public int glyphAdvances[];
	/**
	 * Height of the tallest glyph among codes 0–127; every draw method subtracts it from y, so the
	 * y passed in is the bottom of the line.
	 */
	public int lineHeight;
	public Random random;
	public boolean colorTagged;
	private static final String colorNames[];

	static {
		// Fills the 25 colorNames entries, which serve both as archive entry names in the
		// constructor and as tag names in parseColor; each is decoded character by character and
		// interned.
		String strings[] = new String[25];
		for (int index = 0; index < strings.length; index++) {
			// entries are XOR-scrambled with a repeating five-value key
			char chars[] = "".toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 68;
					break;
				case 1:
					key = 98;
					break;
				case 2:
					key = 94;
					break;
				case 3:
					key = 60;
					break;
				default:
					key = 83;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			strings[index] = new String(chars).intern();
		}
		colorNames = strings;
	}

	/**
	 * Glyph records come from the entry colorNames[0] and pixel masks from name + colorNames[1];
	 * the first unsigned short of the mask data locates the records in the other buffer.
	 */
	public BitmapFont(boolean wideSpace, String name, ResourceArchive archive) {
		glyphs = new byte[256][];
		glyphWidths = new int[256];
		glyphHeights = new int[256];
		glyphOffsetX = new int[256];
		glyphOffsetY = new int[256];
		glyphAdvances = new int[256];
		random = new Random();
		colorTagged = false;
		Buffer glyphDat = new Buffer(archive.getEntry(name + colorNames[1]));
		Buffer fontDat = new Buffer(archive.getEntry(colorNames[0]));
		// Skips four bytes past that offset and reads a count byte; the 3*(count-1) bytes that
		// follow are passed over before the 256 records.
		fontDat.position = glyphDat.readUnsignedShort() + 4;
		int charCount = fontDat.readUnsignedByte();
		if (charCount > 0)
			fontDat.position += 3 * (charCount - 1);
		// Each record is offsetX byte, offsetY byte, width short, height short, encoding byte,
		// read for all 256 codes in order.
		for (int i = 0; i < 256; i++) {
			glyphOffsetX[i] = fontDat.readUnsignedByte();
			glyphOffsetY[i] = fontDat.readUnsignedByte();
			int w = glyphWidths[i] = fontDat.readUnsignedShort();
			int h = glyphHeights[i] = fontDat.readUnsignedShort();
			int encoding = fontDat.readUnsignedByte();
			int size = w * h;
			glyphs[i] = new byte[size];
			// Encoding 0 stores mask bytes row by row, encoding 1 column by column; both end up
			// row-major. Any other value reads nothing from glyphDat and leaves the mask all zero.
			if (encoding == 0) {
				for (int j = 0; j < size; j++)
					glyphs[i][j] = glyphDat.readByte();

			} else if (encoding == 1) {
				for (int x = 0; x < w; x++) {
					for (int y = 0; y < h; y++)
						glyphs[i][x + y * w] = glyphDat.readByte();

				}

			}
			if (h > lineHeight && i < 128)
				lineHeight = h;
			glyphOffsetX[i] = 1;
			glyphAdvances[i] = w + 2;
			// an almost empty left or right column narrows the glyph's advance
			int columnSum = 0;
			// Sums the left column from row h/7 down; if that is at most h/7, the glyph loses one
			// pixel of advance and its left padding. For example, h=14 checks rows 2..13 against a
			// threshold of 2.
			for (int row = h / 7; row < h; row++)
				columnSum += glyphs[i][row * w];

			if (columnSum <= h / 7) {
				glyphAdvances[i]--;
				glyphOffsetX[i] = 0;
			}
			columnSum = 0;
			for (int row = h / 7; row < h; row++)
				columnSum += glyphs[i][w - 1 + row * w];

			if (columnSum <= h / 7)
				glyphAdvances[i]--;
		}

		// The space glyph takes the advance of code 73 ('I') or 105 ('i'), so wideSpace chooses
		// the wider or narrower gap.
		if (wideSpace)
			glyphAdvances[32] = glyphAdvances[73];
		else
			glyphAdvances[32] = glyphAdvances[105];
	}

	public void drawRightAligned(String s, int x, int color, int y) {
		drawPlainText(color, s, y, x - measurePlainWidth(s));
	}

	public void drawCentered(int color, String s, int y, int x) {
		drawPlainText(color, s, y, x - measurePlainWidth(s) / 2);
	}

	public void drawCenteredShadowed(int color, int x, String s, int y, boolean shadow) {
		drawColoredText(shadow, x - measureWidth(s) / 2, color, s, y);
	}

	public void drawText(int color, int x, String s, int y, boolean shadow) {
		drawColoredText(shadow, x, color, s, y);
	}

	/**
	 * A '@' counts as a tag start only when another '@' sits four places later; characters must be
	 * below 256, as they index the 256-entry tables.
	 */
	public int measureWidth(String s) {
		if (s == null)
			return 0;
		int total = 0;
		for (int i = 0; i < s.length(); i++)
			if (s.charAt(i) == '@' && i + 4 < s.length() && s.charAt(i + 4) == '@')
				i += 4;
			else
				total += glyphAdvances[s.charAt(i)];

		return total;
	}

	public int measurePlainWidth(String s) {
		if (s == null)
			return 0;
		int total = 0;
		for (int i = 0; i < s.length(); i++)
			total += glyphAdvances[s.charAt(i)];

		return total;
	}

	public void drawPlainText(int color, String s, int y, int x) {
		if (s == null)
			return;
		y -= lineHeight;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c != ' ')
				drawGlyph(glyphs[c], x + glyphOffsetX[c], y + glyphOffsetY[c], glyphWidths[c], glyphHeights[c], color);
			x += glyphAdvances[c];
		}

	}

	/**
	 * Centered on x; each glyph is lifted by sin(i/2 + phase/5)*5, truncated to an int in -5..5,
	 * so i=0 and phase=0 gives no shift.
	 */
	public void drawWavyText(int color, String s, int x, int phase, int y) {
		if (s == null)
			return;
		x -= measurePlainWidth(s) / 2;
		y -= lineHeight;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c != ' ')
				drawGlyph(glyphs[c], x + glyphOffsetX[c], y + glyphOffsetY[c] + (int) (Math.sin((double) i / 2D + (double) phase / 5D) * 5D), glyphWidths[c], glyphHeights[c], color);
			x += glyphAdvances[c];
		}

	}

	public void drawWobblyText(int x, String s, int phase, int y, int color) {
		if (s == null)
			return;
		x -= measurePlainWidth(s) / 2;
		y -= lineHeight;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c != ' ')
				drawGlyph(glyphs[c], x + glyphOffsetX[c] + (int) (Math.sin((double) i / 5D + (double) phase / 5D) * 5D), y + glyphOffsetY[c] + (int) (Math.sin((double) i / 3D + (double) phase / 5D) * 5D), glyphWidths[c], glyphHeights[c], color);
			x += glyphAdvances[c];
		}

	}

	/**
	 * The wave height is 7 - amplitude/8, clamped at 0: amplitude 0 gives 7, and 56 or more gives
	 * flat text. Here phase is not divided by 5.
	 */
	public void drawSineText(int amplitude, String s, int phase, int y, int x, int color) {
		if (s == null)
			return;
		double d = 7D - (double) amplitude / 8D;
		if (d < 0.0D)
			d = 0.0D;
		x -= measurePlainWidth(s) / 2;
		y -= lineHeight;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c != ' ')
				drawGlyph(glyphs[c], x + glyphOffsetX[c], y + glyphOffsetY[c] + (int) (Math.sin((double) i / 1.5D + (double) phase) * d), glyphWidths[c], glyphHeights[c], color);
			x += glyphAdvances[c];
		}

	}

	/**
	 * The shadow copy is drawn first, one pixel down-right in color 0, so the colored glyph covers
	 * it.
	 */
	public void drawColoredText(boolean shadow, int x, int color, String s, int y) {
		colorTagged = false;
		int x0 = x;
		if (s == null)
			return;
		y -= lineHeight;
		for (int i = 0; i < s.length(); i++)
			if (s.charAt(i) == '@' && i + 4 < s.length() && s.charAt(i + 4) == '@') {
				int colorTag = parseColor(s.substring(i + 1, i + 4));
				if (colorTag != -1)
					color = colorTag;
				i += 4;
			} else {
				char c = s.charAt(i);
				if (c != ' ') {
					if (shadow)
						drawGlyph(glyphs[c], x + glyphOffsetX[c] + 1, y + glyphOffsetY[c] + 1, glyphWidths[c], glyphHeights[c], 0);
					drawGlyph(glyphs[c], x + glyphOffsetX[c], y + glyphOffsetY[c], glyphWidths[c], glyphHeights[c], color);
				}
				x += glyphAdvances[c];
			}
		// Because y was already lowered by lineHeight, the 0x800000 line lands at the original y
		// minus 0.3*lineHeight; with lineHeight 10, that is y-3. It spans every glyph drawn, and
		// whether it appears depends only on the flag's final value.
		if (colorTagged)
			Painter.drawHorizontalLine(x0, y + (int) ((double) lineHeight * 0.7D), x - x0, 0x800000);
	}

	/**
	 * Reseeding with seed makes the alpha and the spacing jitter repeat for the same seed.
	 * sparkleAlpha falls in 192..223, and the shadow uses a fixed 192.
	 */
	public void drawSparkleText(int x, int color, String s, int seed, int y) {
		if (s == null)
			return;
		random.setSeed(seed);
		int sparkleAlpha = 192 + (random.nextInt() & 0x1f);
		y -= lineHeight;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == '@' && i + 4 < s.length() && s.charAt(i + 4) == '@') {
				int colorTag = parseColor(s.substring(i + 1, i + 4));
				if (colorTag != -1)
					color = colorTag;
				i += 4;
			} else {
				char c = s.charAt(i);
				if (c != ' ') {
					drawGlyphClipped(192, x + glyphOffsetX[c] + 1, glyphs[c], glyphWidths[c], y + glyphOffsetY[c] + 1, glyphHeights[c], 0);
					drawGlyphClipped(sparkleAlpha, x + glyphOffsetX[c], glyphs[c], glyphWidths[c], y + glyphOffsetY[c], glyphHeights[c], color);
				}
				x += glyphAdvances[c];
				// One random draw per visible or space character adds an extra pixel a quarter of
				// the time, so the call sequence fixes the layout for a seed.
				if ((random.nextInt() & 3) == 0)
					x++;
			}
		}

	}

	// maps the three characters of an @xxx@ tag to a color, or -1
	private int parseColor(String s) {
		if (s.equals(colorNames[16]))
			return 0x336699;
		if (s.equals(colorNames[2]))
			return 0xff80;
		if (s.equals(colorNames[9]))
			return 0xff0000;
		if (s.equals(colorNames[20]))
			return 65280;
		if (s.equals(colorNames[7]))
			return 255;
		if (s.equals(colorNames[12]))
			return 0xffff00;
		if (s.equals(colorNames[18]))
			return 65535;
		if (s.equals(colorNames[19]))
			return 0xff00ff;
		if (s.equals(colorNames[6]))
			return 0xffffff;
		if (s.equals(colorNames[24]))
			return 0;
		if (s.equals(colorNames[22]))
			return 0xff9040;
		if (s.equals(colorNames[8]))
			return 0x800000;
		if (s.equals(colorNames[4]))
			return 128;
		if (s.equals(colorNames[5]))
			return 0xffb000;
		if (s.equals(colorNames[3]))
			return 0xff7000;
		if (s.equals(colorNames[10]))
			return 0xff3000;
		if (s.equals(colorNames[11]))
			return 0xc0ff00;
		if (s.equals(colorNames[21]))
			return 0x80ff00;
		if (s.equals(colorNames[13]))
			return 0x40ff00;
		if (s.equals(colorNames[15]))
			return 14745855;
		if (s.equals(colorNames[14]))
			return 28671;
		// This tag and the one checked next only set or clear colorTagged and return -1, leaving
		// the color unchanged.
		if (s.equals(colorNames[17])) {
			colorTagged = true;
			return -1;
		}
		if (s.equals(colorNames[23]))
			colorTagged = false;
		return -1;
	}

	/**
	 * Clips the glyph against clipTop/clipBottom/clipLeft/clipRight, with bottom and right
	 * exclusive. glyphSkip counts mask bytes to skip after each row, and glyphRowAdvance counts
	 * screen pixels to skip.
	 */
	private void drawGlyph(byte data[], int dx, int dy, int gw, int gh, int color) {
		int w = gw;
		int h = gh;
		int screenOffset = dx + dy * stride;
		int glyphRowAdvance = stride - w;
		int glyphSkip = 0;
		int dataOffset = 0;
		// The top clip must come before the column clips, since cut*w needs the full glyph width
		// as the mask row length.
		if (dy < clipTop) {
			int cut = clipTop - dy;
			h -= cut;
			dy = clipTop;
			dataOffset += cut * w;
			screenOffset += cut * stride;
		}
		if (dy + h > clipBottom)
			h -= (dy + h) - clipBottom;
		// Example: dx=-3, clipLeft=0, w=8 gives a cut of 3, w=5, and a start three bytes into each
		// row; after five pixels, three more mask bytes are skipped.
		if (dx < clipLeft) {
			int cut = clipLeft - dx;
			w -= cut;
			dx = clipLeft;
			dataOffset += cut;
			screenOffset += cut;
			glyphSkip += cut;
			glyphRowAdvance += cut;
		}
		if (dx + w > clipRight) {
			int cut = (dx + w) - clipRight;
			w -= cut;
			glyphSkip += cut;
			glyphRowAdvance += cut;
		}
		if (w <= 0 || h <= 0)
			return;
		else {
			fillGlyphRows(frameBuffer, data, color, dataOffset, screenOffset, w, h, glyphRowAdvance, glyphSkip);
			return;
		}
	}

	private void fillGlyphRows(int pixels[], byte data[], int color, int dataOffset, int screenOffset, int w, int h, int glyphRowAdvance, int glyphSkip) {
		// Unrolled by four, with negative counters running up to zero. For w=7, one group of four
		// is followed by three single pixels. A nonzero mask byte sets the pixel to color; a zero
		// leaves the screen as it is.
		int quarterW = -(w >> 2);
		w = -(w & 3);
		for (int row = -h; row < 0; row++) {
			for (int col = quarterW; col < 0; col++) {
				if (data[dataOffset++] != 0)
					pixels[screenOffset++] = color;
				else
					screenOffset++;
				if (data[dataOffset++] != 0)
					pixels[screenOffset++] = color;
				else
					screenOffset++;
				if (data[dataOffset++] != 0)
					pixels[screenOffset++] = color;
				else
					screenOffset++;
				if (data[dataOffset++] != 0)
					pixels[screenOffset++] = color;
				else
					screenOffset++;
			}

			for (int col = w; col < 0; col++)
				if (data[dataOffset++] != 0)
					pixels[screenOffset++] = color;
				else
					screenOffset++;

			screenOffset += glyphRowAdvance;
			dataOffset += glyphSkip;
		}

	}

	private void drawGlyphClipped(int alpha, int dx, byte data[], int gw, int dy, int gh, int textColor) {
		int w = gw;
		int h = gh;
		int screenOffset = dx + dy * stride;
		int glyphRowAdvance = stride - w;
		int glyphSkip = 0;
		int dataOffset = 0;
		if (dy < clipTop) {
			int cut = clipTop - dy;
			h -= cut;
			dy = clipTop;
			dataOffset += cut * w;
			screenOffset += cut * stride;
		}
		if (dy + h > clipBottom)
			h -= (dy + h) - clipBottom;
		if (dx < clipLeft) {
			int cut = clipLeft - dx;
			w -= cut;
			dx = clipLeft;
			dataOffset += cut;
			screenOffset += cut;
			glyphSkip += cut;
			glyphRowAdvance += cut;
		}
		if (dx + w > clipRight) {
			int cut = (dx + w) - clipRight;
			w -= cut;
			glyphSkip += cut;
			glyphRowAdvance += cut;
		}
		if (w <= 0 || h <= 0)
			return;
		else {
			blendGlyphPixels(data, h, screenOffset, frameBuffer, dataOffset, w, glyphSkip, glyphRowAdvance, textColor, alpha);
			return;
		}
	}

	// alpha-blends textColor over the screen, alpha being the weight out of 256
	private void blendGlyphPixels(byte data[], int h, int screenOffset, int pixels[], int dataOffset, int w, int glyphSkip, int glyphRowAdvance, int textColor, int alpha) {
		// Red and blue are scaled together through the 0xff00ff mask and green through 0xff00,
		// then shifted down by 8; the text share is computed once per glyph.
		int weightedColor = ((textColor & 0xff00ff) * alpha & 0xff00ff00) + ((textColor & 0xff00) * alpha & 0xff0000) >> 8;
		// The screen keeps the remaining weight: alpha 192 gives the text 75% and the screen
		// 64/256, or 25%.
		alpha = 256 - alpha;
		for (int textRow = -h; textRow < 0; textRow++) {
			for (int textCol = -w; textCol < 0; textCol++)
				if (data[dataOffset++] != 0) {
					int screenColor = pixels[screenOffset];
					pixels[screenOffset++] = weightedColor + (((screenColor & 0xff00ff) * alpha & 0xff00ff00) + ((screenColor & 0xff00) * alpha & 0xff0000) >> 8);
				} else {
					screenOffset++;
				}

			screenOffset += glyphRowAdvance;
			dataOffset += glyphSkip;
		}

	}

}
