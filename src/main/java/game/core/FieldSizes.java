package game.core;

/** The reader's case for each sprite-pack field, by FieldType ordinal. */
public final class FieldSizes {
	/**
	 * The index is the FieldType ordinal, and each entry equals that field's opcode.
	 */
	public static final int[] sizes = { 1, 2, 3, 4, 5, 6 };

	private FieldSizes() {
	}
}
