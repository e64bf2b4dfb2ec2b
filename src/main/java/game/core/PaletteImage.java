/*
 * Decodes a palette-indexed image: a count byte, that many 24-bit colours, then one byte per pixel
 * that indexes the palette.
 */
package game.core;

public class PaletteImage extends CacheEntry {

	public final int[] palette;
	public byte[] pixels;

	public PaletteImage(int width, int height, Buffer buffer, boolean hasAlpha) {
		super(width, height);
		int staticFlag = Config2.renderFlag;

		int paletteCount = buffer.readUnsignedByte();
		// Colours are stored from index 1, leaving entry 0 as 0 for pixel byte 0.
		palette = new int[1 + paletteCount];

		for (int p = 0; p != paletteCount; ++p) {
			int colour = buffer.readMedium();
			if (staticFlag != 0)
				break;
			if (!hasAlpha)
				colour |= 0xff000000;
			palette[1 + p] = colour;
		}

		int pixelCount = width * height;
		pixels = new byte[pixelCount];

		for (int i = 0; i != pixelCount; ++i) {
			pixels[i] = buffer.readByte();
			if (staticFlag != 0)
				break;
			if (!hasAlpha && pixels[i] == 0)
				visible = false;
		}
	}

	@Override
	public int getLayer(int index) {
		// Masking with 255 makes the signed byte an index from 0 to 255, so byte -1 reads
		// palette[255].
		return palette[255 & pixels[index]];
	}

	public String typeName() {
		return "0";
	}

	public String toString() {
		return typeName() + "\t" + super.toString() + "\t" + (palette.length - 1);
	}

	public byte[] getPixels() {
		return pixels;
	}

	public void setPixels(byte[] pixels) {
		this.pixels = pixels;
	}

}
