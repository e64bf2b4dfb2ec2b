package game.core;

public class Painter
  extends ListNode
{
  /**
   * Pixels in row-major order; index is x + y * stride. Drawing methods assume it holds at least
   * stride * canvasH entries.
   */
  public static int[] frameBuffer;
  public static int stride;
  public static int canvasH;
  public static int clipTop;
  public static int clipBottom;
  public static int clipLeft;
  public static int clipRight;
  public static int centerX;
  public static int vFlipCheck;
  public static int centerY;
  public static int radiusCheck;
  
  /**
   * The float array is not used here. Resets the clip to the full canvas, so any earlier clip is
   * lost.
   */
  public static void bind(int paramInt1, int paramInt2, int[] paramArrayOfInt, float[] paramArrayOfFloat)
  {
    frameBuffer = paramArrayOfInt;
    stride = paramInt1;
    canvasH = paramInt2;
    setClip(0, 0, paramInt1, paramInt2);
  }
  
  /**
   * Unlike setClip, this does not update centerY.
   */
  public static void clearClipping()
  {
    clipLeft = 0;
    clipTop = 0;
    clipRight = stride;
    clipBottom = canvasH;
    centerX = clipRight;
    vFlipCheck = clipRight / 2;
  }
  
  /**
   * Only the low sides are clamped at zero and only the high sides at the canvas size; a left
   * above right leaves widths negative and the loops draw nothing.
   */
  public static void setClip(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    clipLeft = (paramInt1 < 0 ? 0 : paramInt1);
    clipTop = (paramInt2 < 0 ? 0 : paramInt2);
    clipRight = (paramInt3 > stride ? stride : paramInt3);
    clipBottom = (paramInt4 > canvasH ? canvasH : paramInt4);
    // centerX holds the clip right edge, not a midpoint; vFlipCheck and centerY hold halves of the
    // right and bottom edges.
    centerX = clipRight;
    vFlipCheck = clipRight / 2;
    centerY = (clipBottom / 2);
  }
  
  public static void clearFrame()
  {
    // Clears the whole canvas regardless of the clip rectangle.
    int i = stride * canvasH;
    for (int j = 0; j < i; j++) {
      frameBuffer[j] = 0;
    }
  }
  
  public static void fillSolid(int paramInt)
  {
    // Fills the whole canvas regardless of the clip rectangle.
    int i = stride * canvasH;
    for (int j = 0; j < i; j++) {
      frameBuffer[j] = paramInt;
    }
  }
  
  public static void fillShadowC(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
  {
    // Alpha is on a 0..256 scale; the colour's channels are premultiplied once here so the inner
    // loop only scales the existing pixel.
    int i = 256 - paramInt5;
    int j = (paramInt4 >> 16 & 0xFF) * paramInt5;
    int k = (paramInt4 >> 8 & 0xFF) * paramInt5;
    int m = (paramInt4 & 0xFF) * paramInt5;
    int n = paramInt2 - paramInt3;
    if (n < 0) {
      n = 0;
    }
    int i3 = paramInt2 + paramInt3;
    if (i3 >= canvasH) {
      i3 = canvasH - 1;
    }
    for (int i2 = n; i2 <= i3; i2++)
    {
      // half-width of the circle on this row
      int i5 = i2 - paramInt2;
      // Rows run from centre minus radius to centre plus radius, so the operand stays at or above
      // zero; e.g. radius 5, row offset 3 gives half-width 4.
      int i6 = (int)Math.sqrt(paramInt3 * paramInt3 - i5 * i5);
      int i1 = paramInt1 - i6;
      if (i1 < 0) {
        i1 = 0;
      }
      int i4 = paramInt1 + i6;
      if (i4 >= stride) {
        i4 = stride - 1;
      }
      int i8 = i1 + i2 * stride;
      for (int i7 = i1; i7 <= i4; i7++)
      {
        // Blends each channel as (colour*alpha + old*(256-alpha)) >> 8; alpha 256 writes the
        // colour outright, alpha 0 leaves the pixel unchanged.
        frameBuffer[i8] = 
          (
          (j + ((frameBuffer[i8] >> 16 & 0xFF) * i) >> 8) << 16) + 
          ((k + ((frameBuffer[i8] >> 8 & 0xFF) * i) >> 8) << 8) + 
          (m + ((frameBuffer[i8] & 0xFF) * i) >> 8);
        
        i8++;
      }
    }
  }
  
  /**
   * Endpoints are inclusive, so a line from x 2 to x 5 covers four pixels.
   */
  public static void drawLine(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
  {
    int i = paramInt3 - paramInt1;
    int j = paramInt4 - paramInt2;
    if (j == 0)
    {
      if (i >= 0) {
        drawHorizontalLine(paramInt1, paramInt2, i + 1, paramInt5);
      } else {
        drawHorizontalLine(paramInt1 + i, paramInt2, -i + 1, paramInt5);
      }
      return;
    }
    if (i == 0)
    {
      if (j >= 0) {
        drawVerticalLine(paramInt1, paramInt2, j + 1, paramInt5);
      } else {
        drawVerticalLine(paramInt1, paramInt2 + j, -j + 1, paramInt5);
      }
      return;
    }
    // Swaps the endpoints when the sum of deltas is negative, so the major-axis delta is positive
    // and the loop below always steps forward.
    if (i + j < 0)
    {
      paramInt1 += i;
      i = -i;
      paramInt2 += j;
      j = -j;
    }
    if (i > j)
    {
      // x-major: y is stepped in 16.16 fixed point
      int k = (paramInt2 << 16) + 32768;
      // Slope per x step in 16.16; e.g. dx 4, dy 1 gives 16384, a quarter row per column.
      int m = (int)Math.floor((double)(j << 16) / i + 0.5);
      int n = i + paramInt1;
      if (paramInt1 < clipLeft)
      {
        // Advances y by the skipped columns so clipping the start keeps the line on its original
        // slope.
        k += m * (clipLeft - paramInt1);
        paramInt1 = clipLeft;
      }
      if (n >= clipRight) {
        n = clipRight - 1;
      }
      for (; paramInt1 <= n; paramInt1++)
      {
        int i1 = k >> 16;
        // Rows are checked per pixel because the minor axis can leave the clip rectangle partway
        // along the line.
        if ((i1 >= clipTop) && (i1 < clipBottom)) {
          frameBuffer[(paramInt1 + i1 * stride)] = paramInt5;
        }
        k += m;
      }
      return;
    }
    // y-major: x is stepped in 16.16 fixed point
    paramInt1 = (paramInt1 << 16) + 32768;
    // Slope per y step in 16.16, rounded to nearest, mirroring the x-major branch.
    int k = (int)Math.floor((double)(i << 16) / j + 0.5);
    int m = j + paramInt2;
    if (paramInt2 < clipTop)
    {
      // Advances x by the skipped rows so the clipped line keeps its slope.
      paramInt1 += k * (clipTop - paramInt2);
      paramInt2 = clipTop;
    }
    if (m >= clipBottom) {
      m = clipBottom - 1;
    }
    for (; paramInt2 <= m; paramInt2++)
    {
      int n = paramInt1 >> 16;
      if ((n >= clipLeft) && (n < clipRight)) {
        frameBuffer[(n + paramInt2 * stride)] = paramInt5;
      }
      paramInt1 += k;
    }
  }
  
  public static void drawVerticalLine(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    if (paramInt1 < clipLeft) {
      return;
    }
    if (paramInt1 >= clipRight) {
      return;
    }
    if (paramInt2 < clipTop)
    {
      // Shortens the length by the rows cut off above the clip top; a result of zero or less draws
      // nothing.
      paramInt3 -= clipTop - paramInt2;
      paramInt2 = clipTop;
    }
    if (paramInt2 + paramInt3 > clipBottom) {
      paramInt3 = clipBottom - paramInt2;
    }
    int i = 0;
    int j = paramInt1 + paramInt2 * stride;
    while (i < paramInt3)
    {
      frameBuffer[(j + i * stride)] = paramInt4;
      i++;
    }
  }
  
  public static void fillShadowVGradient(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6)
  {
    int i = 0;
    // Per-row step of the blend factor in 16.16; e.g. height 4 gives 16384, a quarter more toward
    // the second colour each row. A height of 0 throws ArithmeticException.
    int j = 65536 / paramInt4;
    if (paramInt1 < clipLeft)
    {
      paramInt3 -= clipLeft - paramInt1;
      paramInt1 = clipLeft;
    }
    if (paramInt2 < clipTop)
    {
      // Rows clipped off the top still advance the blend factor, so the visible part keeps the
      // same colours as the unclipped gradient.
      i += (clipTop - paramInt2) * j;
      paramInt4 -= clipTop - paramInt2;
      paramInt2 = clipTop;
    }
    if (paramInt1 + paramInt3 > clipRight) {
      paramInt3 = clipRight - paramInt1;
    }
    if (paramInt2 + paramInt4 > clipBottom) {
      paramInt4 = clipBottom - paramInt2;
    }
    // Pixels to skip from the end of one row to the start of the next.
    int k = stride - paramInt3;
    int m = paramInt1 + paramInt2 * stride;
    for (int n = -paramInt4; n < 0; n++)
    {
      // interpolate between the top and bottom colours for this row
      int i3 = 65536 - i >> 8;
      int i4 = i >> 8;
      int i5 = (((paramInt5 & 0xFF00FF) * i3 + (paramInt6 & 0xFF00FF) * i4 & 0xFF00FF00) + 
        ((paramInt5 & 0xFF00) * i3 + (paramInt6 & 0xFF00) * i4 & 0xFF0000) >>> 8);
      for (int i1 = -paramInt3; i1 < 0; i1++) {
        frameBuffer[(m++)] = i5;
      }
      m += k;
      i += j;
    }
  }
  
  public static void fillShadowVGradient(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6, int paramInt7)
  {
    int i = 0;
    int j = 65536 / paramInt4;
    if (paramInt1 < clipLeft)
    {
      paramInt3 -= clipLeft - paramInt1;
      paramInt1 = clipLeft;
    }
    if (paramInt2 < clipTop)
    {
      i += (clipTop - paramInt2) * j;
      paramInt4 -= clipTop - paramInt2;
      paramInt2 = clipTop;
    }
    if (paramInt1 + paramInt3 > clipRight) {
      paramInt3 = clipRight - paramInt1;
    }
    if (paramInt2 + paramInt4 > clipBottom) {
      paramInt4 = clipBottom - paramInt2;
    }
    int k = stride - paramInt3;
    int m = paramInt1 + paramInt2 * stride;
    for (int n = -paramInt4; n < 0; n++)
    {
      int i3 = 65536 - i >> 8;
      int i4 = i >> 8;
      int i5 = (((paramInt5 & 0xFF00FF) * i3 + (paramInt6 & 0xFF00FF) * i4 & 0xFF00FF00) + 
        ((paramInt5 & 0xFF00) * i3 + (paramInt6 & 0xFF00) * i4 & 0xFF0000) >>> 8);
      
      // The gradient colour is scaled by alpha once per row; each pixel then only needs the
      // destination scaled by 256 minus alpha.
      int i6 = 256 - paramInt7;
      i5 = (((i5 & 0xFF00FF) * paramInt7 >> 8 & 0xFF00FF) + (
        (i5 & 0xFF00) * paramInt7 >> 8 & 0xFF00));
      for (int i1 = -paramInt3; i1 < 0; i1++)
      {
        int i2 = frameBuffer[m];
        i2 = 
          (((i2 & 0xFF00FF) * i6 >> 8 & 0xFF00FF) + (
          (i2 & 0xFF00) * i6 >> 8 & 0xFF00));
        
        frameBuffer[(m++)] = (i5 + i2);
      }
      m += k;
      i += j;
    }
  }
  
  /**
   * Length is in pixels starting at the given x; zero or negative draws nothing.
   */
  public static void drawHorizontalLine(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    if (paramInt2 < clipTop) {
      return;
    }
    if (paramInt2 >= clipBottom) {
      return;
    }
    if (paramInt1 < clipLeft)
    {
      paramInt3 -= clipLeft - paramInt1;
      paramInt1 = clipLeft;
    }
    if (paramInt1 + paramInt3 > clipRight) {
      paramInt3 = clipRight - paramInt1;
    }
    int i = 0;
    int j = paramInt1 + paramInt2 * stride;
    while (i < paramInt3)
    {
      frameBuffer[(j + i)] = paramInt4;
      i++;
    }
  }
  
  /**
   * Same clipping as the opaque version, then blends each pixel with alpha on a 0..256 scale.
   */
  public static void drawHorizontalLine(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
  {
    if (paramInt2 < clipTop) {
      return;
    }
    if (paramInt2 >= clipBottom) {
      return;
    }
    if (paramInt1 < clipLeft)
    {
      paramInt3 -= clipLeft - paramInt1;
      paramInt1 = clipLeft;
    }
    if (paramInt1 + paramInt3 > clipRight) {
      paramInt3 = clipRight - paramInt1;
    }
    int i = 256 - paramInt5;
    int j = (paramInt4 >> 16 & 0xFF) * paramInt5;
    int k = (paramInt4 >> 8 & 0xFF) * paramInt5;
    int m = (paramInt4 & 0xFF) * paramInt5;
    int n = paramInt1 + paramInt2 * stride;
    for (int i1 = 0; i1 < paramInt3; i1++)
    {
      frameBuffer[n] = 
        ((j + (frameBuffer[n] >> 16 & 0xFF) * i >> 8) << 16) + 
        ((k + (frameBuffer[n] >> 8 & 0xFF) * i >> 8) << 8) + 
        (m + (frameBuffer[n] & 0xFF) * i >> 8);
      n++;
    }
  }
  
  /**
   * Draws a rectangle outline with its corners cut by one pixel: edges start 2 in from each corner
   * and single pixels fill the diagonal step.
   */
  public static void drawFrame(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6, boolean paramBoolean1, boolean paramBoolean2)
  {
    if (paramInt3 <= 0) {
      return;
    }
    // drop shadow in black, offset by one pixel
    if (paramBoolean2) {
      // The shadow is drawn first so the frame itself lands on top of it.
      drawFrame(paramInt1 + 1, paramInt2 + 1, paramInt3, paramInt4, 0, paramInt6, paramBoolean1, false);
    }
    // an alpha of -1 means opaque
    if (paramInt6 == -1)
    {
      // The filled interior is laid out so no pixel is covered twice, keeping translucent fills
      // even in the blended branch below.
      if (paramBoolean1)
      {
        drawHorizontalLine(paramInt1 + 2, paramInt2 + 1, paramInt3 - 4, paramInt5);
        drawHorizontalLine(paramInt1 + 2, paramInt2 + paramInt4 - 2, paramInt3 - 4, paramInt5);
        fillSolid(paramInt1 + 1, paramInt2 + 2, paramInt3 - 2, paramInt4 - 4, paramInt5);
      }
      drawHorizontalLine(paramInt1 + 2, paramInt2, paramInt3 - 4, paramInt5);
      drawHorizontalLine(paramInt1 + 2, paramInt2 + paramInt4 - 1, paramInt3 - 4, paramInt5);
      drawVerticalLine(paramInt1, paramInt2 + 2, paramInt4 - 4, paramInt5);
      drawVerticalLine(paramInt1 + paramInt3 - 1, paramInt2 + 2, paramInt4 - 4, paramInt5);
      fillSolid(paramInt1 + 1, paramInt2 + 1, 1, 1, paramInt5);
      fillSolid(paramInt1 + paramInt3 - 2, paramInt2 + 1, 1, 1, paramInt5);
      fillSolid(paramInt1 + paramInt3 - 2, paramInt2 + paramInt4 - 2, 1, 1, paramInt5);
      fillSolid(paramInt1 + 1, paramInt2 + paramInt4 - 2, 1, 1, paramInt5);
      return;
    }
    if (paramBoolean1)
    {
      drawHorizontalLine(paramInt1 + 2, paramInt2 + 1, paramInt3 - 4, paramInt5, paramInt6);
      drawHorizontalLine(paramInt1 + 2, paramInt2 + paramInt4 - 2, paramInt3 - 4, paramInt5, paramInt6);
      fillShadowRect(paramInt1 + 1, paramInt2 + 2, paramInt3 - 2, paramInt4 - 4, paramInt5, paramInt6);
    }
    drawHorizontalLine(paramInt1 + 2, paramInt2, paramInt3 - 4, paramInt5, paramInt6);
    drawHorizontalLine(paramInt1 + 2, paramInt2 + paramInt4 - 1, paramInt3 - 4, paramInt5, paramInt6);
    drawVerticalLine(paramInt1, paramInt2 + 2, paramInt4 - 4, paramInt5, paramInt6);
    drawVerticalLine(paramInt1 + paramInt3 - 1, paramInt2 + 2, paramInt4 - 4, paramInt5, paramInt6);
    fillShadowRect(paramInt1 + 1, paramInt2 + 1, 1, 1, paramInt5, paramInt6);
    fillShadowRect(paramInt1 + paramInt3 - 2, paramInt2 + 1, 1, 1, paramInt5, paramInt6);
    fillShadowRect(paramInt1 + paramInt3 - 2, paramInt2 + paramInt4 - 2, 1, 1, paramInt5, paramInt6);
    fillShadowRect(paramInt1 + 1, paramInt2 + paramInt4 - 2, 1, 1, paramInt5, paramInt6);
  }
  
  /**
   * Corner pixels are drawn by both a horizontal and a vertical edge; harmless here because the
   * colour is opaque.
   */
  public static void drawRect(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
  {
    drawHorizontalLine(paramInt1, paramInt2, paramInt3, paramInt5);
    drawHorizontalLine(paramInt1, paramInt2 + paramInt4 - 1, paramInt3, paramInt5);
    drawVerticalLine(paramInt1, paramInt2, paramInt4, paramInt5);
    drawVerticalLine(paramInt1 + paramInt3 - 1, paramInt2, paramInt4, paramInt5);
  }
  
  public static void drawRect(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6)
  {
    drawHorizontalLine(paramInt1, paramInt2, paramInt3, paramInt5, paramInt6);
    drawHorizontalLine(paramInt1, paramInt2 + paramInt4 - 1, paramInt3, paramInt5, paramInt6);
    // the sides skip the corners already covered by the top and bottom edges
    if (paramInt4 >= 3)
    {
      drawVerticalLine(paramInt1, paramInt2 + 1, paramInt4 - 2, paramInt5, paramInt6);
      drawVerticalLine(paramInt1 + paramInt3 - 1, paramInt2 + 1, paramInt4 - 2, paramInt5, paramInt6);
    }
  }
  
  /**
   * Alpha blend over a clipped rectangle, alpha 0..256 where 256 fully replaces the pixel.
   */
  public static void fillShadowRect(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6)
  {
    if (paramInt1 < clipLeft)
    {
      paramInt3 -= clipLeft - paramInt1;
      paramInt1 = clipLeft;
    }
    if (paramInt2 < clipTop)
    {
      paramInt4 -= clipTop - paramInt2;
      paramInt2 = clipTop;
    }
    if (paramInt1 + paramInt3 > clipRight) {
      paramInt3 = clipRight - paramInt1;
    }
    if (paramInt2 + paramInt4 > clipBottom) {
      paramInt4 = clipBottom - paramInt2;
    }
    int i = 256 - paramInt6;
    int j = (paramInt5 & 0xFF0000) >> 16;
    int k = (paramInt5 & 0xFF00) >> 8;
    int m = paramInt5 & 0xFF;
    int n = j * paramInt6;
    int i1 = k * paramInt6;
    int i2 = m * paramInt6;
    // Pixels to skip from the end of one row to the start of the next.
    int i3 = stride - paramInt3;
    int i4 = paramInt1 + paramInt2 * stride;
    for (int i5 = -paramInt4; i5 < 0; i5++)
    {
      for (int i6 = -paramInt3; i6 < 0; i6++)
      {
        frameBuffer[i4] = 
          (
          (n + ((frameBuffer[i4] >> 16 & 0xFF) * i) >> 8) << 16) + 
          ((i1 + ((frameBuffer[i4] >> 8 & 0xFF) * i) >> 8) << 8) + 
          (i2 + ((frameBuffer[i4] & 0xFF) * i) >> 8);
        
        i4++;
      }
      i4 += i3;
    }
  }
  
  /**
   * Clipped opaque fill; empty or fully clipped rectangles give a non-positive count and write
   * nothing.
   */
  public static void fillSolid(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
  {
    if (paramInt1 < clipLeft)
    {
      paramInt3 -= clipLeft - paramInt1;
      paramInt1 = clipLeft;
    }
    if (paramInt2 < clipTop)
    {
      paramInt4 -= clipTop - paramInt2;
      paramInt2 = clipTop;
    }
    if (paramInt1 + paramInt3 > clipRight) {
      paramInt3 = clipRight - paramInt1;
    }
    if (paramInt2 + paramInt4 > clipBottom) {
      paramInt4 = clipBottom - paramInt2;
    }
    int i = stride - paramInt3;
    int j = paramInt1 + paramInt2 * stride;
    for (int k = -paramInt4; k < 0; k++)
    {
      for (int m = -paramInt3; m < 0; m++) {
        frameBuffer[(j++)] = paramInt5;
      }
      j += i;
    }
  }
  
  /**
   * Translucent vertical line with the same clipping as the opaque version, stepping by stride per
   * pixel.
   */
  public static void drawVerticalLine(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
  {
    if (paramInt1 < clipLeft) {
      return;
    }
    if (paramInt1 >= clipRight) {
      return;
    }
    if (paramInt2 < clipTop)
    {
      paramInt3 -= clipTop - paramInt2;
      paramInt2 = clipTop;
    }
    if (paramInt2 + paramInt3 > clipBottom) {
      paramInt3 = clipBottom - paramInt2;
    }
    int i = 256 - paramInt5;
    int j = (paramInt4 >> 16 & 0xFF) * paramInt5;
    int k = (paramInt4 >> 8 & 0xFF) * paramInt5;
    int m = (paramInt4 & 0xFF) * paramInt5;
    int n = paramInt1 + paramInt2 * stride;
    for (int i1 = 0; i1 < paramInt3; i1++)
    {
      frameBuffer[n] = 
        ((j + (frameBuffer[n] >> 16 & 0xFF) * i >> 8) << 16) + 
        ((k + (frameBuffer[n] >> 8 & 0xFF) * i >> 8) << 8) + 
        (m + (frameBuffer[n] & 0xFF) * i >> 8);
      n += stride;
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
      drawRect(x + i, y + i, w - 2 * i, h - 2 * i, borderColor);
    }
  }
}
