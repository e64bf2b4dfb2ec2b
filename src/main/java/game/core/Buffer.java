package game.core;

import java.util.Arrays;

/** A byte array read and written at one position; numbers are big-endian. */
public final class Buffer {
	public byte[] data;
	public int position;

	public Buffer(byte[] data) {
		this.data = data;
	}

	public byte readByte() {
		return data[position++];
	}

	public int readUnsignedByte() {
		return data[position++] & 0xff;
	}

	/**
	 * Sign-extends the two bytes: 0xFFFE reads as -2, while 0x7FFF stays 32767.
	 */
	public int readShort() {
		return (short) readUnsignedShort();
	}

	public int readUnsignedShort() {
		position += 2;
		// The position moves first, so the two bytes are read back at position - 2 and position -
		// 1.
		return (data[position - 2] & 0xff) << 8 | data[position - 1] & 0xff;
	}

	/** 24 bits: sizes and RGB colours. */
	public int readMedium() {
		position += 3;
		return (data[position - 3] & 0xff) << 16 | (data[position - 2] & 0xff) << 8 | data[position - 1] & 0xff;
	}

	public int readInt() {
		return readUnsignedShort() << 16 | readUnsignedShort();
	}

	/** Text up to a byte 10. */
	public String readString() {
		int start = position;
		// The byte 10 is consumed but left out of the string, which is decoded in the platform's
		// default charset.
		while (data[position++] != 10) {
		}
		return new String(data, start, position - start - 1);
	}

	/** Two bytes, or four when the first has its top bit set (the top bit then dropped). */
	public int readWide() {
		// Bytes 80 00 01 00 read as 256, and so do the two bytes 01 00.
		return data[position] < 0 ? readInt() & 0x7fffffff : readUnsignedShort();
	}

	/** One byte below 128, else two bytes less 32768. */
	public int readValue() {
		// 0x05 reads as 5, and 0x80 0x05 reads as 0x8005 - 32768 = 5.
		return (data[position] & 0xff) < 128 ? readUnsignedByte() : readUnsignedShort() - 32768;
	}

	/** The fixed two-byte form of readValue used before rebuild 1845. */
	public int readLegacyValue() {
		return readUnsignedShort();
	}

	/** A copy of length bytes from offset; the position is not moved. */
	public byte[] copyBytes(int offset, int length) {
		// When offset + length runs past data, Arrays.copyOfRange pads the copy with zeros.
		return Arrays.copyOfRange(data, offset, offset + length);
	}

	// Packet format read by the game-server stand-in: opcode 1 byte, then each value 2 bytes, each int 4 bytes.
	public void writeOpcode(int opcode) {
		data[position++] = (byte) opcode;
	}

	public void writeValue(int value) {
		// Only the low 16 bits are written, high byte first.
		data[position++] = (byte) (value >> 8);
		data[position++] = (byte) value;
	}

	public void writeInt(int value) {
		// Writes the high half, then the low half, so the int is written big-endian.
		writeValue(value >> 16);
		writeValue(value);
	}
}
