package game.core;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * In-memory view of a packed archive containing named entries.
 *
 * <p>The archive is either compressed as a whole, in which case it is
 * decompressed when loaded, or holds individually compressed entries that
 * are decompressed on lookup.</p>
 */
public class ResourceArchive {

	public static void saveEntryToFile(String entryName, byte[] bytes) throws IOException {
		int counter = loadCount;
		System.out.println(STRINGS[3] + entryName + STRINGS[2]);
		DataOutputStream saveStream = null;
		File saveFolder = new File(Paths2.getBasePath() + STRINGS[1]);
		saveFolder.mkdir();
		try {
			saveStream = new DataOutputStream(new FileOutputStream(saveFolder.getAbsolutePath()+System.getProperty(STRINGS[4])+entryName.toLowerCase()));
			saveStream.write(bytes, 0, bytes.length);
			saveStream.close();
		} finally {
			if (saveStream != null) {
				saveStream.close();
			}
			System.out.println(STRINGS[0] + entryName.toLowerCase() + "");
		}
		if (counter != 0) {
			LinkedNode.trackingEnabled = !LinkedNode.trackingEnabled;
		}
	}

	/** Raw, possibly decompressed contents of the archive. */
	private byte[] data;

	/** Number of entries included in the archive. */
	private int count;

	/** Hashes for each archive entry. */
	private int[] hashes;

	/** Uncompressed byte sizes for each archive entry. */
	private int[] sizes;

	/** Stored byte sizes for each archive entry. */
	private int[] lengths;

	/** Byte offsets for each archive entry within {@link #data}. */
	private int[] offsets;

	/** Whether the whole archive was decompressed on load, so entries are stored uncompressed. */
	private boolean wholeDecompressed;

	/** Incremented for each archive loaded while tracking is enabled. */
	public static int loadCount;

	/**
	 * Creates a new archive from the supplied bytes and parses the packed
	 * header information. If the whole payload is compressed it is
	 * decompressed before reading the file table.
	 *
	 * @param bytes raw archive payload
	 */
	public ResourceArchive(byte[] bytes) {
		int counter = loadCount;
		Buffer buffer = new Buffer(bytes);
		int uncompressedSize = buffer.readMedium();
		int compressedSize = buffer.readMedium();
		if (counter == 0 && compressedSize == 0) {
			// GZIP payload following the six-byte header
			byte[] packed = new byte[bytes.length - 6];
			byte[] unpacked = new byte[uncompressedSize];
			System.arraycopy(bytes, 6, packed, 0, packed.length);
			try {
				new DataInputStream(new GZIPInputStream(new ByteArrayInputStream(packed)))
						.readFully(unpacked, 0, unpacked.length);
			} catch (Exception ex) {
				throw new IllegalStateException(ex);
			}
			data = unpacked;
			buffer = new Buffer(data);
			wholeDecompressed = true;
		} else if (counter != 0 || compressedSize != uncompressedSize) {
			byte[] decompressed = new byte[counter != 0 ? compressedSize : uncompressedSize];
			Bzip2Decoder.decompress(decompressed, uncompressedSize, bytes, compressedSize, 6);
			data = decompressed;
			buffer = new Buffer(data);
			wholeDecompressed = true;
			if (counter != 0) {
				data = bytes;
				wholeDecompressed = false;
			}
		} else {
			data = bytes;
			wholeDecompressed = false;
		}
		count = buffer.readUnsignedShort();
		hashes = new int[count];
		sizes = new int[count];
		lengths = new int[count];
		offsets = new int[count];
		int offset = buffer.position + count * 10;
		for (int index = 0; index < count; index++) {
			hashes[index] = buffer.readInt();
			sizes[index] = buffer.readMedium();
			lengths[index] = buffer.readMedium();
			offsets[index] = offset;
			offset += lengths[index];
			if (counter != 0) {
				break;
			}
		}
		if (LinkedNode.trackingEnabled) {
			loadCount++;
		}
	}

	/**
	 * Retrieves the named archive entry, decompressing it on demand if needed.
	 *
	 * @param entryName human-readable entry name
	 * @return raw entry contents or {@code null} if not present
	 */
	public byte[] getEntry(String entryName) {
		int counter = loadCount;
		String normalizedName = entryName.toUpperCase();

		int hash = 0;
		int index = 0;
		while (true) {
			if (index < normalizedName.length()) {
				hash = (hash * 61 + normalizedName.charAt(index)) - 32;
				index++;
				if (counter != 0) {
					break;
				}
				continue;
			}
			index = 0;
			break;
		}

		int uncompressedSize;
		while (true) {
			if (index >= count) {
				return null;
			}
			uncompressedSize = hashes[index];
			if (counter != 0) {
				break;
			}
			if (uncompressedSize == hash) {
				uncompressedSize = sizes[index];
				break;
			}
			index++;
		}

		byte[] result = new byte[uncompressedSize];
		if (counter == 0 && !wholeDecompressed) {
			Bzip2Decoder.decompress(result, sizes[index], data, lengths[index], offsets[index]);
			return result;
		}
		System.arraycopy(data, offsets[index], result, 0, sizes[index]);
		return result;
	}

	public byte[] getData() {
		return data;
	}

	private static final String[] STRINGS;
	// Decodes the string constants of this class.
	static {
		String[] strings = new String[5];
		int slot = 0;
		String encoded = "";
		int state = -1;
		do {
			char[] chars = encoded.toCharArray();
			for (int pos = 0; chars.length > pos; pos++) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 96;
					break;
				case 1:
					key = 111;
					break;
				case 2:
					key = 51;
					break;
				case 3:
					key = 120;
					break;
				default:
					key = 120;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			String decoded = new String(chars).intern();
			switch (state) {
			case 0:
				strings[slot] = decoded;
				slot = 2;
				encoded = "";
				state = 1;
				continue;
			case 1:
				strings[slot] = decoded;
				slot = 3;
				encoded = "";
				state = 2;
				continue;
			case 2:
				strings[slot] = decoded;
				slot = 4;
				encoded = "";
				state = 3;
				continue;
			case 3:
				strings[slot] = decoded;
				break;
			default:
				strings[slot] = decoded;
				slot = 1;
				encoded = "";
				state = 0;
				continue;
			}
			break;
		} while (true);
		STRINGS = strings;
	}
}
