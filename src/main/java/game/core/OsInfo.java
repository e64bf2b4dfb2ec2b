/*
 * Reads the operating system name from a system property and lowercases it with the English
 * locale, using a stored default when the property is unset. isMacOs checks whether that name
 * contains either of two stored substrings, or only the first one when Toggles.guard is nonzero.
 */
package game.core;

import java.util.Locale;

public final class OsInfo {
    private static final String[] strings;

    public static boolean isMacOs() {
        final String os = getOsName();
        boolean contains = os.contains(strings[3]);
        // With Toggles.guard nonzero, the second substring is never tested.
        if (Toggles.guard != 0) {
            return contains;
        }
        return contains || os.contains(strings[2]);
    }
    
    public static String getOsName() {
        return System.getProperty(strings[1], strings[0]).toLowerCase(Locale.ENGLISH);
    }
    
    static {
        // each entry is masked with a key that repeats every five characters
        final String[] masked = { "", "", "", "" };
        strings = new String[masked.length];
        for (int n = 0; n < masked.length; n++) {
            final char[] chars = masked[n].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int key;
                switch (k % 5) {
                    case 0:
                        key = 126;
                        break;
                    case 1:
                        key = 60;
                        break;
                    case 2:
                        key = 51;
                        break;
                    case 3:
                        key = 18;
                        break;
                    default:
                        key = 79;
                        break;
                }
                chars[k] = (char) (chars[k] ^ key);
            }
            strings[n] = new String(chars).intern();
        }
    }
}
