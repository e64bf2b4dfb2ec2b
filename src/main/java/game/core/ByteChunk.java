package game.core;

public class ByteChunk {
    private byte[] data;
    private int length;
    public static boolean flag = false;
    public ByteChunk(){

    }

    public ByteChunk(int length,byte[] data){
        this.length =length;
        this.data = data;
    }

    public void readFrom(int fileHeaderSize, Buffer s){
        this.length=s.readInt();
        this.data = s.copyBytes(fileHeaderSize+8, s.readInt());
    }

    public byte[] getData() {
        return data;
    }

    public int getLength() {
        return length;
    }
}
