/*
 * orientX and orientY map one cell, while offsetX and offsetY map the starting corner of a
 * width-by-height block so the turned block still spans upward from that corner.
 */
package game.core;

// Rotates positions inside an 8x8 area by quarter turns.
public final class Orientation
{
    /** A slider's axis (LayoutCell). */
    public static final Orientation HORIZONTAL = new Orientation(), VERTICAL = new Orientation();

    public static int orientX(final int x, final int y, final int rotation) {
        // Only the low two bits count, so rotation 5 acts as 1 and -1 acts as 3.
        final int turn = rotation & 0x3;
        if (turn == 0) {
            return x;
        }
        if (turn == 1) {
            return y;
        }
        if (turn != 2) {
            return 7 - y;
        }
        return 7 - x;
    }
    
    /**
     * Paired with orientX, cell (0, 3) at turn 1 becomes (3, 7).
     */
    public static int orientY(final int x, final int y, final int rotation) {
        final int turn = rotation & 0x3;
        if (turn == 0) {
            return y;
        }
        if (turn == 1) {
            return 7 - x;
        }
        if (turn != 2) {
            return x;
        }
        return 7 - y;
    }
    
    public static int offsetX(final int x, final int y, final int width, final int height, final int rotation) {
        final int turn = rotation & 0x3;
        if (turn == 0) {
            return x;
        }
        if (turn == 1) {
            return y;
        }
        if (turn != 2) {
            // At turn 3 a block 2 high at y 0 starts at 7 - 0 - 1 = 6, so it covers 6 and 7.
            return 7 - y - (height - 1);
        }
        return 7 - x - (width - 1);
    }
    
    public static int offsetY(final int x, final int y, final int width, final int height, final int rotation) {
        final int turn = rotation & 0x3;
        if (turn == 0) {
            return y;
        }
        if (turn == 1) {
            return 7 - x - (width - 1);
        }
        if (turn != 2) {
            return x;
        }
        return 7 - y - (height - 1);
    }
}
