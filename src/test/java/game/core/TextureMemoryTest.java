/*
 * Exercises the software triangle and span fillers in TextureMemory on a 32x32 int buffer clipped
 * to 24x24. The @BeforeClass step builds the colour table at 1.0, keeps a copy of that first
 * table, sets up the texture pool and decodes textures 5, 6 and 7 into CacheEntry for all tests.
 * Before each test, @Before refills the buffer with BG and rebinds Painter and the viewport. Tests
 * call bind() again to reset between draws. Most assertions compare pixels by y * 32 + x.
 */
package game.core;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class TextureMemoryTest {
	/**
	 * Background fill: any pixel still 7 after a draw was not touched.
	 */
	static final int BG = 7;
	static int[] firstTable;
	int[] buf = new int[32 * 32];

	/** A type-0 texture of 64x64 texels, all palette entry 1 of colour rgb (all clear when rgb is -1). */
	static byte[] texture(int rgb) {
		// There are 9 header bytes, then 4096 texel indices. Bytes 2 and 4 hold the 64 width and
		// height, and bytes 6 to 8 hold the colour, high byte first.
		byte[] t = new byte[9 + 4096];
		t[2] = 64;
		t[4] = 64;
		t[5] = 1;
		t[6] = (byte) (rgb >> 16);
		t[7] = (byte) (rgb >> 8);
		t[8] = (byte) rgb;
		// Texels are 0 when rgb is -1 and 1 otherwise. With -1 the colour bytes all become 0xff.
		Arrays.fill(t, 9, t.length, (byte) (rgb < 0 ? 0 : 1));
		return t;
	}

	@BeforeClass
	public static void textures() {
		TextureMemory.buildColorTable(1.0F);
		// The clone keeps the table as first built, since a later test rebuilds colorLookup at 0.5
		// and then at 1.0.
		firstTable = TextureMemory.colorLookup.clone();
		CacheEntry.init(41, null);
		TextureMemory.initTexturePool();
		CacheEntry.decode(5, texture(0xff0000));
		// texture 6: its upper 32 rows of texels clear
		byte[] striped = texture(0x808080);
		for (int i = 9; i < striped.length; i++) {
			// (i - 9) / 64 is the texel's row, so rows 0 to 31 get index 0 and rows 32 to 63 get
			// index 1.
			striped[i] = (byte) ((i - 9) / 64 < 32 ? 0 : 1);
		}
		CacheEntry.decode(6, striped);
		CacheEntry.decode(7, texture(0x808080));
	}

	@Before
	public void bind() {
		Arrays.fill(buf, BG);
		Painter.bind(32, 32, buf, null);
		// The clip is smaller than the buffer, so triangles reaching x or y 30 test the right and
		// bottom clip edges.
		Painter.setClip(0, 0, 24, 24);
		TextureMemory.setViewport(32, 32);
		TextureMemory.clipEdges = true;
	}

	/** The triangle (2,2) (30,2) (2,30) reaches past the clip at x 24 and y 24. */
	void assertDrawn(int inside) {
		// The points (4,4), (2,23) and (23,2) are inside both the triangle and the clip. (24,2)
		// and (2,24) lie just past the clip, (1,4) is left of the triangle, and (20,20) is beyond
		// its long edge x + y = 32.
		assertEquals(inside, buf[4 * 32 + 4]);
		assertEquals(inside, buf[23 * 32 + 2]);
		assertEquals(inside, buf[2 * 32 + 23]);
		assertEquals(BG, buf[2 * 32 + 24]);
		assertEquals(BG, buf[24 * 32 + 2]);
		assertEquals(BG, buf[4 * 32 + 1]);
		assertEquals(BG, buf[20 * 32 + 20]);
	}

	@Test
	public void colourTableIsFilledByItsFirstBuild() {
		assertEquals(1, firstTable[0]);
		assertEquals(0x887878, firstTable[64]);
	}

	@Test
	public void flatGouraudAndTexturedTriangles() {
		// The arguments are the three y values, the three x values, then one flat colour. The next
		// call instead passes three per-vertex shades, all 1000, so every pixel is
		// colorLookup[1000].
		TextureMemory.drawTriangle(2, 2, 30, 2, 30, 2, 0x123456);
		assertDrawn(0x123456);
		bind();
		TextureMemory.drawTriangle(2, 2, 30, 2, 30, 2, 1000, 1000, 1000);
		assertDrawn(TextureMemory.colorLookup[1000]);
		bind();
		// After the coordinates come three shades, nine texture-space numbers and texture id 5.
		// That texture is solid 0xff0000 and is expected drawn as 0xb00000 at shade 10.
		TextureMemory.drawTexturedTriangle(2, 2, 30, 2, 30, 2, 10, 10, 10, 0, 0, 100, 100, 0, 100, 0, 100, 100, 5, -1, false, false);
		assertDrawn(0xb00000);
	}

	@Test
	public void clearTexelsOfAShadedTextureLeaveThePixelsAndOpaqueOnesDraw() {
		// Texture 6 has clear upper rows. The pixel at (20,4) must stay BG while the opaque texel
		// at (4,4) is drawn.
		TextureMemory.drawTexturedTriangle(2, 2, 30, 2, 30, 2, 1000, 1000, 1000, 0, 0, 100, 100, 0, 100, 0, 100, 100, 6, -1, true, true, true);
		assertEquals(0xc10f06, buf[4 * 32 + 4]);
		assertEquals(BG, buf[4 * 32 + 20]);
	}

	@Test
	public void aGammaChangeRebuildsCachedTextures() {
		// The same draw of texture 7 runs before and after rebuilding the table at 0.5, and the
		// differing pixels show the cached texture was rebuilt. The table is restored to 1.0
		// before asserting, so a failed assertion does not leave it changed for other tests.
		TextureMemory.drawTexturedTriangle(2, 2, 30, 2, 30, 2, 10, 10, 10, 0, 0, 100, 100, 0, 100, 0, 100, 100, 7, -1, false, false);
		int before = buf[4 * 32 + 4];
		TextureMemory.buildColorTable(0.5F);
		TextureMemory.drawTexturedTriangle(2, 2, 30, 2, 30, 2, 10, 10, 10, 0, 0, 100, 100, 0, 100, 0, 100, 100, 7, -1, false, false);
		TextureMemory.buildColorTable(1.0F);
		assertEquals(0x585859, before);
		assertEquals(0x78787e, buf[4 * 32 + 4]);
	}

	@Test
	public void gradientSpanClippedAtBothEndsKeepsItsValues() {
		// values 0..32 over columns -4..28; the clip keeps columns 0..23
		TextureMemory.fillGradientSpan(buf, 0, -4, 28, 0, 32 << 8);
		// The left clip skips four columns, so buf[0] takes value 4 rather than starting at 0.
		// buf[23] gets 27, and column 24 stays untouched.
		assertEquals(TextureMemory.colorLookup[4], buf[0]);
		assertEquals(TextureMemory.colorLookup[27], buf[23]);
		assertEquals(BG, buf[24]);
		// groups of four pixels, their step from the reciprocal table
		TextureMemory.dithering = false;
		TextureMemory.fillGradientSpan(buf, 32, -4, 28, 0, 32 << 8);
		TextureMemory.dithering = true;
		// Column 3 still holds the first group's value 4, while column 4 starts the next group at
		// 7. Dithering is switched back on before asserting.
		assertEquals(TextureMemory.colorLookup[4], buf[32 + 3]);
		assertEquals(TextureMemory.colorLookup[7], buf[32 + 4]);
	}

	@Test
	public void texturedSpansClippedAtEitherEndKeepTheirShade() {
		// shades 10 at x 0 to 100 at x 28, past the clip at x 24; then 8 pixels further left, past x 0
		TextureMemory.drawTexturedTriangle(2, 2, 30, 0, 28, 0, 10, 100, 10, 0, 0, 100, 100, 0, 100, 0, 100, 100, 7, -1, false, false, true);
		// The pixel at (8,4) from the first draw is the expected value at (0,4) in the second
		// draw, which is placed 8 pixels further left.
		int expected = buf[4 * 32 + 8];
		bind();
		TextureMemory.drawTexturedTriangle(2, 2, 30, -8, 20, -8, 10, 100, 10, 0, 0, 100, 100, 0, 100, 0, 100, 100, 7, -1, false, false, true);
		assertEquals(expected, buf[4 * 32]);
	}

	@Test
	public void fogLeavesPixelsNearerThanItsStartAndBlendsThoseBeyond() throws Exception {
		// The method is reached through reflection. alphaLevel and fillColor are static, so they
		// are reset before asserting.
		Method fog = TextureMemory.class.getDeclaredMethod("fillBlendedSpan", int[].class, int.class, int.class, int.class, int.class, int.class);
		fog.setAccessible(true);
		TextureMemory.alphaLevel = 100;
		TextureMemory.fillColor = 0xffffff;
		// depths 1000, 1600, 2200 and 2800; the fog starts at 2600
		fog.invoke(null, buf, 0, 0, 4, 1000 << 16, 3400 << 16);
		TextureMemory.alphaLevel = 0;
		TextureMemory.fillColor = 0;
		assertEquals(BG, buf[2]);
		assertEquals(0x4d4d52, buf[3]);
	}

	@Test
	public void waterScrollMovesATextureTwoRowsACycle() {
		byte[] t = new byte[5 + 4096 * 3];
		t[0] = 1;
		t[2] = 64;
		t[4] = 64;
		for (int i = 0; i < 4096; i++) {
			// The third byte of each texel holds its row plus one, so row r carries the value r +
			// 1.
			t[5 + i * 3 + 2] = (byte) (i / 64 + 1);
		}
		CacheEntry.decode(17, t);
		for (int id : new int[] { 24, 34, 40 }) {
			CacheEntry.decode(id, null);
		}
		new GameClient();
		WaterScroll.applyEffect();
		PixelSprite water = (PixelSprite) CacheEntry.get(17);
		// After one applyEffect, pixel 128 (row 2) holds 1, row 0's value, and pixel 0 holds 63,
		// row 62's value. Every row has moved two rows down, wrapping at the bottom.
		assertEquals(0xff000001, water.pixels[128]);
		assertEquals(0xff00003f, water.pixels[0]);
	}
}
