package game.core;

import java.awt.Dimension;

public final class SettingsPanel extends OptionMenu {

	public static void selectTab(int index) {
		if (OptionMenu.enabled) {
			return;
		}
		if (index < 0 || index >= tabs.length) {
			instance.setSelectedOption(null);
			GameClient.activeMenu = instance;
			return;
		}
		instance.setSelectedOption(tabs[index]);
		GameClient.activeMenu = instance;
	}

	@Override
	public void setTile(int gridX, int gridY, int y) {
		boolean guardFlag = OptionMenu.enabled;
		super.setTile(gridX, gridY, y);
		FontRenderer2 variableFont = GameClient.getInstance().font;
		String text = strings[0] + (guardFlag ? "" : (getSelectedOption() != null ? strings[1] + getSelectedOption().getName() : ""));
		int color = GameClient.getInstance().isLightTheme() ? (guardFlag ? 1 : 128) : (guardFlag ? 0 : 7833753);
		int altColor = GameClient.getInstance().isLightTheme() ? (guardFlag ? 1 : -1) : 0;
		variableFont.drawText(text, 28, 21 + y, color, altColor, false);
		if (Config2.toggleFlag) {
			OptionMenu.enabled = !guardFlag;
		}
	}

	@Override
	public MenuItem[] getOptions() {
		return tabs;
	}

	public static boolean handleHotkey(int i) {
		if (OptionMenu.enabled) {
			return (i & 1) != 0;
		}
		switch (i) {
			case 1164: // '\u048C'
			case 13035: // '\u32EB'
			case 30064: // '\u7570'
				selectTab(0);
				return true;

			case 1167: // '\u048F'
			case 13045: // '\u32F5'
			case 30083: // '\u7583'
				selectTab(1);
				return true;

			case 1170: // '\u0492'
			case 13053: // '\u32FD'
			case 30106: // '\u759A'
				selectTab(3);
				return true;

			case 1174: // '\u0496'
			case 13061: // '\u3305'
			case 30138: // '\u75BA'
				selectTab(6);
				return true;

			case 1540: // '\u0604'
			case 13069: // '\u330D'
			case 30162: // '\u75D2'
				selectTab(2);
				return true;

			case 1541: // '\u0605'
			case 13079: // '\u3317'
			case 30226: // '\u7612'
				selectTab(5);
				return true;

			case 7455: // '\u1D1F'
			case 13087: // '\u331F'
			case 30250: // '\u762A'
				selectTab(4);
				return true;
		}
		return false;
	}

	static MenuItem[] getExtraOptions() {
		return extraOptions;
	}

	static Dimension getNormalSize() {
		return normalSize;
	}

	static Dimension getCompactSize() {
		return compactSize;
	}

	static MenuItem[] getOptionList() {
		return optionList;
	}

	private static final int ROW_LIMIT = 100;
	private static final int ROW_HEIGHT = 13;

	private static final String primaryLabel;
	private static final String secondaryLabel;
	private static final SettingsPanel instance;
	private static final MenuItem[] tabs;
	private static Dimension normalSize;
	private static Dimension compactSize;
	private static final MenuItem[] extraOptions;
	private static final MenuItem[] optionList;

	private static final String[] strings;

	static {
		String[] values = new String[2];
		int valueIndex = 0;

		String encoded = "";
		int next = 1;

		String primary = null;
		String secondary = null;

		decode:
		while (true) {
			int step = next;
			char[] chars = encoded.toCharArray();
			int charCount = chars.length;
			int pos = 0;

			String fullString;

			while (true) {
				if (charCount <= pos) {
					fullString = new String(chars).intern();
					break;
				}

				int ch = chars[pos];
				int key;

				switch (pos % 5) {
					case 0:
						key = 107;
						break;
					case 1:
						key = 109;
						break;
					case 2:
						key = 70;
						break;
					case 3:
						key = 4;
						break;
					default:
						key = 18;
						break;
				}

				chars[pos] = (char) (ch ^ key);

				pos += 1;
			}

			switch (step) {
				case 0:
					values[valueIndex] = fullString;
					break decode;

				case 1:
					secondary = fullString;
					encoded = "";
					next = 2;
					continue;

				case 2:
					primary = fullString;
					encoded = "";
					next = -1;
					continue;
			}

			values[valueIndex] = fullString;
			valueIndex = 1;
			encoded = "";
			next = 0;
		}

		strings = values;
		secondaryLabel = secondary;
		primaryLabel = primary;

		instance = new SettingsPanel();

		tabs = new MenuItem[] {
				new TaskEntry(),
				new SecondTabEntry(),
				new ThirdTabEntry(),
				new FourthTabEntry(),
				new FifthTabEntry(),
				new SixthTabEntry(),
				new Layout2(),
				new SlayerEntry()
		};

		normalSize = new Dimension(145, ROW_HEIGHT);
		compactSize = new Dimension(145, ROW_HEIGHT);

		extraOptions = new MenuItem[] { new GeneralShortcut() };
		optionList = new MenuItem[] {
				new FirstListOption(),
				new MinimapOption(),
				new SkillOptionGather(),
				new SkillOptionRunecraft(),
				new DefaultMenuItem(),
				new ShortcutUEntry(),
				new ShortcutWEntry(),
				new EighthListOption(),
				new ShortcutNOption(),
		};
	}
}
