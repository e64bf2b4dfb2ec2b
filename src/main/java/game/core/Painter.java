/*
 * Software rasteriser that draws into one shared int array of packed 0xRRGGBB pixels, stored row
 * by row so pixel (x, y) is at x + y * stride. bind must run before any drawing, because it sets
 * the array and the canvas size and resets the clip rectangle. Line, rectangle, frame and gradient
 * primitives clip against the rectangle set by setClip, with left/top inclusive and right/bottom
 * exclusive. The whole-frame fills and fillCircleAlpha use the full canvas bounds instead.
 * Translucent variants blend each channel as (source * alpha + destination * (256 - alpha)) >> 8.
 */
package game.core;

public class Painter
  extends ListNode
{
  /**
   * Row-major pixel array, at least stride * canvasH long, shared by every drawing method.
   */
  public static int[] frameBuffer;
  public static int stride;
  public static int canvasH;
  public static int clipTop;
  public static int clipBottom;
  public static int clipLeft;
  public static int clipRight;
  public static int rightEdge;
  public static int centerX;
  public static int centerY;
  public static int radiusCheck;
  
  /**
   * Points the painter at a caller-owned pixel array and opens the clip to the whole canvas; the
   * depth argument is not stored.
   */
  public static void bind(int width, int height, int[] pixels, float[] depth)
  {
    frameBuffer = pixels;
    stride = width;
    canvasH = height;
    setClip(0, 0, width, height);
  }
  
  public static void clearClipping()
  {
    clipLeft = 0;
    clipTop = 0;
    clipRight = stride;
    clipBottom = canvasH;
    rightEdge = clipRight;
    centerX = clipRight / 2;
  }
  
  /**
   * Clamps each edge only against the canvas bounds, so a left greater than right gives an empty
   * region that the primitives then draw nothing into.
   */
  public static void setClip(int left, int top, int right, int bottom)
  {
    clipLeft = (left < 0 ? 0 : left);
    clipTop = (top < 0 ? 0 : top);
    clipRight = (right > stride ? stride : right);
    clipBottom = (bottom > canvasH ? canvasH : bottom);
    // rightEdge repeats the clip right edge; centerX and centerY hold halves of the
    // right and bottom edges.
    rightEdge = clipRight;
    centerX = clipRight / 2;
    centerY = (clipBottom / 2);
  }
  
  /**
   * Ignores the clip rectangle and zeroes every pixel of the canvas.
   */
  public static void clearFrame()
  {
    int i = stride * canvasH;
    for (int j = 0; j < i; j++) {
      frameBuffer[j] = 0;
    }
  }
  
  public static void fillSolid(int color)
  {
    int i = stride * canvasH;
    for (int j = 0; j < i; j++) {
      frameBuffer[j] = color;
    }
  }
  
  /**
   * Blends a filled disc over the canvas; rows and columns are clamped to the canvas edges, not to
   * the clip rectangle.
   */
  public static void fillCircleAlpha(int x, int y, int radius, int color, int alpha)
  {
    int inverseAlpha = 256 - alpha;
    int redAlpha = (color >> 16 & 0xFF) * alpha;
    int greenAlpha = (color >> 8 & 0xFF) * alpha;
    int blueAlpha = (color & 0xFF) * alpha;
    int top = y - radius;
    if (top < 0) {
      top = 0;
    }
    int bottom = y + radius;
    if (bottom >= canvasH) {
      bottom = canvasH - 1;
    }
    for (int row = top; row <= bottom; row++)
    {
      // half-width of the circle on this row
      int dy = row - y;
      // Truncation narrows each span slightly; for radius 5 and dy 3 the half-width is sqrt(16) =
      // 4, so the span is x-4..x+4.
      int halfWidth = (int)Math.sqrt(radius * radius - dy * dy);
      int left = x - halfWidth;
      if (left < 0) {
        left = 0;
      }
      int right = x + halfWidth;
      if (right >= stride) {
        right = stride - 1;
      }
      int index = left + row * stride;
      for (int column = left; column <= right; column++)
      {
        // Per channel: with alpha 128, source red 200 and existing red 100, (25600 + 12800) >> 8 =
        // 150.
        frameBuffer[index] = 
          (
          (redAlpha + ((frameBuffer[index] >> 16 & 0xFF) * inverseAlpha) >> 8) << 16) + 
          ((greenAlpha + ((frameBuffer[index] >> 8 & 0xFF) * inverseAlpha) >> 8) << 8) + 
          (blueAlpha + ((frameBuffer[index] & 0xFF) * inverseAlpha) >> 8);
        
        index++;
      }
    }
  }
  
  /**
   * Axis-aligned lines go to the faster span routines; other lines step one pixel per unit along
   * the longer axis and test the clip per pixel on the shorter one.
   */
  public static void drawLine(int x1, int y1, int x2, int y2, int color)
  {
    int dx = x2 - x1;
    int dy = y2 - y1;
    if (dy == 0)
    {
      if (dx >= 0) {
        drawHorizontalLine(x1, y1, dx + 1, color);
      } else {
        drawHorizontalLine(x1 + dx, y1, -dx + 1, color);
      }
      return;
    }
    if (dx == 0)
    {
      if (dy >= 0) {
        drawVerticalLine(x1, y1, dy + 1, color);
      } else {
        drawVerticalLine(x1, y1 + dy, -dy + 1, color);
      }
      return;
    }
    // Swapping endpoints when dx + dy < 0 guarantees dx > 0 in the x-major branch and dy > 0 in
    // the y-major branch, so both loops run forward.
    if (dx + dy < 0)
    {
      x1 += dx;
      dx = -dx;
      y1 += dy;
      dy = -dy;
    }
    if (dx > dy)
    {
      // x-major: y is stepped in 16.16 fixed point
      int yFixed = (y1 << 16) + 32768;
      // Rounded 16.16 step per column; dx 4, dy 1 gives floor(65536 / 4 + 0.5) = 16384, a quarter
      // row per pixel.
      int slope = (int)Math.floor((double)(dy << 16) / dx + 0.5);
      int xEnd = dx + x1;
      if (x1 < clipLeft)
      {
        // Advances the fixed-point y by the skipped columns so the clipped line stays on the same
        // path.
        yFixed += slope * (clipLeft - x1);
        x1 = clipLeft;
      }
      if (xEnd >= clipRight) {
        xEnd = clipRight - 1;
      }
      for (; x1 <= xEnd; x1++)
      {
        int row = yFixed >> 16;
        if ((row >= clipTop) && (row < clipBottom)) {
          frameBuffer[(x1 + row * stride)] = color;
        }
        yFixed += slope;
      }
      return;
    }
    // y-major: x is stepped in 16.16 fixed point
    x1 = (x1 << 16) + 32768;
    int slope = (int)Math.floor((double)(dx << 16) / dy + 0.5);
    int yEnd = dy + y1;
    if (y1 < clipTop)
    {
      x1 += slope * (clipTop - y1);
      y1 = clipTop;
    }
    if (yEnd >= clipBottom) {
      yEnd = clipBottom - 1;
    }
    for (; y1 <= yEnd; y1++)
    {
      int column = x1 >> 16;
      if ((column >= clipLeft) && (column < clipRight)) {
        frameBuffer[(column + y1 * stride)] = color;
      }
      x1 += slope;
    }
  }
  
  /**
   * Draws length pixels downward from (x, y); a column outside the clip draws nothing, and a
   * length that clipping makes zero or negative leaves the loop empty.
   */
  public static void drawVerticalLine(int x, int y, int length, int color)
  {
    if (x < clipLeft) {
      return;
    }
    if (x >= clipRight) {
      return;
    }
    if (y < clipTop)
    {
      length -= clipTop - y;
      y = clipTop;
    }
    if (y + length > clipBottom) {
      length = clipBottom - y;
    }
    int row = 0;
    int start = x + y * stride;
    while (row < length)
    {
      frameBuffer[(start + row * stride)] = color;
      row++;
    }
  }
  
  /**
   * blendStep is the 16.16 fraction moved per row: height 4 gives 16384, so rows get bottom
   * weights 0, 64, 128, 192 out of 256.
   */
  public static void fillVerticalGradient(int x, int y, int width, int height, int topColor, int bottomColor)
  {
    int blend = 0;
    int blendStep = 65536 / height;
    if (x < clipLeft)
    {
      width -= clipLeft - x;
      x = clipLeft;
    }
    if (y < clipTop)
    {
      // Rows cut off above the clip still advance the blend, so the visible part keeps the colours
      // it would have unclipped.
      blend += (clipTop - y) * blendStep;
      height -= clipTop - y;
      y = clipTop;
    }
    if (x + width > clipRight) {
      width = clipRight - x;
    }
    if (y + height > clipBottom) {
      height = clipBottom - y;
    }
    int rowSkip = stride - width;
    int index = x + y * stride;
    for (int row = -height; row < 0; row++)
    {
      // interpolate between the top and bottom colours for this row
      int topWeight = 65536 - blend >> 8;
      int bottomWeight = blend >> 8;
      // Red and blue are scaled together in separate 16-bit lanes of one int, and green alone,
      // then both are masked and shifted back by 8.
      int rowColor = (((topColor & 0xFF00FF) * topWeight + (bottomColor & 0xFF00FF) * bottomWeight & 0xFF00FF00) + 
        ((topColor & 0xFF00) * topWeight + (bottomColor & 0xFF00) * bottomWeight & 0xFF0000) >>> 8);
      for (int column = -width; column < 0; column++) {
        frameBuffer[(index++)] = rowColor;
      }
      index += rowSkip;
      blend += blendStep;
    }
  }
  
  /**
   * Same gradient as above, then blended over the existing pixels with alpha out of 256.
   */
  public static void fillVerticalGradient(int x, int y, int width, int height, int topColor, int bottomColor, int alpha)
  {
    int blend = 0;
    int blendStep = 65536 / height;
    if (x < clipLeft)
    {
      width -= clipLeft - x;
      x = clipLeft;
    }
    if (y < clipTop)
    {
      blend += (clipTop - y) * blendStep;
      height -= clipTop - y;
      y = clipTop;
    }
    if (x + width > clipRight) {
      width = clipRight - x;
    }
    if (y + height > clipBottom) {
      height = clipBottom - y;
    }
    int rowSkip = stride - width;
    int index = x + y * stride;
    for (int row = -height; row < 0; row++)
    {
      int topWeight = 65536 - blend >> 8;
      int bottomWeight = blend >> 8;
      int rowColor = (((topColor & 0xFF00FF) * topWeight + (bottomColor & 0xFF00FF) * bottomWeight & 0xFF00FF00) + 
        ((topColor & 0xFF00) * topWeight + (bottomColor & 0xFF00) * bottomWeight & 0xFF0000) >>> 8);
      
      int inverseAlpha = 256 - alpha;
      // Pre-scales the row colour by alpha once per row, so each pixel only needs its own scaling
      // by 256 - alpha and one add.
      rowColor = (((rowColor & 0xFF00FF) * alpha >> 8 & 0xFF00FF) + (
        (rowColor & 0xFF00) * alpha >> 8 & 0xFF00));
      for (int column = -width; column < 0; column++)
      {
        int pixel = frameBuffer[index];
        pixel = 
          (((pixel & 0xFF00FF) * inverseAlpha >> 8 & 0xFF00FF) + (
          (pixel & 0xFF00) * inverseAlpha >> 8 & 0xFF00));
        
        frameBuffer[(index++)] = (rowColor + pixel);
      }
      index += rowSkip;
      blend += blendStep;
    }
  }
  
  /**
   * A row outside the clip draws nothing; the span is trimmed at both sides, and a length trimmed
   * to zero or below writes no pixels.
   */
  public static void drawHorizontalLine(int x, int y, int length, int color)
  {
    if (y < clipTop) {
      return;
    }
    if (y >= clipBottom) {
      return;
    }
    if (x < clipLeft)
    {
      length -= clipLeft - x;
      x = clipLeft;
    }
    if (x + length > clipRight) {
      length = clipRight - x;
    }
    int column = 0;
    int start = x + y * stride;
    while (column < length)
    {
      frameBuffer[(start + column)] = color;
      column++;
    }
  }
  
  /**
   * Translucent span with the same clipping as the opaque version; source channels are multiplied
   * by alpha once before the loop.
   */
  public static void drawHorizontalLine(int x, int y, int length, int color, int alpha)
  {
    if (y < clipTop) {
      return;
    }
    if (y >= clipBottom) {
      return;
    }
    if (x < clipLeft)
    {
      length -= clipLeft - x;
      x = clipLeft;
    }
    if (x + length > clipRight) {
      length = clipRight - x;
    }
    int inverseAlpha = 256 - alpha;
    int redAlpha = (color >> 16 & 0xFF) * alpha;
    int greenAlpha = (color >> 8 & 0xFF) * alpha;
    int blueAlpha = (color & 0xFF) * alpha;
    int index = x + y * stride;
    for (int column = 0; column < length; column++)
    {
      frameBuffer[index] = 
        ((redAlpha + (frameBuffer[index] >> 16 & 0xFF) * inverseAlpha >> 8) << 16) + 
        ((greenAlpha + (frameBuffer[index] >> 8 & 0xFF) * inverseAlpha >> 8) << 8) + 
        (blueAlpha + (frameBuffer[index] & 0xFF) * inverseAlpha >> 8);
      index++;
    }
  }
  
  public static void drawFrame(int x, int y, int width, int height, int color, int alpha, boolean filled, boolean shadow)
  {
    // Frames are rounded: edges are inset 2 pixels from each corner and a single pixel fills each
    // diagonal corner step.
    if (width <= 0) {
      return;
    }
    // drop shadow in black, offset by one pixel
    if (shadow) {
      // The shadow goes down first so the frame itself is painted over it.
      drawFrame(x + 1, y + 1, width, height, 0, alpha, filled, false);
    }
    // an alpha of -1 means opaque
    if (alpha == -1)
    {
      if (filled)
      {
        // The filled interior is built from two inset spans plus a block, matching the rounded
        // outline without overlapping it.
        drawHorizontalLine(x + 2, y + 1, width - 4, color);
        drawHorizontalLine(x + 2, y + height - 2, width - 4, color);
        fillSolid(x + 1, y + 2, width - 2, height - 4, color);
      }
      drawHorizontalLine(x + 2, y, width - 4, color);
      drawHorizontalLine(x + 2, y + height - 1, width - 4, color);
      drawVerticalLine(x, y + 2, height - 4, color);
      drawVerticalLine(x + width - 1, y + 2, height - 4, color);
      fillSolid(x + 1, y + 1, 1, 1, color);
      fillSolid(x + width - 2, y + 1, 1, 1, color);
      fillSolid(x + width - 2, y + height - 2, 1, 1, color);
      fillSolid(x + 1, y + height - 2, 1, 1, color);
      return;
    }
    // Translucent pieces are laid out so no pixel is covered twice, which would blend it twice and
    // darken it.
    if (filled)
    {
      drawHorizontalLine(x + 2, y + 1, width - 4, color, alpha);
      drawHorizontalLine(x + 2, y + height - 2, width - 4, color, alpha);
      fillShadowRect(x + 1, y + 2, width - 2, height - 4, color, alpha);
    }
    drawHorizontalLine(x + 2, y, width - 4, color, alpha);
    drawHorizontalLine(x + 2, y + height - 1, width - 4, color, alpha);
    drawVerticalLine(x, y + 2, height - 4, color, alpha);
    drawVerticalLine(x + width - 1, y + 2, height - 4, color, alpha);
    fillShadowRect(x + 1, y + 1, 1, 1, color, alpha);
    fillShadowRect(x + width - 2, y + 1, 1, 1, color, alpha);
    fillShadowRect(x + width - 2, y + height - 2, 1, 1, color, alpha);
    fillShadowRect(x + 1, y + height - 2, 1, 1, color, alpha);
  }
  
  /**
   * Corner pixels are written by both a horizontal and a vertical edge, which is harmless because
   * these writes are opaque.
   */
  public static void drawRect(int x, int y, int width, int height, int color)
  {
    drawHorizontalLine(x, y, width, color);
    drawHorizontalLine(x, y + height - 1, width, color);
    drawVerticalLine(x, y, height, color);
    drawVerticalLine(x + width - 1, y, height, color);
  }
  
  public static void drawRect(int x, int y, int width, int height, int color, int alpha)
  {
    drawHorizontalLine(x, y, width, color, alpha);
    drawHorizontalLine(x, y + height - 1, width, color, alpha);
    // the sides skip the corners already covered by the top and bottom edges
    if (height >= 3)
    {
      drawVerticalLine(x, y + 1, height - 2, color, alpha);
      drawVerticalLine(x + width - 1, y + 1, height - 2, color, alpha);
    }
  }
  
  /**
   * Clips the rectangle and blends a flat colour over it; after clipping a zero or negative width
   * or height makes the loops run zero times.
   */
  public static void fillShadowRect(int x, int y, int width, int height, int color, int alpha)
  {
    if (x < clipLeft)
    {
      width -= clipLeft - x;
      x = clipLeft;
    }
    if (y < clipTop)
    {
      height -= clipTop - y;
      y = clipTop;
    }
    if (x + width > clipRight) {
      width = clipRight - x;
    }
    if (y + height > clipBottom) {
      height = clipBottom - y;
    }
    int inverseAlpha = 256 - alpha;
    int red = (color & 0xFF0000) >> 16;
    int green = (color & 0xFF00) >> 8;
    int blue = color & 0xFF;
    int redAlpha = red * alpha;
    int greenAlpha = green * alpha;
    int blueAlpha = blue * alpha;
    // rowSkip jumps from the end of one clipped row to the start of the next.
    int rowSkip = stride - width;
    int index = x + y * stride;
    for (int row = -height; row < 0; row++)
    {
      for (int column = -width; column < 0; column++)
      {
        frameBuffer[index] = 
          (
          (redAlpha + ((frameBuffer[index] >> 16 & 0xFF) * inverseAlpha) >> 8) << 16) + 
          ((greenAlpha + ((frameBuffer[index] >> 8 & 0xFF) * inverseAlpha) >> 8) << 8) + 
          (blueAlpha + ((frameBuffer[index] & 0xFF) * inverseAlpha) >> 8);
        
        index++;
      }
      index += rowSkip;
    }
  }
  
  /**
   * Opaque rectangle fill with the same clipping and row stepping as fillShadowRect.
   */
  public static void fillSolid(int x, int y, int width, int height, int color)
  {
    if (x < clipLeft)
    {
      width -= clipLeft - x;
      x = clipLeft;
    }
    if (y < clipTop)
    {
      height -= clipTop - y;
      y = clipTop;
    }
    if (x + width > clipRight) {
      width = clipRight - x;
    }
    if (y + height > clipBottom) {
      height = clipBottom - y;
    }
    int rowSkip = stride - width;
    int index = x + y * stride;
    for (int row = -height; row < 0; row++)
    {
      // Counting from -width up to 0 repeats the row width times, writing pixels one after
      // another.
      for (int column = -width; column < 0; column++) {
        frameBuffer[(index++)] = color;
      }
      index += rowSkip;
    }
  }
  
  /**
   * Translucent column: the index moves down by stride each pixel instead of by one.
   */
  public static void drawVerticalLine(int x, int y, int length, int color, int alpha)
  {
    if (x < clipLeft) {
      return;
    }
    if (x >= clipRight) {
      return;
    }
    if (y < clipTop)
    {
      length -= clipTop - y;
      y = clipTop;
    }
    if (y + length > clipBottom) {
      length = clipBottom - y;
    }
    int inverseAlpha = 256 - alpha;
    int redAlpha = (color >> 16 & 0xFF) * alpha;
    int greenAlpha = (color >> 8 & 0xFF) * alpha;
    int blueAlpha = (color & 0xFF) * alpha;
    int index = x + y * stride;
    for (int row = 0; row < length; row++)
    {
      frameBuffer[index] = 
        ((redAlpha + (frameBuffer[index] >> 16 & 0xFF) * inverseAlpha >> 8) << 16) + 
        ((greenAlpha + (frameBuffer[index] >> 8 & 0xFF) * inverseAlpha >> 8) << 8) + 
        (blueAlpha + (frameBuffer[index] & 0xFF) * inverseAlpha >> 8);
      index += stride;
    }
  }
  
  Painter() {}

  /**
   * A box filled with the colour at the alpha (0..256), outlined borderWidth pixels wide.
   */
  public static void drawBox(int x, int y, int w, int h, int color, int alpha, int borderColor, int borderWidth)
  {
    fillShadowRect(x, y, w, h, color, alpha);
    for (int i = 0; i < borderWidth; i++) {
      // Each pass draws a one-pixel ring inset by i, so borderWidth 2 on a 10x10 box outlines
      // 10x10 at (x, y) and 8x8 at (x+1, y+1).
      drawRect(x + i, y + i, w - 2 * i, h - 2 * i, borderColor);
    }
  }
}
