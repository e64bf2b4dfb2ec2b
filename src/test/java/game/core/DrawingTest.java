package game.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * Tests drawing: sprites written by CacheExporter and read back by Sprites, the placement and
 * measurement of text in FontRenderer and the client's fonts, sprite rims and grayscale, clipping
 * by Painter, StatGraph with no positive sample, and where SpriteSplitter cuts. Most tests bind a
 * small int array with Painter.bind and then check single pixels, where (x, y) is at x + y *
 * width.
 */
public class DrawingTest {

	/**
	 * Builds a 3 by 2 sprite from a PNG with one coloured pixel at (1, 1), which is index 1 + 1 *
	 * 3 = 4 in its pixels. It gets the given id, name and x offset and a y offset of 4.
	 */
	private static Position sprite(int id, String name, int offsetX) throws Exception {
		BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
		image.setRGB(1, 1, 0x123456);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		Position sprite = new Position(png.toByteArray(), true, id);
		sprite.name = name;
		sprite.offsetX = offsetX;
		sprite.offsetY = 4;
		return sprite;
	}

	@Test
	public void packWrittenByCacheExporterIsReadBackBySprites() throws Exception {
		File home = Files.createTempDirectory("home").toFile();
		System.setProperty("game.home", home.getPath());
		// The pack file sits beside the home folder, not inside it, and is named after it with
		// ".pack".
		File pack = new File(home.getParentFile(), home.getName() + ".pack");
		Sprites.outputFile = pack.getPath();
		// Two sprites: id 178 with an empty name and id 685 named "named". After reading back, the
		// definitions array holds only the first, and the second is found by its name.
		Sprites.definitions = new Position[] { sprite(178, "", 2), sprite(685, "named", 5) };
		CacheExporter.export();
		// Cleared so that every value checked below comes from reading the pack file.
		Sprites.definitions = null;
		try (DataInputStream in = new DataInputStream(new GZIPInputStream(new FileInputStream(pack)))) {
			Sprites.readDefinitions(in);
		}
		pack.delete();
		assertEquals(1, Sprites.definitions.length);
		assertEquals(178, Sprites.definitions[0].id);
		assertEquals(2, Sprites.definitions[0].offsetX);
		// The top byte is masked off, so only the RGB of pixel 4, at (1, 1), must survive.
		assertEquals(0x123456, Sprites.definitions[0].pixels[4] & 0xffffff);
		Position named = Sprites.getDefinition("named");
		assertNotNull(named);
		assertEquals(685, named.id);
		assertEquals(5, named.offsetX);
		assertEquals(4, named.offsetY);
		assertTrue(named.useAlphaBlend);
	}

	@Test
	public void textIsDrawnAtTheWidthTheFontReports() {
		GameClient client = new GameClient();
		client.createFonts();
		int[] pixels = new int[100 * 30];
		Painter.bind(100, 30, pixels, null);
		client.font.drawString("Hi", 10, 20, 0xffffff, -1);
		// Scans the buffer for the leftmost and rightmost inked columns. Both must lie in [10, 10
		// + width), and they must span more than half the measured width, so the drawing and
		// stringWidth agree.
		int left = 100, right = -1;
		for (int i = 0; i < pixels.length; i++) {
			if (pixels[i] != 0) {
				left = Math.min(left, i % 100);
				right = Math.max(right, i % 100);
			}
		}
		int width = client.font.stringWidth("Hi");
		assertTrue(width > 0 && left >= 10 && right < 10 + width && right - left > width / 2);
	}

	@Test
	public void textTopAndGlyphWidthAreThoseOfItsInk() {
		GameClient client = new GameClient();
		client.createFonts();
		// A plain 12-point Dialog font for the glyph width check, alongside the client's first
		// font for the top offset.
		FontRenderer plain = new FontRenderer(client.getCanvas(), java.awt.Font.DIALOG, java.awt.Font.PLAIN, 12, false);
		int[] pixels = new int[100 * 30];
		Painter.bind(100, 30, pixels, null);
		client.fonts[0].drawText("H", 10, 20, 0xffffff, false, false);
		plain.drawText("|", 50, 20, 0xffffff, false, false);
		// Ink left of x 50 belongs to "H" and gives its top row. Ink from x 50 on belongs to "|"
		// and gives its column span. topOffset must equal that top row minus the baseline 20, and
		// pixelWidth must equal right - left + 1.
		int top = 30, left = 100, right = -1;
		for (int i = 0; i < pixels.length; i++) {
			if (pixels[i] != 0 && i % 100 < 50) {
				top = Math.min(top, i / 100);
			} else if (pixels[i] != 0) {
				left = Math.min(left, i % 100);
				right = Math.max(right, i % 100);
			}
		}
		assertEquals(top - 20, client.fonts[0].topOffset("H"));
		assertEquals(right - left + 1, plain.getGlyph('|').pixelWidth);
	}

	@Test
	public void aFontWhoseFileIsMissingDrawsAndMeasuresNothing() {
		// A font built from a file that does not exist still draws and measures, returning 0 for
		// both.
		FontRenderer missing = new FontRenderer(new File("no-such-font"));
		int[] pixels = new int[10 * 10];
		Painter.bind(10, 10, pixels, null);
		assertEquals(0, missing.drawText("Hi", 0, 5, 0xffffff, false, false));
		assertEquals(0, missing.stringWidth("Hi"));
	}

	@Test
	public void borderIsAOnePixelRimAndGrayscaleTurnsTheSpritesOwnPixels() {
		Position sprite = new Position(1, 1);
		sprite.pixels[0] = 0xff0000;
		int[] pixels = new int[8 * 3];
		Painter.bind(8, 3, pixels, null);
		// The same rim, once by drawBordered at (1, 1) and once by drawBorderedAbsolute at (5, 1).
		// On the 8-wide buffer, pixels[1] is (1, 0) above the first sprite and pixels[12] is (4,
		// 1) to the left of the second.
		sprite.drawBordered(1, 1, 0x00ff00);
		sprite.drawBorderedAbsolute(5, 1, 0x0000ff);
		// each rim's corners (2,0) (0,2) and (6,0) (4,2) stay empty
		assertEquals(0x00ff00, pixels[1]);
		assertEquals(0x00ff00, pixels[2 + 8]);
		assertEquals(0, pixels[2]);
		assertEquals(0, pixels[16]);
		assertEquals(0x0000ff, pixels[5]);
		assertEquals(0x0000ff, pixels[4 + 8]);
		assertEquals(0, pixels[6]);
		assertEquals(0, pixels[4 + 16]);
		sprite.toGrayscale();
		// Red 0xff0000 becomes 0x4c4c4c: 76 in each channel, which is 255 × 0.299 rounded down.
		assertEquals(0x4c4c4c, sprite.pixels[0]);
	}

	@Test
	public void spritesAndTextStopAtPaintersClipEdges() {
		GameClient client = new GameClient();
		client.createFonts();
		int[] pixels = new int[40 * 40];
		Painter.bind(40, 40, pixels, null);
		// The assertion below treats the clip's far edges as exclusive: x and y 5 to 19 are
		// inside, and 20 is outside.
		Painter.setClip(5, 5, 20, 20);
		Position sprite = new Position(30, 30);
		java.util.Arrays.fill(sprite.pixels, 0xff00ff00);
		sprite.drawAt(0, 0);
		client.font.drawString("WWWW", 10, 25, 0xffffff, -1);
		// Every pixel is checked. The 30 by 30 sprite of 0xff00ff00 at (0, 0) covers the whole
		// clip, so each pixel inside must be non-zero, and neither it nor the text at (10, 25) may
		// leave ink outside any of the four edges.
		for (int i = 0; i < pixels.length; i++) {
			int x = i % 40, y = i / 40;
			boolean inside = x >= 5 && x < 20 && y >= 5 && y < 20;
			assertEquals(x + "," + y, inside, pixels[i] != 0);
		}
	}

	@Test
	public void statGraphDrawsWithNoPositiveSample() {
		GameClient client = new GameClient();
		client.createFonts();
		int[] px = new int[200 * 150];
		Painter.bind(200, 150, px, null);
		// An empty label and one sample of -3. With no positive value in it, the graph must still
		// draw without failing.
		StatGraph graph = new StatGraph("");
		graph.addSample(-3);
		graph.draw(0, 0);
		// the samples' line: the zero samples on the axis (y 119), the negative one below it
		assertEquals(0xabcdef, px[50 + 119 * 200]);
		assertEquals(0xabcdef, px[13 + 140 * 200]);
	}

	@Test
	public void splitterCutsColumnsAcrossAndRowsDown() {
		new GameClient();
		// A 30 by 715 sheet with one red pixel at (10, 0), cut with 5 and 3. Part 1 starts at x 10
		// with that pixel, and part 3 starts at y 143. So parts are 30 / 3 = 10 wide and 715 / 5 =
		// 143 high, and they are numbered across a row before going down.
		BufferedImage sheet = new BufferedImage(30, 715, BufferedImage.TYPE_INT_RGB);
		sheet.setRGB(10, 0, 0xff0000);
		Position[] parts = SpriteSplitter.splitSprite(new Position(sheet, 30, 715), 5, 3);
		assertEquals(0xff0000, parts[1].pixels[0] & 0xffffff);
		assertEquals(10, parts[1].offsetX);
		assertEquals(143, parts[3].offsetY);
	}

	@Test
	public void splitterKeepsTheLastRowInsideTheSheet() {
		new GameClient();
		// A 4 by 10 sheet cut with 2 and 1. Part 1 starts at y 5 = 10 / 2, so the last row ends at
		// the sheet's bottom edge of 10.
		Position[] parts = SpriteSplitter.splitSprite(new Position(new BufferedImage(4, 10, BufferedImage.TYPE_INT_RGB), 4, 10), 2, 1);
		assertEquals(5, parts[1].offsetY);
	}
}
