/*
 * Builds a palette sprite that also keeps one alpha byte per pixel, read from the buffer after the
 * superclass data. It reports each pixel as an ARGB value that joins that alpha with the palette
 * colour.
 */
package game.core;

public final class IndexedSprite extends PaletteImage {
   private final byte[] alphas;

   public IndexedSprite(int width, int height, Buffer buffer) {
      super(width, height, buffer, true);
      int guard = Config2.loopGuard;
      this.alphas = new byte[width * height];

      // A zero alpha clears the pixel index and clears visible; any alpha other than 255 (byte -1)
      // clears visible and sets solid. When Config2.loopGuard is nonzero, only the first byte is
      // read.
      for (int index = 0; index != this.alphas.length; ++index) {
         this.alphas[index] = buffer.readByte();
         if (guard == 0 && this.alphas[index] == 0) {
            this.pixels[index] = 0;
            this.visible = false;
         } else if (this.alphas[index] != -1) {
            this.visible = false;
            this.solid = true;
         }

         if (guard != 0) {
            break;
         }
      }

   }

   public String typeName() {
      return "2";
   }

   @Override
   public int getLayer(int index) {
      // The alpha is masked to 0-255 and shifted into the top byte, so alpha 0x80 with colour
      // 0x00FF00 gives 0x8000FF00. The pixel index is masked so that byte values above 127 still
      // select a palette entry.
      return (this.alphas[index] & 255) << 24 | this.palette[this.pixels[index] & 255];
   }
}
