/*
 * Draws a spark as an opaque filled circle at its position, radius and colour, and flips the
 * shared tracking flag on each draw whenever the instance counter is nonzero.
 */
package game.core;

import java.awt.Color;

public final class ColoredSprite extends TileField {

   /**
    * Counts only the sprites built while LinkedNode tracking is on; retain reads it to decide
    * whether to flip that flag.
    */
   public static int instanceCount;


   public ColoredSprite(Point3 position, int width, int height, Color color) {
      super(position, width, height, color);
      if(LinkedNode.trackingEnabled) {
         ++instanceCount;
      }

   }

   @Override
   public boolean retain(Spark spark) {
      int count = instanceCount;
      boolean toggled;
      int radius;
      int y;
      int x;
      int rgb;
      int alpha;

      try {
         x = spark.getPosition().getX();
         y = spark.getPosition().getY();
         radius = spark.getRadius();
         rgb = spark.getColor().getRGB();
         alpha = 255;
         Painter.fillCircleAlpha(x, y, radius, rgb, alpha);
         // A zero count leaves the tracking flag untouched; otherwise each call inverts it, so two
         // calls in a row restore it.
         if(count == 0) {
            return true;
         }

         toggled = !LinkedNode.trackingEnabled;
      } catch (RuntimeException e) {
         throw e;
      }

      LinkedNode.trackingEnabled = toggled;
      return true;
   }
}
