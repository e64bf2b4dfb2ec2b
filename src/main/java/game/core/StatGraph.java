/*
 * Keeps a rolling history of 75 integer samples and draws them as a labelled line chart. addSample
 * shifts older values toward the end, stores the newest at index 0 and recomputes the maximum.
 * draw uses that maximum to scale every point and prints it beside the newest sample.
 */
package game.core;

public final class StatGraph {
   private String label;
   private int[] history = new int[75];
   private int maxValue;

   public StatGraph(String label) {
      this.label = label;
   }

   public void addSample(int value) {
      int guard = Config2.loopGuard;

      // Copying from the end backward moves each value before it can be overwritten, and the
      // sample at index 74 is dropped.
      for (int index = this.history.length - 1; index > 0; --index) {
         this.history[index] = this.history[index - 1];
         if (guard != 0) {
            break;
         }
      }

      if (guard == 0) {
         this.history[0] = value;
      }

      // The maximum starts at 0, so a history of only negative values reports 0.
      int max = 0;

      for (int index = 0; index < this.history.length; ++index) {
         if (guard != 0) {
            break;
         }

         if (this.history[index] > max) {
            max = this.history[index];
         }
      }

      this.maxValue = max;
   }

   public void draw(int x, int y) {
      int guard = Config2.loopGuard;
      int width = 150;
      int height = 110;
      // Clamping the divisor to 1 prevents division by zero while the maximum is 0.
      int scale = Math.max(1, this.maxValue);
      GameClient.getInstance().font.drawCentered(this.label, x + 10 + width / 2, y + 5, 16777215, 0);
      GameClient.getInstance().font.drawString(this.maxValue + "", x + 7, y + 18, 16777215, 0);
      GameClient.getInstance().font.drawString(this.history[0] + "", x + 7, y + 30, 11259375, 0);
      GameClient.getInstance().font.drawString("0", x + 7, y + 11 + height, 16777215, 0);
      Painter.drawVerticalLine(x + 10, y + 10, height, 16777215, 255);
      Painter.drawHorizontalLine(x + 10, y + 10 + height, width, 16777215, 255);

      for (int index = 0; index < this.history.length - 1; ++index) {
         // Each step is 150 / 75 = 2 pixels by integer division. A sample equal to the maximum
         // gives 90 * 110 / 100 = 99 pixels above the baseline.
         Painter.drawLine(x + 11 + width / this.history.length * index, y + 9 + height - this.history[index] * 90 / scale * height / 100, x + 11 + width / this.history.length * (index + 1), y + 9 + height - this.history[index + 1] * 90 / scale * height / 100, 11259375);
         if (guard != 0) {
            break;
         }
      }

   }
}
