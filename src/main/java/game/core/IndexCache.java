/*
 * Serves named resources from an indexed archive through a small pool of reusable chunks. load
 * must run before getSlot: it reads a table of hash and size pairs, turns the sizes into running
 * offsets into a body buffer, and allocates slotCount chunks. getSlot returns a pooled chunk whose
 * hash already matches the requested names, or else refills the next pool slot in turn from the
 * body at that entry's offset.
 */
package game.core;

import java.io.File;
import java.util.ArrayList;

public class IndexCache {

	private ResourceArchive store;
	private String name;
	private int slotCount;
	private int cursor;
	private int[] offsets;
	private int lookupHash;
	private ArrayList hashes;
	private ByteChunk[] slots;
	private Buffer index;
	private int headerLength;
	private boolean usePacked;

	public IndexCache(ResourceArchive store, String name, int slotCount, boolean usePacked) {
		boolean flag = ByteChunk.flag;

		this.store = store;
		this.name = name;
		this.slotCount = slotCount;
		this.usePacked = usePacked;

		if (LinkedNode.trackingEnabled) {
			ByteChunk.flag = !flag;
		}
	}

	public void load() {
		boolean flag = ByteChunk.flag;
		Buffer table;

		if (usePacked) {
			byte[] data = IoUtil.readFile(new File(Paths2.getBasePath() + name + ENC[0]));
			byte[] packedIndex = IoUtil.readFile(new File(Paths2.getBasePath() + name + ENC[1]));
			table = new Buffer(data);
			index = new Buffer(IoUtil.gzipDecompress(packedIndex));
		} else {
			byte[] data = IoUtil.readFile(new File(Paths2.getBasePath() + name + ENC[1]));
			Buffer wrapped = new Buffer(IoUtil.gzipDecompress(data));
			// unwrapHeader must run before readBody, since it sets the headerLength that readBody
			// skips.
			table = unwrapHeader(wrapped);
			index = readBody(wrapped);
		}
		int indexCount = table.readUnsignedShort();

		offsets = new int[indexCount];
		hashes = new ArrayList(indexCount);

		int offset = 0;
		for (int entry = 0; entry < indexCount; ++entry) {
			int hash = table.readInt();
			int fileSize = table.readInt();
			offsets[entry] = offset;
			hashes.add(entry, Integer.valueOf(hash));
			// Each entry takes its size plus 8 bytes in the body, so sizes 100 and 50 give offsets
			// 0 and 108.
			offset += fileSize + 8;
			if (flag)
				break;
			if (!flag)
				continue;
			LinkedNode.trackingEnabled = !LinkedNode.trackingEnabled;
		}

		slots = new ByteChunk[slotCount];
		for (int slot = 0; slot < slotCount; ++slot) {
			slots[slot] = new ByteChunk();
			if (flag)
				break;
		}
	}

	private Buffer unwrapHeader(Buffer buffer) {
		headerLength = buffer.readUnsignedShort();
		byte[] data = buffer.copyBytes(2, headerLength);
		return new Buffer(data);
	}

	private Buffer readBody(Buffer buffer) {
		int startOffset = 2 + headerLength;
		// With 1000 bytes and headerLength 40, the body starts at 42 and is 958 bytes long.
		int bodyLength = buffer.data.length - (2 + headerLength);
		return new Buffer(buffer.copyBytes(startOffset, bodyLength));
	}

	private int hashNames(String names[]) {
		String name = "";
		if (names != null) {
			for (int i = 0; i < names.length; ++i)
				name = new StringBuilder().append(name).append(i == 0 ? "" : "").append(names[i]).toString();
		}
		// Names are joined with no separator, so {"ab", "c"} and {"a", "bc"} give the same hash;
		// null hashes an empty string.
		return IoUtil.hashName(name);
	}

	public ByteChunk getSlot(String names[]) {
		lookupHash = hashNames(names);

		for (int i = 0; i < slots.length; ++i) {
			if (slots[i].getData() != null && slots[i].getNameHash() == lookupHash)
				return slots[i];
		}

		int slot = hashes.indexOf(lookupHash);
		if (slot == -1) {
			return null;
		}
		// With slotCount 4, cursor 3 wraps to 0; slotCount must be positive or the modulo throws
		// ArithmeticException.
		cursor = (cursor + 1) % slotCount;
		ByteChunk chunk = slots[cursor];
		index.position = offsets[slot];
		chunk.readFrom(offsets[slot], index);
		moveToFront(chunk);

		return chunk;
	}

	public void moveToFront(ByteChunk chunk) {
		if (slots == null)
			return;
		// A chunk already pooled stays put; otherwise entries shift down one, the last is dropped
		// and the chunk goes in at index 0.
		for (int slot = 0; slot < slotCount; ++slot) {
			if (slots[slot] == chunk)
				return;
		}
		for (int slot2 = slotCount - 1; slot2 >= 1; --slot2) {
			if (slots[slot2 - 1] != null)
				slots[slot2] = slots[slot2 - 1];
		}
		slots[0] = chunk;
	}

	private static final String[] ENC = { decode(""), decode("") };

	// Strings are stored XOR-masked with a rotating five-value key.
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 58;
				break;
			case 1:
				key = 2;
				break;
			case 2:
				key = 93;
				break;
			case 3:
				key = 65;
				break;
			default:
				key = 27;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
