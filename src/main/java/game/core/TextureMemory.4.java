package game.core;

/**
 * Draws textured triangles into screenPixels one horizontal span per row, interpolating edge X,
 * shade and texture values down the rows.
 */
public class TextureMemory extends Painter
{
    private static int scratchBuffer[] = null;
    /**
     * Reference row for the texture gradients: each triangle starts u, v and w at (first drawn row
     * - clipBias).
     */
    public static int clipBias;
    /**
     * Start index into screenPixels for each row; the loops step from one row to the next by
     * adding width.
     */
    public static int rowOffsets[];
    /**
     * Remap table for _z0; only indices 0 to 0xFFFE are read here.
     */
    public static int colorLookup[] = new int[65536];

    /**
     * x2, y2 and z2 are the rows of vertices A, B and C, x1, y1 and z1 their columns, and x0, y0
     * and z0 their shades. u0..w2 describe the texture plane. Rows at or below clipBottom are cut
     * off and rows above 0 are skipped. Columns and shades are shifted left by 16, so values
     * beyond about ±32767 overflow.
     */
    public static void drawTexturedTriangle(int x2, int y2, int z2, int x1, int y1, int z1, int x0, int y0, int z0,
                                    int u0, int v0, int w0, int u1, int v1, int w1, int u2, int v2, int w2, int textureId, int _z0,
                                    boolean opaque, boolean alpha)
    {
        // Without a usable texture the triangle is drawn untextured
        if (textureId < 0 || textureId >= ConfigEntry.entries.length) {
            drawTriangle(x2, y2, z2, x1, y1, z1, x0, y0, z0);
            return;
        }
        // A textureId inside the array range can still map to a null entry.
        ConfigEntry entry = ConfigEntry.entries[textureId];
        if (entry == null) {
            drawTriangle(x2, y2, z2, x1, y1, z1, x0, y0, z0);
            return;
        }
        // A non-opaque draw falls back to untextured when the entry is not solid. An opaque draw
        // keeps the texture whatever isSolid says.
        if (!opaque && !entry.isSolid) {
            drawTriangle(x2, y2, z2, x1, y1, z1, x0, y0, z0);
            return;
        }
        // If no pixel block comes back, the triangle is still drawn, only untextured.
        int pixels[] = obtainBlock(textureId);
        if (pixels == null) {
            drawTriangle(x2, y2, z2, x1, y1, z1, x0, y0, z0);
            return;
        }
        // Values of 0xFFFF and above become -1 and skip the lookup below. Negative values also
        // pass through unchanged.
        if (_z0 >= 0xFFFF) {
            _z0 = -1;
        }
        // Only 0..0xFFFE is looked up, so the 65536-entry table is never indexed out of bounds.
        if (_z0 >= 0 && _z0 < 0xFFFF) {
            _z0 = colorLookup[_z0];
        }

        // Texture plane gradients
        v0 = u0 - v0;
        v1 = u1 - v1;
        v2 = u2 - v2;
        // The v and w inputs are overwritten in place: v now holds u minus v, and w holds w minus
        // u. The cross products below depend on these new values.
        w0 -= u0;
        w1 -= u1;
        w2 -= u2;
        // Java applies << after -, so the whole cross product is shifted. Example: w0=2, u1=3,
        // w1=1, u0=4 gives (6-4)<<14 = 32768. The shifts 14, 8 and 5 give the base, per-column and
        // per-row terms different scales, so they can't be swapped.
        int uBase = w0 * u1 - w1 * u0 << 14;
        int uStepX = w1 * u2 - w2 * u1 << 8;
        int uStepY = w2 * u0 - w0 * u2 << 5;
        int vBase = v0 * u1 - v1 * u0 << 14;
        int vStepX = v1 * u2 - v2 * u1 << 8;
        int vStepY = v2 * u0 - v0 * u2 << 5;
        int wBase = v1 * w0 - v0 * w1 << 14;
        int wStepX = v2 * w1 - v1 * w2 << 8;
        int wStepY = v0 * w2 - v2 * w0 << 5;

        // Edge slopes in 16.16 fixed point
        int xStepAB = 0;
        int shadeStepAB = 0;
        // An edge whose ends share a row keeps slope 0 so nothing divides by zero; such an edge
        // covers no rows. Example: a column going from 10 to 30 over 4 rows gives (20<<16)/4 =
        // 327680, which is 5.0 per row.
        if (y2 != x2) {
            xStepAB = (y1 - x1 << 16) / (y2 - x2);
            shadeStepAB = (y0 - x0 << 16) / (y2 - x2);
        }
        int xStepBC = 0;
        int shadeStepBC = 0;
        if (z2 != y2) {
            xStepBC = (z1 - y1 << 16) / (z2 - y2);
            shadeStepBC = (z0 - y0 << 16) / (z2 - y2);
        }
        int xStepCA = 0;
        int shadeStepCA = 0;
        if (z2 != x2) {
            xStepCA = (x1 - z1 << 16) / (x2 - z2);
            shadeStepCA = (x0 - z0 << 16) / (x2 - z2);
        }

        // There are three cases, picked by the topmost vertex: A here, then B, then C. Each case
        // splits the triangle at the middle vertex into an upper and a lower part.
        if (x2 <= y2 && x2 <= z2) {
            // If the top vertex is at or below clipBottom, nothing is visible.
            if (x2 >= clipBottom) {
                return;
            }
            // The other rows are clamped so the row counts stop at the clip edge.
            if (y2 > clipBottom) {
                y2 = clipBottom;
            }
            if (z2 > clipBottom) {
                z2 = clipBottom;
            }
            // B is above C, so CA runs the full height and AB is followed by BC on the other side.
            if (y2 < z2) {
                int xAB;
                int xCA = xAB = x1 << 16;
                int shadeAB;
                int shadeCA = shadeAB = x0 << 16;
                // When the top is above row 0, every accumulator is advanced by -x2 rows and
                // drawing starts at row 0. Example: x2 = -3 adds 3 * step to each.
                if (x2 < 0) {
                    xCA -= xStepCA * x2;
                    xAB -= xStepAB * x2;
                    shadeCA -= shadeStepCA * x2;
                    shadeAB -= shadeStepAB * x2;
                    x2 = 0;
                }
                // From here y1 and y0 are 16.16 accumulators along BC, no longer raw inputs.
                y1 <<= 16;
                y0 <<= 16;
                // When B is also above row 0, BC is advanced the same way.
                if (y2 < 0) {
                    y1 -= xStepBC * y2;
                    y0 -= shadeStepBC * y2;
                    y2 = 0;
                }
                // This is computed after clipping, so the texture state matches the first row
                // actually drawn.
                int relativeY = x2 - clipBias;
                int u = uBase + uStepY * relativeY;
                int v = vBase + vStepY * relativeY;
                int w = wBase + wStepY * relativeY;
                // CA is the left edge when its slope is smaller than AB's. If A and B share a row,
                // AB is flat and the upper part is empty, so CA is compared with BC.
                if (x2 != y2 && xStepCA < xStepAB || x2 == y2 && xStepCA > xStepBC) {
                    // z2 now counts the lower part's rows, from B down to C.
                    z2 -= y2;
                    int rows = y2 - x2;
                    int rowOffset = rowOffsets[x2];
                    // This runs exactly rows times; a zero or negative count draws nothing.
                    while (--rows >= 0) {
                        // Columns go in as whole pixels (>> 16) and shades with 8 fractional bits
                        // (>> 8).
                        drawTexturedSpan(screenPixels, pixels, rowOffset, xCA >> 16, xAB >> 16, shadeCA >> 8, shadeAB >> 8,
                                         u, v, w, uStepX, vStepX, wStepX, _z0, opaque, alpha);
                        xCA += xStepCA;
                        xAB += xStepAB;
                        shadeCA += shadeStepCA;
                        shadeAB += shadeStepAB;
                        rowOffset += width;
                        u += uStepY;
                        v += vStepY;
                        w += wStepY;
                    }
                    // In the lower part BC replaces AB from B's row on.
                    while (--z2 >= 0) {
                        drawTexturedSpan(screenPixels, pixels, rowOffset, xCA >> 16, y1 >> 16, shadeCA >> 8, y0 >> 8,
                                         u, v, w, uStepX, vStepX, wStepX, _z0, opaque, alpha);
                        xCA += xStepCA;
                        y1 += xStepBC;
                        shadeCA += shadeStepCA;
                        y0 += shadeStepBC;
                        rowOffset += width;
                        u += uStepY;
                        v += vStepY;
                        w += wStepY;
                    }
                    return;
                }
                // The mirror case: AB is on the left, CA on the right.
                z2 -= y2;
                int rows = y2 - x2;
                int rowOffset = rowOffsets[x2];
                while (--rows >= 0) {
                    drawTexturedSpan(screenPixels, pixels, rowOffset, xAB >> 16, xCA >> 16, shadeAB >> 8, shadeCA >> 8,
                                     u, v, w, uStepX, vStepX, wStepX, _z0, opaque, alpha);
                    xCA += xStepCA;
                    xAB += xStepAB;
                    shadeCA += shadeStepCA;
                    shadeAB += shadeStepAB;
                    rowOffset += width;
                    u += uStepY;
                    v += vStepY;
                    w += wStepY;
                }
                while (--z2 >= 0) {
                    drawTexturedSpan(screenPixels, pixels, rowOffset, y1 >> 16, xCA >> 16, y0 >> 8, shadeCA >> 8,
                                     u, v, w, uStepX, vStepX, wStepX, _z0, opaque, alpha);
                    xCA += xStepCA;
                    y1 += xStepBC;
                    shadeCA += shadeStepCA;
                    y0 += shadeStepBC;
                    rowOffset += width;
                    u += uStepY;
                    v += vStepY;
                    w += wStepY;
                }
                return;
            }
            // C is above B, so AB runs the full height. y1 is reused as the CA accumulator and x1
            // as the AB one.
            y1 = x1 <<= 16;
            int shadeAB;
            int shadeCA = shadeAB = x0 << 16;
            if (x2 < 0) {
                y1 -= xStepCA * x2;
                x1 -= xStepAB * x2;
                shadeCA -= shadeStepCA * x2;
                shadeAB -= shadeStepAB * x2;
                x2 = 0;
            }
            // z1 and z0 follow BC from C for the lower part.
            z1 <<= 16;
            z0 <<= 16;
            if (z2 < 0) {
                z1 -= xStepBC * z2;
                z0 -= shadeStepBC * z2;
                z2 = 0;
            }
            int relativeY = x2 - clipBias;
            int u = uBase + uStepY * relativeY;
            int v = vBase + vStepY * relativeY;
            int w = wBase + wStepY * relativeY;
            // If A and C share a row, CA is flat, so BC is compared with AB instead.
            if (x2 != z2 && xStepCA < xStepAB || x2 == z2 && xStepBC > xStepAB) {
                y2 -= z2;
                int rows = z2 - x2;
                int rowOffset = rowOffsets[x2];
                while (--rows >= 0) {
                    drawTexturedSpan(screenPixels, pixels, rowOffset, y1 >> 16, x1 >> 16, shadeCA >> 8, shadeAB >> 8,
                                     u, v, w, uStepX, vStepX, wStepX, _z0, opaque, alpha);
                    y1 += xStepCA;
                    x1 += xStepAB;
                    shadeCA += shadeStepCA;
                    shadeAB += shadeStepAB;
                    rowOffset += width;
                    u += uStepY;
                    v += vStepY;
                    w += wStepY;
                }
                while (--y2 >= 0) {
                    drawTexturedSpan(screenPixels, pixels, rowOffset, z1 >> 16, x1 >> 16, z0 >> 8, shadeAB >> 8,
                                     u, v, w, uStepX, vStepX, wStepX, _z0, opaque, alpha);
                    z1 += xStepBC;
                    x1 += xStepAB;
                    z0 += shadeStepBC;
                    shadeAB += shadeStepAB;
                    rowOffset += width;
                    u += uStepY;
                    v += vStepY;
                    w += wStepY;
                }
                return;
            }
            y2 -= z2;
            int rows = z2 - x2;
            int rowOffset = rowOffsets[x2];
            while (--rows >= 0) {
                drawTexturedSpan(screenPixels, pixels, rowOffset, x1 >> 16, y1 >> 16, shadeAB >> 8, shadeCA >> 8,
                                 u, v, w, uStepX, vStepX, wStepX, _z0, opaque, alpha);
                y1 += xStepCA;
                x1 += xStepAB;
                shadeCA += shadeStepCA;
                shadeAB += shadeStepAB;
                rowOffset += width;
                u += uStepY;
                v += vStepY;
                w += wStepY;
            }
            while (--y2 >= 0) {
                drawTexturedSpan(screenPixels, pixels, rowOffset, x1 >> 16, z1 >> 16, shadeAB >> 8, z0 >> 8,
                                 u, v, w, uStepX, vStepX, wStepX, _z0, opaque, alpha);
                z1 += xStepBC;
                x1 += xStepAB;
                z0 += shadeStepBC;
                shadeAB += shadeStepAB;
                rowOffset += width;
                u += uStepY;
                v += vStepY;
                w += wStepY;
            }
            return;
        } else if (y2 <= z2) {
            if (y2 >= clipBottom) {
                return;
            }
            // Clamped as in the first case.
            if (z2 > clipBottom) {
                z2 = clipBottom;
            }
            if (x2 > clipBottom) {
                x2 = clipBottom;
            }
            // C is above A, so AB runs the full height and CA finishes the lower part.
            if (z2 < x2) {
                int xBC;
                int xAB = xBC = y1 << 16;
                int shadeBC;
                int shadeAB = shadeBC = y0 << 16;
                if (y2 < 0) {
                    xAB -= xStepAB * y2;
                    xBC -= xStepBC * y2;
                    shadeAB -= shadeStepAB * y2;
                    shadeBC -= shadeStepBC * y2;
                    y2 = 0;
                }
                z1 <<= 16;
                z0 <<= 16;
                if (z2 < 0) {
                    z1 -= xStepCA * z2;
                    z0 -= shadeStepCA * z2;
                    z2 = 0;
                }
                int relativeY = y2 - clipBias;
                int u = uBase + uStepY * relativeY;
                int v = vBase + vStepY * relativeY;
                int w = wBase + wStepY * relativeY;
                // If B and C share a row, BC is flat, so AB is compared with CA.
                if (y2 != z2 && xStepAB < xStepBC || y2 == z2 && xStepAB > xStepCA) {
                    x2 -= z2;
                    int rows = z2 - y2;
                    int rowOffset = rowOffsets[y2];
                    while (--rows >= 0) {
                        drawTexturedSpan(screenPixels, pixels, rowOffset, xAB >> 16, xBC >> 16, shadeAB >> 8, shadeBC >> 8,
                                         u, v, w, uStepX, vStepX, wStepX, _z0, opaque, alpha);
                        xAB += xStepAB;
                        xBC += xStepBC;
                        shadeAB += shadeStepAB;
                        shadeBC += shadeStepBC;
                        rowOffset += width;
                        u += uStepY;
                        v += vStepY;
                        w += wStepY;
                    }
                    while (--x2 >= 0) {
                        drawTexturedSpan(screenPixels, pixels, rowOffset, xAB >> 16, z1 >> 16, shadeAB >> 8, z0 >> 8,
                                         u, v, w, uStepX, vStepX, wStepX, _z0, opaque, alpha);
                        xAB += xStepAB;
                        z1 += xStepCA;
                        shadeAB += shadeStepAB;
                        z0 += shadeStepCA;
                        rowOffset += width;
                        u += uStepY;
                        v += vStepY;
                        w += wStepY;
                    }
                    return;
                }
                x2 -= z2;
                int rows = z2 - y2;
                int rowOffset = rowOffsets[y2];
                while (--rows >= 0) {
                    drawTexturedSpan(screenPixels, pixels, rowOffset, xBC >> 16, xAB >> 16, shadeBC >> 8, shadeAB >> 8,
                                     u, v, w, uStepX, vStepX, wStepX, _z0, opaque, alpha);
                    xAB += xStepAB;
                    xBC += xStepBC;
                    shadeAB += shadeStepAB;
                    shadeBC += shadeStepBC;
                    rowOffset += width;
                    u += uStepY;
                    v += vStepY;
                    w += wStepY;
                }
                while (--x2 >= 0) {
                    drawTexturedSpan(screenPixels, pixels, rowOffset, z1 >> 16, xAB >> 16, z0 >> 8, shadeAB >> 8,
                                     u, v, w, uStepX, vStepX, wStepX, _z0, opaque, alpha);
                    xAB += xStepAB;
                    z1 += xStepCA;
                    shadeAB += shadeStepAB;
                    z0 += shadeStepCA;
                    rowOffset += width;
                    u += uStepY;
                    v += vStepY;
                    w += wStepY;
                }
                return;
            }
            // A is above C, so BC runs the full height. z1 is reused for AB and y1 for BC.
            z1 = y1 <<= 16;
            int shadeBC;
            int shadeAB = shadeBC = y0 << 16;
            if (y2 < 0) {
                z1 -= xStepAB * y2;
                y1 -= xStepBC * y2;
                shadeAB -= shadeStepAB * y2;
                shadeBC -= shadeStepBC * y2;
                y2 = 0;
            }
            // x1 and x0 follow CA from A for the lower part.
            x1 <<= 16;
            x0 <<= 16;
            if (x2 < 0) {
                x1 -= xStepCA * x2;
                x0 -= shadeStepCA * x2;
                x2 = 0;
            }
            int relativeY = y2 - clipBias;
            int u = uBase + uStepY * relativeY;
            int v = vBase + vStepY * relativeY;
            int w = wBase + wStepY * relativeY;
            // A is strictly below B here, so AB is never flat and the slopes alone pick the sides.
            if (xStepAB < xStepBC) {
                int lowerRows = z2 - x2;
                int rows = x2 - y2;
                int rowOffset = rowOffsets[y2];
                while (--rows >= 0) {
                    drawTexturedSpan(screenPixels, pixels, rowOffset, z1 >> 16, y1 >> 16, shadeAB >> 8, shadeBC >> 8,
                                     u, v, w, uStepX, vStepX, wStepX, _z0, opaque, alpha);
                    z1 += xStepAB;
                    y1 += xStepBC;
                    shadeAB += shadeStepAB;
                    shadeBC += shadeStepBC;
                    rowOffset += width;
                    u += uStepY;
                    v += vStepY;
                    w += wStepY;
                }
                while (--lowerRows >= 0) {
                    drawTexturedSpan(screenPixels, pixels, rowOffset, x1 >> 16, y1 >> 16, x0 >> 8, shadeBC >> 8,
                                     u, v, w, uStepX, vStepX, wStepX, _z0, opaque, alpha);
                    x1 += xStepCA;
                    y1 += xStepBC;
                    x0 += shadeStepCA;
                    shadeBC += shadeStepBC;
                    rowOffset += width;
                    u += uStepY;
                    v += vStepY;
                    w += wStepY;
                }
                return;
            }
            // z2 now counts the rows from A down to C.
            z2 -= x2;
            int rows = x2 - y2;
            int rowOffset = rowOffsets[y2];
            while (--rows >= 0) {
                drawTexturedSpan(screenPixels, pixels, rowOffset, y1 >> 16, z1 >> 16, shadeBC >> 8, shadeAB >> 8,
                                 u, v, w, uStepX, vStepX, wStepX, _z0, opaque, alpha);
                z1 += xStepAB;
                y1 += xStepBC;
                shadeAB += shadeStepAB;
                shadeBC += shadeStepBC;
                rowOffset += width;
                u += uStepY;
                v += vStepY;
                w += wStepY;
            }
            while (--z2 >= 0) {
                drawTexturedSpan(screenPixels, pixels, rowOffset, y1 >> 16, x1 >> 16, shadeBC >> 8, x0 >> 8,
                                 u, v, w, uStepX, vStepX, wStepX, _z0, opaque, alpha);
                x1 += xStepCA;
                y1 += xStepBC;
                x0 += shadeStepCA;
                shadeBC += shadeStepBC;
                rowOffset += width;
                u += uStepY;
                v += vStepY;
                w += wStepY;
            }
            return;
        } else {
            // C is strictly above both A and B here; ties were taken by the earlier cases.
            if (z2 >= clipBottom) {
                return;
            }
            if (x2 > clipBottom) {
                x2 = clipBottom;
            }
            if (y2 > clipBottom) {
                y2 = clipBottom;
            }
            // A is above B, so BC runs the full height and AB finishes the lower part.
            if (x2 < y2) {
                int xCA;
                int xBC = xCA = z1 << 16;
                int shadeCA;
                int shadeBC = shadeCA = z0 << 16;
                if (z2 < 0) {
                    xBC -= xStepBC * z2;
                    xCA -= xStepCA * z2;
                    shadeBC -= shadeStepBC * z2;
                    shadeCA -= shadeStepCA * z2;
                    z2 = 0;
                }
                x1 <<= 16;
                x0 <<= 16;
                if (x2 < 0) {
                    x1 -= xStepAB * x2;
                    x0 -= shadeStepAB * x2;
                    x2 = 0;
                }
                int relativeY = z2 - clipBias;
                int u = uBase + uStepY * relativeY;
                int v = vBase + vStepY * relativeY;
                int w = wBase + wStepY * relativeY;
                // C is strictly above A, so CA is not flat and the slopes alone pick the left
                // edge.
                if (xStepBC < xStepCA) {
                    int lowerRows = y2 - x2;
                    int rows = x2 - z2;
                    int rowOffset = rowOffsets[z2];
                    while (--rows >= 0) {
                        drawTexturedSpan(screenPixels, pixels, rowOffset, xBC >> 16, xCA >> 16, shadeBC >> 8, shadeCA >> 8,
                                         u, v, w, uStepX, vStepX, wStepX, _z0, opaque, alpha);
                        xBC += xStepBC;
                        xCA += xStepCA;
                        shadeBC += shadeStepBC;
                        shadeCA += shadeStepCA;
                        rowOffset += width;
                        u += uStepY;
                        v += vStepY;
                        w += wStepY;
                    }
                    while (--lowerRows >= 0) {
                        drawTexturedSpan(screenPixels, pixels, rowOffset, xBC >> 16, x1 >> 16, shadeBC >> 8, x0 >> 8,
                                         u, v, w, uStepX, vStepX, wStepX, _z0, opaque, alpha);
                        xBC += xStepBC;
                        x1 += xStepAB;
                        shadeBC += shadeStepBC;
                        x0 += shadeStepAB;
                        rowOffset += width;
                        u += uStepY;
                        v += vStepY;
                        w += wStepY;
                    }
                    return;
                }
                // x2 is already clamped, so y2 - x2 is the lower row count.
                y2 -= x2;
                int rows = x2 - z2;
                int rowOffset = rowOffsets[z2];
                while (--rows >= 0) {
                    drawTexturedSpan(screenPixels, pixels, rowOffset, xCA >> 16, xBC >> 16, shadeCA >> 8, shadeBC >> 8,
                                     u, v, w, uStepX, vStepX, wStepX, _z0, opaque, alpha);
                    xBC += xStepBC;
                    xCA += xStepCA;
                    shadeBC += shadeStepBC;
                    shadeCA += shadeStepCA;
                    rowOffset += width;
                    u += uStepY;
                    v += vStepY;
                    w += wStepY;
                }
                while (--y2 >= 0) {
                    drawTexturedSpan(screenPixels, pixels, rowOffset, x1 >> 16, xBC >> 16, x0 >> 8, shadeBC >> 8,
                                     u, v, w, uStepX, vStepX, wStepX, _z0, opaque, alpha);
                    xBC += xStepBC;
                    x1 += xStepAB;
                    shadeBC += shadeStepBC;
                    x0 += shadeStepAB;
                    rowOffset += width;
                    u += uStepY;
                    v += vStepY;
                    w += wStepY;
                }
                return;
            }
            // B is above A, so CA runs the full height. x1 is reused for BC and z1 for CA.
            x1 = z1 <<= 16;
            int shadeCA;
            int shadeBC = shadeCA = z0 << 16;
            if (z2 < 0) {
                x1 -= xStepBC * z2;
                z1 -= xStepCA * z2;
                shadeBC -= shadeStepBC * z2;
                shadeCA -= shadeStepCA * z2;
                z2 = 0;
            }
            // y1 and y0 follow AB from B for the lower part.
            y1 <<= 16;
            y0 <<= 16;
            if (y2 < 0) {
                y1 -= xStepAB * y2;
                y0 -= shadeStepAB * y2;
                y2 = 0;
            }
            int relativeY = z2 - clipBias;
            int u = uBase + uStepY * relativeY;
            int v = vBase + vStepY * relativeY;
            int w = wBase + wStepY * relativeY;
            // C is strictly above B, so BC is not flat and the slopes alone pick the left edge.
            if (xStepBC < xStepCA) {
                int lowerRows = x2 - y2;
                int rows = y2 - z2;
                int rowOffset = rowOffsets[z2];
                while (--rows >= 0) {
                    drawTexturedSpan(screenPixels, pixels, rowOffset, x1 >> 16, z1 >> 16, shadeBC >> 8, shadeCA >> 8,
                                     u, v, w, uStepX, vStepX, wStepX, _z0, opaque, alpha);
                    x1 += xStepBC;
                    z1 += xStepCA;
                    shadeBC += shadeStepBC;
                    shadeCA += shadeStepCA;
                    rowOffset += width;
                    u += uStepY;
                    v += vStepY;
                    w += wStepY;
                }
                while (--lowerRows >= 0) {
                    drawTexturedSpan(screenPixels, pixels, rowOffset, y1 >> 16, z1 >> 16, y0 >> 8, shadeCA >> 8,
                                     u, v, w, uStepX, vStepX, wStepX, _z0, opaque, alpha);
                    y1 += xStepAB;
                    z1 += xStepCA;
                    y0 += shadeStepAB;
                    shadeCA += shadeStepCA;
                    rowOffset += width;
                    u += uStepY;
                    v += vStepY;
                    w += wStepY;
                }
                return;
            }
            // x2 now counts the rows from B down to A.
            x2 -= y2;
            int rows = y2 - z2;
            int rowOffset = rowOffsets[z2];
            while (--rows >= 0) {
                drawTexturedSpan(screenPixels, pixels, rowOffset, z1 >> 16, x1 >> 16, shadeCA >> 8, shadeBC >> 8,
                                 u, v, w, uStepX, vStepX, wStepX, _z0, opaque, alpha);
                x1 += xStepBC;
                z1 += xStepCA;
                shadeBC += shadeStepBC;
                shadeCA += shadeStepCA;
                rowOffset += width;
                u += uStepY;
                v += vStepY;
                w += wStepY;
            }
            while (--x2 >= 0) {
                drawTexturedSpan(screenPixels, pixels, rowOffset, z1 >> 16, y1 >> 16, shadeCA >> 8, y0 >> 8,
                                 u, v, w, uStepX, vStepX, wStepX, _z0, opaque, alpha);
                y1 += xStepAB;
                z1 += xStepCA;
                y0 += shadeStepAB;
                shadeCA += shadeStepCA;
                rowOffset += width;
                u += uStepY;
                v += vStepY;
                w += wStepY;
            }
            return;
        }
    }
}
