/*
 * Provides the static state and routines of a software rasterizer that draws into the inherited
 * frameBuffer. It builds a 65536-entry colour table from packed hue/saturation/lightness indices
 * and keeps a pool of 65536-int texture buffers that are filled on demand from the image cache.
 * Flat, Gouraud-shaded and perspective-textured triangles are scan-converted by finding the top
 * vertex, clipping rows to [0, clipBottom) and walking two edges in fixed point. Each row becomes
 * one span for fillSpan, fillGradientSpan or drawTexturedSpan, which apply clipEdges and
 * alphaLevel and read colorLookup. Before drawing, initTextures must size the slot arrays,
 * initTexturePool must allocate buffers, setViewport must fill lineOffsets and the centre, and
 * buildColorTable must fill colorLookup. A textured draw whose id, cache entry or buffer is
 * missing falls back to the shaded drawTriangle.
 */
package game.core;

public class TextureMemory extends Painter {

    /**
     * getLineOffsets keeps its arrays for 512x334 and for 766x503 here, so repeated requests for
     * those two sizes share one array. Both are null until first requested and are cleared again
     * by clearTextures and clearOffsetCaches.
     */
    private static int[] cachedOffsets512 = null;
    private static int[] cachedOffsets766 = null;
    // The gamma of the colour table; 0 until the first build, so that build always fills the table.
    private static float brightness;
    public static int drawMode = 0;
    public static int drawParam;
    /**
     * These bound the depth band used by fillBlendedSpan. A pixel at or below FOG_START is left
     * alone, a pixel from FOG_END on becomes fillColor, and in between the fillColor weight rises
     * linearly over the 400 units.
     */
    private static final int FOG_START = 2600;
    private static final int FOG_END = 3000;
    public static boolean lowDetail = true;
    /** While set, WaterScroll leaves the animated textures still. */
    public static boolean paused;
    /**
     * When set, the span routines clamp each span to [0, Painter.rightEdge) and advance their
     * start values past the skipped pixels. When clear, callers must keep every span inside its
     * row.
     */
    public static boolean clipEdges;
    /**
     * Together with dithering, this picks the inner loop of fillGradientSpan. With opaqueFill and
     * no dithering, groups of four pixels share one lookup. With both set, neighbouring table
     * entries are interpolated per pixel.
     */
    public static boolean opaqueFill = true;
    /**
     * Read by the 20-argument drawTexturedTriangle, which draws nothing at all, not even its
     * untextured fallback, while this is clear.
     */
    public static boolean texturesEnabled = true;
    /**
     * In fillSpan and fillGradientSpan this is the weight out of 256 kept from the existing pixel,
     * and 0 means overwrite. drawTexturedSpan turns it into an opacity of 255 - alphaLevel for
     * texels.
     */
    public static int alphaLevel;
    /**
     * setViewport sets the viewport centre. The texture-plane values are measured from it: spans
     * use xStart - centerX and triangles use row - centerY.
     */
    public static int centerX;
    public static int centerY;
    /**
     * reciprocal15[n] is 32768 / n, so the span loops can divide by a count with a multiply and a
     * shift. Entry 0 stays 0, so a zero count yields a zero step rather than an exception.
     */
    private static int[] reciprocal15;
    /**
     * reciprocal16[n] is 65536 / n for n from 1 to 2047, and entry 0 is 0.
     */
    public static final int[] reciprocal16;
    public static int[] sine;
    public static int[] cosine;
    /**
     * lineOffsets[row] is the frameBuffer index of the first pixel of that row. Each triangle
     * routine reads it once for its top visible row and then adds stride per row.
     */
    public static int[] lineOffsets;
    /**
     * This is the number of texture slots set by initTextures. It bounds the loops that empty,
     * evict and release slots.
     */
    private static int textureCount;
    /**
     * Free buffers occupy texturePool[0 .. poolSize). loadTexture pops the entry at poolSize - 1
     * and releaseTexture pushes at poolSize.
     */
    private static int poolSize;
    /**
     * Each buffer is either in this pool or held by one texture slot, and moves between them
     * through loadTexture and releaseTexture.
     */
    private static int[][] texturePool;
    /**
     * texturePixels[id] is either null or the loaded buffer of texture id. A loaded buffer holds
     * four 16384-texel copies of a 128x128 image.
     */
    private static int[][] texturePixels;
    /**
     * Each load or reuse stamps the slot with textureUseCounter. When the pool is empty, the
     * loaded slot with the smallest stamp gives up its buffer.
     */
    public static int[] textureLastUsed;
    public static int textureUseCounter;

    static {
        // These tables are built once when the class loads. clearAll sets reciprocal15, sine and
        // cosine to null, and no method here fills them again.
        reciprocal15 = new int[512];
        reciprocal16 = new int[2048];
        sine = new int[2048];
        cosine = new int[2048];
        // Index 0 is skipped in both loops so that nothing divides by zero, which leaves entry 0
        // at 0. For example, reciprocal15[4] is 8192, and x * 8192 >> 15 equals x / 4.
        for (int i = 1; i < 512; i++) {
            reciprocal15[i] = 32768 / i;
        }
        for (int i = 1; i < 2048; i++) {
            reciprocal16[i] = 65536 / i;
        }
        // 2048 steps per full turn, 16.16 fixed point
        for (int i = 0; i < 2048; i++) {
            sine[i] = (int) (65536.0 * Math.sin(i * 0.0030679615757712823));
            cosine[i] = (int) (65536.0 * Math.cos(i * 0.0030679615757712823));
        }
    }

    /**
     * Drops the shared tables, including colorLookup, along with all texture storage. brightness
     * becomes 1.0, so buildColorTable rebuilds the table only for a different gamma.
     */
    public static void clearAll() {
        reciprocal15 = null;
        sine = null;
        cosine = null;
        lineOffsets = null;
        texturePool = null;
        texturePixels = null;
        textureLastUsed = null;
        colorLookup = null;
        brightness = 1.0F;
    }

    /**
     * Drops texture storage, the row offsets and both cached offset arrays, but keeps the maths
     * tables and colorLookup. initTextures and setViewport must run again before anything is
     * drawn.
     */
    public static void clearTextures() {
        lineOffsets = null;
        texturePool = null;
        texturePixels = null;
        textureLastUsed = null;
        cachedOffsets512 = null;
        cachedOffsets766 = null;
        brightness = 1.0F;
    }

    /**
     * After this, the next request for either cached size builds a fresh array.
     */
    public static void clearOffsetCaches() {
        cachedOffsets512 = null;
        cachedOffsets766 = null;
    }

    /**
     * Sizes the slot arrays for count textures and leaves every slot empty. initTexturePool loops
     * over textureCount and writes into texturePixels, so this must run before it.
     */
    public static void initTextures(int count) {
        textureCount = count;
        textureLastUsed = new int[count];
        texturePixels = new int[count][];
    }

    // Row start offsets; the two common viewport sizes are cached
    public static int[] getLineOffsets(int width, int height) {
        // A cached array is handed out shared, so callers must not write into it. Only the exact
        // sizes 512x334 and 766x503 are cached; any other size builds a new array on each call.
        if (width == 512 && height == 334 && cachedOffsets512 != null) {
            return cachedOffsets512;
        }
        if (width == 766 && height == 503 && cachedOffsets766 != null) {
            return cachedOffsets766;
        }
        // A negative height returns an empty array instead of failing at new int[height]. A height
        // of 0 also ends up empty, by way of the loop below.
        if (height < 0) {
            return new int[0];
        }
        int[] offsets = new int[height];
        // Each entry is width * row, so width 512 and row 3 give 1536. The rasterizers add stride
        // for each later row, so width must equal stride for rows to line up.
        for (int row = 0; row < height; row++) {
            offsets[row] = width * row;
        }
        if (width == 512 && height == 334) {
            cachedOffsets512 = offsets;
        }
        if (width == 766 && height == 503) {
            cachedOffsets766 = offsets;
        }
        return offsets;
    }

    /**
     * loadTexture needs both the free-buffer pool and the slot array, so this reports whether both
     * exist.
     */
    public boolean hasTexturePool() {
        return texturePool != null && texturePixels != null;
    }

    /**
     * Uses stride as the width, so lineOffsets agrees with the per-row step that the rasterizers
     * add.
     */
    public static void resetViewport() {
        setViewport(stride, canvasH);
    }

    /**
     * This also fixes the centre that the texture-plane values are measured from. For example,
     * 512x334 gives a centre of (256, 167).
     */
    public static void setViewport(int width, int height) {
        lineOffsets = getLineOffsets(width, height);
        centerX = width / 2;
        centerY = height / 2;
    }

    /**
     * Frees the pool and empties every slot, so the next initTexturePool allocates a new set of
     * buffers. texturePixels must already exist when textureCount is above 0.
     */
    public static void clearTexturePool() {
        texturePool = null;
        for (int i = 0; i < textureCount; i++) {
            texturePixels[i] = null;
        }
    }

    /**
     * Returns at once when a pool exists. Otherwise it allocates 50 buffers of 65536 ints, which
     * is room for four copies of a 128x128 texture. It then empties every slot, because the old
     * slot buffers do not belong to the new pool.
     */
    public static void initTexturePool() {
        if (texturePool != null) {
            return;
        }
        poolSize = 50;
        texturePool = new int[poolSize][65536];
        for (int i = 0; i < textureCount; i++) {
            texturePixels[i] = null;
        }
    }

    /**
     * An empty slot is skipped, so releasing a slot twice does nothing the second time. The push
     * has room because the pool and the slots share the same 50 buffers.
     */
    public static void releaseTexture(int id) {
        if (texturePixels[id] == null) {
            return;
        }
        texturePool[poolSize++] = texturePixels[id];
        texturePixels[id] = null;
    }

    /**
     * Returns the shaded buffer for id and loads it on first use. It returns null when the cache
     * has no image for id, and every caller then draws the triangle untextured.
     */
    private static int[] loadTexture(int id) {
        CacheEntry image = CacheEntry.get(id);
        if (image == null) {
            return null;
        }
        // The stamp is taken before the hit test, so a texture that is only reused still counts as
        // recently used when a buffer is evicted.
        textureLastUsed[id] = textureUseCounter++;
        if (texturePixels[id] != null) {
            return texturePixels[id];
        }
        int[] pixels;
        // A free pool buffer is preferred. Its pool entry is cleared so that the array is held in
        // one place only.
        if (poolSize > 0) {
            pixels = texturePool[--poolSize];
            texturePool[poolSize] = null;
        } else {
            // No free buffer: take the one of the least recently used texture
            int oldest = 0;
            // victim == -1 makes the first loaded slot the starting candidate, and after that only
            // a smaller stamp replaces it. For example, stamps 7, 3 and 9 choose the slot stamped
            // 3.
            int victim = -1;
            for (int k = 0; k < textureCount; k++) {
                if (texturePixels[k] != null && (textureLastUsed[k] < oldest || victim == -1)) {
                    oldest = textureLastUsed[k];
                    victim = k;
                }
            }
            pixels = texturePixels[victim];
            texturePixels[victim] = null;
        }
        texturePixels[id] = pixels;
        // The image is written into the first 16384 ints only. The loop below derives the three
        // darker copies from them.
        if (image.width == 64) {
            // 64x64 images are doubled to 128x128
            for (int y = 0; y < 128; y++) {
                for (int x = 0; x < 128; x++) {
                    // Each source texel fills a 2x2 block, because destination (x, y) reads source
                    // (x/2, y/2). For example, (5, 3) reads (2, 1) at source index 2 + 64.
                    pixels[x + (y << 7)] = image.getLayer((x >> 1) + (y >> 1 << 6));
                }
            }
        } else {
            // Any width other than 64 is read as 16384 texels in row order, which is a 128x128
            // image.
            for (int k = 0; k < 16384; k++) {
                pixels[k] = image.getLayer(k);
            }
        }
        // An id outside TextureInfo.entries has no info and uses mode 0. Any mode other than 1 or
        // 2 is also treated as 0.
        TextureInfo info = id >= 0 && id < TextureInfo.entries.length ? TextureInfo.entries[id] : null;
        int mode = info == null ? 0 : info.alphaMode;
        if (mode != 1 && mode != 2) {
            mode = 0;
        }
        // Four copies follow each other, each one darker than the last
        for (int k = 0; k < 16384; k++) {
            int pixel = pixels[k];
            int alpha;
            // Mode 2 keeps the image alpha. Mode 1 makes every non-zero pixel fully opaque and a
            // zero pixel clear. Mode 0 keeps the image alpha but divides it by 5 unless the info
            // says to keep it, so 255 becomes 51.
            if (mode == 2) {
                alpha = pixel >>> 24;
            } else if (mode == 1) {
                alpha = pixel != 0 ? 255 : 0;
            } else {
                alpha = pixel >>> 24;
                if (info != null && !info.keepAlpha) {
                    alpha /= 5;
                }
            }
            // The base copy is gamma-corrected with the table's brightness, scaled by 179/256 and
            // masked with 0xf8f8ff, which clears the low three bits of red and green. For example,
            // a red of 200 becomes 139, is masked to 136, and is 131 in the second copy.
            int rgb = scaleColor(applyGamma(pixel & 0xffffff, brightness), 179) & 0xf8f8ff;
            // Alpha is placed in bits 24-31 of every copy. scaleColor returns only the low 24
            // bits, so the alpha never mixes into the colour.
            pixels[k] = rgb | alpha << 24;
            pixels[16384 + k] = scaleColor(rgb, 248) | alpha << 24;
            pixels[32768 + k] = scaleColor(rgb, 240) | alpha << 24;
            pixels[49152 + k] = scaleColor(rgb, 224) | alpha << 24;
        }
        return pixels;
    }

	/**
	 * colorLookup[packed * 128 + level] is the RGB for a 9-bit hue/saturation row and a 7-bit
	 * lightness. The shade values of every routine index it directly, and all its entries are zero
	 * until the first buildColorTable.
	 */
	public static int[] colorLookup = new int[0x10000];

	/**
	 * Builds the color table for all possible packed hue/saturation/lightness
	 * combinations, applying the given gamma to every channel.
	 */
	public static void buildColorTable(float gamma)
	{
		// Only rebuild the table if the gamma changed
		if (brightness != gamma)
		{
			// The gamma is stored first, so a later call with the same value skips the whole
			// rebuild, including the texture release at the end.
			brightness = gamma;

			int index = 0;

			// Iterate over all possible packed hue/saturation combinations
			for (int packed = 0; packed < 512; ++packed)
			{
				// Extract hue and saturation from packed value
				float hue = (packed / 8) / 64.0F + 0.0078125F;
				// The top six bits select one of 64 hues and the low three bits one of 8
				// saturations, each sampled at the centre of its bin. For example, packed 9 gives
				// hue 1/64 + 1/128 and saturation 1/8 + 1/16.
				float saturation = (packed & 7) / 8.0F + 0.0625F;

				// Iterate over all lightness levels
				for (int level = 0; level < 128; ++level)
				{
					// Lightness runs from 0 to 127/128 in steps of 1/128. Level 64 is exactly 0.5
					// and therefore takes the second formula for q below.
					float lightness = level / 128.0F;

					float r = lightness;
					float g = lightness;
					float b = lightness;

					// If saturation is non-zero, compute actual RGB values
					if (saturation != 0.0F)
					{
						// q is the upper bound and p the lower bound of the channel values. With
						// lightness 0.25 and saturation 0.5, q is 0.375 and p is 0.125.
						float q;

						// Standard HSL to RGB conversion logic
						if (lightness < 0.5D)
						{
							q = lightness * (1.0F + saturation);
						}
						else
						{
							q = saturation + lightness - saturation * lightness;
						}

						float p = 2.0F * lightness - q;

						// Compute RGB components from hue
						float hueR = hue + 0.33333334F;
						// Each channel reads the hue shifted by a third of a turn and wrapped into
						// 0..1. Red uses hue + 1/3, green uses the hue itself, and blue uses hue -
						// 1/3.
						if (hueR > 1.0F)
						{
							--hueR;
						}

						float hueG = hue;
						float hueB = hue - 0.33333334F;
						if (hueB < 0.0F)
						{
							++hueB;
						}

						// Hue-to-RGB mapping for each channel
						if (6.0F * hueR < 1.0F)
						{
							// The ramp rises from p to q over the first sixth, stays at q up to
							// one half, falls back to p by two thirds, and then stays at p. For
							// example, hueR 0.1 with p 0.125 and q 0.375 gives 0.125 + 0.25 * 0.6
							// = 0.275.
							r = p + (q - p) * 6.0F * hueR;
						}
						else if (2.0F * hueR < 1.0F)
						{
							r = q;
						}
						else if (3.0F * hueR < 2.0F)
						{
							r = p + (q - p) * (0.6666667F - hueR) * 6.0F;
						}
						else
						{
							r = p;
						}

						// Green and blue use the same four-part ramp as red, each with its own
						// shifted hue.
						if (6.0F * hueG < 1.0F)
						{
							g = p + (q - p) * 6.0F * hueG;
						}
						else if (2.0F * hueG < 1.0F)
						{
							g = q;
						}
						else if (3.0F * hueG < 2.0F)
						{
							g = p + (q - p) * (0.6666667F - hueG) * 6.0F;
						}
						else
						{
							g = p;
						}

						if (6.0F * hueB < 1.0F)
						{
							b = p + (q - p) * 6.0F * hueB;
						}
						else if (2.0F * hueB < 1.0F)
						{
							b = q;
						}
						else if (3.0F * hueB < 2.0F)
						{
							b = p + (q - p) * (0.6666667F - hueB) * 6.0F;
						}
						else
						{
							b = p;
						}
					}

					// Apply gamma correction and convert to integer RGB
					int rgb = ((int) ((float) Math.pow(r, gamma) * 256.0F) << 16)
							+ ((int) ((float) Math.pow(g, gamma) * 256.0F) << 8)
							+ (int) ((float) Math.pow(b, gamma) * 256.0F);

					// Map a zero color to 1
					if (rgb == 0)
					{
						rgb = 1;
					}

					// Entries are written in loop order, so the index equals packed * 128 + level.
					// For example, packed 9 with level 5 lands at 1157.
					colorLookup[index++] = rgb;
				}
			}

			// Release every cached slot
			for (int slot = 0; slot != textureCount; ++slot)
			{
				// Cached textures were shaded with the old brightness. Every slot therefore goes
				// back to the pool and is reloaded with the new gamma on next use. initTextures
				// must have run, and texturePool must exist whenever a slot is loaded.
				releaseTexture(slot);
			}

		}
	}

	/**
	 * Applies gamma to each channel of a packed RGB color.
	 */
	private static int applyGamma(int color, float gamma)
	{
		// Each channel is read as a fraction of 256, raised to gamma and scaled back. For example,
		// a channel of 128 with gamma 2 gives 0.25 * 256 = 64.
		return (int) ((float) Math.pow((color >>> 16) / 256.0F, gamma) * 256.0F) << 16
				| (int) ((float) Math.pow((color >>> 8 & 255) / 256.0F, gamma) * 256.0F) << 8
				| (int) ((float) Math.pow((color & 255) / 256.0F, gamma) * 256.0F);
	}

	/**
	 * Scales each channel of a packed RGB color by factor / 256.
	 */
	private static int scaleColor(int color, int factor)
	{
		// Each channel's product lands in the byte above the channel, and masking with 0xff00
		// takes that byte as the scaled value. For example, green 200 with factor 128 gives 25600,
		// whose high byte is 100.
		int red = (color >>> 16) * factor;
		int green = (color >>> 8 & 255) * factor;
		int blue = (color & 255) * factor;
		return (red & 0xff00) << 8 | green & 0xff00 | blue >> 8;
	}

  /**
   * Both drawTriangle overloads increment this, and nothing in this class resets it.
   */
  public static int drawCount = 0;

  // Scan-converts a triangle given as three y values, three x values and three shade values.
  // Edge x positions are stepped in 16.16 fixed point and shades with 15 fraction bits; rows are
  // clipped at the top of the buffer and at clipBottom.
  public static void drawTriangle(int y1, int y2, int y3, int x1, int x2, int x3, int shade1, int shade2, int shade3) {
    drawCount++;

    int xStep1 = 0;
    int shadeStep1 = 0;
    if (y2 != y1) {
      // Edge 1 runs from vertex 1 to vertex 2. An edge whose ends share a row keeps zero steps.
      // For example, shades 1000 and 2000 over 4 rows give a shade step of (1000 << 15) / 4 =
      // 8192000, which is 250 shade units per row.
      xStep1 = (x2 - x1 << 16) / (y2 - y1);
      shadeStep1 = (shade2 - shade1 << 15) / (y2 - y1);
    }
    int xStep2 = 0;
    int shadeStep2 = 0;
    if (y3 != y2) {
      xStep2 = (x3 - x2 << 16) / (y3 - y2);
      shadeStep2 = (shade3 - shade2 << 15) / (y3 - y2);
    }
    int xStep3 = 0;
    int shadeStep3 = 0;
    if (y3 != y1) {
      // Edge 3 is stepped from vertex 3 toward vertex 1. A slope per row serves either direction
      // along an edge, so the walkers below may use it downward from either end.
      xStep3 = (x1 - x3 << 16) / (y1 - y3);
      shadeStep3 = (shade1 - shade3 << 15) / (y1 - y3);
    }
    // Each of the three branches takes one vertex as the top. Inside a branch, the lower of the
    // other two vertices decides where the short edges switch, and a slope test decides which
    // walker is the left end of each span.
    if (y1 <= y2 && y1 <= y3) {
      // vertex 1 is the top one
      if (y1 >= clipBottom) {
        // A top vertex at or below clipBottom leaves no visible row.
        return;
      }
      // Clamping the lower vertices ends both row loops at clipBottom.
      if (y2 > clipBottom) {
        y2 = clipBottom;
      }
      if (y3 > clipBottom) {
        y3 = clipBottom;
      }
      // Vertex 2 ends before vertex 3. The upper part covers rows y1..y2 between edges 3 and 1,
      // and the lower part covers rows y2..y3 between edges 3 and 2.
      if (y2 < y3) {
        // Both walkers start at vertex 1. longX/longShade follow the long edge 3, and x1/shade1 follow
        // edge 1.
        int longX = x1 <<= 16;
        int longShade = shade1 <<= 15;
        // Advance both walkers by -y1 rows to reach row 0. For example, y1=-3 adds 3*xStep3 to longX
        // and 3*xStep1 to x1.
        if (y1 < 0) {
          longX -= xStep3 * y1;
          x1 -= xStep1 * y1;
          longShade -= shadeStep3 * y1;
          shade1 -= shadeStep1 * y1;
          y1 = 0;
        }
        // x2 and shade2 become the walker for edge 2, which starts at the middle vertex. If that
        // vertex is above row 0, the walker is advanced by -y2 rows.
        x2 <<= 16;
        shade2 <<= 15;
        if (y2 < 0) {
          x2 -= xStep2 * y2;
          shade2 -= shadeStep2 * y2;
          y2 = 0;
        }
        // The long edge is the left end when it moves left faster than edge 1. With a flat top (y1
        // == y2), edge 1 has no rows, so edge 2 is compared instead. fillGradientSpan needs the
        // left end first and draws nothing when start >= end.
        if (y1 != y2 && xStep3 < xStep1
            || y1 == y2 && xStep3 > xStep2) {
          // y3 becomes the lower part's row count and y2 the upper part's. For example, rows 0, 4
          // and 10 give 4 upper rows and 6 lower rows.
          y3 -= y2;
          y2 -= y1;
          // dY moves down by width per row, so lineOffsets and width must describe the same buffer
          // layout.
          int dY = lineOffsets[y1];
          while (--y2 >= 0) {
            // Shifting right by 7 turns the 17.15 shade into 8.8, which is a colorLookup index
            // with 8 fraction bits.
            fillGradientSpan(frameBuffer, dY, longX >> 16, x1 >> 16, longShade >> 7, shade1 >> 7);
            longX += xStep3;
            x1 += xStep1;
            longShade += shadeStep3;
            shade1 += shadeStep1;
            dY += stride;
          }
          // longX/longShade are not reset. The long edge continues straight through the middle vertex
          // row.
          while (--y3 >= 0) {
            fillGradientSpan(frameBuffer, dY, longX >> 16, x2 >> 16, longShade >> 7, shade2 >> 7);
            longX += xStep3;
            x2 += xStep2;
            longShade += shadeStep3;
            shade2 += shadeStep2;
            dY += stride;
          }
        } else {
          // This mirrors the branch above, with the long edge as the right end of each span.
          y3 -= y2;
          y2 -= y1;
          int dY = lineOffsets[y1];
          while (--y2 >= 0) {
            fillGradientSpan(frameBuffer, dY, x1 >> 16, longX >> 16, shade1 >> 7, longShade >> 7);
            longX += xStep3;
            x1 += xStep1;
            longShade += shadeStep3;
            shade1 += shadeStep1;
            dY += stride;
          }
          while (--y3 >= 0) {
            fillGradientSpan(frameBuffer, dY, x2 >> 16, longX >> 16, shade2 >> 7, longShade >> 7);
            longX += xStep3;
            x2 += xStep2;
            longShade += shadeStep3;
            shade2 += shadeStep2;
            dY += stride;
          }
        }
      } else {
        // Vertex 3 ends before vertex 2. The upper part lies between edges 3 and 1 down to y3. The
        // lower part lies between edge 2, walked from vertex 3 toward vertex 2, and edge 1.
        int longX = x1 <<= 16;
        int longShade = shade1 <<= 15;
        if (y1 < 0) {
          longX -= xStep3 * y1;
          x1 -= xStep1 * y1;
          longShade -= shadeStep3 * y1;
          shade1 -= shadeStep1 * y1;
          y1 = 0;
        }
        // x3 starts edge 2 at vertex 3 and is stepped by xStep2 for each row below it.
        x3 <<= 16;
        shade3 <<= 15;
        if (y3 < 0) {
          x3 -= xStep2 * y3;
          shade3 -= shadeStep2 * y3;
          y3 = 0;
        }
        // With a flat top (y1 == y3), the long edge has no rows, so edge 2 from vertex 3 is
        // compared with edge 1.
        if (y1 != y3 && xStep3 < xStep1
            || y1 == y3 && xStep2 > xStep1) {
          // y2 now counts the rows from vertex 3 down to vertex 2, and y3 counts the rows above
          // vertex 3.
          y2 -= y3;
          y3 -= y1;
          int dY = lineOffsets[y1];
          while (--y3 >= 0) {
            fillGradientSpan(frameBuffer, dY, longX >> 16, x1 >> 16, longShade >> 7, shade1 >> 7);
            longX += xStep3;
            x1 += xStep1;
            longShade += shadeStep3;
            shade1 += shadeStep1;
            dY += stride;
          }
          while (--y2 >= 0) {
            // The long edge has ended here, so edge 2 and edge 1 bound each span.
            fillGradientSpan(frameBuffer, dY, x3 >> 16, x1 >> 16, shade3 >> 7, shade1 >> 7);
            x3 += xStep2;
            x1 += xStep1;
            shade3 += shadeStep2;
            shade1 += shadeStep1;
            dY += stride;
          }
        } else {
          y2 -= y3;
          y3 -= y1;
          int dY = lineOffsets[y1];
          while (--y3 >= 0) {
            fillGradientSpan(frameBuffer, dY, x1 >> 16, longX >> 16, shade1 >> 7, longShade >> 7);
            longX += xStep3;
            x1 += xStep1;
            longShade += shadeStep3;
            shade1 += shadeStep1;
            dY += stride;
          }
          while (--y2 >= 0) {
            fillGradientSpan(frameBuffer, dY, x1 >> 16, x3 >> 16, shade1 >> 7, shade3 >> 7);
            x3 += xStep2;
            x1 += xStep1;
            shade3 += shadeStep2;
            shade1 += shadeStep1;
            dY += stride;
          }
        }
      }
    } else if (y2 <= y3) {
      // vertex 2 is the top one
      if (y2 >= clipBottom) {
        return;
      }
      // Vertex 2 is on top, and vertices 3 and 1 are clamped to clipBottom so both row loops end
      // there.
      if (y3 > clipBottom) {
        y3 = clipBottom;
      }
      if (y1 > clipBottom) {
        y1 = clipBottom;
      }
      // Vertex 3 ends first. Rows y2..y3 lie between edges 1 and 2, and rows y3..y1 lie between
      // edges 1 and 3.
      if (y3 < y1) {
        // Roles are rotated. longX/longShade follow edge 2 from vertex 2 to vertex 3, and x2/shade2
        // follow edge 1.
        int longX = x2 <<= 16;
        int longShade = shade2 <<= 15;
        if (y2 < 0) {
          longX -= xStep2 * y2;
          x2 -= xStep1 * y2;
          longShade -= shadeStep2 * y2;
          shade2 -= shadeStep1 * y2;
          y2 = 0;
        }
        x3 <<= 16;
        shade3 <<= 15;
        // x3 walks edge 3 from vertex 3 toward vertex 1, so clipping it uses xStep3.
        if (y3 < 0) {
          x3 -= xStep3 * y3;
          shade3 -= shadeStep3 * y3;
          y3 = 0;
        }
        // This chooses which of edge 1 and edge 2 is the left end. For a flat top (y2 == y3), edge
        // 3 from vertex 3 takes the place of the empty edge 2.
        if (y2 != y3 && xStep1 < xStep2
            || y2 == y3 && xStep1 > xStep3) {
          // y1 now counts the rows from vertex 3 to vertex 1, and y3 the rows from vertex 2 to
          // vertex 3.
          y1 -= y3;
          y3 -= y2;
          int dY = lineOffsets[y2];
          while (--y3 >= 0) {
            fillGradientSpan(frameBuffer, dY, x2 >> 16, longX >> 16, shade2 >> 7, longShade >> 7);
            x2 += xStep1;
            longX += xStep2;
            shade2 += shadeStep1;
            longShade += shadeStep2;
            dY += stride;
          }
          while (--y1 >= 0) {
            fillGradientSpan(frameBuffer, dY, x2 >> 16, x3 >> 16, shade2 >> 7, shade3 >> 7);
            x2 += xStep1;
            x3 += xStep3;
            shade2 += shadeStep1;
            shade3 += shadeStep3;
            dY += stride;
          }
        } else {
          y1 -= y3;
          y3 -= y2;
          int dY = lineOffsets[y2];
          while (--y3 >= 0) {
            fillGradientSpan(frameBuffer, dY, longX >> 16, x2 >> 16, longShade >> 7, shade2 >> 7);
            x2 += xStep1;
            longX += xStep2;
            shade2 += shadeStep1;
            longShade += shadeStep2;
            dY += stride;
          }
          while (--y1 >= 0) {
            fillGradientSpan(frameBuffer, dY, x3 >> 16, x2 >> 16, shade3 >> 7, shade2 >> 7);
            x2 += xStep1;
            x3 += xStep3;
            shade2 += shadeStep1;
            shade3 += shadeStep3;
            dY += stride;
          }
        }
      } else {
        // Vertex 1 ends first. Rows y2..y1 lie between edges 1 and 2, and then x1 follows edge 3
        // from vertex 1 down to vertex 3.
        int longX = x2 <<= 16;
        int longShade = shade2 <<= 15;
        if (y2 < 0) {
          longX -= xStep2 * y2;
          x2 -= xStep1 * y2;
          longShade -= shadeStep2 * y2;
          shade2 -= shadeStep1 * y2;
          y2 = 0;
        }
        x1 <<= 16;
        shade1 <<= 15;
        if (y1 < 0) {
          x1 -= xStep3 * y1;
          shade1 -= shadeStep3 * y1;
          y1 = 0;
        }
        // Edge 1 is the left end of the upper part when its slope is smaller, and edge 3 then
        // takes its side below vertex 1.
        if (xStep1 < xStep2) {
          y3 -= y1;
          y1 -= y2;
          int dY = lineOffsets[y2];
          while (--y1 >= 0) {
            fillGradientSpan(frameBuffer, dY, x2 >> 16, longX >> 16, shade2 >> 7, longShade >> 7);
            x2 += xStep1;
            longX += xStep2;
            shade2 += shadeStep1;
            longShade += shadeStep2;
            dY += stride;
          }
          while (--y3 >= 0) {
            fillGradientSpan(frameBuffer, dY, x1 >> 16, longX >> 16, shade1 >> 7, longShade >> 7);
            x1 += xStep3;
            longX += xStep2;
            shade1 += shadeStep3;
            longShade += shadeStep2;
            dY += stride;
          }
        } else {
          y3 -= y1;
          y1 -= y2;
          int dY = lineOffsets[y2];
          while (--y1 >= 0) {
            fillGradientSpan(frameBuffer, dY, longX >> 16, x2 >> 16, longShade >> 7, shade2 >> 7);
            x2 += xStep1;
            longX += xStep2;
            shade2 += shadeStep1;
            longShade += shadeStep2;
            dY += stride;
          }
          while (--y3 >= 0) {
            fillGradientSpan(frameBuffer, dY, longX >> 16, x1 >> 16, longShade >> 7, shade1 >> 7);
            x1 += xStep3;
            longX += xStep2;
            shade1 += shadeStep3;
            longShade += shadeStep2;
            dY += stride;
          }
        }
      }
    } else {
      // vertex 3 is the top one
      if (y3 >= clipBottom) {
        return;
      }
      // Vertex 3 is on top, and vertices 1 and 2 are clamped to clipBottom.
      if (y1 > clipBottom) {
        y1 = clipBottom;
      }
      if (y2 > clipBottom) {
        y2 = clipBottom;
      }
      if (y1 < y2) {
        // longX/longShade follow edge 3 from vertex 3 to vertex 1, and x3/shade3 follow edge 2 toward
        // vertex 2.
        int longX = x3 <<= 16;
        int longShade = shade3 <<= 15;
        if (y3 < 0) {
          longX -= xStep3 * y3;
          x3 -= xStep2 * y3;
          longShade -= shadeStep3 * y3;
          shade3 -= shadeStep2 * y3;
          y3 = 0;
        }
        // For the lower part, x1 follows edge 1 from vertex 1 down to vertex 2.
        x1 <<= 16;
        shade1 <<= 15;
        if (y1 < 0) {
          x1 -= xStep1 * y1;
          shade1 -= shadeStep1 * y1;
          y1 = 0;
        }
        // Edge 2 is the left end when its slope is smaller. In the lower part, edge 2 continues
        // against edge 1.
        if (xStep2 < xStep3) {
          y2 -= y1;
          y1 -= y3;
          int dY = lineOffsets[y3];
          while (--y1 >= 0) {
            fillGradientSpan(frameBuffer, dY, x3 >> 16, longX >> 16, shade3 >> 7, longShade >> 7);
            x3 += xStep2;
            longX += xStep3;
            shade3 += shadeStep2;
            longShade += shadeStep3;
            dY += stride;
          }
          while (--y2 >= 0) {
            fillGradientSpan(frameBuffer, dY, x3 >> 16, x1 >> 16, shade3 >> 7, shade1 >> 7);
            x3 += xStep2;
            x1 += xStep1;
            shade3 += shadeStep2;
            shade1 += shadeStep1;
            dY += stride;
          }
        } else {
          y2 -= y1;
          y1 -= y3;
          int dY = lineOffsets[y3];
          while (--y1 >= 0) {
            fillGradientSpan(frameBuffer, dY, longX >> 16, x3 >> 16, longShade >> 7, shade3 >> 7);
            x3 += xStep2;
            longX += xStep3;
            shade3 += shadeStep2;
            longShade += shadeStep3;
            dY += stride;
          }
          while (--y2 >= 0) {
            fillGradientSpan(frameBuffer, dY, x1 >> 16, x3 >> 16, shade1 >> 7, shade3 >> 7);
            x3 += xStep2;
            x1 += xStep1;
            shade3 += shadeStep2;
            shade1 += shadeStep1;
            dY += stride;
          }
        }
      } else {
        // Vertex 2 ends first. Rows y3..y2 lie between edges 2 and 3, and then x2 continues down
        // edge 1 from vertex 2 to vertex 1 against edge 3.
        int longX = x3 <<= 16;
        int longShade = shade3 <<= 15;
        if (y3 < 0) {
          longX -= xStep3 * y3;
          x3 -= xStep2 * y3;
          longShade -= shadeStep3 * y3;
          shade3 -= shadeStep2 * y3;
          y3 = 0;
        }
        // Edge 1 was measured from vertex 1 to vertex 2, but as a per-row slope it also carries x2
        // downward from vertex 2 toward vertex 1.
        x2 <<= 16;
        shade2 <<= 15;
        if (y2 < 0) {
          x2 -= xStep1 * y2;
          shade2 -= shadeStep1 * y2;
          y2 = 0;
        }
        if (xStep2 < xStep3) {
          y1 -= y2;
          y2 -= y3;
          int dY = lineOffsets[y3];
          while (--y2 >= 0) {
            fillGradientSpan(frameBuffer, dY, x3 >> 16, longX >> 16, shade3 >> 7, longShade >> 7);
            x3 += xStep2;
            longX += xStep3;
            shade3 += shadeStep2;
            longShade += shadeStep3;
            dY += stride;
          }
          while (--y1 >= 0) {
            fillGradientSpan(frameBuffer, dY, x2 >> 16, longX >> 16, shade2 >> 7, longShade >> 7);
            x2 += xStep1;
            longX += xStep3;
            shade2 += shadeStep1;
            longShade += shadeStep3;
            dY += stride;
          }
        } else {
          y1 -= y2;
          y2 -= y3;
          int dY = lineOffsets[y3];
          while (--y2 >= 0) {
            fillGradientSpan(frameBuffer, dY, longX >> 16, x3 >> 16, longShade >> 7, shade3 >> 7);
            x3 += xStep2;
            longX += xStep3;
            shade3 += shadeStep2;
            longShade += shadeStep3;
            dY += stride;
          }
          while (--y1 >= 0) {
            fillGradientSpan(frameBuffer, dY, longX >> 16, x2 >> 16, longShade >> 7, shade2 >> 7);
            x2 += xStep1;
            longX += xStep3;
            shade2 += shadeStep1;
            longShade += shadeStep3;
            dY += stride;
          }
        }
      }
    }
  }

    /**
     * When this is set together with opaqueFill, fillGradientSpan blends two adjacent colorLookup
     * entries by the fractional index instead of using whole entries in groups of four.
     */
    public static boolean dithering = true;

    /**
     * Writes dest[dstIndex + xStart .. dstIndex + xEnd) from colorLookup. The index moves linearly
     * from valStart to valEnd in 8.8 fixed point, and alphaLevel mixes the result with the
     * existing pixels.
     */
    public static void fillGradientSpan(int[] dest, int dstIndex, int xStart, int xEnd, int valStart, int valEnd) {
        // valuePerPixel stays 0 unless clipEdges is set, so without clipping the end values are
        // never moved.
        int valuePerPixel = 0;
        if (clipEdges) {
            // The step of the unclipped span, so that each clipped end keeps its own value.
            if (xStart < xEnd)
                valuePerPixel = (valEnd - valStart) / (xEnd - xStart);
            if (xEnd > Painter.rightEdge) {
                // For example, a span from 0 to 100 with values 0 to 10000 has a step of 100.
                // Cutting xEnd to 80 lowers valEnd by 2000.
                valEnd -= (xEnd - Painter.rightEdge) * valuePerPixel;
                xEnd = Painter.rightEdge;
            }
            if (xStart < 0) {
                valStart -= xStart * valuePerPixel;
                xStart = 0;
            }
        }
        // Empty and reversed spans draw nothing, and so do spans that clipping removed entirely.
        if (xStart >= xEnd)
            return;
        dstIndex += xStart;
        // value is a lookup index in 8.8 fixed point
        int value = valStart;

        if (opaqueFill && !dithering) {
            // groups of four pixels share one lookup; the step uses the reciprocal table
            int count = xEnd - xStart >> 2;
            // The step per group is (valEnd - value) / count, computed through reciprocal15. For
            // example, a change of 2048 over 16 pixels (count 4) gives 2048 * 8192 >> 15 = 512 per
            // group.
            int gradientStep;
            if (count > 0)
                gradientStep = (valEnd - value) * reciprocal15[count] >> 15;
            else
                gradientStep = 0;

            if (alphaLevel == 0) {
                if (count > 0) {
                    do {
                        // An index outside the table, such as one from a negative value, falls
                        // back to entry 0 instead of throwing.
                        int index = value >> 8;
                        int color = colorLookup[(index >= 0 && index < colorLookup.length) ? index : 0];
                        value += gradientStep;
                        dest[dstIndex++] = color;
                        dest[dstIndex++] = color;
                        dest[dstIndex++] = color;
                        dest[dstIndex++] = color;
                    } while (--count > 0);
                }
                // The last width % 4 pixels all take the colour reached after the last group.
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

            // alphaLevel is the weight kept from the existing pixel, so alphaLevel 64 keeps 64/256 of it and
            // adds 192/256 of the lookup color.
            int destWeight = alphaLevel;
            int colorWeight = 256 - alphaLevel;
            while (count > 0) {
                int color = colorLookup[value >> 8];
                value += gradientStep;
                // The lookup colour is weighted once per group. Red and blue share one multiply
                // under 0xff00ff and green uses a second. The existing pixel is weighted the same
                // way and the two parts are added.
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

        // This general path steps once per pixel with a plain division, which is valid because the
        // span is known to be non-empty here.
        int gradientStep = (valEnd - value) / (xEnd - xStart);
        int count = xEnd - xStart;
        if (alphaLevel == 0) {
            do {
                int index = value >> 8;
                // Entry 65535 has no neighbour, and a zero fraction needs none, so in both cases
                // the entry is used directly.
                if (opaqueFill && dithering && index != 65535 && (value & 0xff) != 0) {
                    // interpolate between two neighbouring lookup entries
                    int color1 = colorLookup[index];
                    int color2 = colorLookup[index + 1];
                    int fraction = value & 0xff;
                    int inverse = 256 - fraction;
                    // Red and blue are blended in one product and green in another, and the sum is
                    // shifted down by 8. A fraction of 128 gives the mean of the two entries.
                    dest[dstIndex++] = ((color1 & 0xff00ff) * inverse + (color2 & 0xff00ff) * fraction & ~0xff00ff)
                            + ((color1 & 0xff00) * inverse + (color2 & 0xff00) * fraction & 0xff0000) >> 8;
                } else {
                    dest[dstIndex++] = colorLookup[index];
                }
                value += gradientStep;
            } while (--count > 0);
            return;
        }

        // For translucent pixels off the fast path, each pixel gets its own lookup weighted by 256
        // - alphaLevel, plus the old pixel weighted by alphaLevel.
        int destWeight = alphaLevel;
        int colorWeight = 256 - alphaLevel;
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




    // Flat-color triangle renderer: y values are rows, x values columns, edges are walked in 16.16 fixed point
    public static void drawTriangle(int yA, int yB, int yC, int xA, int xB, int xC, int color)
    {
        // Apart from its first branch, this follows the same case analysis as the shaded
        // drawTriangle but draws one solid span per row through fillSpan.
        ++drawCount;

        if(Config2.abortFlag != 0) {
            // While the flag is set only a single span on row C is drawn
            int rowOffset = lineOffsets[yC];
            if(yA - 1 >= 0) {
                fillSpan(frameBuffer, rowOffset, color, yA >> 16, xB >> 16);
            }
            return;
        }

        // Slopes are x per row in 16.16 fixed point for edges A-B, B-C and C-A. An edge whose ends
        // share a row keeps slope 0. For example, xA 10 and xB 30 over 10 rows give 131072, which
        // is two pixels per row.
        int slopeAB = 0;
        if(yB != yA) {
            slopeAB = (xB - xA << 16) / (yB - yA);
        }

        int slopeBC = 0;
        if(yC != yB) {
            slopeBC = (xC - xB << 16) / (yC - yB);
        }

        int slopeCA = 0;
        if(yA != yC) {
            slopeCA = (xA - xC << 16) / (yA - yC);
        }

        // Vertex A is on top. Nothing is visible when A is at or below clipBottom, and otherwise B
        // and C are clamped to it.
        if(yA <= yB && yA <= yC) {
            if(yA >= clipBottom) {
                return;
            }

            if(yB > clipBottom) {
                yB = clipBottom;
            }

            if(yC > clipBottom) {
                yC = clipBottom;
            }

            if(yB < yC) {
                int edgeAB;
                // Both edges leaving A start at xA. If A is above row 0, each is advanced by -yA
                // rows before drawing begins.
                int edgeCA = edgeAB = xA << 16;
                if(yA < 0) {
                    edgeCA -= slopeCA * yA;
                    edgeAB -= slopeAB * yA;
                    yA = 0;
                }

                // For the lower part, xB becomes the 16.16 walker of edge B-C.
                xB <<= 16;
                if(yB < 0) {
                    xB -= slopeBC * yB;
                    yB = 0;
                }

                // yC now counts the rows from B down to C, and rows counts the rows from A down to
                // B.
                yC -= yB;
                int rows = yB - yA;
                // yA is now between 0 and below clipBottom, so the index is in range. Adding width
                // per row matches lineOffsets only if its entries are width apart.
                int rowOffset = lineOffsets[yA];

                // Edge C-A is the left end when it has the smaller slope. With a flat top (yA ==
                // yB), edge A-B is empty, so edge B-C stands in for it.
                if(yA != yB && slopeCA < slopeAB || yA == yB && slopeCA > slopeBC) {
                    while(--rows >= 0) {
                        fillSpan(frameBuffer, rowOffset, color, edgeCA >> 16, edgeAB >> 16);
                        edgeCA += slopeCA;
                        edgeAB += slopeAB;
                        rowOffset += stride;
                    }

                    while(--yC >= 0) {
                        fillSpan(frameBuffer, rowOffset, color, edgeCA >> 16, xB >> 16);
                        edgeCA += slopeCA;
                        xB += slopeBC;
                        rowOffset += stride;
                    }
                } else {
                    while(--rows >= 0) {
                        fillSpan(frameBuffer, rowOffset, color, edgeAB >> 16, edgeCA >> 16);
                        edgeCA += slopeCA;
                        edgeAB += slopeAB;
                        rowOffset += stride;
                    }

                    while(--yC >= 0) {
                        fillSpan(frameBuffer, rowOffset, color, xB >> 16, edgeCA >> 16);
                        edgeCA += slopeCA;
                        xB += slopeBC;
                        rowOffset += stride;
                    }
                }
            } else {
                int edgeAB;
                // C ends first. Rows yA..yC lie between edges C-A and A-B, and then xC walks edge
                // B-C from C down to B against A-B.
                int edgeCA = edgeAB = xA << 16;
                if(yA < 0) {
                    edgeCA -= slopeCA * yA;
                    edgeAB -= slopeAB * yA;
                    yA = 0;
                }

                xC <<= 16;
                if(yC < 0) {
                    xC -= slopeBC * yC;
                    yC = 0;
                }

                yB -= yC;
                int rows = yC - yA;
                int rowOffset = lineOffsets[yA];

                // For a flat top (yA == yC), edge C-A is empty, so B-C, starting from C, is
                // compared with A-B.
                if(yA != yC && slopeCA < slopeAB || yA == yC && slopeBC > slopeAB) {
                    while(--rows >= 0) {
                        fillSpan(frameBuffer, rowOffset, color, edgeCA >> 16, edgeAB >> 16);
                        edgeCA += slopeCA;
                        edgeAB += slopeAB;
                        rowOffset += stride;
                    }

                    while(--yB >= 0) {
                        fillSpan(frameBuffer, rowOffset, color, xC >> 16, edgeAB >> 16);
                        xC += slopeBC;
                        edgeAB += slopeAB;
                        rowOffset += stride;
                    }
                } else {
                    while(--rows >= 0) {
                        fillSpan(frameBuffer, rowOffset, color, edgeAB >> 16, edgeCA >> 16);
                        edgeCA += slopeCA;
                        edgeAB += slopeAB;
                        rowOffset += stride;
                    }

                    while(--yB >= 0) {
                        fillSpan(frameBuffer, rowOffset, color, edgeAB >> 16, xC >> 16);
                        xC += slopeBC;
                        edgeAB += slopeAB;
                        rowOffset += stride;
                    }
                }
            }
        } else if(yB <= yC) {
            if(yB >= clipBottom) {
                return;
            }

            // Vertex B is on top, so C and A are clamped to clipBottom.
            if(yC > clipBottom) {
                yC = clipBottom;
            }

            if(yA > clipBottom) {
                yA = clipBottom;
            }

            // C ends first. Rows yB..yC lie between A-B and B-C, and then xC follows C-A from C
            // down to A.
            if(yC < yA) {
                int edgeBC;
                int edgeAB = edgeBC = xB << 16;
                if(yB < 0) {
                    edgeAB -= slopeAB * yB;
                    edgeBC -= slopeBC * yB;
                    yB = 0;
                }

                xC <<= 16;
                if(yC < 0) {
                    xC -= slopeCA * yC;
                    yC = 0;
                }

                yA -= yC;
                int rows = yC - yB;
                int rowOffset = lineOffsets[yB];

                if(yB != yC && slopeAB < slopeBC || yB == yC && slopeAB > slopeCA) {
                    while(--rows >= 0) {
                        fillSpan(frameBuffer, rowOffset, color, edgeAB >> 16, edgeBC >> 16);
                        edgeAB += slopeAB;
                        edgeBC += slopeBC;
                        rowOffset += stride;
                    }

                    while(--yA >= 0) {
                        fillSpan(frameBuffer, rowOffset, color, edgeAB >> 16, xC >> 16);
                        edgeAB += slopeAB;
                        xC += slopeCA;
                        rowOffset += stride;
                    }
                } else {
                    while(--rows >= 0) {
                        fillSpan(frameBuffer, rowOffset, color, edgeBC >> 16, edgeAB >> 16);
                        edgeAB += slopeAB;
                        edgeBC += slopeBC;
                        rowOffset += stride;
                    }

                    while(--yA >= 0) {
                        fillSpan(frameBuffer, rowOffset, color, xC >> 16, edgeAB >> 16);
                        edgeAB += slopeAB;
                        xC += slopeCA;
                        rowOffset += stride;
                    }
                }
            } else {
                int edgeBC;
                // A ends first. Rows yB..yA lie between A-B and B-C, and then xA follows C-A from
                // A down to C.
                int edgeAB = edgeBC = xB << 16;
                if(yB < 0) {
                    edgeAB -= slopeAB * yB;
                    edgeBC -= slopeBC * yB;
                    yB = 0;
                }

                xA <<= 16;
                if(yA < 0) {
                    xA -= slopeCA * yA;
                    yA = 0;
                }

                yC -= yA;
                int rows = yA - yB;
                int rowOffset = lineOffsets[yB];

                // No flat-top test is made here. A-B is the left end when its slope is smaller.
                if(slopeAB < slopeBC) {
                    while(--rows >= 0) {
                        fillSpan(frameBuffer, rowOffset, color, edgeAB >> 16, edgeBC >> 16);
                        edgeAB += slopeAB;
                        edgeBC += slopeBC;
                        rowOffset += stride;
                    }

                    while(--yC >= 0) {
                        fillSpan(frameBuffer, rowOffset, color, xA >> 16, edgeBC >> 16);
                        xA += slopeCA;
                        edgeBC += slopeBC;
                        rowOffset += stride;
                    }
                } else {
                    while(--rows >= 0) {
                        fillSpan(frameBuffer, rowOffset, color, edgeBC >> 16, edgeAB >> 16);
                        edgeAB += slopeAB;
                        edgeBC += slopeBC;
                        rowOffset += stride;
                    }

                    while(--yC >= 0) {
                        fillSpan(frameBuffer, rowOffset, color, edgeBC >> 16, xA >> 16);
                        xA += slopeCA;
                        edgeBC += slopeBC;
                        rowOffset += stride;
                    }
                }
            }
        } else {
            if(yC >= clipBottom) {
                return;
            }

            // Vertex C is on top, so A and B are clamped to clipBottom.
            if(yA > clipBottom) {
                yA = clipBottom;
            }

            if(yB > clipBottom) {
                yB = clipBottom;
            }

            // A ends first. Rows yC..yA lie between B-C and C-A, and then xA follows A-B from A
            // down to B.
            if(yA < yB) {
                int edgeCA;
                int edgeBC = edgeCA = xC << 16;
                if(yC < 0) {
                    edgeBC -= slopeBC * yC;
                    edgeCA -= slopeCA * yC;
                    yC = 0;
                }

                xA <<= 16;
                if(yA < 0) {
                    xA -= slopeAB * yA;
                    yA = 0;
                }

                yB -= yA;
                int rows = yA - yC;
                int rowOffset = lineOffsets[yC];

                if(slopeBC < slopeCA) {
                    while(--rows >= 0) {
                        fillSpan(frameBuffer, rowOffset, color, edgeBC >> 16, edgeCA >> 16);
                        edgeBC += slopeBC;
                        edgeCA += slopeCA;
                        rowOffset += stride;
                    }

                    while(--yB >= 0) {
                        fillSpan(frameBuffer, rowOffset, color, edgeBC >> 16, xA >> 16);
                        edgeBC += slopeBC;
                        xA += slopeAB;
                        rowOffset += stride;
                    }
                } else {
                    while(--rows >= 0) {
                        fillSpan(frameBuffer, rowOffset, color, edgeCA >> 16, edgeBC >> 16);
                        edgeBC += slopeBC;
                        edgeCA += slopeCA;
                        rowOffset += stride;
                    }

                    while(--yB >= 0) {
                        fillSpan(frameBuffer, rowOffset, color, xA >> 16, edgeBC >> 16);
                        edgeBC += slopeBC;
                        xA += slopeAB;
                        rowOffset += stride;
                    }
                }
            } else {
                int edgeCA;
                // B ends first. Rows yC..yB lie between B-C and C-A, and then xB follows A-B from
                // B down to A.
                int edgeBC = edgeCA = xC << 16;
                if(yC < 0) {
                    edgeBC -= slopeBC * yC;
                    edgeCA -= slopeCA * yC;
                    yC = 0;
                }

                xB <<= 16;
                if(yB < 0) {
                    xB -= slopeAB * yB;
                    yB = 0;
                }

                yA -= yB;
                int rows = yB - yC;
                int rowOffset = lineOffsets[yC];

                if(slopeBC < slopeCA) {
                    while(--rows >= 0) {
                        fillSpan(frameBuffer, rowOffset, color, edgeBC >> 16, edgeCA >> 16);
                        edgeBC += slopeBC;
                        edgeCA += slopeCA;
                        rowOffset += stride;
                    }

                    while(--yA >= 0) {
                        fillSpan(frameBuffer, rowOffset, color, xB >> 16, edgeCA >> 16);
                        xB += slopeAB;
                        edgeCA += slopeCA;
                        rowOffset += stride;
                    }
                } else {
                    while(--rows >= 0) {
                        fillSpan(frameBuffer, rowOffset, color, edgeCA >> 16, edgeBC >> 16);
                        edgeBC += slopeBC;
                        edgeCA += slopeCA;
                        rowOffset += stride;
                    }

                    while(--yA >= 0) {
                        fillSpan(frameBuffer, rowOffset, color, edgeCA >> 16, xB >> 16);
                        xB += slopeAB;
                        edgeCA += slopeCA;
                        rowOffset += stride;
                    }
                }
            }
        }
    }

    // Fills pixels[offset + x1 .. offset + x2) with color, blending with the existing pixels when alphaLevel is set.
    private static void fillSpan(int pixels[], int offset, int color, int x1, int x2) {
        // Clamping to [0, Painter.rightEdge) happens only when clipEdges is set; otherwise the caller
        // must keep the span in bounds.
        if (clipEdges) {
            if (x2 > Painter.rightEdge) {
                x2 = Painter.rightEdge;
            }
            if (x1 < 0) {
                x1 = 0;
            }
        }
        if (x1 >= x2) {
            return;
        }
        offset += x1;
        int count = x2 - x1;
        if (alphaLevel == 0) {
            // Opaque spans are written four pixels per pass and then width % 4 single pixels. For
            // example, a width of 10 gives 2 passes and 2 singles.
            int blocks = count >> 2;
            while (--blocks >= 0) {
                pixels[offset++] = color;
                pixels[offset++] = color;
                pixels[offset++] = color;
                pixels[offset++] = color;
            }
            blocks = x2 - x1 & 0x3;
            while (--blocks >= 0) {
                pixels[offset++] = color;
            }
        } else {
            int a = alphaLevel;
            int inverseAlpha = 256 - alphaLevel;
            // Red and blue are scaled together under the 0xff00ff mask and green separately, so
            // each channel's product fits in the gap below the next. With alphaLevel 64, white scales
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
            // The leftover pixels get the same blend one at a time.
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
     * The 23-argument drawTexturedTriangle with its alpha and flagC flags clear.
     */
    public static void drawTexturedTriangle(int y0, int y1, int y2, int x0, int x1, int x2,
                                 int s0, int s1, int s2, int u0, int v0, int w0,
                                 int u1, int v1, int w1, int u2,
                                 int v2, int w2, int texId, int colorKey,
                                 boolean opaque) {
        // flagC is passed as false, so the 23-argument overload sends the call straight on to the
        // 22-argument path, which skips the shade-table lookup.
        drawTexturedTriangle(y0, y1, y2, x0, x1, x2, s0, s1, s2, u0, v0,
                w0, u1, v1, w1, u2, v2,
                w2, texId, colorKey, opaque, false, false);
    }

    /**
     * The fog colour for fillBlendedSpan. Its red/blue and green parts are split once per span for
     * the blend.
     */
    public static int fillColor;

    // Draws the span [xStart, xEnd) of one row, fading each pixel toward fillColor by the
    // depth interpolated from depthStart to depthEnd (16.16 fixed point): fully covered from depth 3000.
    private static void fillBlendedSpan(int[] pixels, int dest, int xStart, int xEnd, int depthStart, int depthEnd) {
        if (xStart >= xEnd) return;
        // The per-pixel step is taken before clipping. Advancing depthStart for the clipped left
        // pixels keeps the remaining pixels on the original line, and clipping the right end needs
        // no correction.
        int delta = (depthEnd - depthStart) / (xEnd - xStart);
        if (clipEdges) {
            if (xEnd > Painter.rightEdge) xEnd = Painter.rightEdge;
            if (xStart < 0) {
                depthStart -= xStart * delta;
                xStart = 0;
            }
            if (xStart >= xEnd) return;
        }
        int remaining = xEnd - xStart;
        int offset = dest + xStart;
        int rb = fillColor & 0xFF00FF;
        int g = fillColor & 0xFF00;
        int depth;
        if (alphaLevel == 0) {
            while (--remaining >= 0) {
                // depth is the integer part of the 16.16 depth.
                depth = depthStart >> 16;
                if (depth > FOG_START) {
                    if (depth >= FOG_END) {
                        pixels[offset] = fillColor;
                    } else {
                        int underlying = pixels[offset];
                        // The weight rises from 0 toward 256 across the band. For example, depth
                        // 2800 gives (200 << 8) / 400 = 128, an even mix of fillColor and the
                        // pixel.
                        int currentAlpha = (depth - FOG_START << 8) / 400;
                        int inverseAlpha = 256 - currentAlpha;
                        // Red/blue and green are mixed in separate products. The masks 0xFF00FF00
                        // and 0xFF0000 keep the byte above each channel, and the final shift
                        // brings them back into place.
                        pixels[offset] = ((rb * currentAlpha + (underlying & 0xFF00FF) * inverseAlpha & 0xFF00FF00) + (g * currentAlpha + (underlying & 0xFF00) * inverseAlpha & 0xFF0000)) >> 8;
                    }
                }
                offset++;
                depthStart += delta;
            }
            return;
        }
        // With alphaLevel set, the fog weight is scaled by 256 - alphaLevel, so inside the band it
        // stays below full cover; from FOG_END on, the pixel still becomes fillColor. For example,
        // alphaLevel 128 at depth 2800 gives 200 * 128 / 400 = 64.
        while (--remaining >= 0) {
            depth = depthStart >> 16;
            if (depth >= FOG_END) {
                pixels[offset] = fillColor;
            } else if (depth > FOG_START) {
                int pixel = pixels[offset];
                int newAlpha = (depth - FOG_START) * (256 - alphaLevel) / 400;
                int oldAlpha = 256 - newAlpha;
                pixels[offset] = ((rb * newAlpha + (pixel & 0xFF00FF) * oldAlpha & 0xFF00FF00) + (g * newAlpha + (pixel & 0xFF00) * oldAlpha & 0xFF0000)) >> 8;
            }
            offset++;
            depthStart += delta;
        }
    }

// Draws one textured horizontal span with perspective-corrected texture coordinates.

	private static void drawTexturedSpan(int dst[], int tex[], int rowOff, int xStart, int xEnd, int shadeStart, int shadeEnd,
			int ttop, int tbot, int u1, int v1, int w1, int u2, int v2, int w2,
			int colorKey, boolean opaque, boolean alpha) {
		// shadeStart and shadeEnd are 8.8 shades whose integer bits 4-5 choose one of the four
		// copies in tex. ttop and tbot are 8.8 colorLookup indices for the shade table, or
		// negative to skip it. u1, v1 and w1 are the plane values at centerX for this row, and u2,
		// v2 and w2 are their change over 8 pixels.
		if (xStart >= xEnd) {
			return;
		}
		int blocks;
		int shadeBlockStep;
		if (clipEdges) {
			// The per-pixel steps are taken before clipping, so a clipped end advances its
			// values (shadeStart, ttop, tbot) by them for each skipped pixel.
			int shadeStep = (shadeEnd - shadeStart) / (xEnd - xStart);
			int tStep = (tbot - ttop) / (xEnd - xStart);
			if (xEnd > Painter.rightEdge) {
				tbot -= (xEnd - Painter.rightEdge) * tStep;
				xEnd = Painter.rightEdge;
			}
			if (xStart < 0) {
				shadeStart -= xStart * shadeStep;
				ttop -= xStart * tStep;
				xStart = 0;
			}
			if (xStart >= xEnd) {
				return;
			}
			// Pixels are drawn in blocks of 8. The shade is kept shifted left by 9, so eight
			// pixels' worth of per-pixel step is shadeStep << 12.
			blocks = xEnd - xStart >> 3;
			shadeBlockStep = shadeStep << 12;
			shadeStart <<= 9;
		} else {
			if (xEnd - xStart > 7) {
				blocks = xEnd - xStart >> 3;
				// The per-block shade step comes from reciprocal15: (shadeEnd - shadeStart) *
				// (32768 / blocks) >> 6 is the change << 9 divided by blocks. For example, a
				// change of 256 over 4 blocks gives 32768.
				shadeBlockStep = (shadeEnd - shadeStart) * reciprocal15[blocks] >> 6;
			} else {
				blocks = 0;
				shadeBlockStep = 0;
			}
			shadeStart <<= 9;
		}
		// reciprocal15 must have an entry at index (span width >> 2) for the widest span drawn.
		int tBlockStep = (tbot - ttop) * reciprocal15[xEnd - xStart >> 2] >> 14;
		// tBlockStep is the fine-shade change per 8 pixels: (tbot - ttop) * (32768 / (width / 4))
		// >> 14 equals change * 8 / width. A span narrower than 4 pixels reads reciprocal15[0] and
		// gets 0.
		int pos = rowOff + xStart;
		int uBegin = 0;
		int v = 0;
		int uEnd = 0;
		int vEnd = 0;
		// The coordinates are evaluated at the span's first pixel relative to centerX. u2, v2 and
		// w2 cover 8 pixels, so u2 >> 3 is the change per pixel.
		int dx = xStart - centerX;
		int uAcc = u1 + (u2 >> 3) * dx;
		int vAcc = v1 + (v2 >> 3) * dx;
		int wAcc = w1 + (w2 >> 3) * dx;
		// w keeps the top bits of the denominator. A zero w skips the division and leaves the
		// previous coordinates, which are 0 at the start.
		int w = wAcc >> 14;
		if (w != 0) {
			uBegin = uAcc / w;
			v = vAcc / w;
			// u is clamped to at most 16256, which is texel column 127 with 7 fraction bits, so
			// the column stays inside its 128-texel row.
			if (uBegin < 0) {
				uBegin = 0;
			} else if (uBegin > 16256) {
				uBegin = 16256;
			}
		}
		// The coordinates 8 pixels further on are divided out as well, and each block then steps
		// linearly from its start to them.
		uAcc += u2;
		vAcc += v2;
		wAcc += w2;
		w = wAcc >> 14;
		if (w != 0) {
			uEnd = uAcc / w;
			vEnd = vAcc / w;
			if (uEnd < 7) {
				uEnd = 7;
			} else if (uEnd > 16256) {
				uEnd = 16256;
			}
		}
		// The per-pixel steps are one eighth of the block's change.
		int uStep = uEnd - uBegin >> 3;
		int vStep = vEnd - v >> 3;
		// Bits 21-22 of the shifted shade are added to u, so u >> 7 gains 0, 16384, 32768 or 49152
		// and reads that shade copy. For example, shade 40 (8.8 value 10240) gives 40 << 17 &
		// 0x600000 = 0x400000, which selects the third copy.
		int u = uBegin + (shadeStart & 0x600000);
		int opacity = alphaLevel;
		// An alphaLevel outside 0..255 is treated as 0, which becomes full opacity (255).
		if (opacity < 0 || opacity > 255) {
			opacity = 0;
		}
		// opacity scales texel alpha on the non-alpha path. For example, alphaLevel 64 gives an
		// opacity of 191, and a full texel then drops to 255 * 192 >>> 8 = 191.
		opacity = 255 - opacity;
		// texture coordinates are divided by depth once per block of 8 pixels and stepped linearly inside it
		while (blocks-- > 0) {
			for (int k = 0; k != 8; k++) {
				// v & 0x3f80 is the texel row times 128, and u >> 7 adds the column plus the copy
				// offset taken from the shade bits.
				int texel = tex[(v & 0x3f80) + (u >> 7)];
				// texAlpha is read from the stored texel before the shade-table lookup replaces
				// it.
				int texAlpha = texel >>> 24;
				// the texel is first taken from the shade table by shade level and texel brightness, then blended
				// below; a negative ttop means no shade table
				// Brightness is the rounded mean of the three 7-bit channels (0..127). With shade
				// level 127 and a white texel, this gives 127 * 127 >> 7 = 126 inside the
				// 128-entry row.
				if (ttop >= 0)
					texel = colorLookup[ttop >> 8 & 0xff80
							| (ttop >> 8 & 0x7f) * ((texel >> 17 & 0x7f) + (texel >> 9 & 0x7f) + (texel >> 1 & 0x7f) + 127 >> 2) >> 7];
				if (alpha) {
					int invAlpha = 255 - texAlpha;
					// With a colour key, a fully clear texel becomes the key colour. A partly
					// clear texel is mixed with the key by its alpha. Either way the result is
					// then treated as opaque.
					if (texAlpha != 255 && colorKey >= 0) {
						if (texAlpha == 0) {
							texel = colorKey;
						} else {
							// Red/blue and green are weighted in separate products, so one
							// channel's product does not spill into another. For example, texAlpha
							// 128 mixes the texel and the key roughly half and half.
							texel = ((~0xff00ff & (0xff00ff & texel) * texAlpha
									| 0xff0000 & (texel & 0xff00) * texAlpha) >>> 8)
									+ ((0xff0000 & invAlpha * (colorKey & 0xff00)
									| invAlpha * (colorKey & 0xff00ff) & ~0xff00ff) >>> 8);
						}
						texAlpha = 255;
					}
					// On the alpha path the texel's own alpha decides the write: 0 leaves the
					// pixel, 255 replaces it, and values in between blend with the existing pixel.
					// opacity is not applied here.
					if (texAlpha != 0) {
						if (texAlpha == 255) {
							dst[pos] = texel & 0xffffff;
						} else {
							dst[pos] = ((~0xff00ff & (0xff00ff & texel) * texAlpha
									| 0xff0000 & (texel & 0xff00) * texAlpha) >>> 8)
									+ ((0xff0000 & invAlpha * (dst[pos] & 0xff00)
									| invAlpha * (dst[pos] & 0xff00ff) & ~0xff00ff) >>> 8);
						}
						texel = 0xff0000;
					}
				} else if (texAlpha != 0 || opaque) {
					// Without the alpha flag, a fully clear texel is skipped unless opaque is set.
					// Colour keying then works as it does above.
					if (texAlpha != 255 && colorKey >= 0) {
						if (texAlpha == 0) {
							texel = colorKey;
						} else {
							int invAlpha = 255 - texAlpha;
							texel = ((~0xff00ff & (0xff00ff & texel) * texAlpha
									| 0xff0000 & (texel & 0xff00) * texAlpha) >>> 8)
									+ ((0xff0000 & invAlpha * (colorKey & 0xff00)
									| invAlpha * (colorKey & 0xff00ff) & ~0xff00ff) >>> 8);
						}
						texAlpha = 255;
					}
					if (opacity != 255) {
						// Multiplying by opacity + 1 and shifting by 8 scales the alpha. For
						// example, opacity 127 halves a texAlpha of 200 to 100.
						texAlpha = texAlpha * (opacity + 1) >>> 8;
					}
					if (texAlpha != 0) {
						if (texAlpha == 255) {
							dst[pos] = texel & 0xffffff;
						} else {
							int bgColor = dst[pos];
							int invAlpha = 255 - texAlpha;
							dst[pos] = ((~0xff00ff & (0xff00ff & texel) * texAlpha
									| 0xff0000 & (texel & 0xff00) * texAlpha) >>> 8)
									+ ((0xff0000 & invAlpha * (bgColor & 0xff00)
									| invAlpha * (bgColor & 0xff00ff) & ~0xff00ff) >>> 8);
						}
					}
				}
				pos++;
				u += uStep;
				v += vStep;
			}
			// After each block the fine shade advances by one block step, and u and v restart
			// exactly at the block-end coordinates. The next block end is then divided out by the
			// new denominator.
			ttop += tBlockStep;
			u = uEnd;
			v = vEnd;
			uAcc += u2;
			vAcc += v2;
			wAcc += w2;
			w = wAcc >> 14;
			if (w != 0) {
				uEnd = uAcc / w;
				vEnd = vAcc / w;
				if (uEnd < 7) {
					uEnd = 7;
				} else if (uEnd > 16256) {
					uEnd = 16256;
				}
			}
			uStep = uEnd - u >> 3;
			vStep = vEnd - v >> 3;
			// The copy bits are recomputed from the advanced shade, so the shade copy can change
			// between blocks but not within one.
			shadeStart += shadeBlockStep;
			u += shadeStart & 0x600000;
		}
		// The last width % 8 pixels keep stepping with the final block's steps, without another
		// division.
		int remaining = xEnd - xStart & 7;
		while (remaining-- > 0) {
			int texel = tex[(v & 0x3f80) + (u >> 7)];
			int texAlpha = texel >>> 24;
			if (ttop >= 0)
				texel = colorLookup[ttop >> 8 & 0xff80
						| (ttop >> 8 & 0x7f) * ((texel >> 17 & 0x7f) + (texel >> 9 & 0x7f) + (texel >> 1 & 0x7f) + 127 >> 2) >> 7];
			if (texAlpha != 0) {
				if (texAlpha != 255 && colorKey >= 0) {
					if (texAlpha == 0) {
						texel = colorKey;
					} else {
						int invAlpha = 255 - texAlpha;
						texel = ((~0xff00ff & (0xff00ff & texel) * texAlpha
								| 0xff0000 & (texel & 0xff00) * texAlpha) >>> 8)
								+ ((0xff0000 & invAlpha * (colorKey & 0xff00)
								| invAlpha * (colorKey & 0xff00ff) & ~0xff00ff) >>> 8);
					}
					texAlpha = 255;
				}
				if (opacity != 255) {
					texAlpha = texAlpha * (opacity + 1) >>> 8;
				}
				if (texAlpha != 0) {
					if (texAlpha == 255) {
						dst[pos] = texel & 0xffffff;
					} else {
						int bgColor = dst[pos];
						int invAlpha = 255 - texAlpha;
						dst[pos] = ((~0xff00ff & (0xff00ff & texel) * texAlpha
								| 0xff0000 & (texel & 0xff00) * texAlpha) >>> 8)
								+ ((0xff0000 & invAlpha * (bgColor & 0xff00)
								| invAlpha * (bgColor & 0xff00ff) & ~0xff00ff) >>> 8);
					}
				}
			}
			pos++;
			u += uStep;
			v += vStep;
		}
	}

	/**
	 * Draws one textured span of drawTexturedTriangle(22): shadeStart and shadeEnd (8.8) pick the
	 * shade copy as in the span above, which this one draws without the shade table.
	 */
	private static void drawTexturedSpan(int dst[], int tex[], int rowOff, int xStart, int xEnd, int shadeStart,
			int shadeEnd, int u, int v, int w, int du, int dv, int dw, int colorKey, boolean opaque, boolean alpha) {
		// Passing -1 for both fine shades skips the shade-table lookup, so texels keep their
		// stored colour.
		drawTexturedSpan(dst, tex, rowOff, xStart, xEnd, shadeStart, shadeEnd, -1, -1, u, v, w, du, dv, dw,
				colorKey, opaque, alpha);
	}

	/**
	 * Draws one textured span of the 20-argument drawTexturedTriangle: its shades come in 16.16 and no colour key is used.
	 */
	private static void drawBlendedSpan(int dst[], int tex[], int rowOff, int xStart, int xEnd, int shadeStart,
			int shadeEnd, int u, int v, int w, int du, int dv, int dw) {
		// Shifting by 8 turns the 16.16 shades into 8.8. Colour key -1 turns keying off, and
		// passing false for opaque and alpha makes the span skip fully clear texels.
		drawTexturedSpan(dst, tex, rowOff, xStart, xEnd, shadeStart >> 8, shadeEnd >> 8, u, v, w, du, dv, dw, -1,
				false, false);
	}



	/**
	 * y0..y2 are rows, x0..x2 are edge x positions and s0..s2 are shades. The next nine values are
	 * three points in texture space, with u0, u1 and u2 as the origin.
	 * Anything that cannot be textured goes to drawTriangle, so a triangle is always drawn
	 * unless texturing is switched off.
	 */
	public static void drawTexturedTriangle(int y0, int y1, int y2, int x0, int x1, int x2, int s0, int s1, int s2, int u0, int v0, int w0, int u1, int v1, int w1, int u2, int v2, int w2, int textureId, boolean opaque) {
		// Nothing is drawn at all, not even the untextured fallback, while textures are switched
		// off or the display settings report disabled.
		if (!texturesEnabled)
			return;
		if (GameClient.getInstance().display != null && !GameClient.getInstance().display.settings.isEnabled())
			return;
		if (textureId >= 0 && textureId < CacheEntry.size()) {
			CacheEntry texture = CacheEntry.find(textureId);
			if (texture == null) {
				drawTriangle(y0, y1, y2, x0, x1, x2, s0, s1, s2);
				return;
			}
			// When opaque is set, textures with clear texels are textured as well.
			if (!opaque && !texture.visible) {
				drawTriangle(y0, y1, y2, x0, x1, x2, s0, s1, s2);
				return;
			}
			// Loading may take another texture's buffer when the pool is empty.
			int[] pixelBuffer = loadTexture(textureId);
			if (pixelBuffer == null) {
				drawTriangle(y0, y1, y2, x0, x1, x2, s0, s1, s2);
				return;
			}

			// The nine inputs become an origin (u0, u1, u2) and two axes. The v axis is the origin
			// minus the second point, and the w axis is the third point minus the origin.
			v0 = u0 - v0;
			v1 = u1 - v1;
			v2 = u2 - v2;
			w0 -= u0;
			w1 -= u1;
			w2 -= u2;

			// texture gradients from the cross products of the texture-space axes
			int uBase = w0 * u1 - w1 * u0 << 14;
			// Each value is a cross product of two of the origin and axes. Base terms carry << 14,
			// per-row terms << 5 and per-x terms << 8. The per-x shift is << 5 times 8 because a
			// span adds the x term once per 8 pixels.
			int uStepX = w1 * u2 - w2 * u1 << 8;
			int uStepY = w2 * u0 - w0 * u2 << 5;
			int vBase = v0 * u1 - v1 * u0 << 14;
			int vStepX = v1 * u2 - v2 * u1 << 8;
			int vStepY = v2 * u0 - v0 * u2 << 5;
			int wBase = v1 * w0 - v0 * w1 << 14;
			int wStepX = v2 * w1 - v1 * w2 << 8;
			int wStepY = v0 * w2 - v2 * w0 << 5;

			// edge slopes in 16.16 fixed point: x and shade per row
			int xStep01 = 0;
			int shadeStep01 = 0;
			// Equal rows leave the slope at zero, so a flat edge never divides by zero. For
			// example, x0=10 and x1=30 over 10 rows gives (20<<16)/10 = 131072, which is two
			// pixels per row.
			if (y1 != y0) {
				xStep01 = (x1 - x0 << 16) / (y1 - y0);
				shadeStep01 = (s1 - s0 << 16) / (y1 - y0);
			}

			int xStep12 = 0;
			int shadeStep12 = 0;
			if (y2 != y1) {
				xStep12 = (x2 - x1 << 16) / (y2 - y1);
				shadeStep12 = (s2 - s1 << 16) / (y2 - y1);
			}

			int xStep20 = 0;
			int shadeStep20 = 0;
			if (y0 != y2) {
				xStep20 = (x0 - x2 << 16) / (y0 - y2);
				shadeStep20 = (s0 - s2 << 16) / (y0 - y2);
			}

			// vertex 0 is the topmost
			if (y0 <= y1 && y0 <= y2) {
				// If vertex 0 is at or below clipBottom, nothing is visible. Otherwise the other
				// two vertices are clamped so that the row loops stop at clipBottom.
				if (y0 >= clipBottom)
					return;
				if (y1 > clipBottom)
					y1 = clipBottom;
				if (y2 > clipBottom)
					y2 = clipBottom;
				// Vertex 1 ends first. Rows y0..y1 lie between edges 0-1 and 0-2, and then x1 and
				// s1 follow edge 1-2 down to vertex 2.
				if (y1 < y2) {
					int edgeX01 = x0 << 16;
					int edgeX02 = edgeX01;
					int edgeS01 = s0 << 16;
					int edgeS02 = edgeS01;
					if (y0 < 0) {
						edgeX02 -= xStep20 * y0;
						edgeX01 -= xStep01 * y0;
						edgeS02 -= shadeStep20 * y0;
						edgeS01 -= shadeStep01 * y0;
						y0 = 0;
					}
					x1 <<= 16;
					s1 <<= 16;
					if (y1 < 0) {
						x1 -= xStep12 * y1;
						s1 -= shadeStep12 * y1;
						y1 = 0;
					}
					// Gradients start at the first drawn row, after clipping, and are measured
					// from centerY.
					int relativeY = y0 - centerY;
					// uStart, vStart and wStart hold the plane values at (centerX, row) and gain
					// one per-row step for every row drawn.
					int uStart = uBase + uStepY * relativeY;
					int vStart = vBase + vStepY * relativeY;
					int wStart = wBase + wStepY * relativeY;
					// Edge 0-1 is the left end when edge 0-2 slopes at least as far right. With a
					// flat top, edge 1-2 stands in for the empty edge 0-1.
					if (y0 != y1 && xStep20 >= xStep01 || y0 == y1 && xStep20 <= xStep12) {
						// y2 becomes the lower row count, taken after both ends were clamped. For
						// example, rows 0, 5 and 12 give 5 upper rows and 7 lower rows.
						y2 -= y1;
						int rows = y1 - y0;
						int offset = lineOffsets[y0];
						while (--rows >= 0) {
							drawBlendedSpan(frameBuffer, pixelBuffer, offset, edgeX01 >> 16, edgeX02 >> 16, edgeS01, edgeS02, uStart, vStart, wStart, uStepX, vStepX, wStepX);
							edgeX02 += xStep20;
							edgeX01 += xStep01;
							edgeS02 += shadeStep20;
							edgeS01 += shadeStep01;
							offset += stride;
							uStart += uStepY;
							vStart += vStepY;
							wStart += wStepY;
						}
						while (--y2 >= 0) {
							drawBlendedSpan(frameBuffer, pixelBuffer, offset, x1 >> 16, edgeX02 >> 16, s1, edgeS02, uStart, vStart, wStart, uStepX, vStepX, wStepX);
							edgeX02 += xStep20;
							x1 += xStep12;
							edgeS02 += shadeStep20;
							s1 += shadeStep12;
							offset += stride;
							uStart += uStepY;
							vStart += vStepY;
							wStart += wStepY;
						}
						return;
					}
					// This mirrors the branch above, with edge 0-2 as the left end.
					y2 -= y1;
					int rows = y1 - y0;
					int offset = lineOffsets[y0];
					while (--rows >= 0) {
						drawBlendedSpan(frameBuffer, pixelBuffer, offset, edgeX02 >> 16, edgeX01 >> 16, edgeS02, edgeS01, uStart, vStart, wStart, uStepX, vStepX, wStepX);
						edgeX02 += xStep20;
						edgeX01 += xStep01;
						edgeS02 += shadeStep20;
						edgeS01 += shadeStep01;
						offset += stride;
						uStart += uStepY;
						vStart += vStepY;
						wStart += wStepY;
					}
					while (--y2 >= 0) {
						drawBlendedSpan(frameBuffer, pixelBuffer, offset, edgeX02 >> 16, x1 >> 16, edgeS02, s1, uStart, vStart, wStart, uStepX, vStepX, wStepX);
						edgeX02 += xStep20;
						x1 += xStep12;
						edgeS02 += shadeStep20;
						s1 += shadeStep12;
						offset += stride;
						uStart += uStepY;
						vStart += vStepY;
						wStart += wStepY;
					}
					return;
				}
				// x0 and x1 are reused as the fixed-point x of edges 0-1 and 0-2. x2 and s2 then
				// follow edge 2-1 for the lower part.
				x1 = x0 <<= 16;
				int edgeS01 = s0 << 16;
				int edgeS02 = edgeS01;
				if (y0 < 0) {
					x1 -= xStep20 * y0;
					x0 -= xStep01 * y0;
					edgeS02 -= shadeStep20 * y0;
					edgeS01 -= shadeStep01 * y0;
					y0 = 0;
				}
				x2 <<= 16;
				s2 <<= 16;
				if (y2 < 0) {
					x2 -= xStep12 * y2;
					s2 -= shadeStep12 * y2;
					y2 = 0;
				}
				int relativeY = y0 - centerY;
				int uStart = uBase + uStepY * relativeY;
				int vStart = vBase + vStepY * relativeY;
				int wStart = wBase + wStepY * relativeY;
				// With a flat top (y0 == y2), edge 0-2 is empty, so edge 2-1 is compared with edge
				// 0-1.
				if (y0 != y2 && xStep20 >= xStep01 || y0 == y2 && xStep12 <= xStep01) {
					// y1 counts the rows from vertex 2 down to vertex 1.
					y1 -= y2;
					int rows = y2 - y0;
					int offset = lineOffsets[y0];
					while (--rows >= 0) {
						drawBlendedSpan(frameBuffer, pixelBuffer, offset, x0 >> 16, x1 >> 16, edgeS01, edgeS02, uStart, vStart, wStart, uStepX, vStepX, wStepX);
						x1 += xStep20;
						x0 += xStep01;
						edgeS02 += shadeStep20;
						edgeS01 += shadeStep01;
						offset += stride;
						uStart += uStepY;
						vStart += vStepY;
						wStart += wStepY;
					}
					while (--y1 >= 0) {
						drawBlendedSpan(frameBuffer, pixelBuffer, offset, x0 >> 16, x2 >> 16, edgeS01, s2, uStart, vStart, wStart, uStepX, vStepX, wStepX);
						x2 += xStep12;
						x0 += xStep01;
						s2 += shadeStep12;
						edgeS01 += shadeStep01;
						offset += stride;
						uStart += uStepY;
						vStart += vStepY;
						wStart += wStepY;
					}
					return;
				}
				// This mirrors the branch above, with edge 0-2 on the left.
				y1 -= y2;
				int rows = y2 - y0;
				int offset = lineOffsets[y0];
				while (--rows >= 0) {
					drawBlendedSpan(frameBuffer, pixelBuffer, offset, x1 >> 16, x0 >> 16, edgeS02, edgeS01, uStart, vStart, wStart, uStepX, vStepX, wStepX);
					x1 += xStep20;
					x0 += xStep01;
					edgeS02 += shadeStep20;
					edgeS01 += shadeStep01;
					offset += stride;
					uStart += uStepY;
					vStart += vStepY;
					wStart += wStepY;
				}
				while (--y1 >= 0) {
					drawBlendedSpan(frameBuffer, pixelBuffer, offset, x2 >> 16, x0 >> 16, s2, edgeS01, uStart, vStart, wStart, uStepX, vStepX, wStepX);
					x2 += xStep12;
					x0 += xStep01;
					s2 += shadeStep12;
					edgeS01 += shadeStep01;
					offset += stride;
					uStart += uStepY;
					vStart += vStepY;
					wStart += wStepY;
				}
				return;
			}

			// vertex 1 is the topmost
			if (y1 <= y2) {
				// Vertex 1 is on top. Nothing is drawn when it is at or below clipBottom, and
				// otherwise vertices 2 and 0 are clamped to it.
				if (y1 >= clipBottom)
					return;
				if (y2 > clipBottom)
					y2 = clipBottom;
				if (y0 > clipBottom)
					y0 = clipBottom;
				// Vertex 2 ends first. Rows y1..y2 lie between edges 1-2 and 1-0, and then x2 and
				// s2 follow edge 2-0 down to vertex 0.
				if (y2 < y0) {
					int edgeX12 = x1 << 16;
					int edgeX10 = edgeX12;
					int edgeS12 = s1 << 16;
					int edgeS10 = edgeS12;
					if (y1 < 0) {
						// Slopes do not depend on direction. xStep01 and xStep20, computed
						// from 0 to 1 and from 2 to 0, also serve edges 1-0 and 0-2.
						edgeX10 -= xStep01 * y1;
						edgeX12 -= xStep12 * y1;
						edgeS10 -= shadeStep01 * y1;
						edgeS12 -= shadeStep12 * y1;
						y1 = 0;
					}
					x2 <<= 16;
					s2 <<= 16;
					if (y2 < 0) {
						x2 -= xStep20 * y2;
						s2 -= shadeStep20 * y2;
						y2 = 0;
					}
					int relativeY = y1 - centerY;
					int uStart = uBase + uStepY * relativeY;
					int vStart = vBase + vStepY * relativeY;
					int wStart = wBase + wStepY * relativeY;
					// Edge 1-2 is the left end when edge 1-0 slopes at least as far right. For a
					// flat top, edge 2-0 stands in for the empty edge 1-2.
					if (y1 != y2 && xStep01 >= xStep12 || y1 == y2 && xStep01 <= xStep20) {
						y0 -= y2;
						int rows = y2 - y1;
						int offset = lineOffsets[y1];
						while (--rows >= 0) {
							drawBlendedSpan(frameBuffer, pixelBuffer, offset, edgeX12 >> 16, edgeX10 >> 16, edgeS12, edgeS10, uStart, vStart, wStart, uStepX, vStepX, wStepX);
							edgeX10 += xStep01;
							edgeX12 += xStep12;
							edgeS10 += shadeStep01;
							edgeS12 += shadeStep12;
							offset += stride;
							uStart += uStepY;
							vStart += vStepY;
							wStart += wStepY;
						}
						while (--y0 >= 0) {
							drawBlendedSpan(frameBuffer, pixelBuffer, offset, x2 >> 16, edgeX10 >> 16, s2, edgeS10, uStart, vStart, wStart, uStepX, vStepX, wStepX);
							edgeX10 += xStep01;
							x2 += xStep20;
							edgeS10 += shadeStep01;
							s2 += shadeStep20;
							offset += stride;
							uStart += uStepY;
							vStart += vStepY;
							wStart += wStepY;
						}
						return;
					}
					y0 -= y2;
					int rows = y2 - y1;
					int offset = lineOffsets[y1];
					while (--rows >= 0) {
						drawBlendedSpan(frameBuffer, pixelBuffer, offset, edgeX10 >> 16, edgeX12 >> 16, edgeS10, edgeS12, uStart, vStart, wStart, uStepX, vStepX, wStepX);
						edgeX10 += xStep01;
						edgeX12 += xStep12;
						edgeS10 += shadeStep01;
						edgeS12 += shadeStep12;
						offset += stride;
						uStart += uStepY;
						vStart += vStepY;
						wStart += wStepY;
					}
					while (--y0 >= 0) {
						drawBlendedSpan(frameBuffer, pixelBuffer, offset, edgeX10 >> 16, x2 >> 16, edgeS10, s2, uStart, vStart, wStart, uStepX, vStepX, wStepX);
						edgeX10 += xStep01;
						x2 += xStep20;
						edgeS10 += shadeStep01;
						s2 += shadeStep20;
						offset += stride;
						uStart += uStepY;
						vStart += vStepY;
						wStart += wStepY;
					}
					return;
				}
				// x1 and x2 are reused as the fixed-point x of edges 1-2 and 1-0. x0 and s0 then
				// follow edge 0-2 below y0.
				x2 = x1 <<= 16;
				int edgeS12 = s1 << 16;
				int edgeS10 = edgeS12;
				if (y1 < 0) {
					x2 -= xStep01 * y1;
					x1 -= xStep12 * y1;
					edgeS10 -= shadeStep01 * y1;
					edgeS12 -= shadeStep12 * y1;
					y1 = 0;
				}
				x0 <<= 16;
				s0 <<= 16;
				if (y0 < 0) {
					x0 -= xStep20 * y0;
					s0 -= shadeStep20 * y0;
					y0 = 0;
				}
				int relativeY = y1 - centerY;
				int uStart = uBase + uStepY * relativeY;
				int vStart = vBase + vStepY * relativeY;
				int wStart = wBase + wStepY * relativeY;
				// Vertex 0 ends first. Edge 1-0 is the left end when its slope is smaller, and
				// below vertex 0 edge 0-2 takes its place.
				if (xStep01 < xStep12) {
					int lowerRows = y2 - y0;
					int rows = y0 - y1;
					int offset = lineOffsets[y1];
					while (--rows >= 0) {
						drawBlendedSpan(frameBuffer, pixelBuffer, offset, x2 >> 16, x1 >> 16, edgeS10, edgeS12, uStart, vStart, wStart, uStepX, vStepX, wStepX);
						x2 += xStep01;
						x1 += xStep12;
						edgeS10 += shadeStep01;
						edgeS12 += shadeStep12;
						offset += stride;
						uStart += uStepY;
						vStart += vStepY;
						wStart += wStepY;
					}
					while (--lowerRows >= 0) {
						drawBlendedSpan(frameBuffer, pixelBuffer, offset, x0 >> 16, x1 >> 16, s0, edgeS12, uStart, vStart, wStart, uStepX, vStepX, wStepX);
						x0 += xStep20;
						x1 += xStep12;
						s0 += shadeStep20;
						edgeS12 += shadeStep12;
						offset += stride;
						uStart += uStepY;
						vStart += vStepY;
						wStart += wStepY;
					}
					return;
				}
				// y2 counts the rows from vertex 0 down to vertex 2.
				y2 -= y0;
				int rows = y0 - y1;
				int offset = lineOffsets[y1];
				while (--rows >= 0) {
					drawBlendedSpan(frameBuffer, pixelBuffer, offset, x1 >> 16, x2 >> 16, edgeS12, edgeS10, uStart, vStart, wStart, uStepX, vStepX, wStepX);
					x2 += xStep01;
					x1 += xStep12;
					edgeS10 += shadeStep01;
					edgeS12 += shadeStep12;
					offset += stride;
					uStart += uStepY;
					vStart += vStepY;
					wStart += wStepY;
				}
				while (--y2 >= 0) {
					drawBlendedSpan(frameBuffer, pixelBuffer, offset, x1 >> 16, x0 >> 16, edgeS12, s0, uStart, vStart, wStart, uStepX, vStepX, wStepX);
					x0 += xStep20;
					x1 += xStep12;
					s0 += shadeStep20;
					edgeS12 += shadeStep12;
					offset += stride;
					uStart += uStepY;
					vStart += vStepY;
					wStart += wStepY;
				}
				return;
			}

			// vertex 2 is the topmost
			if (y2 >= clipBottom)
				return;
			// Vertex 2 is on top. Nothing is drawn when it is at or below clipBottom, and
			// otherwise vertices 0 and 1 are clamped to it.
			if (y0 > clipBottom)
				y0 = clipBottom;
			if (y1 > clipBottom)
				y1 = clipBottom;
			// Vertex 0 ends first. Rows y2..y0 lie between edges 2-1 and 2-0, and then x0 and s0
			// follow edge 0-1 down to vertex 1.
			if (y0 < y1) {
				int edgeX20 = x2 << 16;
				int edgeX21 = edgeX20;
				int edgeS20 = s2 << 16;
				int edgeS21 = edgeS20;
				if (y2 < 0) {
					edgeX21 -= xStep12 * y2;
					edgeX20 -= xStep20 * y2;
					edgeS21 -= shadeStep12 * y2;
					edgeS20 -= shadeStep20 * y2;
					y2 = 0;
				}
				x0 <<= 16;
				s0 <<= 16;
				if (y0 < 0) {
					x0 -= xStep01 * y0;
					s0 -= shadeStep01 * y0;
					y0 = 0;
				}
				int relativeY = y2 - centerY;
				int uStart = uBase + uStepY * relativeY;
				int vStart = vBase + vStepY * relativeY;
				int wStart = wBase + wStepY * relativeY;
				// Edge 2-1 is the left end when its slope is smaller. Below vertex 0, edge 0-1
				// replaces edge 2-0.
				if (xStep12 < xStep20) {
					int lowerRows = y1 - y0;
					int rows = y0 - y2;
					int offset = lineOffsets[y2];
					while (--rows >= 0) {
						drawBlendedSpan(frameBuffer, pixelBuffer, offset, edgeX21 >> 16, edgeX20 >> 16, edgeS21, edgeS20, uStart, vStart, wStart, uStepX, vStepX, wStepX);
						edgeX21 += xStep12;
						edgeX20 += xStep20;
						edgeS21 += shadeStep12;
						edgeS20 += shadeStep20;
						offset += stride;
						uStart += uStepY;
						vStart += vStepY;
						wStart += wStepY;
					}
					while (--lowerRows >= 0) {
						drawBlendedSpan(frameBuffer, pixelBuffer, offset, edgeX21 >> 16, x0 >> 16, edgeS21, s0, uStart, vStart, wStart, uStepX, vStepX, wStepX);
						edgeX21 += xStep12;
						x0 += xStep01;
						edgeS21 += shadeStep12;
						s0 += shadeStep01;
						offset += stride;
						uStart += uStepY;
						vStart += vStepY;
						wStart += wStepY;
					}
					return;
				}
				// y1 counts the rows from vertex 0 down to vertex 1.
				y1 -= y0;
				int rows = y0 - y2;
				int offset = lineOffsets[y2];
				while (--rows >= 0) {
					drawBlendedSpan(frameBuffer, pixelBuffer, offset, edgeX20 >> 16, edgeX21 >> 16, edgeS20, edgeS21, uStart, vStart, wStart, uStepX, vStepX, wStepX);
					edgeX21 += xStep12;
					edgeX20 += xStep20;
					edgeS21 += shadeStep12;
					edgeS20 += shadeStep20;
					offset += stride;
					uStart += uStepY;
					vStart += vStepY;
					wStart += wStepY;
				}
				while (--y1 >= 0) {
					drawBlendedSpan(frameBuffer, pixelBuffer, offset, x0 >> 16, edgeX21 >> 16, s0, edgeS21, uStart, vStart, wStart, uStepX, vStepX, wStepX);
					edgeX21 += xStep12;
					x0 += xStep01;
					edgeS21 += shadeStep12;
					s0 += shadeStep01;
					offset += stride;
					uStart += uStepY;
					vStart += vStepY;
					wStart += wStepY;
				}
				return;
			}
			// x0 and x2 are reused as the fixed-point x of edges 2-1 and 2-0. x1 and s1 then
			// follow edge 1-0 below y1.
			x0 = x2 <<= 16;
			int edgeS20 = s2 << 16;
			int edgeS21 = edgeS20;
			if (y2 < 0) {
				x0 -= xStep12 * y2;
				x2 -= xStep20 * y2;
				edgeS21 -= shadeStep12 * y2;
				edgeS20 -= shadeStep20 * y2;
				y2 = 0;
			}
			x1 <<= 16;
			s1 <<= 16;
			if (y1 < 0) {
				x1 -= xStep01 * y1;
				s1 -= shadeStep01 * y1;
				y1 = 0;
			}
			// The plane values start at the top drawn row, after any clip to row 0.
			int relativeY = y2 - centerY;
			int uStart = uBase + uStepY * relativeY;
			int vStart = vBase + vStepY * relativeY;
			int wStart = wBase + wStepY * relativeY;
			// Vertex 1 ends first. When edge 2-1 is the left end, edge 1-0 replaces it below
			// vertex 1.
			if (xStep12 < xStep20) {
				int lowerRows = y0 - y1;
				int rows = y1 - y2;
				int offset = lineOffsets[y2];
				while (--rows >= 0) {
					drawBlendedSpan(frameBuffer, pixelBuffer, offset, x0 >> 16, x2 >> 16, edgeS21, edgeS20, uStart, vStart, wStart, uStepX, vStepX, wStepX);
					x0 += xStep12;
					x2 += xStep20;
					edgeS21 += shadeStep12;
					edgeS20 += shadeStep20;
					offset += stride;
					uStart += uStepY;
					vStart += vStepY;
					wStart += wStepY;
				}
				while (--lowerRows >= 0) {
					drawBlendedSpan(frameBuffer, pixelBuffer, offset, x1 >> 16, x2 >> 16, s1, edgeS20, uStart, vStart, wStart, uStepX, vStepX, wStepX);
					x1 += xStep01;
					x2 += xStep20;
					s1 += shadeStep01;
					edgeS20 += shadeStep20;
					offset += stride;
					uStart += uStepY;
					vStart += vStepY;
					wStart += wStepY;
				}
				return;
			}
			// y0 counts the rows from vertex 1 down to vertex 0.
			y0 -= y1;
			int rows = y1 - y2;
			int offset = lineOffsets[y2];
			while (--rows >= 0) {
				drawBlendedSpan(frameBuffer, pixelBuffer, offset, x2 >> 16, x0 >> 16, edgeS20, edgeS21, uStart, vStart, wStart, uStepX, vStepX, wStepX);
				x0 += xStep12;
				x2 += xStep20;
				edgeS21 += shadeStep12;
				edgeS20 += shadeStep20;
				offset += stride;
				uStart += uStepY;
				vStart += vStepY;
				wStart += wStepY;
			}
			while (--y0 >= 0) {
				drawBlendedSpan(frameBuffer, pixelBuffer, offset, x2 >> 16, x1 >> 16, edgeS20, s1, uStart, vStart, wStart, uStepX, vStepX, wStepX);
				x1 += xStep01;
				x2 += xStep20;
				s1 += shadeStep01;
				edgeS20 += shadeStep20;
				offset += stride;
				uStart += uStepY;
				vStart += vStepY;
				wStart += wStepY;
			}
		} else {
			// A textureId outside the entries table is drawn Gouraud-shaded.
			drawTriangle(y0, y1, y2, x0, x1, x2, s0, s1, s2);
		}
	}

/*
 * Draws textured triangles into frameBuffer one horizontal span per row, interpolating edge X,
 * shade and texture values down the rows.
 */
    private static int scratchBuffer[] = null;

    /**
     * yA, yB and yC are the rows of vertices A, B and C, xA, xB and xC their columns, and shadeA,
     * shadeB and shadeC their shades. u0..w2 describe the texture plane. Rows at or below clipBottom
     * are cut off and rows above 0 are skipped. Columns and shades are shifted left by 16, so values
     * beyond about ±32767 overflow.
     */
    public static void drawTexturedTriangle(int yA, int yB, int yC, int xA, int xB, int xC, int shadeA, int shadeB, int shadeC,
                                    int u0, int v0, int w0, int u1, int v1, int w1, int u2, int v2, int w2, int textureId, int colorKey,
                                    boolean opaque, boolean alpha)
    {
        // Without a usable texture the triangle is drawn untextured
        if (textureId < 0 || textureId >= CacheEntry.size()) {
            drawTriangle(yA, yB, yC, xA, xB, xC, shadeA, shadeB, shadeC);
            return;
        }
        CacheEntry entry = CacheEntry.find(textureId);
        if (entry == null) {
            drawTriangle(yA, yB, yC, xA, xB, xC, shadeA, shadeB, shadeC);
            return;
        }
        // A non-opaque draw falls back to untextured when the entry has clear texels (not visible). An opaque draw
        // keeps the texture whatever visible says.
        if (!opaque && !entry.visible) {
            drawTriangle(yA, yB, yC, xA, xB, xC, shadeA, shadeB, shadeC);
            return;
        }
        int pixels[] = loadTexture(textureId);
        if (pixels == null) {
            drawTriangle(yA, yB, yC, xA, xB, xC, shadeA, shadeB, shadeC);
            return;
        }
        // A key of 0xFFFF or above turns keying off. A key below that is a colorLookup index and
        // is replaced by its RGB, so drawTexturedSpan mixes against a real colour. A negative key
        // stays negative and also turns keying off.
        if (colorKey >= 0xFFFF) {
            colorKey = -1;
        }
        if (colorKey >= 0 && colorKey < 0xFFFF) {
            colorKey = colorLookup[colorKey];
        }

        // Texture plane gradients
        v0 = u0 - v0;
        v1 = u1 - v1;
        v2 = u2 - v2;
        w0 -= u0;
        w1 -= u1;
        w2 -= u2;
        // The plane set-up is the same as in the 20-argument overload: per-x terms cover 8 pixels,
        // per-row terms cover one row, and both are measured from the viewport centre.
        int uBase = w0 * u1 - w1 * u0 << 14;
        int uStepX = w1 * u2 - w2 * u1 << 8;
        int uStepY = w2 * u0 - w0 * u2 << 5;
        int vBase = v0 * u1 - v1 * u0 << 14;
        int vStepX = v1 * u2 - v2 * u1 << 8;
        int vStepY = v2 * u0 - v0 * u2 << 5;
        int wBase = v1 * w0 - v0 * w1 << 14;
        int wStepX = v2 * w1 - v1 * w2 << 8;
        int wStepY = v0 * w2 - v2 * w0 << 5;

        // Edge slopes in 16.16 fixed point
        int xStepAB = 0;
        int shadeStepAB = 0;
        // Shade steps here are 16.16 like x, and each span receives shade >> 8, which is 8.8.
        if (yB != yA) {
            xStepAB = (xB - xA << 16) / (yB - yA);
            shadeStepAB = (shadeB - shadeA << 16) / (yB - yA);
        }
        int xStepBC = 0;
        int shadeStepBC = 0;
        if (yC != yB) {
            xStepBC = (xC - xB << 16) / (yC - yB);
            shadeStepBC = (shadeC - shadeB << 16) / (yC - yB);
        }
        int xStepCA = 0;
        int shadeStepCA = 0;
        if (yC != yA) {
            xStepCA = (xA - xC << 16) / (yA - yC);
            shadeStepCA = (shadeA - shadeC << 16) / (yA - yC);
        }

        if (yA <= yB && yA <= yC) {
            // Vertex A is on top. Nothing is drawn when A is at or past clipBottom, and otherwise
            // B and C are clamped to it.
            if (yA >= clipBottom) {
                return;
            }
            if (yB > clipBottom) {
                yB = clipBottom;
            }
            if (yC > clipBottom) {
                yC = clipBottom;
            }
            // B ends first. Rows yA..yB lie between edges C-A and A-B, and then B-C continues from
            // B down to C.
            if (yB < yC) {
                int xAB;
                int xCA = xAB = xA << 16;
                int shadeAB;
                int shadeCA = shadeAB = shadeA << 16;
                // When the top is above row 0, every accumulator is advanced by -yA rows and
                // drawing starts at row 0. Example: yA = -3 adds 3 * step to each.
                if (yA < 0) {
                    xCA -= xStepCA * yA;
                    xAB -= xStepAB * yA;
                    shadeCA -= shadeStepCA * yA;
                    shadeAB -= shadeStepAB * yA;
                    yA = 0;
                }
                // From here xB and shadeB are 16.16 accumulators along BC, no longer raw inputs.
                xB <<= 16;
                shadeB <<= 16;
                if (yB < 0) {
                    xB -= xStepBC * yB;
                    shadeB -= shadeStepBC * yB;
                    yB = 0;
                }
                // relativeY is taken after clipping, so the plane values match the first drawn
                // row.
                int relativeY = yA - centerY;
                int u = uBase + uStepY * relativeY;
                int v = vBase + vStepY * relativeY;
                int w = wBase + wStepY * relativeY;
                // Edge C-A is the left end when it has the smaller slope. A flat top compares
                // against B-C instead of the empty A-B.
                if (yA != yB && xStepCA < xStepAB || yA == yB && xStepCA > xStepBC) {
                    // yC now counts the lower part's rows, from B down to C.
                    yC -= yB;
                    int rows = yB - yA;
                    int rowOffset = lineOffsets[yA];
                    while (--rows >= 0) {
                        // Each row passes the span its two ends, its 8.8 shades and the plane
                        // values at centerX. The per-x steps are the same for every row.
                        drawTexturedSpan(frameBuffer, pixels, rowOffset, xCA >> 16, xAB >> 16, shadeCA >> 8, shadeAB >> 8,
                                         u, v, w, uStepX, vStepX, wStepX, colorKey, opaque, alpha);
                        xCA += xStepCA;
                        xAB += xStepAB;
                        shadeCA += shadeStepCA;
                        shadeAB += shadeStepAB;
                        rowOffset += stride;
                        u += uStepY;
                        v += vStepY;
                        w += wStepY;
                    }
                    while (--yC >= 0) {
                        drawTexturedSpan(frameBuffer, pixels, rowOffset, xCA >> 16, xB >> 16, shadeCA >> 8, shadeB >> 8,
                                         u, v, w, uStepX, vStepX, wStepX, colorKey, opaque, alpha);
                        xCA += xStepCA;
                        xB += xStepBC;
                        shadeCA += shadeStepCA;
                        shadeB += shadeStepBC;
                        rowOffset += stride;
                        u += uStepY;
                        v += vStepY;
                        w += wStepY;
                    }
                    return;
                }
                // This mirrors the branch above, with A-B on the left.
                yC -= yB;
                int rows = yB - yA;
                int rowOffset = lineOffsets[yA];
                while (--rows >= 0) {
                    drawTexturedSpan(frameBuffer, pixels, rowOffset, xAB >> 16, xCA >> 16, shadeAB >> 8, shadeCA >> 8,
                                     u, v, w, uStepX, vStepX, wStepX, colorKey, opaque, alpha);
                    xCA += xStepCA;
                    xAB += xStepAB;
                    shadeCA += shadeStepCA;
                    shadeAB += shadeStepAB;
                    rowOffset += stride;
                    u += uStepY;
                    v += vStepY;
                    w += wStepY;
                }
                while (--yC >= 0) {
                    drawTexturedSpan(frameBuffer, pixels, rowOffset, xB >> 16, xCA >> 16, shadeB >> 8, shadeCA >> 8,
                                     u, v, w, uStepX, vStepX, wStepX, colorKey, opaque, alpha);
                    xCA += xStepCA;
                    xB += xStepBC;
                    shadeCA += shadeStepCA;
                    shadeB += shadeStepBC;
                    rowOffset += stride;
                    u += uStepY;
                    v += vStepY;
                    w += wStepY;
                }
                return;
            }
            // C is above B, so AB runs the full height. xB is reused as the CA accumulator and xA
            // as the AB one.
            xB = xA <<= 16;
            int shadeAB;
            int shadeCA = shadeAB = shadeA << 16;
            if (yA < 0) {
                xB -= xStepCA * yA;
                xA -= xStepAB * yA;
                shadeCA -= shadeStepCA * yA;
                shadeAB -= shadeStepAB * yA;
                yA = 0;
            }
            // xC and shadeC follow BC from C for the lower part.
            xC <<= 16;
            shadeC <<= 16;
            if (yC < 0) {
                xC -= xStepBC * yC;
                shadeC -= shadeStepBC * yC;
                yC = 0;
            }
            int relativeY = yA - centerY;
            int u = uBase + uStepY * relativeY;
            int v = vBase + vStepY * relativeY;
            int w = wBase + wStepY * relativeY;
            // With a flat top (yA == yC), edge C-A is empty, so B-C from C is compared with A-B.
            if (yA != yC && xStepCA < xStepAB || yA == yC && xStepBC > xStepAB) {
                // yB counts the rows from C down to B.
                yB -= yC;
                int rows = yC - yA;
                int rowOffset = lineOffsets[yA];
                while (--rows >= 0) {
                    drawTexturedSpan(frameBuffer, pixels, rowOffset, xB >> 16, xA >> 16, shadeCA >> 8, shadeAB >> 8,
                                     u, v, w, uStepX, vStepX, wStepX, colorKey, opaque, alpha);
                    xB += xStepCA;
                    xA += xStepAB;
                    shadeCA += shadeStepCA;
                    shadeAB += shadeStepAB;
                    rowOffset += stride;
                    u += uStepY;
                    v += vStepY;
                    w += wStepY;
                }
                while (--yB >= 0) {
                    drawTexturedSpan(frameBuffer, pixels, rowOffset, xC >> 16, xA >> 16, shadeC >> 8, shadeAB >> 8,
                                     u, v, w, uStepX, vStepX, wStepX, colorKey, opaque, alpha);
                    xC += xStepBC;
                    xA += xStepAB;
                    shadeC += shadeStepBC;
                    shadeAB += shadeStepAB;
                    rowOffset += stride;
                    u += uStepY;
                    v += vStepY;
                    w += wStepY;
                }
                return;
            }
            // This mirrors the branch above, with A-B on the left.
            yB -= yC;
            int rows = yC - yA;
            int rowOffset = lineOffsets[yA];
            while (--rows >= 0) {
                drawTexturedSpan(frameBuffer, pixels, rowOffset, xA >> 16, xB >> 16, shadeAB >> 8, shadeCA >> 8,
                                 u, v, w, uStepX, vStepX, wStepX, colorKey, opaque, alpha);
                xB += xStepCA;
                xA += xStepAB;
                shadeCA += shadeStepCA;
                shadeAB += shadeStepAB;
                rowOffset += stride;
                u += uStepY;
                v += vStepY;
                w += wStepY;
            }
            while (--yB >= 0) {
                drawTexturedSpan(frameBuffer, pixels, rowOffset, xA >> 16, xC >> 16, shadeAB >> 8, shadeC >> 8,
                                 u, v, w, uStepX, vStepX, wStepX, colorKey, opaque, alpha);
                xC += xStepBC;
                xA += xStepAB;
                shadeC += shadeStepBC;
                shadeAB += shadeStepAB;
                rowOffset += stride;
                u += uStepY;
                v += vStepY;
                w += wStepY;
            }
            return;
        } else if (yB <= yC) {
            // Vertex B is on top, so C and A are clamped to clipBottom.
            if (yB >= clipBottom) {
                return;
            }
            if (yC > clipBottom) {
                yC = clipBottom;
            }
            if (yA > clipBottom) {
                yA = clipBottom;
            }
            // C ends first. Rows yB..yC lie between A-B and B-C, and then C-A continues from C
            // down to A.
            if (yC < yA) {
                int xBC;
                int xAB = xBC = xB << 16;
                int shadeBC;
                int shadeAB = shadeBC = shadeB << 16;
                if (yB < 0) {
                    xAB -= xStepAB * yB;
                    xBC -= xStepBC * yB;
                    shadeAB -= shadeStepAB * yB;
                    shadeBC -= shadeStepBC * yB;
                    yB = 0;
                }
                xC <<= 16;
                shadeC <<= 16;
                if (yC < 0) {
                    xC -= xStepCA * yC;
                    shadeC -= shadeStepCA * yC;
                    yC = 0;
                }
                int relativeY = yB - centerY;
                int u = uBase + uStepY * relativeY;
                int v = vBase + vStepY * relativeY;
                int w = wBase + wStepY * relativeY;
                // A-B is the left end when its slope is smaller. For a flat top, C-A replaces the
                // empty B-C.
                if (yB != yC && xStepAB < xStepBC || yB == yC && xStepAB > xStepCA) {
                    // yA counts the rows from C down to A.
                    yA -= yC;
                    int rows = yC - yB;
                    int rowOffset = lineOffsets[yB];
                    while (--rows >= 0) {
                        drawTexturedSpan(frameBuffer, pixels, rowOffset, xAB >> 16, xBC >> 16, shadeAB >> 8, shadeBC >> 8,
                                         u, v, w, uStepX, vStepX, wStepX, colorKey, opaque, alpha);
                        xAB += xStepAB;
                        xBC += xStepBC;
                        shadeAB += shadeStepAB;
                        shadeBC += shadeStepBC;
                        rowOffset += stride;
                        u += uStepY;
                        v += vStepY;
                        w += wStepY;
                    }
                    while (--yA >= 0) {
                        drawTexturedSpan(frameBuffer, pixels, rowOffset, xAB >> 16, xC >> 16, shadeAB >> 8, shadeC >> 8,
                                         u, v, w, uStepX, vStepX, wStepX, colorKey, opaque, alpha);
                        xAB += xStepAB;
                        xC += xStepCA;
                        shadeAB += shadeStepAB;
                        shadeC += shadeStepCA;
                        rowOffset += stride;
                        u += uStepY;
                        v += vStepY;
                        w += wStepY;
                    }
                    return;
                }
                yA -= yC;
                int rows = yC - yB;
                int rowOffset = lineOffsets[yB];
                while (--rows >= 0) {
                    drawTexturedSpan(frameBuffer, pixels, rowOffset, xBC >> 16, xAB >> 16, shadeBC >> 8, shadeAB >> 8,
                                     u, v, w, uStepX, vStepX, wStepX, colorKey, opaque, alpha);
                    xAB += xStepAB;
                    xBC += xStepBC;
                    shadeAB += shadeStepAB;
                    shadeBC += shadeStepBC;
                    rowOffset += stride;
                    u += uStepY;
                    v += vStepY;
                    w += wStepY;
                }
                while (--yA >= 0) {
                    drawTexturedSpan(frameBuffer, pixels, rowOffset, xC >> 16, xAB >> 16, shadeC >> 8, shadeAB >> 8,
                                     u, v, w, uStepX, vStepX, wStepX, colorKey, opaque, alpha);
                    xAB += xStepAB;
                    xC += xStepCA;
                    shadeAB += shadeStepAB;
                    shadeC += shadeStepCA;
                    rowOffset += stride;
                    u += uStepY;
                    v += vStepY;
                    w += wStepY;
                }
                return;
            }
            // A is above C, so BC runs the full height. xC is reused for AB and xB for BC.
            xC = xB <<= 16;
            int shadeBC;
            int shadeAB = shadeBC = shadeB << 16;
            if (yB < 0) {
                xC -= xStepAB * yB;
                xB -= xStepBC * yB;
                shadeAB -= shadeStepAB * yB;
                shadeBC -= shadeStepBC * yB;
                yB = 0;
            }
            // xA and shadeA follow CA from A for the lower part.
            xA <<= 16;
            shadeA <<= 16;
            if (yA < 0) {
                xA -= xStepCA * yA;
                shadeA -= shadeStepCA * yA;
                yA = 0;
            }
            int relativeY = yB - centerY;
            int u = uBase + uStepY * relativeY;
            int v = vBase + vStepY * relativeY;
            int w = wBase + wStepY * relativeY;
            // A-B is the left end when its slope is smaller, and below A, C-A takes its place.
            if (xStepAB < xStepBC) {
                int lowerRows = yC - yA;
                int rows = yA - yB;
                int rowOffset = lineOffsets[yB];
                while (--rows >= 0) {
                    drawTexturedSpan(frameBuffer, pixels, rowOffset, xC >> 16, xB >> 16, shadeAB >> 8, shadeBC >> 8,
                                     u, v, w, uStepX, vStepX, wStepX, colorKey, opaque, alpha);
                    xC += xStepAB;
                    xB += xStepBC;
                    shadeAB += shadeStepAB;
                    shadeBC += shadeStepBC;
                    rowOffset += stride;
                    u += uStepY;
                    v += vStepY;
                    w += wStepY;
                }
                while (--lowerRows >= 0) {
                    drawTexturedSpan(frameBuffer, pixels, rowOffset, xA >> 16, xB >> 16, shadeA >> 8, shadeBC >> 8,
                                     u, v, w, uStepX, vStepX, wStepX, colorKey, opaque, alpha);
                    xA += xStepCA;
                    xB += xStepBC;
                    shadeA += shadeStepCA;
                    shadeBC += shadeStepBC;
                    rowOffset += stride;
                    u += uStepY;
                    v += vStepY;
                    w += wStepY;
                }
                return;
            }
            // yC now counts the rows from A down to C.
            yC -= yA;
            int rows = yA - yB;
            int rowOffset = lineOffsets[yB];
            while (--rows >= 0) {
                drawTexturedSpan(frameBuffer, pixels, rowOffset, xB >> 16, xC >> 16, shadeBC >> 8, shadeAB >> 8,
                                 u, v, w, uStepX, vStepX, wStepX, colorKey, opaque, alpha);
                xC += xStepAB;
                xB += xStepBC;
                shadeAB += shadeStepAB;
                shadeBC += shadeStepBC;
                rowOffset += stride;
                u += uStepY;
                v += vStepY;
                w += wStepY;
            }
            while (--yC >= 0) {
                drawTexturedSpan(frameBuffer, pixels, rowOffset, xB >> 16, xA >> 16, shadeBC >> 8, shadeA >> 8,
                                 u, v, w, uStepX, vStepX, wStepX, colorKey, opaque, alpha);
                xA += xStepCA;
                xB += xStepBC;
                shadeA += shadeStepCA;
                shadeBC += shadeStepBC;
                rowOffset += stride;
                u += uStepY;
                v += vStepY;
                w += wStepY;
            }
            return;
        } else {
            // Vertex C is on top, so A and B are clamped to clipBottom.
            if (yC >= clipBottom) {
                return;
            }
            if (yA > clipBottom) {
                yA = clipBottom;
            }
            if (yB > clipBottom) {
                yB = clipBottom;
            }
            // A ends first. Rows yC..yA lie between B-C and C-A, and then A-B continues from A
            // down to B.
            if (yA < yB) {
                int xCA;
                int xBC = xCA = xC << 16;
                int shadeCA;
                int shadeBC = shadeCA = shadeC << 16;
                if (yC < 0) {
                    xBC -= xStepBC * yC;
                    xCA -= xStepCA * yC;
                    shadeBC -= shadeStepBC * yC;
                    shadeCA -= shadeStepCA * yC;
                    yC = 0;
                }
                xA <<= 16;
                shadeA <<= 16;
                if (yA < 0) {
                    xA -= xStepAB * yA;
                    shadeA -= shadeStepAB * yA;
                    yA = 0;
                }
                int relativeY = yC - centerY;
                int u = uBase + uStepY * relativeY;
                int v = vBase + vStepY * relativeY;
                int w = wBase + wStepY * relativeY;
                // B-C is the left end when its slope is smaller. Below A, A-B replaces C-A on the
                // right.
                if (xStepBC < xStepCA) {
                    int lowerRows = yB - yA;
                    int rows = yA - yC;
                    int rowOffset = lineOffsets[yC];
                    while (--rows >= 0) {
                        drawTexturedSpan(frameBuffer, pixels, rowOffset, xBC >> 16, xCA >> 16, shadeBC >> 8, shadeCA >> 8,
                                         u, v, w, uStepX, vStepX, wStepX, colorKey, opaque, alpha);
                        xBC += xStepBC;
                        xCA += xStepCA;
                        shadeBC += shadeStepBC;
                        shadeCA += shadeStepCA;
                        rowOffset += stride;
                        u += uStepY;
                        v += vStepY;
                        w += wStepY;
                    }
                    while (--lowerRows >= 0) {
                        drawTexturedSpan(frameBuffer, pixels, rowOffset, xBC >> 16, xA >> 16, shadeBC >> 8, shadeA >> 8,
                                         u, v, w, uStepX, vStepX, wStepX, colorKey, opaque, alpha);
                        xBC += xStepBC;
                        xA += xStepAB;
                        shadeBC += shadeStepBC;
                        shadeA += shadeStepAB;
                        rowOffset += stride;
                        u += uStepY;
                        v += vStepY;
                        w += wStepY;
                    }
                    return;
                }
                // yA is already clamped, so yB - yA is the lower row count.
                yB -= yA;
                int rows = yA - yC;
                int rowOffset = lineOffsets[yC];
                while (--rows >= 0) {
                    drawTexturedSpan(frameBuffer, pixels, rowOffset, xCA >> 16, xBC >> 16, shadeCA >> 8, shadeBC >> 8,
                                     u, v, w, uStepX, vStepX, wStepX, colorKey, opaque, alpha);
                    xBC += xStepBC;
                    xCA += xStepCA;
                    shadeBC += shadeStepBC;
                    shadeCA += shadeStepCA;
                    rowOffset += stride;
                    u += uStepY;
                    v += vStepY;
                    w += wStepY;
                }
                while (--yB >= 0) {
                    drawTexturedSpan(frameBuffer, pixels, rowOffset, xA >> 16, xBC >> 16, shadeA >> 8, shadeBC >> 8,
                                     u, v, w, uStepX, vStepX, wStepX, colorKey, opaque, alpha);
                    xBC += xStepBC;
                    xA += xStepAB;
                    shadeBC += shadeStepBC;
                    shadeA += shadeStepAB;
                    rowOffset += stride;
                    u += uStepY;
                    v += vStepY;
                    w += wStepY;
                }
                return;
            }
            // B is above A, so CA runs the full height. xA is reused for BC and xC for CA.
            xA = xC <<= 16;
            int shadeCA;
            int shadeBC = shadeCA = shadeC << 16;
            if (yC < 0) {
                xA -= xStepBC * yC;
                xC -= xStepCA * yC;
                shadeBC -= shadeStepBC * yC;
                shadeCA -= shadeStepCA * yC;
                yC = 0;
            }
            // xB and shadeB follow AB from B for the lower part.
            xB <<= 16;
            shadeB <<= 16;
            if (yB < 0) {
                xB -= xStepAB * yB;
                shadeB -= shadeStepAB * yB;
                yB = 0;
            }
            int relativeY = yC - centerY;
            int u = uBase + uStepY * relativeY;
            int v = vBase + vStepY * relativeY;
            int w = wBase + wStepY * relativeY;
            // B-C is the left end when its slope is smaller, and below B, A-B replaces it on the
            // left.
            if (xStepBC < xStepCA) {
                int lowerRows = yA - yB;
                int rows = yB - yC;
                int rowOffset = lineOffsets[yC];
                while (--rows >= 0) {
                    drawTexturedSpan(frameBuffer, pixels, rowOffset, xA >> 16, xC >> 16, shadeBC >> 8, shadeCA >> 8,
                                     u, v, w, uStepX, vStepX, wStepX, colorKey, opaque, alpha);
                    xA += xStepBC;
                    xC += xStepCA;
                    shadeBC += shadeStepBC;
                    shadeCA += shadeStepCA;
                    rowOffset += stride;
                    u += uStepY;
                    v += vStepY;
                    w += wStepY;
                }
                while (--lowerRows >= 0) {
                    drawTexturedSpan(frameBuffer, pixels, rowOffset, xB >> 16, xC >> 16, shadeB >> 8, shadeCA >> 8,
                                     u, v, w, uStepX, vStepX, wStepX, colorKey, opaque, alpha);
                    xB += xStepAB;
                    xC += xStepCA;
                    shadeB += shadeStepAB;
                    shadeCA += shadeStepCA;
                    rowOffset += stride;
                    u += uStepY;
                    v += vStepY;
                    w += wStepY;
                }
                return;
            }
            // yA now counts the rows from B down to A.
            yA -= yB;
            int rows = yB - yC;
            int rowOffset = lineOffsets[yC];
            while (--rows >= 0) {
                drawTexturedSpan(frameBuffer, pixels, rowOffset, xC >> 16, xA >> 16, shadeCA >> 8, shadeBC >> 8,
                                 u, v, w, uStepX, vStepX, wStepX, colorKey, opaque, alpha);
                xA += xStepBC;
                xC += xStepCA;
                shadeBC += shadeStepBC;
                shadeCA += shadeStepCA;
                rowOffset += stride;
                u += uStepY;
                v += vStepY;
                w += wStepY;
            }
            while (--yA >= 0) {
                drawTexturedSpan(frameBuffer, pixels, rowOffset, xC >> 16, xB >> 16, shadeCA >> 8, shadeB >> 8,
                                 u, v, w, uStepX, vStepX, wStepX, colorKey, opaque, alpha);
                xB += xStepAB;
                xC += xStepCA;
                shadeB += shadeStepAB;
                shadeCA += shadeStepCA;
                rowOffset += stride;
                u += uStepY;
                v += vStepY;
                w += wStepY;
            }
            return;
        }
    }

/*
 * Textured triangle rasterization.
 */





	/**
	 * Draws a textured triangle. Falls back to a flat triangle when the texture is missing
	 * or unusable, and to the simple textured path when flagC is not set.
	 */
	public static void drawTexturedTriangle(int y0, int y1, int y2, int x0, int x1, int x2, int s0, int s1, int s2, int u0, int v0, int w0, int u1, int v1, int w1, int u2, int v2, int w2, int texId, int colorKey, boolean opaque, boolean alpha, boolean flagC) {
		// Without flagC the call takes the 22-argument path, whose spans skip the shade-table
		// lookup.
		if (!flagC) {
			drawTexturedTriangle(y0, y1, y2, x0, x1, x2, s0, s1, s2, u0, v0, w0, u1, v1, w1, u2, v2, w2, texId, colorKey, opaque, alpha);
			return;
		}
		// Ids outside the texture table drop to the Gouraud drawTriangle at the end. A null
		// entry, a non-solid texture when opaque is clear, or a null block from loadTexture does
		// the same.
		if (texId >= 0 && texId < CacheEntry.size()) {
			CacheEntry tex = CacheEntry.find(texId);
			if (tex == null) {
				drawTriangle(y0, y1, y2, x0, x1, x2, s0, s1, s2);
			} else if (!opaque && !tex.visible) {
				drawTriangle(y0, y1, y2, x0, x1, x2, s0, s1, s2);
			} else {
				int[] block = loadTexture(texId);
				if (block == null) {
					drawTriangle(y0, y1, y2, x0, x1, x2, s0, s1, s2);
				} else {
					// The colour key is handled as in the 22-argument overload: 65535 and above
					// turn keying off, and a smaller key becomes its colorLookup RGB.
					if (colorKey >= 65535) {
						colorKey = -1;
					}
					if (colorKey >= 0 && colorKey < 65535) {
						colorKey = colorLookup[colorKey];
					}
					// The plane set-up is the same as in the other textured overloads. What
					// differs is the fine shade carried down the edges for the shade table.
					v0 = u0 - v0;
					v1 = u1 - v1;
					v2 = u2 - v2;
					w0 -= u0;
					w1 -= u1;
					w2 -= u2;
					int uBase = w0 * u1 - w1 * u0 << 14;
					int uStepX = w1 * u2 - w2 * u1 << 8;
					int uStepY = w2 * u0 - w0 * u2 << 5;
					int vBase = v0 * u1 - v1 * u0 << 14;
					int vStepX = v1 * u2 - v2 * u1 << 8;
					int vStepY = v2 * u0 - v0 * u2 << 5;
					int wBase = v1 * w0 - v0 * w1 << 14;
					int wStepX = v2 * w1 - v1 * w2 << 8;
					int wStepY = v0 * w2 - v2 * w0 << 5;
					// Edges step x and s in 16.16 and the fine copies of s in 17.15 fixed point.
					int fine0 = s0;
					int fine1 = s1;
					int fine2 = s2;
					int xStep01 = 0;
					int shadeStep01 = 0;
					int fineStep01 = 0;
					if (y1 != y0) {
						xStep01 = (x1 - x0 << 16) / (y1 - y0);
						shadeStep01 = (s1 - s0 << 16) / (y1 - y0);
						// For example, shades 10 and 30 over 4 rows give a fine step of (20 << 15)
						// / 4 = 163840, which is five shade units per row.
						fineStep01 = (fine1 - fine0 << 15) / (y1 - y0);
					}
					int xStep12 = 0;
					int shadeStep12 = 0;
					int fineStep12 = 0;
					if (y2 != y1) {
						xStep12 = (x2 - x1 << 16) / (y2 - y1);
						shadeStep12 = (s2 - s1 << 16) / (y2 - y1);
						fineStep12 = (fine2 - fine1 << 15) / (y2 - y1);
					}
					int xStep20 = 0;
					int shadeStep20 = 0;
					int fineStep20 = 0;
					if (y2 != y0) {
						xStep20 = (x0 - x2 << 16) / (y0 - y2);
						shadeStep20 = (s0 - s2 << 16) / (y0 - y2);
						fineStep20 = (fine0 - fine2 << 15) / (y0 - y2);
					}
					if (y0 <= y1 && y0 <= y2) {
						// Vertex 0 is on top, and rows past clipBottom are cut by clamping
						// vertices 1 and 2.
						if (y0 >= clipBottom) return;
						if (y1 > clipBottom) y1 = clipBottom;
						if (y2 > clipBottom) y2 = clipBottom;
						if (y1 < y2) {
							int x01 = x0 << 16;
							int x20 = x01;
							int s01 = s0 << 16;
							int s20 = s01;
							int fine01 = fine0 << 15;
							int fine20 = fine01;
							// When the top is above row 0, both edges advance by -y0 rows so they
							// enter at row 0. For example, y0 = -3 with xStep20 = 2.0 adds 3 * 131072
							// to x20.
							if (y0 < 0) {
								x20 -= xStep20 * y0;
								x01 -= xStep01 * y0;
								s20 -= shadeStep20 * y0;
								s01 -= shadeStep01 * y0;
								fine20 -= fineStep20 * y0;
								fine01 -= fineStep01 * y0;
								y0 = 0;
							}
							x1 <<= 16;
							s1 <<= 16;
							fine1 <<= 15;
							if (y1 < 0) {
								x1 -= xStep12 * y1;
								s1 -= shadeStep12 * y1;
								fine1 -= fineStep12 * y1;
								y1 = 0;
							}
							int relativeY = y0 - centerY;
							int uRow = uBase + uStepY * relativeY;
							int vRow = vBase + vStepY * relativeY;
							int wRow = wBase + wStepY * relativeY;
							// The first x handed to drawTexturedSpan is the left edge. The long
							// edge 0-2 is left when its slope is smaller. With a flat top (y0 ==
							// y1), xStep01 is zero, so edge 1-2 is compared instead.
							if (y0 != y1 && xStep20 < xStep01 || y0 == y1 && xStep20 > xStep12) {
								y2 -= y1;
								int rows = y1 - y0;
								// y0 lies in [0, clipBottom) here. Later rows are reached by
								// adding width, not by reading lineOffsets again.
								int offset = lineOffsets[y0];
								while (--rows >= 0) {
									// fine >> 7 turns 17.15 into 8.8 for ttop and tbot, which pick
									// colorLookup entries. s >> 8 turns 16.16 into 8.8 for the
									// shade-copy bits.
									drawTexturedSpan(frameBuffer, block, offset, x20 >> 16, x01 >> 16, s20 >> 8, s01 >> 8, fine20 >> 7, fine01 >> 7, uRow, vRow, wRow, uStepX, vStepX, wStepX, colorKey, opaque, alpha);
									x20 += xStep20;
									x01 += xStep01;
									s20 += shadeStep20;
									s01 += shadeStep01;
									fine20 += fineStep20;
									fine01 += fineStep01;
									offset += stride;
									uRow += uStepY;
									vRow += vStepY;
									wRow += wStepY;
								}
								// Below vertex 1, edge 1-2 replaces edge 0-1 on the right.
								while (--y2 >= 0) {
									drawTexturedSpan(frameBuffer, block, offset, x20 >> 16, x1 >> 16, s20 >> 8, s1 >> 8, fine20 >> 7, fine1 >> 7, uRow, vRow, wRow, uStepX, vStepX, wStepX, colorKey, opaque, alpha);
									x20 += xStep20;
									x1 += xStep12;
									s20 += shadeStep20;
									s1 += shadeStep12;
									fine20 += fineStep20;
									fine1 += fineStep12;
									offset += stride;
									uRow += uStepY;
									vRow += vStepY;
									wRow += wStepY;
								}
							} else {
								// This mirrors the branch above, with edge 0-1 as the left end.
								y2 -= y1;
								int rows = y1 - y0;
								int offset = lineOffsets[y0];
								while (--rows >= 0) {
									drawTexturedSpan(frameBuffer, block, offset, x01 >> 16, x20 >> 16, s01 >> 8, s20 >> 8, fine01 >> 7, fine20 >> 7, uRow, vRow, wRow, uStepX, vStepX, wStepX, colorKey, opaque, alpha);
									x20 += xStep20;
									x01 += xStep01;
									s20 += shadeStep20;
									s01 += shadeStep01;
									fine20 += fineStep20;
									fine01 += fineStep01;
									offset += stride;
									uRow += uStepY;
									vRow += vStepY;
									wRow += wStepY;
								}
								while (--y2 >= 0) {
									drawTexturedSpan(frameBuffer, block, offset, x1 >> 16, x20 >> 16, s1 >> 8, s20 >> 8, fine1 >> 7, fine20 >> 7, uRow, vRow, wRow, uStepX, vStepX, wStepX, colorKey, opaque, alpha);
									x20 += xStep20;
									x1 += xStep12;
									s20 += shadeStep20;
									s1 += shadeStep12;
									fine20 += fineStep20;
									fine1 += fineStep12;
									offset += stride;
									uRow += uStepY;
									vRow += vStepY;
									wRow += wStepY;
								}
							}
						} else {
							// Vertex 2 ends first. Rows y0..y2 lie between edges 0-1 and 0-2, and
							// then x2 follows edge 1-2 from vertex 2 down to vertex 1.
							int x01 = x0 << 16;
							int x20 = x01;
							int s01 = s0 << 16;
							int s20 = s01;
							int fine01 = fine0 << 15;
							int fine20 = fine01;
							if (y0 < 0) {
								x20 -= xStep20 * y0;
								x01 -= xStep01 * y0;
								s20 -= shadeStep20 * y0;
								s01 -= shadeStep01 * y0;
								fine20 -= fineStep20 * y0;
								fine01 -= fineStep01 * y0;
								y0 = 0;
							}
							x2 <<= 16;
							s2 <<= 16;
							fine2 <<= 15;
							if (y2 < 0) {
								x2 -= xStep12 * y2;
								s2 -= shadeStep12 * y2;
								fine2 -= fineStep12 * y2;
								y2 = 0;
							}
							int relativeY = y0 - centerY;
							int uRow = uBase + uStepY * relativeY;
							int vRow = vBase + vStepY * relativeY;
							int wRow = wBase + wStepY * relativeY;
							// The flat top here is y0 == y2, where xStep20 is zero, so xStep12 stands in
							// for it.
							if (y0 != y2 && xStep20 < xStep01 || y0 == y2 && xStep12 > xStep01) {
								// y1 counts the rows from vertex 2 down to vertex 1.
								y1 -= y2;
								int rows = y2 - y0;
								int offset = lineOffsets[y0];
								while (--rows >= 0) {
									drawTexturedSpan(frameBuffer, block, offset, x20 >> 16, x01 >> 16, s20 >> 8, s01 >> 8, fine20 >> 7, fine01 >> 7, uRow, vRow, wRow, uStepX, vStepX, wStepX, colorKey, opaque, alpha);
									x20 += xStep20;
									x01 += xStep01;
									s20 += shadeStep20;
									s01 += shadeStep01;
									fine20 += fineStep20;
									fine01 += fineStep01;
									offset += stride;
									uRow += uStepY;
									vRow += vStepY;
									wRow += wStepY;
								}
								while (--y1 >= 0) {
									drawTexturedSpan(frameBuffer, block, offset, x2 >> 16, x01 >> 16, s2 >> 8, s01 >> 8, fine2 >> 7, fine01 >> 7, uRow, vRow, wRow, uStepX, vStepX, wStepX, colorKey, opaque, alpha);
									x2 += xStep12;
									x01 += xStep01;
									s2 += shadeStep12;
									s01 += shadeStep01;
									fine2 += fineStep12;
									fine01 += fineStep01;
									offset += stride;
									uRow += uStepY;
									vRow += vStepY;
									wRow += wStepY;
								}
							} else {
								// This mirrors the branch above, with edge 0-1 on the left.
								y1 -= y2;
								int rows = y2 - y0;
								int offset = lineOffsets[y0];
								while (--rows >= 0) {
									drawTexturedSpan(frameBuffer, block, offset, x01 >> 16, x20 >> 16, s01 >> 8, s20 >> 8, fine01 >> 7, fine20 >> 7, uRow, vRow, wRow, uStepX, vStepX, wStepX, colorKey, opaque, alpha);
									x20 += xStep20;
									x01 += xStep01;
									s20 += shadeStep20;
									s01 += shadeStep01;
									fine20 += fineStep20;
									fine01 += fineStep01;
									offset += stride;
									uRow += uStepY;
									vRow += vStepY;
									wRow += wStepY;
								}
								while (--y1 >= 0) {
									drawTexturedSpan(frameBuffer, block, offset, x01 >> 16, x2 >> 16, s01 >> 8, s2 >> 8, fine01 >> 7, fine2 >> 7, uRow, vRow, wRow, uStepX, vStepX, wStepX, colorKey, opaque, alpha);
									x2 += xStep12;
									x01 += xStep01;
									s2 += shadeStep12;
									s01 += shadeStep01;
									fine2 += fineStep12;
									fine01 += fineStep01;
									offset += stride;
									uRow += uStepY;
									vRow += vStepY;
									wRow += wStepY;
								}
							}
						}
					} else if (y1 <= y2) {
						// Vertex 1 is on top, so vertices 2 and 0 are clamped to clipBottom.
						if (y1 >= clipBottom) return;
						if (y2 > clipBottom) y2 = clipBottom;
						if (y0 > clipBottom) y0 = clipBottom;
						// Vertex 2 ends first. Rows y1..y2 lie between edges 0-1 and 1-2, and then
						// x2 follows edge 2-0 from vertex 2 down to vertex 0.
						if (y2 < y0) {
							int x01 = x1 << 16;
							int x12 = x01;
							int s01 = s1 << 16;
							int s12 = s01;
							int fine01 = fine1 << 15;
							int fine12 = fine01;
							if (y1 < 0) {
								x01 -= xStep01 * y1;
								x12 -= xStep12 * y1;
								s01 -= shadeStep01 * y1;
								s12 -= shadeStep12 * y1;
								fine01 -= fineStep01 * y1;
								fine12 -= fineStep12 * y1;
								y1 = 0;
							}
							x2 <<= 16;
							s2 <<= 16;
							fine2 <<= 15;
							if (y2 < 0) {
								x2 -= xStep20 * y2;
								s2 -= shadeStep20 * y2;
								fine2 -= fineStep20 * y2;
								y2 = 0;
							}
							int relativeY = y1 - centerY;
							int uRow = uBase + uStepY * relativeY;
							int vRow = vBase + vStepY * relativeY;
							int wRow = wBase + wStepY * relativeY;
							// y1 == y2 can hold here, leaving xStep12 zero, so xStep20 is compared in
							// its place.
							if (y1 != y2 && xStep01 < xStep12 || y1 == y2 && xStep01 > xStep20) {
								// y0 counts the rows from vertex 2 down to vertex 0.
								y0 -= y2;
								int rows = y2 - y1;
								int offset = lineOffsets[y1];
								while (--rows >= 0) {
									drawTexturedSpan(frameBuffer, block, offset, x01 >> 16, x12 >> 16, s01 >> 8, s12 >> 8, fine01 >> 7, fine12 >> 7, uRow, vRow, wRow, uStepX, vStepX, wStepX, colorKey, opaque, alpha);
									x01 += xStep01;
									x12 += xStep12;
									s01 += shadeStep01;
									s12 += shadeStep12;
									fine01 += fineStep01;
									fine12 += fineStep12;
									offset += stride;
									uRow += uStepY;
									vRow += vStepY;
									wRow += wStepY;
								}
								while (--y0 >= 0) {
									drawTexturedSpan(frameBuffer, block, offset, x01 >> 16, x2 >> 16, s01 >> 8, s2 >> 8, fine01 >> 7, fine2 >> 7, uRow, vRow, wRow, uStepX, vStepX, wStepX, colorKey, opaque, alpha);
									x01 += xStep01;
									x2 += xStep20;
									s01 += shadeStep01;
									s2 += shadeStep20;
									fine01 += fineStep01;
									fine2 += fineStep20;
									offset += stride;
									uRow += uStepY;
									vRow += vStepY;
									wRow += wStepY;
								}
							} else {
								// This mirrors the branch above, with edge 1-2 on the left.
								y0 -= y2;
								int rows = y2 - y1;
								int offset = lineOffsets[y1];
								while (--rows >= 0) {
									drawTexturedSpan(frameBuffer, block, offset, x12 >> 16, x01 >> 16, s12 >> 8, s01 >> 8, fine12 >> 7, fine01 >> 7, uRow, vRow, wRow, uStepX, vStepX, wStepX, colorKey, opaque, alpha);
									x01 += xStep01;
									x12 += xStep12;
									s01 += shadeStep01;
									s12 += shadeStep12;
									fine01 += fineStep01;
									fine12 += fineStep12;
									offset += stride;
									uRow += uStepY;
									vRow += vStepY;
									wRow += wStepY;
								}
								while (--y0 >= 0) {
									drawTexturedSpan(frameBuffer, block, offset, x2 >> 16, x01 >> 16, s2 >> 8, s01 >> 8, fine2 >> 7, fine01 >> 7, uRow, vRow, wRow, uStepX, vStepX, wStepX, colorKey, opaque, alpha);
									x01 += xStep01;
									x2 += xStep20;
									s01 += shadeStep01;
									s2 += shadeStep20;
									fine01 += fineStep01;
									fine2 += fineStep20;
									offset += stride;
									uRow += uStepY;
									vRow += vStepY;
									wRow += wStepY;
								}
							}
						} else {
							// Vertex 0 ends first. Rows y1..y0 lie between edges 0-1 and 1-2, and
							// then x0 follows edge 2-0 from vertex 0 down to vertex 2.
							int x01 = x1 << 16;
							int x12 = x01;
							int s01 = s1 << 16;
							int s12 = s01;
							int fine01 = fine1 << 15;
							int fine12 = fine01;
							if (y1 < 0) {
								x01 -= xStep01 * y1;
								x12 -= xStep12 * y1;
								s01 -= shadeStep01 * y1;
								s12 -= shadeStep12 * y1;
								fine01 -= fineStep01 * y1;
								fine12 -= fineStep12 * y1;
								y1 = 0;
							}
							x0 <<= 16;
							s0 <<= 16;
							fine0 <<= 15;
							if (y0 < 0) {
								x0 -= xStep20 * y0;
								s0 -= shadeStep20 * y0;
								fine0 -= fineStep20 * y0;
								y0 = 0;
							}
							int relativeY = y1 - centerY;
							int uRow = uBase + uStepY * relativeY;
							int vRow = vBase + vStepY * relativeY;
							int wRow = wBase + wStepY * relativeY;
							// No flat-top case is tested here. Edge 0-1 is the left end when its
							// slope is smaller, and below vertex 0 edge 2-0 replaces it.
							if (xStep01 < xStep12) {
								y2 -= y0;
								int rows = y0 - y1;
								int offset = lineOffsets[y1];
								while (--rows >= 0) {
									drawTexturedSpan(frameBuffer, block, offset, x01 >> 16, x12 >> 16, s01 >> 8, s12 >> 8, fine01 >> 7, fine12 >> 7, uRow, vRow, wRow, uStepX, vStepX, wStepX, colorKey, opaque, alpha);
									x01 += xStep01;
									x12 += xStep12;
									s01 += shadeStep01;
									s12 += shadeStep12;
									fine01 += fineStep01;
									fine12 += fineStep12;
									offset += stride;
									uRow += uStepY;
									vRow += vStepY;
									wRow += wStepY;
								}
								while (--y2 >= 0) {
									drawTexturedSpan(frameBuffer, block, offset, x0 >> 16, x12 >> 16, s0 >> 8, s12 >> 8, fine0 >> 7, fine12 >> 7, uRow, vRow, wRow, uStepX, vStepX, wStepX, colorKey, opaque, alpha);
									x0 += xStep20;
									x12 += xStep12;
									s0 += shadeStep20;
									s12 += shadeStep12;
									fine0 += fineStep20;
									fine12 += fineStep12;
									offset += stride;
									uRow += uStepY;
									vRow += vStepY;
									wRow += wStepY;
								}
							} else {
								y2 -= y0;
								int rows = y0 - y1;
								int offset = lineOffsets[y1];
								while (--rows >= 0) {
									drawTexturedSpan(frameBuffer, block, offset, x12 >> 16, x01 >> 16, s12 >> 8, s01 >> 8, fine12 >> 7, fine01 >> 7, uRow, vRow, wRow, uStepX, vStepX, wStepX, colorKey, opaque, alpha);
									x01 += xStep01;
									x12 += xStep12;
									s01 += shadeStep01;
									s12 += shadeStep12;
									fine01 += fineStep01;
									fine12 += fineStep12;
									offset += stride;
									uRow += uStepY;
									vRow += vStepY;
									wRow += wStepY;
								}
								while (--y2 >= 0) {
									drawTexturedSpan(frameBuffer, block, offset, x12 >> 16, x0 >> 16, s12 >> 8, s0 >> 8, fine12 >> 7, fine0 >> 7, uRow, vRow, wRow, uStepX, vStepX, wStepX, colorKey, opaque, alpha);
									x0 += xStep20;
									x12 += xStep12;
									s0 += shadeStep20;
									s12 += shadeStep12;
									fine0 += fineStep20;
									fine12 += fineStep12;
									offset += stride;
									uRow += uStepY;
									vRow += vStepY;
									wRow += wStepY;
								}
							}
						}
					} else {
						// Vertex 2 is on top, so vertices 0 and 1 are clamped to clipBottom.
						if (y2 >= clipBottom) return;
						if (y0 > clipBottom) y0 = clipBottom;
						if (y1 > clipBottom) y1 = clipBottom;
						// Vertex 0 ends first. Rows y2..y0 lie between edges 1-2 and 2-0, and then
						// x0 follows edge 0-1 from vertex 0 down to vertex 1.
						if (y0 < y1) {
							int x12 = x2 << 16;
							int x20 = x12;
							int s12 = s2 << 16;
							int s20 = s12;
							int fine12 = fine2 << 15;
							int fine20 = fine12;
							if (y2 < 0) {
								x12 -= xStep12 * y2;
								x20 -= xStep20 * y2;
								s12 -= shadeStep12 * y2;
								s20 -= shadeStep20 * y2;
								fine12 -= fineStep12 * y2;
								fine20 -= fineStep20 * y2;
								y2 = 0;
							}
							x0 <<= 16;
							s0 <<= 16;
							fine0 <<= 15;
							if (y0 < 0) {
								x0 -= xStep01 * y0;
								s0 -= shadeStep01 * y0;
								fine0 -= fineStep01 * y0;
								y0 = 0;
							}
							int relativeY = y2 - centerY;
							int uRow = uBase + uStepY * relativeY;
							int vRow = vBase + vStepY * relativeY;
							int wRow = wBase + wStepY * relativeY;
							// Edge 1-2 is the left end when its slope is smaller. Below vertex 0,
							// edge 0-1 replaces edge 2-0.
							if (xStep12 < xStep20) {
								y1 -= y0;
								int rows = y0 - y2;
								int offset = lineOffsets[y2];
								while (--rows >= 0) {
									drawTexturedSpan(frameBuffer, block, offset, x12 >> 16, x20 >> 16, s12 >> 8, s20 >> 8, fine12 >> 7, fine20 >> 7, uRow, vRow, wRow, uStepX, vStepX, wStepX, colorKey, opaque, alpha);
									x12 += xStep12;
									x20 += xStep20;
									s12 += shadeStep12;
									s20 += shadeStep20;
									fine12 += fineStep12;
									fine20 += fineStep20;
									offset += stride;
									uRow += uStepY;
									vRow += vStepY;
									wRow += wStepY;
								}
								while (--y1 >= 0) {
									drawTexturedSpan(frameBuffer, block, offset, x12 >> 16, x0 >> 16, s12 >> 8, s0 >> 8, fine12 >> 7, fine0 >> 7, uRow, vRow, wRow, uStepX, vStepX, wStepX, colorKey, opaque, alpha);
									x12 += xStep12;
									x0 += xStep01;
									s12 += shadeStep12;
									s0 += shadeStep01;
									fine12 += fineStep12;
									fine0 += fineStep01;
									offset += stride;
									uRow += uStepY;
									vRow += vStepY;
									wRow += wStepY;
								}
							} else {
								y1 -= y0;
								int rows = y0 - y2;
								int offset = lineOffsets[y2];
								while (--rows >= 0) {
									drawTexturedSpan(frameBuffer, block, offset, x20 >> 16, x12 >> 16, s20 >> 8, s12 >> 8, fine20 >> 7, fine12 >> 7, uRow, vRow, wRow, uStepX, vStepX, wStepX, colorKey, opaque, alpha);
									x12 += xStep12;
									x20 += xStep20;
									s12 += shadeStep12;
									s20 += shadeStep20;
									fine12 += fineStep12;
									fine20 += fineStep20;
									offset += stride;
									uRow += uStepY;
									vRow += vStepY;
									wRow += wStepY;
								}
								while (--y1 >= 0) {
									drawTexturedSpan(frameBuffer, block, offset, x0 >> 16, x12 >> 16, s0 >> 8, s12 >> 8, fine0 >> 7, fine12 >> 7, uRow, vRow, wRow, uStepX, vStepX, wStepX, colorKey, opaque, alpha);
									x12 += xStep12;
									x0 += xStep01;
									s12 += shadeStep12;
									s0 += shadeStep01;
									fine12 += fineStep12;
									fine0 += fineStep01;
									offset += stride;
									uRow += uStepY;
									vRow += vStepY;
									wRow += wStepY;
								}
							}
						} else {
							// Vertex 1 ends first. Rows y2..y1 lie between edges 1-2 and 2-0, and
							// then x1 follows edge 0-1 from vertex 1 down to vertex 0.
							int x12 = x2 << 16;
							int x20 = x12;
							int s12 = s2 << 16;
							int s20 = s12;
							int fine12 = fine2 << 15;
							int fine20 = fine12;
							if (y2 < 0) {
								x12 -= xStep12 * y2;
								x20 -= xStep20 * y2;
								s12 -= shadeStep12 * y2;
								s20 -= shadeStep20 * y2;
								fine12 -= fineStep12 * y2;
								fine20 -= fineStep20 * y2;
								y2 = 0;
							}
							x1 <<= 16;
							s1 <<= 16;
							fine1 <<= 15;
							if (y1 < 0) {
								x1 -= xStep01 * y1;
								s1 -= shadeStep01 * y1;
								fine1 -= fineStep01 * y1;
								y1 = 0;
							}
							int relativeY = y2 - centerY;
							int uRow = uBase + uStepY * relativeY;
							int vRow = vBase + vStepY * relativeY;
							int wRow = wBase + wStepY * relativeY;
							// When edge 1-2 is the left end, edge 0-1 replaces it below vertex 1.
							if (xStep12 < xStep20) {
								y0 -= y1;
								int rows = y1 - y2;
								int offset = lineOffsets[y2];
								while (--rows >= 0) {
									drawTexturedSpan(frameBuffer, block, offset, x12 >> 16, x20 >> 16, s12 >> 8, s20 >> 8, fine12 >> 7, fine20 >> 7, uRow, vRow, wRow, uStepX, vStepX, wStepX, colorKey, opaque, alpha);
									x12 += xStep12;
									x20 += xStep20;
									s12 += shadeStep12;
									s20 += shadeStep20;
									fine12 += fineStep12;
									fine20 += fineStep20;
									offset += stride;
									uRow += uStepY;
									vRow += vStepY;
									wRow += wStepY;
								}
								while (--y0 >= 0) {
									drawTexturedSpan(frameBuffer, block, offset, x1 >> 16, x20 >> 16, s1 >> 8, s20 >> 8, fine1 >> 7, fine20 >> 7, uRow, vRow, wRow, uStepX, vStepX, wStepX, colorKey, opaque, alpha);
									x1 += xStep01;
									x20 += xStep20;
									s1 += shadeStep01;
									s20 += shadeStep20;
									fine1 += fineStep01;
									fine20 += fineStep20;
									offset += stride;
									uRow += uStepY;
									vRow += vStepY;
									wRow += wStepY;
								}
							} else {
								y0 -= y1;
								int rows = y1 - y2;
								int offset = lineOffsets[y2];
								while (--rows >= 0) {
									drawTexturedSpan(frameBuffer, block, offset, x20 >> 16, x12 >> 16, s20 >> 8, s12 >> 8, fine20 >> 7, fine12 >> 7, uRow, vRow, wRow, uStepX, vStepX, wStepX, colorKey, opaque, alpha);
									x12 += xStep12;
									x20 += xStep20;
									s12 += shadeStep12;
									s20 += shadeStep20;
									fine12 += fineStep12;
									fine20 += fineStep20;
									offset += stride;
									uRow += uStepY;
									vRow += vStepY;
									wRow += wStepY;
								}
								while (--y0 >= 0) {
									drawTexturedSpan(frameBuffer, block, offset, x20 >> 16, x1 >> 16, s20 >> 8, s1 >> 8, fine20 >> 7, fine1 >> 7, uRow, vRow, wRow, uStepX, vStepX, wStepX, colorKey, opaque, alpha);
									x1 += xStep01;
									x20 += xStep20;
									s1 += shadeStep01;
									s20 += shadeStep20;
									fine1 += fineStep01;
									fine20 += fineStep20;
									offset += stride;
									uRow += uStepY;
									vRow += vStepY;
									wRow += wStepY;
								}
							}
						}
					}
				}
			}
		} else {
			// Ids outside the texture table are drawn Gouraud-shaded from the plain vertex shades.
			drawTriangle(y0, y1, y2, x0, x1, x2, s0, s1, s2);
		}
	}
}
