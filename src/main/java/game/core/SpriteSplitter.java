/*
 * Cuts a sprite sheet into a rows-by-columns grid of Position cells in row-major order, recording
 * each cell's top-left corner in offsetX and offsetY.
 */
package game.core;

import java.awt.image.BufferedImage;

public final class SpriteSplitter {

   public static Position[] splitSprite(Position sprite, int rows, int columns) {
      boolean debug = CacheChecker.debug;
      int count = rows * columns;
      // Integer division drops leftover pixels, and zero columns or rows throw ArithmeticException
      // on these two lines.
      int cellWidth = sprite.width / columns;
      int cellHeight = sprite.height / rows;
      int index = 0;
      Position[] parts = new Position[count];

      for(int row = 0; row < rows; ++row) {
         for(int column = 0; column < columns; ++column) {
            if(debug) {
               break;
            }
            // A sheet exactly 715 pixels tall, and a cell whose two extra rows would pass the
            // sheet's bottom, are cut without the two extra rows.
            BufferedImage image = sprite.toBufferedImage();
            // For example, a 62-pixel-tall sheet with 3 rows gives 20-pixel cells. The bottom row
            // ends exactly at 62, so it still takes 22 rows, while a 60-pixel sheet would cut it
            // to 20.
            parts[index] = new Position(image.getSubimage(column * cellWidth, row * cellHeight, cellWidth, cellHeight + (debug?0:(sprite.height == 715 || (row + 1) * cellHeight + 2 > sprite.height?0:2))), cellWidth, cellHeight + 2);
            parts[index].offsetX = cellWidth * column;
            parts[index].offsetY = row * cellHeight;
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
