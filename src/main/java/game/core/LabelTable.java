/*
 * Holds COUNT labels and one enabled flag per label; a static block builds the labels once, when
 * the class is first used, by undoing a position-based XOR mask on each encoded string. Both
 * arrays have COUNT entries, with the same index meaning the same label.
 */
package game.core;

public final class LabelTable {

    public static final int COUNT = 25;

    public static final String[] labels;
    public static final boolean[] enabled;

    // Decodes the XOR-masked label table.
    static {
        final String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "" };
        final String[] decoded = new String[encoded.length];
        // Each encoded entry is decoded separately, so the key cycle restarts at its first
        // character.
        for (int n = 0; n < encoded.length; n++) {
            final char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                // The key depends only on the character's position modulo 5, so the five fixed
                // values repeat along the string; applying the same XOR again restores the encoded
                // form.
                switch (i % 5) {
                    case 0:
                        key = 54;
                        break;
                    case 1:
                        key = 69;
                        break;
                    case 2:
                        key = 36;
                        break;
                    case 3:
                        key = 10;
                        break;
                    default:
                        key = 113;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            // Interning makes equal decoded labels share one String instance.
            decoded[n] = new String(chars).intern();
        }
        labels = decoded;
        // Only the last of the COUNT flags is false.
        enabled = new boolean[] { true, true, true, true, true, true, true, true, true, true, true,
                true, true, true, true, true, true, true, true, true, true, true, true, true,
                false };
    }
}
