package game.core;

import java.awt.image.BufferedImage;

public final class SpriteSplitter {

   public static Definition2[] splitSprite(Definition2 sprite, int rows, int columns) {
      boolean debug = CacheChecker.debug;
      int count = rows * columns;
      int cellWidth = sprite.x / columns;
      int cellHeight = sprite.y / rows;
      int index = 0;
      Definition2[] parts = new Definition2[count];

      for(int row = 0; row < rows; ++row) {
         for(int column = 0; column < columns; ++column) {
            if(debug) {
               break;
            }
            // A sheet exactly 715 pixels tall is cut without the two extra rows.
            BufferedImage image = sprite.getImage();
            parts[index] = new Definition2(image.getSubimage(row * cellWidth, column * cellHeight, cellWidth, cellHeight + (debug?0:(sprite.y == 715?0:2))), cellWidth, cellHeight + 2);
            parts[index].offsetX = cellWidth * row;
            parts[index].offsetY = column * cellHeight;
            ++index;
            if(debug) {
               break;
            }
         }

         if(debug) {
            break;
         }
      }

      if(LinkedNode.trackingEnabled) {
         CacheChecker.debug = !debug;
      }

      return parts;
   }
}
