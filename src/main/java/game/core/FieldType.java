package game.core;

/** The record fields of the sprite pack, each written after its one-byte opcode. */
public enum FieldType {
	ID(1), NAME(2), OFFSET_X(3), OFFSET_Y(4), DATA_LENGTH(5), DATA_BLOCK(6);

	private final int opCode;

	FieldType(int opCode) {
		this.opCode = opCode;
	}

	public int getOpCode() {
		return opCode;
	}

	/**
	 * Compares the signed byte with each opcode and returns null for an unknown opcode.
	 */
	public static FieldType get(byte opCode) {
		for (FieldType type : values()) {
			if (type.opCode == opCode) {
				return type;
			}
		}
		return null;
	}
}
