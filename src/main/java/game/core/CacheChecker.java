package game.core;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.plaf.metal.MetalComboBoxIcon;

public class CacheChecker {

	public static boolean usePackedCache;
	public static boolean usePackedCacheFlag;
	private static boolean cacheOverLimit;
	private final static String[] ENC = { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
	private final static Position drawArea = GameClient.getInstance().getDefinition(new String[] { decode(""), decode("") });
	public static boolean debug;

	public static void checkCacheSize() {
		boolean flag = debug;

		long cacheSize = new File(Paths2.getBasePath() + GameClient.getInstance().getConfig().getCacheDirectory() + System.getProperty(ENC[6]) + ENC[7]).length();
		long mainSize = GameClient.getInstance().getConfig().getMainCacheSize();
		int t = cacheSize < mainSize ? -1 : cacheSize == mainSize ? 0 : 1;
		if (!flag) {
			t = t < 0 ? 1 : 0;
		}

		cacheOverLimit = (t & 1) != 0;

		if (flag) {
			LinkedNode.trackingEnabled = !LinkedNode.trackingEnabled;
		}

	}

	public static void promptUpdate() {
		boolean flag = debug;
		int alpha;

		if (flag) {
			alpha = cacheOverLimit ? 1 : 0;
		} else {
			if (!cacheOverLimit) {
				return;
			}
			usePackedCacheFlag = GameClient.getInstance().isMouseInside(0, drawArea.width, 0, drawArea.height);
			alpha = usePackedCacheFlag ? 255 : 180;
		}
		int ybegin = usePackedCacheFlag ? 1 : 0;
		int colour = !flag ? (usePackedCacheFlag ? 16776960 : 0xFFFFFF) : (usePackedCacheFlag ? 1 : 0);

		GameClient.getInstance().fonts[0].drawString(ENC[4], 13, ybegin + 28, colour, true);
		drawArea.drawTranslucentAlpha(0, ybegin, alpha);

		int optionCount = usePackedCacheFlag ? 1 : 0;
		if (!flag) {
			if (!usePackedCacheFlag) {
				return;
			}
			if (GameClient.getInstance().mouseUp) {
				return;
			}
			// Guards against opening a second dialog while one is shown
			if (usePackedCache) {
				return;
			}
			usePackedCache = true;
			optionCount = 2;
		}

		String[] options = new String[optionCount];
		options[0] = ENC[4];
		options[1] = ENC[3];
		int type = new ChoiceDialog(GameClient.getInstance(), ENC[2], ENC[1], options, 0, 1, new MetalComboBoxIcon()).showDialog();

		if (!flag) {
			if (type == 0) {
				try {
					usePackedCacheFlag = false;
					GameClient.getInstance().runUpdate();
				} catch (Exception ex) {
					JOptionPane.showMessageDialog(GameClient.getInstance(), ENC[5], ENC[0], 0);
					ex.printStackTrace();
				}
			}
			type = 0;
		}

		usePackedCache = (type & 1) != 0;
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
