/*
 * Scrolls the pixels of four fixed cached textures on each call, moving each image forward by
 * width times twice the client stride entries and wrapping the end back to the start. Every entry
 * type gets the same rotation into a shared scratch buffer, and the entry's old array then becomes
 * the scratch for the next texture.
 */
package game.core;

public class WaterScroll
{

	private static final int[] textureIds = new int[] {
		17, 24, 34, 40
	};
	private static byte[] byteBuffer = new byte[0x4000];
	private static int[] intBuffer = new int[0x4000];

	public static void applyEffect()
	{
		// The state is read only once, so a nonzero value ends the call right after the first
		// texture lookup.
		int state = Config2.state;
		try
		{
			if(TextureMemory.paused)
				return;
			int[] ids = textureIds;
			int length = ids.length;
			int idx = 0;
			do
			{
				if(idx >= length)
					break;
				int textureId = ids[idx];
				CacheEntry entry = CacheEntry.find(textureId);
				if(state != 0)
					return;
				boolean matched = entry instanceof PixelSprite;
				if(matched)
				{
					PixelSprite pixelSprite = (PixelSprite)entry;
					// The & mask wrap acts as a modulo only when width*height is a power of two;
					// for 64x64 the mask is 4095 and, with stride 1, the offset is 128, so dst[0]
					// takes src[3968].
					int mask = pixelSprite.width * pixelSprite.height - 1;
					int offset = pixelSprite.width * GameClient.getInstance().stride * 2;
					int[] src = pixelSprite.pixels;
					int[] dst = intBuffer;
					int j = 0;
					// shift the pixels by offset, wrapping around via the mask
					while(j <= mask)
					{
						dst[j] = src[j - offset & mask];
						j++;
						if(state != 0)
							break;
						if(state == 0)
							continue;
					}
					pixelSprite.setPixels(dst);
					// Swapping the arrays avoids allocating on each call, but the scratch array
					// must hold at least width*height entries (0x4000 at first).
					intBuffer = src;
					TextureMemory.releaseTexture(textureId);
				}
				else if(entry instanceof PixelBuffer)
				{
					PixelBuffer pixelBuffer = (PixelBuffer)entry;
					int mask = pixelBuffer.width * pixelBuffer.height - 1;
					int offset = pixelBuffer.width * GameClient.getInstance().stride * 2;
					int[] src = pixelBuffer.pixels;
					int[] dst = intBuffer;
					int j = 0;
					while(j <= mask)
					{
						dst[j] = src[j - offset & mask];
						j++;
						if(state != 0)
							break;
						if(state == 0)
							continue;
					}
					pixelBuffer.setPixels(dst);
					intBuffer = src;
					TextureMemory.releaseTexture(textureId);
				}
				else if(entry instanceof PaletteImage || entry instanceof IndexedSprite)
				{
					PaletteImage paletteImage = (PaletteImage)entry;
					int mask = paletteImage.width * paletteImage.height - 1;
					int offset = paletteImage.width * GameClient.getInstance().stride * 2;
					byte[] pixels = paletteImage.getPixels();
					byte[] dst = byteBuffer;
					int k = 0;
					while(k <= mask)
					{
						dst[k] = pixels[k - offset & mask];
						k++;
						if(state != 0)
							break;
						if(state == 0)
							continue;
					}
					paletteImage.setPixels(dst);
					byteBuffer = pixels;
					TextureMemory.releaseTexture(textureId);
				}
				idx++;
			} while(state == 0);
		}
		catch(Exception ex)
		{
			// Any exception ends the pass, so textures later in the list are not scrolled on this
			// call.
			ex.printStackTrace();
		}
	}
}
