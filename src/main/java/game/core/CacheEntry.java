package game.core;

public class CacheEntry {

    public CacheEntry(int i, int j) {
        width = i;
        height = j;
        visible = true;
    }

    public int getLayer(int i) {
        return -1;
    }

    public static CacheEntry get(int i) {
        if (i < 0 || i >= entries.length || !loaded[i]) {
            return null;
        }
        return entries[i];
    }

    public static CacheEntry find(int i) {
        if (i < 0 || i >= entries.length) {
            return null;
        }
        if (!loaded[i]) {
            // not decoded yet, ask the loader for it
            loader.request(4, i);
            return null;
        }
        return entries[i];
    }

    public static void init(int i, Checks cacheloader) {
        entries = new CacheEntry[i];
        loaded = new boolean[i];
        Renderer.allocateSlots(i);
        loader = cacheloader;
    }

    public static void decode(int i, byte abyte0[]) {
        loaded[i] = true;
        if (abyte0 == null || abyte0.length < 5) {
            return;
        }
        Buffer RSBuffer = new Buffer(abyte0);
        int i1 = RSBuffer.readByte();
        int j1 = RSBuffer.readShort();
        int k1 = RSBuffer.readShort();
        if (i1 == 0) {
            entries[i] = new PaletteImage(j1, k1, RSBuffer, false);
        } else if (i1 == 1) {
            entries[i] = new PixelSprite(j1, k1, RSBuffer);
        } else if (i1 == 2) {
            entries[i] = new IndexedSprite(j1, k1, RSBuffer);
        } else if (i1 == 3) {
            entries[i] = new PixelBuffer(j1, k1, RSBuffer);
        } 
    }

    @Override
    public String toString() {
        return new StringBuilder().append(width).append(strings[0]).append(height).append("\t").append(visible?strings[3]:strings[4]).append("\t").append(solid ? strings[1] : strings[2]).toString();
    }

    public static void clear() {
        loaded = null;
        entries = null;
        loader = null;
    }

    public static int size() {
        return entries.length;
    }

    public boolean visible;
    public boolean solid;
    public final int width;
    public final int height;
    private static boolean loaded[];
    private static CacheEntry entries[];
    private static Checks loader;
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
        
        DEFAULT = new CacheEntry(64, 64);
    }
}
