/*
 * Loads a table of small three-field records from one archive entry into the shared static
 * instances array. loadAll reads a count and then decodes that many records in order, each taking
 * two bytes for stateId and one byte each for lowBit and highBit. It reuses an existing array and
 * existing objects rather than replacing them. If bytes are left over afterwards, it prints a
 * message.
 */
package game.core;

public final class Definition3 {

	public static void loadAll(ResourceArchive archive) {
		int guardFlag = Animation.guardFlag;
		byte[] data = archive.getEntry(strings[1]);
		Buffer buffer = new Buffer(data);
		// The count is an unsigned short, so it ranges from 0 to 65535; a count of zero leaves the
		// loop at once.
		int definitionCount = buffer.readUnsignedShort();
		// The array is created only on the first load; later calls write into the same array and
		// keep its length.
		if (guardFlag == 0 && Definition3.instances == null) {
			Definition3.instances = new Definition3[definitionCount];
		}
		int index = 0;
		do {
			if (index >= definitionCount) {
				break;
			}
			try {
				if (guardFlag != 0) {
					return;
				}
				// Existing entries are decoded in place, so callers holding a reference see the
				// new values.
				if (Definition3.instances[index] == null) {
					Definition3.instances[index] = new Definition3();
				}
				Definition3.instances[index].decode(buffer);
			} catch (RuntimeException runtimeException) {
				throw runtimeException;
			}
			index++;
		} while (guardFlag == 0);
		try {
			// Every record is exactly four bytes, so a count of 3 should consume 2 + 3 * 4 = 14
			// bytes; any other length prints strings[0].
			if (buffer.position != buffer.data.length) {
				System.out.println(strings[0]);
			}
		} catch (RuntimeException runtimeException1) {
			throw runtimeException1;
		}
	}

	/**
	 * The field order here must match the archive layout, since each read advances the shared
	 * buffer position.
	 */
	private void decode(Buffer source) {
		stateId = source.readUnsignedShort();
		lowBit = source.readUnsignedByte();
		highBit = source.readUnsignedByte();
	}

	public int stateId;
	public int lowBit;
	public int highBit;
	public static Definition3[] instances;

	private static final String[] strings;

	static {
		String[] values = new String[2];
		int valueIndex = 0;

		String encoded = "";
		int next = -1;

		// Runs twice: the first pass (next -1) XORs each char with a key that cycles every five
		// positions and stores the result in slot 0, and the second pass (next 0) fills slot 1 and
		// publishes the array.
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
						key = 42;
						break;
					case 1:
						key = 34;
						break;
					case 2:
						key = 7;
						break;
					case 3:
						key = 60;
						break;
					default:
						key = 32;
						break;
				}

				chars[pos] = (char) (ch ^ key);

				pos += 1;
			}

			switch (step) {
				case 0:
					values[valueIndex] = fullString;
					strings = values;
					break decode;

				default:
					values[valueIndex] = fullString;
					valueIndex = 1;
					encoded = "";
					next = 0;
					continue;
			}
		}
	}

}
