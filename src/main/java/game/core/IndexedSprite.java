package game.core;

public final class IndexedSprite extends PaletteImage {
   private final byte[] pixels2;

   public IndexedSprite(int width, int height, Buffer buffer) {
      super(width, height, buffer, true);
      int guard = Globals.loopGuard;
      this.pixels2 = new byte[width * height];

      for (int index = 0; index != this.pixels2.length; ++index) {
         this.pixels2[index] = buffer.readByte();
         if (guard == 0 && this.pixels2[index] == 0) {
            this.pixels[index] = 0;
            this.opaque = false;
         } else if (this.pixels2[index] != -1) {
            this.opaque = false;
            this.translucent = true;
         }

         if (guard != 0) {
            break;
         }
      }

   }

   public String getTypeCode() {
      return "2";
   }

   @Override
   public int getArgb(int index) {
      return (this.pixels2[index] & 255) << 24 | this.palette[this.pixels[index] & 255];
   }
}
