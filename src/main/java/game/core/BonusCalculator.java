/*
 * Scores a RenderState entry by scanning its values array for as many positions as its slots array
 * holds. When Config2.flagSetGuard is off, the scan stops at the first value that is zero or
 * negative. It adds 40 for each scanned index divisible by ten and returns that total plus 25 when
 * the total is positive. When the flag is on, the method returns only the sign of the first value,
 * or 0 if there are no slots. Both methods run this same loop: one for an id the caller passes and
 * one fixed to entry 5382.
 */
package game.core;

public final class BonusCalculator
{
    public static final int[] EMPTY_TABLE;
    public static final int MAX_LEVEL = 5;
    
    public static int calculateBonus( final int widgetId ) {
        final boolean global = Config2.flagSetGuard;
        int sum = 0;
        int index = 0;
        int result;
        while (true) {
            if (index >= RenderState.byId[widgetId].slots.length) {
                result = sum;
                break;
            }
            final long value = RenderState.byId[widgetId].values[index];
            result = value < 0L ? -1 : value == 0L ? 0 : 1;
            if (global) {
                break;
            }
            // counting stops at the first value that is not positive
            if (result <= 0) {
                result = sum;
                break;
            }
            result = index % 10;
            if (result == 0) {
                sum += 40;
            }
            ++index;
        }
        // Example: twelve positive values add 40 at indices 0 and 10, so sum is 80 and the method
        // returns 80 + 25 = 105.
        int extra = sum;
        if (!global) {
            extra = ((extra > 0) ? 25 : 0);
        }
        return result + extra;
    }
    
    public static int calculateDefaultBonus() {
        final boolean global = Config2.flagSetGuard;
        int sum = 0;
        int index = 0;
        int result;
        while (true) {
            if (index >= RenderState.byId[5382].slots.length) {
                result = sum;
                break;
            }
            final long value = RenderState.byId[5382].values[index];
            result = value < 0L ? -1 : value == 0L ? 0 : 1;
            if (global) {
                break;
            }
            // counting stops at the first value that is not positive
            if (result <= 0) {
                result = sum;
                break;
            }
            result = index % 10;
            if (result == 0) {
                sum += 40;
            }
            ++index;
        }
        int extra = sum;
        if (!global) {
            extra = ((extra > 0) ? 25 : 0);
        }
        return result + extra;
    }
    
    static {
        EMPTY_TABLE = new int[0];
    }
}
