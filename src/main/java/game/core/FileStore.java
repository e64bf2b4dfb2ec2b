package game.core;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * One store of the client's files by id: the bytes in a data file, and per id an 8-byte entry
 * (int offset, int length) at id * 8 in a table file. A stored file is appended; its entry then
 * points at the new copy.
 */
public final class FileStore {
	private final RandomAccessFile data;
	private final RandomAccessFile table;

	public FileStore(File dataFile, File tableFile) throws IOException {
		data = new RandomAccessFile(dataFile, "rw");
		table = new RandomAccessFile(tableFile, "rw");
	}

	public synchronized void store(int id, int length, byte[] bytes) {
		try {
			// Writes always append, so old copies stay in the data file and the file only grows.
			long offset = data.length();
			data.seek(offset);
			data.write(bytes, 0, length);
			table.seek(id * 8L);
			// Offsets are stored as 4-byte ints, so data is addressed only up to 2^31 - 1.
			table.writeInt((int) offset);
			table.writeInt(length);
		} catch (IOException e) {
			// A failed write is printed and nothing more; the caller is not told.
			e.printStackTrace();
		}
	}

	/** How many ids the table holds entries for. */
	public synchronized int size() {
		try {
			return (int) (table.length() / 8);
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** The file's bytes, or null when the store has no file of that id. */
	public synchronized byte[] get(int id) {
		try {
			// Negative ids, and entries past the end of the table, read as absent.
			if (id < 0 || id * 8L + 8 > table.length()) {
				return null;
			}
			table.seek(id * 8L);
			int offset = table.readInt();
			byte[] bytes = new byte[table.readInt()];
			// An entry with length zero also counts as absent.
			if (bytes.length == 0) {
				return null;
			}
			data.seek(offset);
			data.readFully(bytes);
			return bytes;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
