package game.core;

public final class IndexedSprite extends PaletteImage {
   private final byte[] pixels2;

   public IndexedSprite(int width, int height, Buffer buffer) {
      super(width, height, buffer, true);
      int guard = Config2.loopGuard;
      this.pixels2 = new byte[width * height];

      for (int index = 0; index != this.pixels2.length; ++index) {
         this.pixels2[index] = buffer.readByte();
         if (guard == 0 && this.pixels2[index] == 0) {
            this.pixels[index] = 0;
            this.visible = false;
         } else if (this.pixels2[index] != -1) {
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
      return (this.pixels2[index] & 255) << 24 | this.palette[this.pixels[index] & 255];
   }
}
