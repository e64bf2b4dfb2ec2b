package game.core;

public final class PixelSprite extends CacheEntry {

	public int[] pixels;

	private static final String prefix;

	static {
		char[] chars = "".toCharArray();
		for (int pos = 0; pos < chars.length; pos++) {
			int key;
			switch (pos % 5) {
				case 0:
					key = 27;
					break;
				case 1:
					key = 33;
					break;
				case 2:
					key = 57;
					break;
				case 3:
					key = 61;
					break;
				default:
					key = 20;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
		}
		prefix = new String(chars).intern();
	}

	public PixelSprite(int width, int height, Buffer buffer) {
		super(width, height);
		int count = width * height;
		pixels = new int[count];
		for (int index = 0; index != count; index++) {
			int color = buffer.readMedium();
			// non-zero pixels become fully opaque; a zero pixel clears the visible flag
			if (Client2.guardValue == 0 && color != 0) {
				color |= 0xff000000;
			}
			try {
				if (Client2.guardValue != 0 || color == 0) {
					visible = false;
				}
				pixels[index] = color;
			} catch (RuntimeException runtimeException) {
				throw runtimeException;
			}
			if (Client2.guardValue != 0) {
				break;
			}
		}

	}

	public void setPixels(int[] newPixels) {
		pixels = newPixels;
	}

	@Override
	public int getLayer(int index) {
		return pixels[index];
	}

	@Override
	public String toString() {
		return prefix + super.toString();
	}

}
