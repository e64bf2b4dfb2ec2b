/*
 * Keeps a static, id-indexed table of decoded image entries, each created by decode from a raw
 * byte block whose first byte picks one of four subclasses. init must run first to size the entry,
 * loaded-flag and texture tables and to store the client used as loader. get only reads the table,
 * while find also asks the loader for an entry that has not been decoded yet. clear drops all
 * three static references, so init is needed again before any other static call.
 */
package game.core;

public class CacheEntry {

    public CacheEntry(int width, int height) {
        this.width = width;
        this.height = height;
        visible = true;
    }

    /**
     * Always returns -1 on this base type.
     */
    public int getLayer(int i) {
        return -1;
    }

    /**
     * Returns null for an out-of-range id, for an id not yet decoded, and for an id that was
     * decoded but produced no entry.
     */
    public static CacheEntry get(int id) {
        if (id < 0 || id >= entries.length || !loaded[id]) {
            return null;
        }
        return entries[id];
    }

    public static CacheEntry find(int id) {
        if (id < 0 || id >= entries.length) {
            return null;
        }
        // A later decode call for this id sets the flag, so the next find returns the stored
        // entry.
        if (!loaded[id]) {
            // not decoded yet, ask the loader for it
            loader.request(4, id);
            return null;
        }
        return entries[id];
    }

    public static void init(int count, GameClient client) {
        entries = new CacheEntry[count];
        loaded = new boolean[count];
        TextureMemory.initTextures(count);
        loader = client;
    }

    /**
     * Requires init to have sized the tables; an id outside them throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void decode(int id, byte data[]) {
        // Set before the length check, so short, null or unknown-type data still counts as loaded
        // and get then returns a null entry.
        loaded[id] = true;
        if (data == null || data.length < 5) {
            return;
        }
        // The 5-byte header is one type byte then two shorts, width and height; the rest of the
        // buffer goes to the subclass constructor.
        Buffer RSBuffer = new Buffer(data);
        int type = RSBuffer.readByte();
        int width = RSBuffer.readShort();
        int height = RSBuffer.readShort();
        if (type == 0) {
            entries[id] = new PaletteImage(width, height, RSBuffer, false);
        } else if (type == 1) {
            entries[id] = new PixelSprite(width, height, RSBuffer);
        } else if (type == 2) {
            entries[id] = new IndexedSprite(width, height, RSBuffer);
        } else if (type == 3) {
            entries[id] = new PixelBuffer(width, height, RSBuffer);
        } 
    }

    @Override
    public String toString() {
        // Joins width, table string 0 and height, then a tab-separated choice for visible and one
        // for solid.
        return new StringBuilder().append(width).append(strings[0]).append(height).append("\t").append(visible?strings[3]:strings[4]).append("\t").append(solid ? strings[1] : strings[2]).toString();
    }

    public static void clear() {
        loaded = null;
        entries = null;
        loader = null;
    }

    /**
     * Throws NullPointerException before init or after clear, since entries is then null.
     */
    public static int size() {
        return entries.length;
    }

    public boolean visible;
    public boolean solid;
    public final int width;
    public final int height;
    /**
     * Parallel to entries and of the same length, both set by init.
     */
    private static boolean loaded[];
    private static CacheEntry entries[];
    private static GameClient loader;
    public static CacheEntry DEFAULT;
    private static final String[] strings;
   
    static {
        // decode the string table
        String[] as = new String[5];
        for (int i = 0; i < as.length; i++) {
            char[] ac = "".toCharArray();
            for (int j = 0; j < ac.length; j++) {
                char c;
                switch (j % 5) {
                case 0:
                    c = '\003';
                    break;

                case 1:
                    c = '>';
                    break;

                case 2:
                    c = '\n';
                    break;

                case 3:
                    c = 'u';
                    break;

                default:
                    c = 'p';
                    break;
                }
                ac[j] = (char) (ac[j] ^ c);
            }
            as[i] = String.valueOf(ac).intern();
        }
        strings = as;
        
        // Created after strings is assigned, so any use of the table during construction sees it
        // filled.
        DEFAULT = new CacheEntry(64, 64);
    }
}
