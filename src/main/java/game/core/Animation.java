/*
 * Holds graphic definitions in a static table indexed by id, which loadAll fills from an archive
 * entry and, on revision 474, overlays with data from a second archive. Each entry is parsed from
 * an opcode stream by decodeWide or decode: each opcode sets one field, and opcode 0 ends the
 * entry. get looks entries up with a range fallback and per-revision redirects. buildModel turns
 * an entry into a recoloured Frame held in two shared caches keyed by the entry's index, and
 * clearCache drops the table and both caches, so loadAll must run again before get.
 */
package game.core;

import java.util.HashMap;
import java.util.Map;

/** A graphic by id: its model, the sequence that animates it, its scale, rotation, lighting and recolours. */
public final class Animation {
    /**
     * Keeps every built Frame by index with no eviction until clearCache; buildModel checks it
     * before modelCache.
     */
    private static final Map cache = new HashMap();
    private static Animation[] graphics;
    public static int graphicCount;
    public static int secondaryCount;
    /**
     * Position in the graphics table, set by loadAll and used as the key in both caches.
     */
    private int index;
    public int modelId;
    int sequenceId;
    public Level sequence;
    /**
     * recolourFrom[i] pairs with recolourTo[i]; buildModel skips any slot whose from value is 0.
     */
    final int[] recolourFrom;
    final int[] recolourTo;
    public int scaleX;
    public int scaleY;
    public int rotation;
    
    public int ambient;
    public int contrast;
    /**
     * Created when the class loads and replaced with a new one by clearCache.
     */
    public static LruCache modelCache;
    public static int guardFlag;
    private static final String[] stringTable;
    
    static {
        // Decodes the string table with a repeating five-character XOR key.
        final String[] table = new String[2];
        final String[] encoded = { "", "" };
        for (int n = 0; n < encoded.length; ++n) {
            final char[] charArray = encoded[n].toCharArray();
            for (int i = 0; i < charArray.length; ++i) {
                final char c = charArray[i];
                char c2;
                switch (i % 5) {
                    case 0: {
                        c2 = 'h';
                        break;
                    }
                    case 1: {
                        c2 = 'X';
                        break;
                    }
                    case 2: {
                        c2 = '\u001e';
                        break;
                    }
                    case 3: {
                        c2 = '|';
                        break;
                    }
                    default: {
                        c2 = 't';
                        break;
                    }
                }
                charArray[i] = (char)(c ^ c2);
            }
            table[n] = new String(charArray).intern();
        }
        stringTable = table;
        Animation.modelCache = new LruCache(30);
    }
    
    Animation() {
        // Stays -1 when no opcode 2 is read, and sequence then stays null.
        this.sequenceId = -1;
        this.recolourFrom = new int[10];
        this.recolourTo = new int[10];
        this.scaleX = 128;
        this.scaleY = 128;
        this.rotation = 0;
    }
    
    public static void loadAll(final ResourceArchive archive, final ResourceArchive revision474Archive) {
        // The primary entry starts with an unsigned short count, followed by that many opcode
        // streams in id order.
        final Buffer primaryBuffer = new Buffer(archive.getEntry(Animation.stringTable[1]));
        Animation.graphicCount = primaryBuffer.readUnsignedShort();
        // An existing table and its entries are reused, so a second call rewrites fields in place;
        // only clearCache forces new objects.
        if (Animation.graphics == null) {
            Animation.graphics = new Animation[Animation.graphicCount];
        }
        for (int i = 0; i < Animation.graphicCount; ++i) {
            if (Animation.graphics[i] == null) {
                Animation.graphics[i] = new Animation();
            }
            Animation.graphics[i].index = i;
            Animation.graphics[i].decodeWide(primaryBuffer);
        }
        if (GameClient.getInstance().getRevision() != Revision.REVISION_474) {
            return;
        }
        // Values from the second archive overwrite fields already set from the primary data for
        // the same id, and fields it omits keep their primary values; secondaryCount must not
        // exceed graphicCount, since graphics[i] is indexed directly.
        final Buffer buffer = new Buffer(revision474Archive.getEntry(Animation.stringTable[1]));
        Animation.secondaryCount = buffer.readUnsignedShort();
        for (int i = 0; i < Animation.secondaryCount; ++i) {
            // Parsing into a throwaway object still advances the buffer, so later ids stay aligned
            // with their streams.
            if (isDiscarded(i)) {
                // The secondary data of these ids is consumed but not kept.
                new Animation().decode(buffer);
            } else {
                Animation.graphics[i].index = i;
                Animation.graphics[i].decode(buffer);
            }
        }
    }
    
    /**
     * True only on revision 474 and only for ids 56, 457 and 1019.
     */
    private static boolean isDiscarded(final int n) {
        if (GameClient.getInstance().getRevision() != Revision.REVISION_474) {
            return false;
        }
        return n == 56 || n == 457 || n == 1019;
    }
    
    public void decode(final Buffer buffer) {
        // Reads an opcode and its operands until opcode 0; for example, the bytes 7, 50, 0 set
        // ambient to 50 and return.
        while (true) {
            final int n = buffer.readUnsignedByte();
            if (n == 0) {
                return;
            }
            if (n == 1) {
                this.modelId = buffer.readUnsignedShort();
            }
            else if (n == 2) {
                this.sequenceId = buffer.readUnsignedShort();
                // The sequence is resolved only when Level data is loaded; otherwise only
                // sequenceId changes and sequence keeps its previous value.
                if (Level.loaded != null) {
                    this.sequence = Level.get(this.sequenceId);
                }
            }
            else if (n == 4) {
                this.scaleX = buffer.readUnsignedShort();
            }
            else if (n == 5) {
                this.scaleY = buffer.readUnsignedShort();
            }
            else if (n == 6) {
                this.rotation = buffer.readUnsignedShort();
            }
            else if (n == 7) {
                this.ambient = buffer.readUnsignedByte();
            }
            else if (n == 8) {
                this.contrast = buffer.readUnsignedByte();
            }
            else if (n == 40) {
                // Opcode 40 carries a one-byte count, then that many from/to short pairs stored
                // from slot 0 upward.
                final int count = buffer.readUnsignedByte();
                for (int i = 0; i < count; ++i) {
                    this.recolourFrom[i] = buffer.readUnsignedShort();
                    this.recolourTo[i] = buffer.readUnsignedShort();
                }
            }
            else {
                // Unknown opcodes read no operands: the opcode number is printed with the table
                // text, and the next byte is read as an opcode.
                System.out.println(Animation.stringTable[0] + n);
            }
        }
    }
    
    // Same format as decode, except that opcodes 1 and 2 use the wider encoding.
    public void decodeWide(final Buffer buffer) {
        // The loop ends only on opcode 0, as in decode.
        while (true) {
            final int n = buffer.readUnsignedByte();
            if (n == 0) {
                return;
            }
            if (n == 1) {
                this.modelId = buffer.readWide();
            }
            else if (n == 2) {
                this.sequenceId = buffer.readWide();
                if (Level.loaded != null) {
                    this.sequence = Level.get(this.sequenceId);
                }
            }
            else if (n == 4) {
                this.scaleX = buffer.readUnsignedShort();
            }
            else if (n == 5) {
                this.scaleY = buffer.readUnsignedShort();
            }
            else if (n == 6) {
                this.rotation = buffer.readUnsignedShort();
            }
            else if (n == 7) {
                this.ambient = buffer.readUnsignedByte();
            }
            else if (n == 8) {
                this.contrast = buffer.readUnsignedByte();
            }
            else if (n == 40) {
                final int count = buffer.readUnsignedByte();
                for (int i = 0; i < count; ++i) {
                    this.recolourFrom[i] = buffer.readUnsignedShort();
                    this.recolourTo[i] = buffer.readUnsignedShort();
                }
            }
            else {
                System.out.println(Animation.stringTable[0] + n);
            }
        }
    }
    
    public Frame buildModel() {
        Frame frame;
        // Lookup order is the unbounded map, then modelCache, then a fresh load from modelId.
        if ((frame = (Frame)Animation.cache.get(this.index)) == null) {
            frame = (Frame)Animation.modelCache.get(this.index);
        }
        if (frame == null) {
            // Returns null without caching when the model cannot be loaded, so a later call
            // retries the load.
            if ((frame = Frame.load(this.modelId)) == null) {
                return null;
            }
            for (int i = 0; i < this.recolourFrom.length; ++i) {
                if (this.recolourFrom[i] != 0) {
                    frame.recolour(this.recolourFrom[i], this.recolourTo[i]);
                }
            }
            // Because both caches are filled, the map still holds the frame if modelCache later
            // drops it.
            Animation.modelCache.put(frame, this.index);
            Animation.cache.put(this.index, frame);
        }
        return frame;
    }
    
    public static Animation get(int n) {
        // Out-of-range ids fall back to entry 0, so get(-1) and get(graphics.length) both return
        // graphics[0]; this needs loadAll to have run since the last clearCache, because graphics
        // is null otherwise.
        if (n < 0 || n >= Animation.graphics.length) {
            return Animation.graphics[0];
        }
        // Revision 474 redirects these ids to other entries.
        if (GameClient.getInstance().getRevision() == Revision.REVISION_474) {
            // On revision 474, get(97) returns graphics[24] and get(100) returns graphics[15]; the
            // redirect comes after the bounds check, so it only applies to ids already known to be
            // in range.
            switch (n) {
                case 97: {
                    n = 24;
                    break;
                }
                case 100: {
                    n = 15;
                    break;
                }
            }
        }
        return Animation.graphics[n];
    }
    
    public static void clearCache() {
        // The next loadAll allocates a new table and new entries, and frames built earlier can no
        // longer be reached through either cache.
        Animation.graphics = null;
        Animation.cache.clear();
        Animation.modelCache = new LruCache(30);
    }
}
