package game.core;

import java.awt.Color;
import java.util.Random;

public final class ColorUtil {

	private static String formatPattern0() {
		char[] charString = "".toCharArray();
		int charStringLength = charString.length;
		char ciphedChar = ' ';
		char ciphedChar0 = 0;
		for(int charIdx=0; charIdx<charStringLength; charIdx++) {
			ciphedChar = charString[charIdx];
			switch(charIdx%5) {
				case 0:
					ciphedChar0 = 38;
					break;
				case 1:
					ciphedChar0 = 25;
					break;
				case 2:
					ciphedChar0 = 72;
					break;
				case 3:
					ciphedChar0 = 61;
					break;
				default:
					ciphedChar0 = 107;
					break;
			}
			ciphedChar = (char)(ciphedChar ^ ciphedChar0);
			charString[charIdx] = ciphedChar;
		}
		return new String(charString).intern();
	}

	/**
	 * Converts the given RGB values to a single packed HSB integer: 6 bits of hue,
	 * 3 bits of saturation and 7 bits of brightness.
	 *
	 * @param r
	 *            red component
	 * @param g
	 *            green component
	 * @param b
	 *            blue component
	 * @return packed integer containing the given color
	 */
	public static int rgbToPacked(int r, int g, int b) {
		/** Split the RGB value up into Hue, Saturation, and Brightness. */
		float[] hsbValues = Color.RGBtoHSB(r, g, b, null);
		return ((int) (hsbValues[0] * 63f) << 10)
		+ ((int) (hsbValues[1] * 7f) << 7)
		+ (int) (hsbValues[2] * 127f);
	}

	/**
	 * Breaks down a packed integer into HSB values and converts them back into a
	 * non-packed RGB integer. The packing is lossy, so the result is only close to
	 * the original color.
	 *
	 * @param encoded
	 *            packed integer to be expanded into a standard RGB value
	 * @return non-packed RGB integer
	 */
	public static int packedToRgb(int encoded) {
		/** Grab Hue, Saturation, and Brightness from a packed integer. */
		float hue = (encoded >> 10 & 63) / 63f;
		float saturation = (encoded >> 7 & 7) / 7f;
		float brightness = (encoded & 127) / 127f;
		return Color.HSBtoRGB(hue, saturation, brightness);
	}
	
	private static final String formatPattern = formatPattern0();

	/**
	 * Formats the RGB values with the format pattern and parses the result as a hex value.
	 */
	public static int hexRgb(int r, int g, int b) {
		String hex = String.format(formatPattern, r, g, b);
		return Integer.parseInt(hex, 16);
	}

	/**
	 * Combines RGB values into a single RGB integer.
	 */
	public static int packRgb(int r, int g, int b) {
		r <<= 8;
		r |= g;
		r <<= 8;
		r |= b;
		return r;
	}

	/**
	 * Returns a random translucent color, averaged with the given base color when
	 * one is given.
	 * 
	 * @return Color object with randomized RGB values.
	 */
	public static Color randomTint(Color baseTone) {
		Random rng = new Random();
		int randRed = rng.nextInt(256);
		int randGreen = rng.nextInt(256);
		int randBlue = rng.nextInt(256);

		if (Config2.skipChecks)
			return baseTone;
		if (baseTone != null) {
			randRed = (randRed + baseTone.getRed()) / 2;
			randGreen = (randGreen + baseTone.getGreen()) / 2;
			randBlue = (randBlue + baseTone.getBlue()) / 2;
		}
		return new Color(randRed, randGreen, randBlue, 127 + rng.nextInt(127));
	}

	/**
	 * Generates a "percentage" color: red grows and green shrinks as the value
	 * goes from 0 to 100, so 50 gives an equal balance of red and green.
	 * 
	 * @param value
	 *            Current value used for the color.
	 * @param limit
	 *            Limit/max value that "value" is proportional to.
	 * @return Color with the hue given by the value.
	 */
	public static Color percentColor(int value, int limit) {
		return new Color(limit * value / 100, limit * (100 - value) / 100, 0);
	}

	/**
	 * Returns a mix between two given Color objects. Saturation and brightness are
	 * averaged; the hue lies between the lower and the higher of the two hues.
	 * 
	 * @param alpha
	 *            First Color
	 * @param beta
	 *            Second Color
	 * @param proportion
	 *            Value determining where between the two hues the blend lies.
	 * @return New blended Color object.
	 */
	public static Color blendHue(Color alpha, Color beta, float proportion) {
		float alphaHue = 0, betaHue = 0;

		float alphaHsb[] = Color.RGBtoHSB(alpha.getRed(), alpha.getGreen(), alpha.getBlue(), null);
		float betaHsb[] = Color.RGBtoHSB(beta.getRed(), beta.getGreen(), beta.getBlue(), null);
		float newBrightness = (alphaHsb[2] + betaHsb[2]) / 2;
		float newSat = (alphaHsb[1] + betaHsb[1]) / 2;
		if (Config2.skipChecks) {
			alphaHue = alphaHsb[0];
		} else if (alphaHsb[0] > betaHsb[0]) {
			alphaHue = alphaHsb[0];
			betaHue = betaHsb[0];
		} else {
			betaHue = alphaHsb[0];
			alphaHue = betaHsb[0];
		}
		float newHue = betaHue + (alphaHue - betaHue) * proportion;
		return Color.getHSBColor(newHue, newSat, newBrightness);
	}

	/**
	 * Private default constructor.
	 */
	private ColorUtil() {
	}
}
