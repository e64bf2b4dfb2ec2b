/*
 * Holds a name hash and a byte block; readFrom fills both from a Buffer, reading the hash first
 * and then a length that sizes the block copied from offset plus 8.
 */
package game.core;

public class ByteChunk {
    private byte[] data;
    private int nameHash;
    public static boolean flag = false;
    public ByteChunk(){

    }

    public ByteChunk(int nameHash,byte[] data){
        this.nameHash =nameHash;
        this.data = data;
    }

    public void readFrom(int offset, Buffer buffer){
        this.nameHash=buffer.readInt();
        this.data = buffer.copyBytes(offset+8, buffer.readInt());
    }

    public byte[] getData() {
        return data;
    }

    public int getNameHash() {
        return nameHash;
    }
}
