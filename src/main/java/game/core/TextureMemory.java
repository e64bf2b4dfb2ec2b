package game.core;

public class TextureMemory extends Painter {
    private static int[] cachedOffsets512 = null;
    private static int[] cachedOffsets766 = null;
    private static float brightness = 1.0F;
    public static int drawMode = 0;
    public static int drawParam;
    private static final int LIMIT_LOW = 2600;
    private static final int LIMIT_HIGH = 3000;
    static int drawCount = 0;
    public static boolean lowDetail = true;
    public static boolean clipEdges;
    public static boolean opaqueFill = true;
    public static boolean texturesEnabled = true;
    public static int alphaLevel;
    public static int centerX;
    public static int centerY;
    private static int[] reciprocal15;
    public static final int[] reciprocal16;
    public static int[] sine;
    public static int[] cosine;
    public static int[] lineOffsets;
    private static int textureCount;
    private static int poolSize;
    private static int[][] texturePool;
    private static int[][] texturePixels;
    public static int[] textureLastUsed;
    public static int textureUseCounter;
    public static int[] colorPalette = new int[65536];

    static {
        reciprocal15 = new int[512];
        reciprocal16 = new int[2048];
        sine = new int[2048];
        cosine = new int[2048];
        for (int i = 1; i < 512; i++) {
            // Index 0 stays 0, so a lookup with a zero divisor gives 0 rather than dividing by
            // zero.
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

    public static void clearAll() {
        reciprocal15 = null;
        sine = null;
        cosine = null;
        lineOffsets = null;
        texturePool = (int[][]) null;
        texturePixels = (int[][]) null;
        textureLastUsed = null;
        colorPalette = null;
        brightness = 1.0F;
    }

    public static void clearTextures() {
        lineOffsets = null;
        texturePool = (int[][]) null;
        texturePixels = (int[][]) null;
        textureLastUsed = null;
        cachedOffsets512 = null;
        cachedOffsets766 = null;
        brightness = 1.0F;
    }

    public static void clearOffsetCaches() {
        cachedOffsets512 = null;
        cachedOffsets766 = null;
    }

    public static void initTextures(int count) {
        textureCount = count;
        textureLastUsed = new int[count];
        texturePixels = new int[count][];
    }

    // Row start offsets; the two common viewport sizes are cached
    public static int[] getLineOffsets(int width, int height) {
        // Callers get the cached array itself, so they must not write to it.
        if (width == 512 && height == 334 && cachedOffsets512 != null) {
            return cachedOffsets512;
        }
        if (width == 766 && height == 503 && cachedOffsets766 != null) {
            return cachedOffsets766;
        }
        // A zero height also gives an empty array, through the loop.
        if (height < 0) {
            return new int[0];
        }
        int[] offsets = new int[height];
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

    public boolean hasTexturePool() {
        return texturePool != null && texturePixels != null;
    }

    public static void resetViewport() {
        setViewport(width, height);
    }

    public static void setViewport(int width, int height) {
        lineOffsets = getLineOffsets(width, height);
        // Integer halving: 766x503 gives a centre of 383, 251.
        centerX = width / 2;
        centerY = height / 2;
    }

    public static void clearTexturePool() {
        texturePool = (int[][]) null;
        for (int i = 0; i < textureCount; i++) {
            texturePixels[i] = null;
        }
    }

    public static void initTexturePool() {
        // Repeated calls keep the existing pool; initTextures must run first, since texturePixels
        // is cleared here.
        if (texturePool != null) {
            return;
        }
        poolSize = 50;
        // Each buffer holds four 128x128 shades of 16384 ints, which is 65536 ints.
        texturePool = new int[poolSize][65536];
        for (int i = 0; i < textureCount; i++) {
            texturePixels[i] = null;
        }
    }

    public static void releaseTexture(int id) {
        if (texturePixels[id] == null) {
            return;
        }
        // Returns the buffer to the pool so loadTexture can reuse it.
        texturePool[poolSize++] = texturePixels[id];
        texturePixels[id] = null;
    }

    private static int[] loadTexture(int id) {
        TextureImage image = TextureImage.get(id);
        if (image == null) {
            return null;
        }
        // The use counter is stamped even on a cache hit, so textures in current use are not
        // picked for eviction.
        textureLastUsed[id] = textureUseCounter++;
        if (texturePixels[id] != null) {
            return texturePixels[id];
        }
        int[] pixels;
        if (poolSize > 0) {
            pixels = texturePool[--poolSize];
            texturePool[poolSize] = null;
        } else {
            // No free buffer: take the one of the least recently used texture
            int oldest = 0;
            int victim = -1;
            for (int k = 0; k < textureCount; k++) {
                // The victim == -1 test makes the first texture holding a buffer the starting
                // candidate, so oldest needs no real starting value.
                if (texturePixels[k] != null && (textureLastUsed[k] < oldest || victim == -1)) {
                    oldest = textureLastUsed[k];
                    victim = k;
                }
            }
            pixels = texturePixels[victim];
            texturePixels[victim] = null;
        }
        texturePixels[id] = pixels;
        if (image.size == 64) {
            // 64x64 images are doubled to 128x128
            for (int y = 0; y < 128; y++) {
                for (int x = 0; x < 128; x++) {
                    // Each source pixel fills a 2x2 block: x=5, y=3 reads source index 2 + 1*64 =
                    // 66.
                    pixels[x + (y << 7)] = image.getPixel((x >> 1) + (y >> 1 << 6));
                }
            }
        } else {
            for (int k = 0; k < 16384; k++) {
                pixels[k] = image.getPixel(k);
            }
        }
        // Ids outside the info table fall back to mode 0 instead of throwing.
        TextureInfo info = id >= 0 && id < TextureInfo.entries.length ? TextureInfo.entries[id] : null;
        int mode = info == null ? 0 : info.alphaMode;
        if (mode != 1 && mode != 2) {
            mode = 0;
        }
        // Four copies follow each other, each one darker than the last
        for (int k = 0; k < 16384; k++) {
            int pixel = pixels[k];
            int alpha;
            if (mode == 2) {
                alpha = pixel >>> 24;
            } else if (mode == 1) {
                // Any nonzero pixel becomes fully opaque and zero becomes fully clear, whatever
                // its stored alpha.
                alpha = pixel != 0 ? 255 : 0;
            } else {
                alpha = pixel >>> 24;
                if (info != null && !info.keepAlpha) {
                    // Alpha 255 becomes 51 here; textures with no info entry keep their full
                    // alpha.
                    alpha /= 5;
                }
            }
            // The mask clears the low three bits of red and green; the three darker copies are
            // then scaled from this base colour.
            int rgb = scaleColor(adjustBrightness(pixel & 0xffffff, brightness), 179) & 0xf8f8ff;
            pixels[k] = rgb | alpha << 24;
            pixels[16384 + k] = scaleColor(rgb, 248) | alpha << 24;
            pixels[32768 + k] = scaleColor(rgb, 240) | alpha << 24;
            pixels[49152 + k] = scaleColor(rgb, 224) | alpha << 24;
        }
        return pixels;
    }
}
