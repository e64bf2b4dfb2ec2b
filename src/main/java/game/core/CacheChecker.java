/*
 * Compares a cache file's length with the configured main cache size and, while an update is
 * pending, draws a prompt that opens an update dialog when clicked. checkCacheSize must run first,
 * because promptUpdate reads the updateNeeded result it stores. Choosing the first dialog option
 * calls GameClient.runUpdate, and a failure there is reported in an error message box.
 */
package game.core;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.plaf.metal.MetalComboBoxIcon;

public class CacheChecker {

	public static boolean dialogOpen;
	public static boolean promptHovered;
	private static boolean updateNeeded;
	private final static String[] ENC = { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
	private final static Position promptSprite = GameClient.getInstance().getDefinition(new String[] { decode(""), decode("") });
	public static boolean debug;

	public static void checkCacheSize() {
		boolean flag = debug;

		// File.length returns 0 for a missing file, so an absent cache counts as too small.
		long cacheSize = new File(Paths2.getBasePath() + GameClient.getInstance().getConfig().getCacheDirectory() + System.getProperty(ENC[6]) + ENC[7]).length();
		long mainSize = GameClient.getInstance().getConfig().getMainCacheSize();
		int t = cacheSize < mainSize ? -1 : cacheSize == mainSize ? 0 : 1;
		if (!flag) {
			// Outside debug mode only a smaller file flags an update: 900 against 1000 gives -1,
			// which maps to 1, while equal or larger sizes map to 0.
			t = t < 0 ? 1 : 0;
		}

		updateNeeded = (t & 1) != 0;

		if (flag) {
			LinkedNode.trackingEnabled = !LinkedNode.trackingEnabled;
		}

	}

	public static void promptUpdate() {
		boolean flag = debug;
		int alpha;

		if (flag) {
			alpha = updateNeeded ? 1 : 0;
		} else {
			if (!updateNeeded) {
				return;
			}
			promptHovered = GameClient.getInstance().isMouseInside(0, promptSprite.width, 0, promptSprite.height);
			// Hovering raises alpha from 180 to a fully opaque 255, and also moves the text down
			// one pixel and turns it yellow.
			alpha = promptHovered ? 255 : 180;
		}
		int ybegin = promptHovered ? 1 : 0;
		int colour = !flag ? (promptHovered ? 16776960 : 0xFFFFFF) : (promptHovered ? 1 : 0);

		GameClient.getInstance().fonts[0].drawString(ENC[4], 13, ybegin + 28, colour, true);
		promptSprite.drawTranslucentAlpha(0, ybegin, alpha);

		int optionCount = promptHovered ? 1 : 0;
		if (!flag) {
			if (!promptHovered) {
				return;
			}
			// The dialog opens only while mouseUp is false.
			if (GameClient.getInstance().mouseUp) {
				return;
			}
			// Guards against opening a second dialog while one is shown
			if (dialogOpen) {
				return;
			}
			dialogOpen = true;
			optionCount = 2;
		}

		String[] options = new String[optionCount];
		options[0] = ENC[4];
		options[1] = ENC[3];
		int type = new ChoiceDialog(GameClient.getInstance(), ENC[2], ENC[1], options, 0, 1, new MetalComboBoxIcon()).showDialog();

		if (!flag) {
			if (type == 0) {
				try {
					promptHovered = false;
					GameClient.getInstance().runUpdate();
				} catch (Exception ex) {
					JOptionPane.showMessageDialog(GameClient.getInstance(), ENC[5], ENC[0], JOptionPane.ERROR_MESSAGE);
					ex.printStackTrace();
				}
			}
			// Resetting type makes dialogOpen false once showDialog has returned.
			type = 0;
		}

		dialogOpen = (type & 1) != 0;
	}

	// Strings are stored XOR-masked with a rotating five-value key.
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 4;
				break;
			case 1:
				key = 88;
				break;
			case 2:
				key = 15;
				break;
			case 3:
				key = 50;
				break;
			default:
				key = 80;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
