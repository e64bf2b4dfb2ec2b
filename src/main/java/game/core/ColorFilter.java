/*
 * Image filter that turns pixels matching one colour fully transparent, comparing each pixel with
 * its alpha forced to 255 against the colour's opaque RGB.
 */
package game.core;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

final class ColorFilter extends RGBImageFilter
{

    ColorFilter(Color color) {
    	super();
        this.color = color;
        // OR-ing in 0xFF000000 forces alpha to 255, so a match ignores alpha on both sides.
        this.targetRgb = (this.color.getRGB() | 0xFF000000);
    }

    @Override
    public final int filterRGB(int x, int y, int rgb)
    {
    	int opaque = rgb | 0xFF000000;
    	if (Config2.bypass) {
    		return opaque;
    	}
    	// pixels of the target colour become fully transparent
    	return opaque == targetRgb ? 16777215 & rgb
                : rgb;
    }

    final Color color;
    public int targetRgb;
}
