package game.core;

import java.util.HashMap;
import java.util.Map;

/** A graphic by id: its model, the sequence that animates it, its scale, rotation, lighting and recolours. */
public final class Graphic {
    private static final Map cache = new HashMap();
    private static Graphic[] graphics;
    public static int graphicCount;
    public static int secondaryCount;
    private int index;
    public int modelId;
    int sequenceId;
    public Sequence sequence;
    final int[] recolourFrom;
    final int[] recolourTo;
    public int scaleX;
    public int scaleY;
    public int rotation;
    
    public int ambient;
    public int contrast;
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
        Graphic.modelCache = new LruCache(30);
    }
    
    Graphic() {
        this.sequenceId = -1;
        this.recolourFrom = new int[10];
        this.recolourTo = new int[10];
        this.scaleX = 128;
        this.scaleY = 128;
        this.rotation = 0;
    }
    
    public static void loadAll(final ResourceArchive archive, final ResourceArchive revision474Archive) {
        final Buffer primaryBuffer = new Buffer(archive.getEntry(Graphic.stringTable[1]));
        Graphic.graphicCount = primaryBuffer.readUnsignedShort();
        if (Graphic.graphics == null) {
            Graphic.graphics = new Graphic[Graphic.graphicCount];
        }
        for (int i = 0; i < Graphic.graphicCount; ++i) {
            if (Graphic.graphics[i] == null) {
                Graphic.graphics[i] = new Graphic();
            }
            Graphic.graphics[i].index = i;
            Graphic.graphics[i].decodeWide(primaryBuffer);
        }
        if (GameClient.getInstance().getRevision() != Revision.REVISION_474) {
            return;
        }
        final Buffer buffer = new Buffer(revision474Archive.getEntry(Graphic.stringTable[1]));
        Graphic.secondaryCount = buffer.readUnsignedShort();
        for (int i = 0; i < Graphic.secondaryCount; ++i) {
            if (isDiscarded(i)) {
                // The secondary data of these ids is consumed but not kept.
                new Graphic().decode(buffer);
            } else {
                Graphic.graphics[i].index = i;
                Graphic.graphics[i].decode(buffer);
            }
        }
    }
    
    private static boolean isDiscarded(final int n) {
        if (GameClient.getInstance().getRevision() != Revision.REVISION_474) {
            return false;
        }
        return n == 56 || n == 457 || n == 1019;
    }
    
    public void decode(final Buffer buffer) {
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
                if (Sequence.loaded != null) {
                    this.sequence = Sequence.get(this.sequenceId);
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
                System.out.println(Graphic.stringTable[0] + n);
            }
        }
    }
    
    // Same format as decode, except that opcodes 1 and 2 use the wider encoding.
    public void decodeWide(final Buffer buffer) {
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
                if (Sequence.loaded != null) {
                    this.sequence = Sequence.get(this.sequenceId);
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
                System.out.println(Graphic.stringTable[0] + n);
            }
        }
    }
    
    public Model buildModel() {
        Model frame;
        if ((frame = (Model)Graphic.cache.get(this.index)) == null) {
            frame = (Model)Graphic.modelCache.get(this.index);
        }
        if (frame == null) {
            if ((frame = Model.load(this.modelId)) == null) {
                return null;
            }
            for (int i = 0; i < this.recolourFrom.length; ++i) {
                if (this.recolourFrom[i] != 0) {
                    frame.recolour(this.recolourFrom[i], this.recolourTo[i]);
                }
            }
            Graphic.modelCache.put(frame, this.index);
            Graphic.cache.put(this.index, frame);
        }
        return frame;
    }
    
    public static Graphic get(int n) {
        if (n < 0 || n >= Graphic.graphics.length) {
            return Graphic.graphics[0];
        }
        // Revision 474 redirects these ids to other entries.
        if (GameClient.getInstance().getRevision() == Revision.REVISION_474) {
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
        return Graphic.graphics[n];
    }
    
    public static void clearCache() {
        Graphic.graphics = null;
        Graphic.cache.clear();
        Graphic.modelCache = new LruCache(30);
    }
}
