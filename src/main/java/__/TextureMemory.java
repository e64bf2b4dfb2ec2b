package __;

public class TextureMemory extends Painter {

  /**
   * Counts calls to drawTriangle. It rises even when the triangle is culled or draws no rows.
   */
  public static int drawCount = 0;
  /**
   * Start index in pixels of each row. Every row from 0 up to Painter.clipBottom - 1 must be present,
   * because the top vertex, once clipped, is used as the index.
   */
  public static int[] rowOffsets;

  // Scan-converts a triangle given as three y values, three x values and three shade values.
  // Edge x positions are stepped in 16.16 fixed point and shades with 15 fraction bits; rows are
  // clipped at the top of the buffer and at Painter.clipBottom.
  public static void drawTriangle(int y1, int y2, int y3, int x1, int x2, int x3, int alpha1, int alpha2, int alpha3) {
    drawCount++;

    // Per-row slopes of the three edges: edge 1 joins vertices 1 and 2, edge 2 joins vertices 2
    // and 3, edge 3 joins vertices 3 and 1. A horizontal edge keeps a slope of 0, which avoids
    // dividing by zero. For example, x1=10, x2=30, y1=0, y2=4 gives (20 << 16) / 4 = 327680, which
    // is 5 pixels per row.
    int dxu1 = 0;
    int dxa1 = 0;
    if (y2 != y1) {
      // The shift overflows int unless x differences stay within ±32767 and shade differences
      // within ±65535.
      dxu1 = (x2 - x1 << 16) / (y2 - y1);
      dxa1 = (alpha2 - alpha1 << 15) / (y2 - y1);
    }
    int dxu2 = 0;
    int dxa2 = 0;
    if (y3 != y2) {
      dxu2 = (x3 - x2 << 16) / (y3 - y2);
      dxa2 = (alpha3 - alpha2 << 15) / (y3 - y2);
    }
    int dxu3 = 0;
    int dxa3 = 0;
    if (y3 != y1) {
      // The operands are swapped, but the quotient equals the slope from vertex 1 to vertex 3. The
      // same value therefore walks edge 3 downward from either end.
      dxu3 = (x1 - x3 << 16) / (y1 - y3);
      dxa3 = (alpha1 - alpha3 << 15) / (y1 - y3);
    }
    if (y1 <= y2 && y1 <= y3) {
      // vertex 1 is the top one
      if (y1 >= Painter.clipBottom) {
        // A top vertex at or below clipBottom leaves no visible row.
        return;
      }
      // Clamping the lower vertices ends both row loops at clipBottom.
      if (y2 > Painter.clipBottom) {
        y2 = Painter.clipBottom;
      }
      if (y3 > Painter.clipBottom) {
        y3 = Painter.clipBottom;
      }
      if (y2 < y3) {
        // Both walkers start at vertex 1. texX/texY follow the long edge 3, and x1/alpha1 follow
        // edge 1.
        int texX = x1 <<= 16;
        int texY = alpha1 <<= 15;
        // Advance both walkers by -y1 rows to reach row 0. For example, y1=-3 adds 3*dxu3 to texX
        // and 3*dxu1 to x1.
        if (y1 < 0) {
          texX -= dxu3 * y1;
          x1 -= dxu1 * y1;
          texY -= dxa3 * y1;
          alpha1 -= dxa1 * y1;
          y1 = 0;
        }
        x2 <<= 16;
        alpha2 <<= 15;
        // The lower half walks edge 2 from vertex 2. A middle vertex above row 0 is advanced along
        // edge 2 only.
        if (y2 < 0) {
          x2 -= dxu2 * y2;
          alpha2 -= dxa2 * y2;
          y2 = 0;
        }
        // Chooses which walker is passed first. The long edge goes first when its slope is
        // smaller. With a flat top (y1 == y2), both edges meet at vertex 3, so the one with the
        // larger slope starts further left.
        if (y1 != y2 && dxu3 < dxu1
            || y1 == y2 && dxu3 > dxu2) {
          // y3 must become a row count using the absolute y2 before y2 itself is turned into a
          // count.
          y3 -= y2;
          y2 -= y1;
          // dY moves down by width per row, so rowOffsets and width must describe the same buffer
          // layout.
          int dY = rowOffsets[y1];
          // Runs y2 times. The bottom row of each half is left to the next half, and a count of
          // zero or less draws nothing.
          while (--y2 >= 0) {
            // Shades carry 15 fraction bits, and >> 7 passes them with 8. For example, a shade of
            // 100 becomes 25600.
            fillGradientSpan(pixels, dY, texX >> 16, x1 >> 16, texY >> 7, alpha1 >> 7);
            texX += dxu3;
            x1 += dxu1;
            texY += dxa3;
            alpha1 += dxa1;
            dY += width;
          }
          // texX/texY are not reset. The long edge continues straight through the middle vertex
          // row.
          while (--y3 >= 0) {
            fillGradientSpan(pixels, dY, texX >> 16, x2 >> 16, texY >> 7, alpha2 >> 7);
            texX += dxu3;
            x2 += dxu2;
            texY += dxa3;
            alpha2 += dxa2;
            dY += width;
          }
        } else {
          y3 -= y2;
          y2 -= y1;
          int dY = rowOffsets[y1];
          while (--y2 >= 0) {
            fillGradientSpan(pixels, dY, x1 >> 16, texX >> 16, alpha1 >> 7, texY >> 7);
            texX += dxu3;
            x1 += dxu1;
            texY += dxa3;
            alpha1 += dxa1;
            dY += width;
          }
          while (--y3 >= 0) {
            fillGradientSpan(pixels, dY, x2 >> 16, texX >> 16, alpha2 >> 7, texY >> 7);
            texX += dxu3;
            x2 += dxu2;
            texY += dxa3;
            alpha2 += dxa2;
            dY += width;
          }
        }
      } else {
        int texX = x1 <<= 16;
        int texY = alpha1 <<= 15;
        if (y1 < 0) {
          texX -= dxu3 * y1;
          x1 -= dxu1 * y1;
          texY -= dxa3 * y1;
          alpha1 -= dxa1 * y1;
          y1 = 0;
        }
        x3 <<= 16;
        alpha3 <<= 15;
        if (y3 < 0) {
          x3 -= dxu2 * y3;
          alpha3 -= dxa2 * y3;
          y3 = 0;
        }
        if (y1 != y3 && dxu3 < dxu1
            || y1 == y3 && dxu2 > dxu1) {
          y2 -= y3;
          y3 -= y1;
          int dY = rowOffsets[y1];
          while (--y3 >= 0) {
            fillGradientSpan(pixels, dY, texX >> 16, x1 >> 16, texY >> 7, alpha1 >> 7);
            texX += dxu3;
            x1 += dxu1;
            texY += dxa3;
            alpha1 += dxa1;
            dY += width;
          }
          while (--y2 >= 0) {
            fillGradientSpan(pixels, dY, x3 >> 16, x1 >> 16, alpha3 >> 7, alpha1 >> 7);
            x3 += dxu2;
            x1 += dxu1;
            alpha3 += dxa2;
            alpha1 += dxa1;
            dY += width;
          }
        } else {
          y2 -= y3;
          y3 -= y1;
          int dY = rowOffsets[y1];
          while (--y3 >= 0) {
            fillGradientSpan(pixels, dY, x1 >> 16, texX >> 16, alpha1 >> 7, texY >> 7);
            texX += dxu3;
            x1 += dxu1;
            texY += dxa3;
            alpha1 += dxa1;
            dY += width;
          }
          while (--y2 >= 0) {
            fillGradientSpan(pixels, dY, x1 >> 16, x3 >> 16, alpha1 >> 7, alpha3 >> 7);
            x3 += dxu2;
            x1 += dxu1;
            alpha3 += dxa2;
            alpha1 += dxa1;
            dY += width;
          }
        }
      }
    } else if (y2 <= y3) {
      // vertex 2 is the top one
      if (y2 >= Painter.clipBottom) {
        return;
      }
      if (y3 > Painter.clipBottom) {
        y3 = Painter.clipBottom;
      }
      if (y1 > Painter.clipBottom) {
        y1 = Painter.clipBottom;
      }
      if (y3 < y1) {
        // Roles are rotated. texX/texY follow edge 2 from vertex 2 to vertex 3, and x2/alpha2
        // follow edge 1.
        int texX = x2 <<= 16;
        int texY = alpha2 <<= 15;
        if (y2 < 0) {
          texX -= dxu2 * y2;
          x2 -= dxu1 * y2;
          texY -= dxa2 * y2;
          alpha2 -= dxa1 * y2;
          y2 = 0;
        }
        x3 <<= 16;
        alpha3 <<= 15;
        // x3 walks edge 3 from vertex 3 toward vertex 1, so clipping it uses dxu3.
        if (y3 < 0) {
          x3 -= dxu3 * y3;
          alpha3 -= dxa3 * y3;
          y3 = 0;
        }
        if (y2 != y3 && dxu1 < dxu2
            || y2 == y3 && dxu1 > dxu3) {
          y1 -= y3;
          y3 -= y2;
          int dY = rowOffsets[y2];
          while (--y3 >= 0) {
            fillGradientSpan(pixels, dY, x2 >> 16, texX >> 16, alpha2 >> 7, texY >> 7);
            x2 += dxu1;
            texX += dxu2;
            alpha2 += dxa1;
            texY += dxa2;
            dY += width;
          }
          while (--y1 >= 0) {
            fillGradientSpan(pixels, dY, x2 >> 16, x3 >> 16, alpha2 >> 7, alpha3 >> 7);
            x2 += dxu1;
            x3 += dxu3;
            alpha2 += dxa1;
            alpha3 += dxa3;
            dY += width;
          }
        } else {
          y1 -= y3;
          y3 -= y2;
          int dY = rowOffsets[y2];
          while (--y3 >= 0) {
            fillGradientSpan(pixels, dY, texX >> 16, x2 >> 16, texY >> 7, alpha2 >> 7);
            x2 += dxu1;
            texX += dxu2;
            alpha2 += dxa1;
            texY += dxa2;
            dY += width;
          }
          while (--y1 >= 0) {
            fillGradientSpan(pixels, dY, x3 >> 16, x2 >> 16, alpha3 >> 7, alpha2 >> 7);
            x2 += dxu1;
            x3 += dxu3;
            alpha2 += dxa1;
            alpha3 += dxa3;
            dY += width;
          }
        }
      } else {
        int texX = x2 <<= 16;
        int texY = alpha2 <<= 15;
        if (y2 < 0) {
          texX -= dxu2 * y2;
          x2 -= dxu1 * y2;
          texY -= dxa2 * y2;
          alpha2 -= dxa1 * y2;
          y2 = 0;
        }
        x1 <<= 16;
        alpha1 <<= 15;
        if (y1 < 0) {
          x1 -= dxu3 * y1;
          alpha1 -= dxa3 * y1;
          y1 = 0;
        }
        if (dxu1 < dxu2) {
          y3 -= y1;
          y1 -= y2;
          int dY = rowOffsets[y2];
          while (--y1 >= 0) {
            fillGradientSpan(pixels, dY, x2 >> 16, texX >> 16, alpha2 >> 7, texY >> 7);
            x2 += dxu1;
            texX += dxu2;
            alpha2 += dxa1;
            texY += dxa2;
            dY += width;
          }
          while (--y3 >= 0) {
            fillGradientSpan(pixels, dY, x1 >> 16, texX >> 16, alpha1 >> 7, texY >> 7);
            x1 += dxu3;
            texX += dxu2;
            alpha1 += dxa3;
            texY += dxa2;
            dY += width;
          }
        } else {
          y3 -= y1;
          y1 -= y2;
          int dY = rowOffsets[y2];
          while (--y1 >= 0) {
            fillGradientSpan(pixels, dY, texX >> 16, x2 >> 16, texY >> 7, alpha2 >> 7);
            x2 += dxu1;
            texX += dxu2;
            alpha2 += dxa1;
            texY += dxa2;
            dY += width;
          }
          while (--y3 >= 0) {
            fillGradientSpan(pixels, dY, texX >> 16, x1 >> 16, texY >> 7, alpha1 >> 7);
            x1 += dxu3;
            texX += dxu2;
            alpha1 += dxa3;
            texY += dxa2;
            dY += width;
          }
        }
      }
    } else {
      // vertex 3 is the top one
      if (y3 >= Painter.clipBottom) {
        return;
      }
      if (y1 > Painter.clipBottom) {
        y1 = Painter.clipBottom;
      }
      if (y2 > Painter.clipBottom) {
        y2 = Painter.clipBottom;
      }
      if (y1 < y2) {
        // texX/texY follow edge 3 from vertex 3 to vertex 1, and x3/alpha3 follow edge 2 toward
        // vertex 2.
        int texX = x3 <<= 16;
        int texY = alpha3 <<= 15;
        if (y3 < 0) {
          texX -= dxu3 * y3;
          x3 -= dxu2 * y3;
          texY -= dxa3 * y3;
          alpha3 -= dxa2 * y3;
          y3 = 0;
        }
        x1 <<= 16;
        alpha1 <<= 15;
        if (y1 < 0) {
          x1 -= dxu1 * y1;
          alpha1 -= dxa1 * y1;
          y1 = 0;
        }
        if (dxu2 < dxu3) {
          y2 -= y1;
          y1 -= y3;
          int dY = rowOffsets[y3];
          while (--y1 >= 0) {
            fillGradientSpan(pixels, dY, x3 >> 16, texX >> 16, alpha3 >> 7, texY >> 7);
            x3 += dxu2;
            texX += dxu3;
            alpha3 += dxa2;
            texY += dxa3;
            dY += width;
          }
          while (--y2 >= 0) {
            fillGradientSpan(pixels, dY, x3 >> 16, x1 >> 16, alpha3 >> 7, alpha1 >> 7);
            x3 += dxu2;
            x1 += dxu1;
            alpha3 += dxa2;
            alpha1 += dxa1;
            dY += width;
          }
        } else {
          y2 -= y1;
          y1 -= y3;
          int dY = rowOffsets[y3];
          while (--y1 >= 0) {
            fillGradientSpan(pixels, dY, texX >> 16, x3 >> 16, texY >> 7, alpha3 >> 7);
            x3 += dxu2;
            texX += dxu3;
            alpha3 += dxa2;
            texY += dxa3;
            dY += width;
          }
          while (--y2 >= 0) {
            fillGradientSpan(pixels, dY, x1 >> 16, x3 >> 16, alpha1 >> 7, alpha3 >> 7);
            x3 += dxu2;
            x1 += dxu1;
            alpha3 += dxa2;
            alpha1 += dxa1;
            dY += width;
          }
        }
      } else {
        int texX = x3 <<= 16;
        int texY = alpha3 <<= 15;
        if (y3 < 0) {
          texX -= dxu3 * y3;
          x3 -= dxu2 * y3;
          texY -= dxa3 * y3;
          alpha3 -= dxa2 * y3;
          y3 = 0;
        }
        x2 <<= 16;
        alpha2 <<= 15;
        if (y2 < 0) {
          x2 -= dxu1 * y2;
          alpha2 -= dxa1 * y2;
          y2 = 0;
        }
        if (dxu2 < dxu3) {
          y1 -= y2;
          y2 -= y3;
          int dY = rowOffsets[y3];
          while (--y2 >= 0) {
            fillGradientSpan(pixels, dY, x3 >> 16, texX >> 16, alpha3 >> 7, texY >> 7);
            x3 += dxu2;
            texX += dxu3;
            alpha3 += dxa2;
            texY += dxa3;
            dY += width;
          }
          while (--y1 >= 0) {
            fillGradientSpan(pixels, dY, x2 >> 16, texX >> 16, alpha2 >> 7, texY >> 7);
            x2 += dxu1;
            texX += dxu3;
            alpha2 += dxa1;
            texY += dxa3;
            dY += width;
          }
        } else {
          y1 -= y2;
          y2 -= y3;
          int dY = rowOffsets[y3];
          while (--y2 >= 0) {
            fillGradientSpan(pixels, dY, texX >> 16, x3 >> 16, texY >> 7, alpha3 >> 7);
            x3 += dxu2;
            texX += dxu3;
            alpha3 += dxa2;
            texY += dxa3;
            dY += width;
          }
          while (--y1 >= 0) {
            fillGradientSpan(pixels, dY, texX >> 16, x2 >> 16, texY >> 7, alpha2 >> 7);
            x2 += dxu1;
            texX += dxu3;
            alpha2 += dxa1;
            texY += dxa3;
            dY += width;
          }
        }
      }
    }
  }

}
