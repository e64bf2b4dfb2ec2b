package game.core;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public final class DataFile {

	private static String fileName0() {
		char[] evilString = "".toCharArray();
		int evilStringLength = evilString.length;
		char evilChar = ' ';
		char evilChar0 = 0;
		for(int evilCharIdx=0; evilCharIdx<evilStringLength; evilCharIdx++) {
			evilChar = evilString[evilCharIdx];
			switch(evilCharIdx%5) {
				case 0:
					evilChar0 = 112;
					break;
				case 1:
					evilChar0 = 1;
					break;
				case 2:
					evilChar0 = 103;
					break;
				case 3:
					evilChar0 = 72;
					break;
				default:
					evilChar0 = 93;
					break;
			}
			evilChar = (char)(evilChar ^ evilChar0);
			evilString[evilCharIdx] = evilChar;
		}
		return new String(evilString).intern();
	}

	/** Name of the file that stores the save directory. */
	private static final String fileName = fileName0();

	/** File that stores the save directory. */
	private static File dataFile = new File(Paths2.getBasePath() + fileName);

	/**
	 * Writes the save directory to the data file, creating the file first if needed.
	 *
	 * @throws IOException in cases where the file cannot be accessed.
	 */
	public static void ensureDataFile() throws IOException {
		if (!dataFile.exists() && PresetSettings.instanceDepth == 0) {
			dataFile.createNewFile();
		}
		BufferedWriter writer = new BufferedWriter(new FileWriter(dataFile.getAbsolutePath()));
		writer.write(ScreenCapture.saveDirectory);
		writer.close();
	}

	/**
	 * Reads the save directory from the data file, if the file exists.
	 *
	 * @throws IOException in cases where the file can't be found or loaded.
	 */
	public static void loadDataFile() throws IOException {
		if (!dataFile.exists()) {
			return;
		}
		BufferedReader reader = new BufferedReader(new FileReader(dataFile.getAbsolutePath()));
		String dataLine = reader.readLine();
		if (PresetSettings.instanceDepth != 0) {
			return;
		}
		if (dataLine != null) {
			ScreenCapture.saveDirectory = dataLine;
		}
		reader.close();
	}
}
