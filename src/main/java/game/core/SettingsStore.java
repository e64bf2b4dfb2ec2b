/*
 * Saves two static boolean flags to a file under Paths2.getBasePath() and reads them back. Both
 * operations call ensureDataDir first. The file holds flagOne then flagTwo, one byte each, so the
 * write and read order must match.
 */
package game.core;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class SettingsStore {

	public static boolean flagOne = false;
	public static boolean flagTwo = false;

	public static final String saveFileName = "".intern();

	public static void ensureDataDir() {
		File dataDir = new File(Paths2.getBasePath());
		// The directory is created only when Settings.instanceDepth is zero, and mkdir creates
		// just the last path element.
		if (Settings.instanceDepth != 0 || dataDir.exists()) {
			return;
		}
		dataDir.mkdir();
	}

	public static void saveSettings() {
		ensureDataDir();
		try {
			DataOutputStream out = new DataOutputStream(
					new FileOutputStream(Paths2.getBasePath() + saveFileName));
			out.writeBoolean(flagOne);
			out.writeBoolean(flagTwo);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void loadSettings() {
		ensureDataDir();
		File saveFile = new File(Paths2.getBasePath() + saveFileName);
		// A missing file leaves both flags at their current values, which start as false.
		if (!saveFile.exists()) {
			return;
		}
		try (DataInputStream in = new DataInputStream(
					new FileInputStream(Paths2.getBasePath() + saveFileName))) {
			flagOne = in.readBoolean();
			flagTwo = in.readBoolean();
		} catch (Exception e) {
			// A file shorter than two bytes ends here with an EOFException, possibly after flagOne
			// has already been replaced.
			e.printStackTrace();
		}
	}

}
