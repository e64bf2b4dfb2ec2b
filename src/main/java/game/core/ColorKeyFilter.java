/*
 * Clears the alpha byte of each pixel whose color, forced opaque, equals the key color. A nonzero
 * Config2.abortFlag returns every pixel opaque instead.
 */
package game.core;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

final class ColorKeyFilter extends RGBImageFilter {

	final Color keyColor;
	public int keyValue;


	ColorKeyFilter(Color color) {
		this.keyColor = color;
		this.keyValue = this.keyColor.getRGB() | 0xff000000;
	}

	@Override
	public final int filterRGB(int x, int y, int rgb) {
		int opaque = rgb | 0xff000000;
		if (Config2.abortFlag != 0)
			return opaque;
		if (opaque == this.keyValue)
			rgb = 0xffffff & rgb;
		return rgb;
	}
}
