/*
 * Decodes a width-by-height block of 32-bit pixels from a Buffer into a cache entry, reading one
 * int per pixel in order. It also flags on the base class whether any pixel is not fully opaque.
 * getLayer returns a raw pixel by flat index, and setPixels swaps in a replacement array.
 */
package game.core;

public final class PixelBuffer extends CacheEntry { public int[] pixels;
    private static final String prefix;

    @Override
    public int getLayer(int index) {
        // The index addresses the array in the order the pixels were read; out-of-range values
        // throw ArrayIndexOutOfBoundsException.
        return this.pixels[index];
    }

    public PixelBuffer(int width, int height, Buffer buffer) {
        super(width, height);
        int debugLevel = Config2.debugLevel;
        int count = width * height;
        this.pixels = new int[count];

        for(int index = 0; index != count; ++index) {
            int pixel = buffer.readInt();
            // Pixels with no alpha at all are cleared completely.
            if(debugLevel == 0 && (pixel & 0xFF000000) == 0) {
                pixel = 0;
            }
            int alpha = pixel & 0xFF000000;

            if(debugLevel == 0) {
                // For example, 0x80FF0000 has alpha 0x80000000, so visible is cleared and solid is
                // set. A fully opaque alpha of 0xFF000000 changes neither flag.
                if(alpha != 0xFF000000) {
                    super.visible = false;
                    if(alpha != 0) {
                        super.solid = true;
                    }
                }

                this.pixels[index] = pixel;
            }

            if(debugLevel != 0) {
                break;
            }
        }

    }

    public void setPixels(int[] pixels) {
        this.pixels = pixels;
    }

    @Override
    public String toString() {
        // The decoded prefix goes in front of the base class's text.
        return prefix + super.toString();
    }

    // Decodes the XOR-masked prefix used by toString.
     static {
        
        String source = "";
        char[] chars = source.toCharArray();
        int length = chars.length;

        for(int index = 0; length > index; ++index) {
            char[] out = chars;
            int position = index;
            char ch = chars[index];
            byte key;
            switch(index % 5) {
            case 0:
                key = 48;
                break;
            case 1:
                key = 7;
                break;
            case 2:
                key = 29;
                break;
            case 3:
                key = 97;
                break;
            default:
                key = 12;
            }

            out[position] = (char)(ch ^ key);
        }

        prefix = (new String(chars)).intern();
    }
}
