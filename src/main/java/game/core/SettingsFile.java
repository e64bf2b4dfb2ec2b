/*
 * Stores the client's window width, height and scale as prefixed text lines and reads them back
 * into static fields. The data directory is built at class load from two system properties and a
 * table entry. saveSettings and loadSettings find the settings file inside it and pass it to
 * writeSettings or readSettings. The disabled flag changes each path: saving then targets the
 * directory itself and flips StateFlags.toggled, and reading stops after the first line.
 */
package game.core;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public final class SettingsFile {
	/**
	 * Set only by readSettings; after a scale line it holds 0, 1 or 2.
	 */
	public static int scale;
	/**
	 * Left unchanged unless a read finds a positive width and, when disabled is clear, a positive
	 * height.
	 */
	public static Dimension windowSize;
	private static final String settingsFileName;
	private static final String fileName;
	private static final File dataDir;
	public static boolean disabled;
	private static final String[] strings;
	
	static {
		settingsFileName = decode("");
		fileName = decode("");
		strings = new String[]{
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode("")
		};
		dataDir = new File(System.getProperty(strings[10]) + System.getProperty(strings[1]) + strings[9]);
	}
	
	// XOR-decodes one entry of the string table
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 53;
					break;
				case 1:
					key = 50;
					break;
				case 2:
					key = 103;
					break;
				case 3:
					key = 14;
					break;
				default:
					key = 16;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public static void saveSettings() throws IOException {
		boolean flag = disabled;
		File file = dataDir;
		if (!flag) {
			if (!file.exists()) {
				dataDir.mkdirs();
			}
			// The separator between directory and file name comes from a system property, the same
			// one used to build the directory path.
			file = new File(dataDir.getAbsolutePath() + System.getProperty(strings[1]) + settingsFileName);
		}
		
		writeSettings(file);
		if (!flag) {
			return;
		}
		
		StateFlags.toggled = !StateFlags.toggled;
	}

	public static void loadSettings() throws IOException {
		// with the flag set only the directory check decides; otherwise a headless renderer skips loading
		boolean skip = dataDir.exists();
		if (!disabled) {
			// With no data directory there is nothing to read, so loading ends here.
			if (!skip) {
				return;
			}
			skip = GameClient.getInstance().headless;
		}
		
		if (!skip) {
			readSettings(new File(dataDir.getAbsolutePath() + System.getProperty(strings[1]) + settingsFileName));
		}
	}
	
	private static void writeSettings(File file) throws IOException {
		boolean flag = disabled;
		boolean ok = GameClient.getInstance().headless;
		if (!flag) {
			if (ok) {
				return;
			}
			ok = file.exists();
		}
		
		// With disabled set, ok still holds the headless value, so the write goes ahead only for a
		// headless client. Otherwise a missing file is created, and a failed creation is reported
		// and ends the call.
		if (flag || !ok) {
			if (!flag) {
				ok = file.createNewFile();
			}
			if (!ok) {
				System.err.println(strings[0] + file.getAbsolutePath());
				return;
			}
		}
		
		BufferedWriter writer = new BufferedWriter(new FileWriter(file));
		// Writes three lines (width, height, scale), each a table prefix plus the value; the last
		// line has no trailing newline.
		writer.write(strings[7] + GameClient.getConfig().width);
		writer.newLine();
		writer.write(strings[8] + GameClient.getConfig().getHeight());
		writer.newLine();
		writer.write(strings[6] + GameClient.getConfig().getScale());
		writer.close();
	}

	private static void readSettings(File file) throws IOException {
		boolean flag = disabled;
		if (!file.exists()) {
			return;
		}
		
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			int width = 0;
			int height = 0;
			String line;
			while ((line = reader.readLine()) != null) {
				String[] parts = line.split(strings[4]);
				// When disabled is clear, lines without a separator are skipped.
				if (!flag && parts.length < 2) {
					continue;
				}
			
				String key = parts[0];
				String value = parts[1];
				if (flag) {
					// with the flag set only the first line is looked at
					height = key.equals(strings[3]) ? 1 : 0;
					break;
				}
			
				if (key.equals(strings[3])) {
					scale = Integer.valueOf(value);
					// Out-of-range scales fall back to 1: a stored 5 or -1 becomes 1, while 0 and
					// 2 are kept.
					if (scale < 0 || scale > 2) {
						scale = 1;
					}
				} else if (key.equals(strings[5])) {
					width = Integer.valueOf(value);
				} else if (key.equals(strings[2])) {
					height = Integer.valueOf(value);
				}
			}
		
			// Example: a file with width 800 and height 0 leaves windowSize unchanged.
			if (width > 0 && (flag || height > 0)) {
				windowSize = new Dimension(width, height);
			}
		}
	}

	private static void createEmptyFile(File file) throws IOException {
		boolean flag = disabled;
		boolean ok = GameClient.getInstance().headless;
		if (!flag) {
			if (ok) {
				return;
			}
			ok = file.exists();
		}
		
		if (flag || !ok) {
			if (!flag) {
				ok = file.createNewFile();
			}
			if (!ok) {
				System.err.println(strings[0] + file.getAbsolutePath());
				return;
			}
		}
		
		// Opening and closing the stream truncates an existing file to zero bytes.
		new DataOutputStream(new FileOutputStream(file)).close();
	}
}
