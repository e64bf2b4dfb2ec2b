package __;

/**
 * Scanline triangle fill. Each of the three top-level branches handles one vertex being topmost.
 * Inside each, the split is on which of the other two vertices ends higher.
 */
public class TextureMemory extends Painter {

    public static int drawCount = 0;
    public static int[] rowOffsets;


    // Flat-color triangle renderer: y values are rows, x values columns, edges are walked in 16.16 fixed point
    public static void drawTriangle(int yA, int yB, int yC, int xA, int xB, int xC, int color)
    {
        // This counts every call, including ones that return early or draw nothing.
        ++drawCount;

        if(abortFlag != 0) {
            // While the flag is set only a single span on row C is drawn
            int rowOffset = rowOffsets[yC];
            if(yA - 1 >= 0) {
                fillSpan(pixels, rowOffset, color, yA >> 16, xB >> 16);
            }
            return;
        }

        int slopeAB = 0;
        if(yB != yA) {
            // Shift binds looser than minus, so this is (xB - xA) << 16: a 16.16 step per row. For
            // xA = 10, xB = 30, yA = 0, yB = 10 it gives 20 << 16 / 10 = 131072, two pixels per
            // row. An equal-y edge keeps slope 0, which avoids a divide by zero, and that edge is
            // walked for zero rows.
            slopeAB = (xB - xA << 16) / (yB - yA);
        }

        int slopeBC = 0;
        if(yC != yB) {
            slopeBC = (xC - xB << 16) / (yC - yB);
        }

        int slopeCA = 0;
        if(yA != yC) {
            slopeCA = (xA - xC << 16) / (yA - yC);
        }

        // A is topmost here. Ties fall to this branch first, so the later branches see a strictly
        // lower vertex on at least one side.
        if(yA <= yB && yA <= yC) {
            // If the top vertex is at or below the clip line, no row can be visible.
            if(yA >= clipBottom) {
                return;
            }

            // Clamping the lower vertices ends the loops at clipBottom. The slopes were taken from
            // the unclamped rows, so the edge directions stay the same.
            if(yB > clipBottom) {
                yB = clipBottom;
            }

            if(yC > clipBottom) {
                yC = clipBottom;
            }

            if(yB < yC) {
                int edgeAB;
                int edgeCA = edgeAB = xA << 16;
                if(yA < 0) {
                    // yA is negative, so this moves both edges down by -yA rows. For yA = -3 and a
                    // slope of 2 << 16, the edge gains 6 << 16. This must happen before yA is
                    // zeroed.
                    edgeCA -= slopeCA * yA;
                    edgeAB -= slopeAB * yA;
                    yA = 0;
                }

                // The shift has to come before the clip step below, because the slope is in 16.16
                // and xB must be too.
                xB <<= 16;
                if(yB < 0) {
                    xB -= slopeBC * yB;
                    yB = 0;
                }

                // yC becomes the row count of the lower part. It needs the clamped yB. If yB was
                // above the screen, the upper part is left with zero rows.
                yC -= yB;
                int rows = yB - yA;
                // yA is now between 0 and below clipBottom, so the index is in range. Adding width
                // per row matches rowOffsets only if its entries are width apart.
                int rowOffset = rowOffsets[yA];

                // The edge with the smaller slope is on the left in the upper part. When the upper
                // part is flat (yA == yB), slopeAB is 0 and tells nothing, so CA is compared with
                // BC instead.
                if(yA != yB && slopeCA < slopeAB || yA == yB && slopeCA > slopeBC) {
                    while(--rows >= 0) {
                        // Spans use truncated 16.16 positions, so partial pixels are dropped.
                        fillSpan(pixels, rowOffset, color, edgeCA >> 16, edgeAB >> 16);
                        edgeCA += slopeCA;
                        edgeAB += slopeAB;
                        rowOffset += width;
                    }

                    while(--yC >= 0) {
                        fillSpan(pixels, rowOffset, color, edgeCA >> 16, xB >> 16);
                        edgeCA += slopeCA;
                        xB += slopeBC;
                        rowOffset += width;
                    }
                } else {
                    while(--rows >= 0) {
                        fillSpan(pixels, rowOffset, color, edgeAB >> 16, edgeCA >> 16);
                        edgeCA += slopeCA;
                        edgeAB += slopeAB;
                        rowOffset += width;
                    }

                    while(--yC >= 0) {
                        fillSpan(pixels, rowOffset, color, xB >> 16, edgeCA >> 16);
                        edgeCA += slopeCA;
                        xB += slopeBC;
                        rowOffset += width;
                    }
                }
            } else {
                int edgeAB;
                int edgeCA = edgeAB = xA << 16;
                if(yA < 0) {
                    edgeCA -= slopeCA * yA;
                    edgeAB -= slopeAB * yA;
                    yA = 0;
                }

                xC <<= 16;
                if(yC < 0) {
                    xC -= slopeBC * yC;
                    yC = 0;
                }

                yB -= yC;
                int rows = yC - yA;
                int rowOffset = rowOffsets[yA];

                // The long edge here runs from A to B. A flat top (yA == yC) compares BC against
                // AB.
                if(yA != yC && slopeCA < slopeAB || yA == yC && slopeBC > slopeAB) {
                    while(--rows >= 0) {
                        fillSpan(pixels, rowOffset, color, edgeCA >> 16, edgeAB >> 16);
                        edgeCA += slopeCA;
                        edgeAB += slopeAB;
                        rowOffset += width;
                    }

                    while(--yB >= 0) {
                        fillSpan(pixels, rowOffset, color, xC >> 16, edgeAB >> 16);
                        xC += slopeBC;
                        edgeAB += slopeAB;
                        rowOffset += width;
                    }
                } else {
                    while(--rows >= 0) {
                        fillSpan(pixels, rowOffset, color, edgeAB >> 16, edgeCA >> 16);
                        edgeCA += slopeCA;
                        edgeAB += slopeAB;
                        rowOffset += width;
                    }

                    while(--yB >= 0) {
                        fillSpan(pixels, rowOffset, color, edgeAB >> 16, xC >> 16);
                        xC += slopeBC;
                        edgeAB += slopeAB;
                        rowOffset += width;
                    }
                }
            }
        } else if(yB <= yC) {
            if(yB >= clipBottom) {
                return;
            }

            if(yC > clipBottom) {
                yC = clipBottom;
            }

            if(yA > clipBottom) {
                yA = clipBottom;
            }

            if(yC < yA) {
                int edgeBC;
                int edgeAB = edgeBC = xB << 16;
                if(yB < 0) {
                    edgeAB -= slopeAB * yB;
                    edgeBC -= slopeBC * yB;
                    yB = 0;
                }

                xC <<= 16;
                if(yC < 0) {
                    xC -= slopeCA * yC;
                    yC = 0;
                }

                yA -= yC;
                int rows = yC - yB;
                int rowOffset = rowOffsets[yB];

                // B is topmost. C can tie with B, so the flat-top case compares AB with CA.
                if(yB != yC && slopeAB < slopeBC || yB == yC && slopeAB > slopeCA) {
                    while(--rows >= 0) {
                        fillSpan(pixels, rowOffset, color, edgeAB >> 16, edgeBC >> 16);
                        edgeAB += slopeAB;
                        edgeBC += slopeBC;
                        rowOffset += width;
                    }

                    while(--yA >= 0) {
                        fillSpan(pixels, rowOffset, color, edgeAB >> 16, xC >> 16);
                        edgeAB += slopeAB;
                        xC += slopeCA;
                        rowOffset += width;
                    }
                } else {
                    while(--rows >= 0) {
                        fillSpan(pixels, rowOffset, color, edgeBC >> 16, edgeAB >> 16);
                        edgeAB += slopeAB;
                        edgeBC += slopeBC;
                        rowOffset += width;
                    }

                    while(--yA >= 0) {
                        fillSpan(pixels, rowOffset, color, xC >> 16, edgeAB >> 16);
                        edgeAB += slopeAB;
                        xC += slopeCA;
                        rowOffset += width;
                    }
                }
            } else {
                int edgeBC;
                int edgeAB = edgeBC = xB << 16;
                if(yB < 0) {
                    edgeAB -= slopeAB * yB;
                    edgeBC -= slopeBC * yB;
                    yB = 0;
                }

                xA <<= 16;
                if(yA < 0) {
                    xA -= slopeCA * yA;
                    yA = 0;
                }

                yC -= yA;
                int rows = yA - yB;
                int rowOffset = rowOffsets[yB];

                // Here yB < yA strictly, because A was not topmost. The upper part always has
                // height, so a plain slope comparison is enough.
                if(slopeAB < slopeBC) {
                    while(--rows >= 0) {
                        fillSpan(pixels, rowOffset, color, edgeAB >> 16, edgeBC >> 16);
                        edgeAB += slopeAB;
                        edgeBC += slopeBC;
                        rowOffset += width;
                    }

                    while(--yC >= 0) {
                        fillSpan(pixels, rowOffset, color, xA >> 16, edgeBC >> 16);
                        xA += slopeCA;
                        edgeBC += slopeBC;
                        rowOffset += width;
                    }
                } else {
                    while(--rows >= 0) {
                        fillSpan(pixels, rowOffset, color, edgeBC >> 16, edgeAB >> 16);
                        edgeAB += slopeAB;
                        edgeBC += slopeBC;
                        rowOffset += width;
                    }

                    while(--yC >= 0) {
                        fillSpan(pixels, rowOffset, color, edgeBC >> 16, xA >> 16);
                        xA += slopeCA;
                        edgeBC += slopeBC;
                        rowOffset += width;
                    }
                }
            }
        } else {
            if(yC >= clipBottom) {
                return;
            }

            if(yA > clipBottom) {
                yA = clipBottom;
            }

            if(yB > clipBottom) {
                yB = clipBottom;
            }

            if(yA < yB) {
                int edgeCA;
                int edgeBC = edgeCA = xC << 16;
                if(yC < 0) {
                    edgeBC -= slopeBC * yC;
                    edgeCA -= slopeCA * yC;
                    yC = 0;
                }

                xA <<= 16;
                if(yA < 0) {
                    xA -= slopeAB * yA;
                    yA = 0;
                }

                yB -= yA;
                int rows = yA - yC;
                int rowOffset = rowOffsets[yC];

                // Here C is strictly above both A and B, so the first part never starts flat.
                if(slopeBC < slopeCA) {
                    while(--rows >= 0) {
                        fillSpan(pixels, rowOffset, color, edgeBC >> 16, edgeCA >> 16);
                        edgeBC += slopeBC;
                        edgeCA += slopeCA;
                        rowOffset += width;
                    }

                    while(--yB >= 0) {
                        fillSpan(pixels, rowOffset, color, edgeBC >> 16, xA >> 16);
                        edgeBC += slopeBC;
                        xA += slopeAB;
                        rowOffset += width;
                    }
                } else {
                    while(--rows >= 0) {
                        fillSpan(pixels, rowOffset, color, edgeCA >> 16, edgeBC >> 16);
                        edgeBC += slopeBC;
                        edgeCA += slopeCA;
                        rowOffset += width;
                    }

                    while(--yB >= 0) {
                        fillSpan(pixels, rowOffset, color, xA >> 16, edgeBC >> 16);
                        edgeBC += slopeBC;
                        xA += slopeAB;
                        rowOffset += width;
                    }
                }
            } else {
                int edgeCA;
                int edgeBC = edgeCA = xC << 16;
                if(yC < 0) {
                    edgeBC -= slopeBC * yC;
                    edgeCA -= slopeCA * yC;
                    yC = 0;
                }

                xB <<= 16;
                if(yB < 0) {
                    xB -= slopeAB * yB;
                    yB = 0;
                }

                yA -= yB;
                int rows = yB - yC;
                int rowOffset = rowOffsets[yC];

                if(slopeBC < slopeCA) {
                    while(--rows >= 0) {
                        fillSpan(pixels, rowOffset, color, edgeBC >> 16, edgeCA >> 16);
                        edgeBC += slopeBC;
                        edgeCA += slopeCA;
                        rowOffset += width;
                    }

                    while(--yA >= 0) {
                        fillSpan(pixels, rowOffset, color, xB >> 16, edgeCA >> 16);
                        xB += slopeAB;
                        edgeCA += slopeCA;
                        rowOffset += width;
                    }
                } else {
                    while(--rows >= 0) {
                        fillSpan(pixels, rowOffset, color, edgeCA >> 16, edgeBC >> 16);
                        edgeBC += slopeBC;
                        edgeCA += slopeCA;
                        rowOffset += width;
                    }

                    while(--yA >= 0) {
                        fillSpan(pixels, rowOffset, color, edgeCA >> 16, xB >> 16);
                        xB += slopeAB;
                        edgeCA += slopeCA;
                        rowOffset += width;
                    }
                }
            }
        }
    }
}
