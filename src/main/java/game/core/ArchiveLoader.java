/*
 * Loads the data files for one numbered slot from disk into the matching client store, using the
 * folder under Paths2.getBasePath(). Each file's name gives a numeric id and its bytes are the
 * record. After each store the record is read back to check it arrived, and a message is printed
 * for each outcome. Every file is handled in its own try block, so one bad file does not stop the
 * rest. All messages come from a string table built once in the static initializer.
 */
package game.core;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ArchiveLoader {

	/**
	 * Slot numbers meant for loadArchive. The same number picks both the folder suffix and the
	 * index into GameClient's stores array.
	 */
	public final static int SLOT_1 = 1;
	public final static int SLOT_2 = 2;
	public final static int SLOT_3 = 3;
	public final static int SLOT_4 = 4;
	public final static int SLOT_5 = 5;

	/**
	 * Loads the data files of the given slot.
	 */
	public static void loadArchive(final int slot) {
		// The folder is the base path, then table entry 7, then the slot number as text, so slot 3
		// ends in "3".
		final String folderPath = Paths2.getBasePath() + strings[7]
				+ slot;
		final File file = new File(folderPath);
		if (!file.exists()) {
			System.err
					.println(strings[4] + file.getAbsolutePath());
			return;
		}
		// listFiles returns null when the path is not a directory or cannot be listed, so nothing
		// is loaded in that case.
		final File[] records = file.listFiles();
		if (records == null) {
			return;
		}
		System.out.println(strings[2]
				+ slot + "");
		for (final File record : records) {
			try {
				// A name that has the suffix but no integer before it makes parseInt throw
				// NumberFormatException, which the catch below reports for this file only.
				final int id = parseFileId(record.getName());
				final String path = record.getAbsolutePath();
				final byte[] bytes = readBytes(path);
				// An unreadable file (null) or an empty file is not stored. Only a message with
				// its id is printed.
				if (bytes != null && bytes.length > 0) {
					// The slot indexes stores directly, so it must lie inside that array's bounds.
					GameClient.getInstance().stores[slot].store(id,
							bytes.length, bytes);
					// Reads the id back right after storing it, and a null result selects the
					// first message.
					if (GameClient.getInstance().stores[slot]
							.get(id) == null) {
						System.out.println(strings[0] + id);
					} else {
						System.out.println(strings[3] + id);
					}
				} else {
					System.out.println(strings[6] + id + "");
				}
			} catch (final Exception e) {
				e.printStackTrace();
				System.out.println(strings[1] + slot
						+ "");
			}
		}
		System.out.println(strings[5] + slot
				+ "");

	}

	/**
	 * Reads all bytes of the given file, or returns null if it cannot be read.
	 */
	private static byte[] readBytes(final String path) {
		try {
			// An IOException is printed and turned into null. Any other failure goes up to the
			// per-file catch in loadArchive.
			return Files.readAllBytes(Paths.get(path));
		} catch (final IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Parses the id from a file name, or returns -1 if the name does not match.
	 */
	private static int parseFileId(final String fileName) {
		// replace removes every occurrence of the suffix, not only the trailing one, before the
		// rest is parsed as a base-10 int.
		final boolean hasExtension = fileName.endsWith(strings[8]);
		if (hasExtension) {
			return Integer.parseInt(fileName.replace(strings[8], ""));
		} else {
			System.err.println(fileName + strings[9]);
		}
		// Names without the suffix give -1, and that -1 goes on to be used as the id.
		return -1;
	}

	private static final String[] strings;

	static {
		// decode the string table
		final String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
		final String[] decoded = new String[encoded.length];
		// Each character is XORed with a key that cycles through five values by position modulo 5.
		// The interned results fill strings in the same order as the encoded array.
		for (int index = 0; index < encoded.length; index++) {
			final char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; ++pos)
				chars[pos] ^= pos % 5 == 0 ? 99
						: pos % 5 == 1 ? 86
								: pos % 5 == 2 ? 86
										: pos % 5 == 3 ? 111
												: 118;
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
	}
}
