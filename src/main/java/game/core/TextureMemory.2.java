package game.core;

public class TextureMemory extends Painter
{
	private static float brightness = 1;
	private static int cacheSize;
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
			brightness = gamma;

			// The table is indexed as packed * 128 + level, so hue takes the top 6 bits,
			// saturation the next 3 and lightness the low 7 bits. 512 * 128 fills all 65536
			// entries.
			int index = 0;

			// Iterate over all possible packed hue/saturation combinations
			for (int packed = 0; packed < 512; ++packed)
			{
				// Extract hue and saturation from packed value
				float hue = (float) (packed / 8) / 64.0F + 0.0078125F;
				// Saturation ranges from 0.0625 to 0.9375.
				float saturation = (float) (packed & 7) / 8.0F + 0.0625F;

				// Iterate over all lightness levels
				for (int level = 0; level < 128; ++level)
				{
					// Lightness peaks at 127/128, so no channel reaches 1.0 and 256 times it stays
					// below 256 without carrying into the next byte.
					float lightness = (float) level / 128.0F;

					float r = lightness;
					float g = lightness;
					float b = lightness;

					// If saturation is non-zero, compute actual RGB values
					if (saturation != 0.0F)
					{
						float q;

						// Standard HSL to RGB conversion logic
						if ((double) lightness < 0.5D)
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
					int rgb = ((int) ((float) Math.pow((double) r, (double) gamma) * 256.0F) << 16)
							+ ((int) ((float) Math.pow((double) g, (double) gamma) * 256.0F) << 8)
							+ (int) ((float) Math.pow((double) b, (double) gamma) * 256.0F);

					// Map a zero color to 1
					if (rgb == 0)
					{
						// This keeps every table entry non-zero.
						rgb = 1;
					}

					colorLookup[index++] = rgb;
				}
			}

			// Release every cached slot
			for (int slot = 0; slot != cacheSize; ++slot)
			{
				// The slots are released only after the new table is fully written.
				releaseSlot(slot);
			}

		}
	}

	/**
	 * Applies gamma to each channel of a packed RGB color.
	 */
	private static int applyGamma(int color, float gamma)
	{
		// For example, 128 with gamma 2 gives 0.25 * 256 = 64.
		return (int) ((float) Math.pow((double) ((float) (color >>> 16) / 256.0F), (double) gamma) * 256.0F) << 16
				| (int) ((float) Math.pow((double) ((float) (color >>> 8 & 255) / 256.0F), (double) gamma) * 256.0F) << 8
				| (int) ((float) Math.pow((double) ((float) (color & 255) / 256.0F), (double) gamma) * 256.0F);
	}

	/**
	 * Scales each channel of a packed RGB color by factor / 256.
	 */
	private static int scaleColor(int color, int factor)
	{
		int red = (color >>> 16) * factor;
		int green = (color >>> 8 & 255) * factor;
		int blue = (color & 255) * factor;
		// Each product keeps only its high byte. For example, channel 200 with factor 128 gives
		// 25600, and masking that yields 100. A factor of 256 leaves the color unchanged.
		return (red & 0xff00) << 8 | green & 0xff00 | blue >> 8;
	}

}
