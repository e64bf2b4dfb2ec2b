package game.core;

/**
 * Textured triangle rasterization.
 */
public class TextureMemory extends Painter {

	private static int[] scratchBuffer = null;

	/** Row subtracted from the first scanline before the texture terms are stepped to it. */
	public static int clipBias;

	/** Offset into the pixel buffer at which each row starts. */
	public static int[] rowOffsets;

	/** Lookup applied to the colour argument before the spans are drawn. */
	public static int[] colorLookup = new int[65536];

	/**
	 * Draws a textured triangle. Falls back to a flat triangle when the texture is missing
	 * or unusable, and to the simple textured path when flagC is not set.
	 */
	public static void drawTexturedTriangle(int y0, int y1, int y2, int x0, int x1, int x2, int s0, int s1, int s2, int u0, int v0, int w0, int u1, int v1, int w1, int u2, int v2, int w2, int texId, int colorKey, boolean flagA, boolean flagB, boolean flagC) {
		if (!flagC) {
			drawTexturedTriangleSimple(y0, y1, y2, x0, x1, x2, s0, s1, s2, u0, v0, w0, u1, v1, w1, u2, v2, w2, texId, colorKey, flagA, flagB);
			return;
		}
		// Ids outside ConfigEntry.entries drop to the flat-shaded drawTriangle at the end. A null
		// entry, a non-solid texture when flagA is clear, or a null block from obtainBlock does
		// the same.
		if (texId >= 0 && texId < ConfigEntry.entries.length) {
			ConfigEntry tex = ConfigEntry.entries[texId];
			if (tex == null) {
				drawTriangle(y0, y1, y2, x0, x1, x2, s0, s1, s2);
			} else if (!flagA && !tex.isSolid) {
				drawTriangle(y0, y1, y2, x0, x1, x2, s0, s1, s2);
			} else {
				int[] block = obtainBlock(texId);
				if (block == null) {
					drawTriangle(y0, y1, y2, x0, x1, x2, s0, s1, s2);
				} else {
					// Keys of 65535 and above become -1, and negative keys pass through unchanged.
					// Only 0..65534 are mapped through colorLookup, so its last entry is never
					// read here.
					if (colorKey >= 65535) {
						colorKey = -1;
					}
					if (colorKey >= 0 && colorKey < 65535) {
						colorKey = colorLookup[colorKey];
					}
					// From here each v holds u - v and each w holds w - u for its vertex. The nine
					// terms below are 2D cross products of these rewritten values.
					v0 = u0 - v0;
					v1 = u1 - v1;
					v2 = u2 - v2;
					w0 -= u0;
					w1 -= u1;
					w2 -= u2;
					// The shifts set fixed-point scales. The <<14 terms seed the row values, the
					// <<5 terms are added once per row, and the <<8 terms go unchanged to every
					// span. A cross product must stay within ±131071 so that its <<14 result fits
					// in an int.
					int divC = w0 * u1 - w1 * u0 << 14;
					int mA1 = w1 * u2 - w2 * u1 << 8;
					int mA2 = w2 * u0 - w0 * u2 << 5;
					int mB1 = v0 * u1 - v1 * u0 << 14;
					int mB2 = v1 * u2 - v2 * u1 << 8;
					int mC1 = v2 * u0 - v0 * u2 << 5;
					int mC2 = v1 * w0 - v0 * w1 << 14;
					int mD1 = v2 * w1 - v1 * w2 << 8;
					int mD2 = v0 * w2 - v2 * w0 << 5;
					// Edges step x and s in 16.16 and the fine copies of s in 17.15 fixed point.
					int fine0 = s0;
					int fine1 = s1;
					int fine2 = s2;
					int dU01 = 0;
					int dS01 = 0;
					int dV01 = 0;
					// A horizontal edge keeps zero slopes, so the division never sees a zero row
					// count. Such an edge is never stepped along.
					if (y1 != y0) {
						// This is the per-row slope in 16.16. For example, x0 = 10, x1 = 30, y0 =
						// 0, y1 = 10 gives (20 << 16) / 10 = 131072, which is 2.0 pixels per row.
						dU01 = (x1 - x0 << 16) / (y1 - y0);
						dS01 = (s1 - s0 << 16) / (y1 - y0);
						dV01 = (fine1 - fine0 << 15) / (y1 - y0);
					}
					int dU12 = 0;
					int dS12 = 0;
					int dV12 = 0;
					if (y2 != y1) {
						dU12 = (x2 - x1 << 16) / (y2 - y1);
						dS12 = (s2 - s1 << 16) / (y2 - y1);
						dV12 = (fine2 - fine1 << 15) / (y2 - y1);
					}
					int dU20 = 0;
					int dS20 = 0;
					int dV20 = 0;
					if (y2 != y0) {
						// Both differences are reversed, so the sign equals stepping from vertex 0
						// towards vertex 2. It is the downward step whichever of the two is
						// higher.
						dU20 = (x0 - x2 << 16) / (y0 - y2);
						dS20 = (s0 - s2 << 16) / (y0 - y2);
						dV20 = (fine0 - fine2 << 15) / (y0 - y2);
					}
					// There are three cases, chosen by the topmost vertex (y0, then y1, then y2).
					// Inside each, the middle vertex decides where the short edge hands over.
					if (y0 <= y1 && y0 <= y2) {
						// If the top row is at or past clipBottom, nothing of the triangle can be
						// drawn.
						if (y0 >= clipBottom) return;
						// Clamping the lower vertices makes the row counts below stop at
						// clipBottom.
						if (y1 > clipBottom) y1 = clipBottom;
						if (y2 > clipBottom) y2 = clipBottom;
						// Vertex 1 is the middle one here. The else branch takes vertex 2 in the
						// middle, including y1 == y2.
						if (y1 < y2) {
							int x01 = x0 << 16;
							int x20 = x01;
							int s01 = s0 << 16;
							int s20 = s01;
							int fine01 = fine0 << 15;
							int fine20 = fine01;
							// When the top is above row 0, both edges advance by -y0 rows so they
							// enter at row 0. For example, y0 = -3 with dU20 = 2.0 adds 3 * 131072
							// to x20.
							if (y0 < 0) {
								x20 -= dU20 * y0;
								x01 -= dU01 * y0;
								s20 -= dS20 * y0;
								s01 -= dS01 * y0;
								fine20 -= dV20 * y0;
								fine01 -= dV01 * y0;
								y0 = 0;
							}
							x1 <<= 16;
							s1 <<= 16;
							fine1 <<= 15;
							// If the middle vertex is also above row 0, y0 and y1 both end at 0.
							// The first loop then runs zero rows, and the lower edge starts
							// already stepped to row 0.
							if (y1 < 0) {
								x1 -= dU12 * y1;
								s1 -= dS12 * y1;
								fine1 -= dV12 * y1;
								y1 = 0;
							}
							// This is taken after clipping, so the row terms match the first row
							// actually drawn.
							int idxA = y0 - clipBias;
							int rowA = divC + mA2 * idxA;
							int rowB = mB1 + mC1 * idxA;
							int rowC = mC2 + mD2 * idxA;
							// The first x handed to drawTexturedSpan is the left edge. The long
							// edge 0-2 is left when its slope is smaller. With a flat top (y0 ==
							// y1), dU01 is zero, so edge 1-2 is compared instead.
							if (y0 != y1 && dU20 < dU01 || y0 == y1 && dU20 > dU12) {
								// y2 now counts the rows of the lower part, below the middle
								// vertex.
								y2 -= y1;
								int rows = y1 - y0;
								// y0 lies in [0, clipBottom) here. Later rows are reached by
								// adding width, not by reading rowOffsets again.
								int offset = rowOffsets[y0];
								while (--rows >= 0) {
									// x drops to whole pixels. s (16.16) and fine (17.15) both
									// arrive with 8 fraction bits; for example, s = 5 << 16
									// becomes 1280.
									drawTexturedSpan(pixels, block, offset, x20 >> 16, x01 >> 16, s20 >> 8, s01 >> 8, fine20 >> 7, fine01 >> 7, rowA, rowB, rowC, mA1, mB2, mD1, colorKey, flagA, flagB);
									x20 += dU20;
									x01 += dU01;
									s20 += dS20;
									s01 += dS01;
									fine20 += dV20;
									fine01 += dV01;
									offset += width;
									rowA += mA2;
									rowB += mC1;
									rowC += mD2;
								}
								// The lower part continues from the offset and row terms left by
								// the upper loop. Only the short edge switches, from 0-1 to 1-2.
								while (--y2 >= 0) {
									drawTexturedSpan(pixels, block, offset, x20 >> 16, x1 >> 16, s20 >> 8, s1 >> 8, fine20 >> 7, fine1 >> 7, rowA, rowB, rowC, mA1, mB2, mD1, colorKey, flagA, flagB);
									x20 += dU20;
									x1 += dU12;
									s20 += dS20;
									s1 += dS12;
									fine20 += dV20;
									fine1 += dV12;
									offset += width;
									rowA += mA2;
									rowB += mC1;
									rowC += mD2;
								}
							} else {
								y2 -= y1;
								int rows = y1 - y0;
								int offset = rowOffsets[y0];
								while (--rows >= 0) {
									drawTexturedSpan(pixels, block, offset, x01 >> 16, x20 >> 16, s01 >> 8, s20 >> 8, fine01 >> 7, fine20 >> 7, rowA, rowB, rowC, mA1, mB2, mD1, colorKey, flagA, flagB);
									x20 += dU20;
									x01 += dU01;
									s20 += dS20;
									s01 += dS01;
									fine20 += dV20;
									fine01 += dV01;
									offset += width;
									rowA += mA2;
									rowB += mC1;
									rowC += mD2;
								}
								while (--y2 >= 0) {
									drawTexturedSpan(pixels, block, offset, x1 >> 16, x20 >> 16, s1 >> 8, s20 >> 8, fine1 >> 7, fine20 >> 7, rowA, rowB, rowC, mA1, mB2, mD1, colorKey, flagA, flagB);
									x20 += dU20;
									x1 += dU12;
									s20 += dS20;
									s1 += dS12;
									fine20 += dV20;
									fine1 += dV12;
									offset += width;
									rowA += mA2;
									rowB += mC1;
									rowC += mD2;
								}
							}
						} else {
							// Vertex 2 is the middle one here. Edge 0-1 runs the full height, and
							// edge 2-1 takes over below y2.
							int x01 = x0 << 16;
							int x20 = x01;
							int s01 = s0 << 16;
							int s20 = s01;
							int fine01 = fine0 << 15;
							int fine20 = fine01;
							if (y0 < 0) {
								x20 -= dU20 * y0;
								x01 -= dU01 * y0;
								s20 -= dS20 * y0;
								s01 -= dS01 * y0;
								fine20 -= dV20 * y0;
								fine01 -= dV01 * y0;
								y0 = 0;
							}
							x2 <<= 16;
							s2 <<= 16;
							fine2 <<= 15;
							if (y2 < 0) {
								x2 -= dU12 * y2;
								s2 -= dS12 * y2;
								fine2 -= dV12 * y2;
								y2 = 0;
							}
							int idxA = y0 - clipBias;
							int rowA = divC + mA2 * idxA;
							int rowB = mB1 + mC1 * idxA;
							int rowC = mC2 + mD2 * idxA;
							// The flat top here is y0 == y2, where dU20 is zero, so dU12 stands in
							// for it.
							if (y0 != y2 && dU20 < dU01 || y0 == y2 && dU12 > dU01) {
								y1 -= y2;
								int rows = y2 - y0;
								int offset = rowOffsets[y0];
								while (--rows >= 0) {
									drawTexturedSpan(pixels, block, offset, x20 >> 16, x01 >> 16, s20 >> 8, s01 >> 8, fine20 >> 7, fine01 >> 7, rowA, rowB, rowC, mA1, mB2, mD1, colorKey, flagA, flagB);
									x20 += dU20;
									x01 += dU01;
									s20 += dS20;
									s01 += dS01;
									fine20 += dV20;
									fine01 += dV01;
									offset += width;
									rowA += mA2;
									rowB += mC1;
									rowC += mD2;
								}
								while (--y1 >= 0) {
									drawTexturedSpan(pixels, block, offset, x2 >> 16, x01 >> 16, s2 >> 8, s01 >> 8, fine2 >> 7, fine01 >> 7, rowA, rowB, rowC, mA1, mB2, mD1, colorKey, flagA, flagB);
									x2 += dU12;
									x01 += dU01;
									s2 += dS12;
									s01 += dS01;
									fine2 += dV12;
									fine01 += dV01;
									offset += width;
									rowA += mA2;
									rowB += mC1;
									rowC += mD2;
								}
							} else {
								y1 -= y2;
								int rows = y2 - y0;
								int offset = rowOffsets[y0];
								while (--rows >= 0) {
									drawTexturedSpan(pixels, block, offset, x01 >> 16, x20 >> 16, s01 >> 8, s20 >> 8, fine01 >> 7, fine20 >> 7, rowA, rowB, rowC, mA1, mB2, mD1, colorKey, flagA, flagB);
									x20 += dU20;
									x01 += dU01;
									s20 += dS20;
									s01 += dS01;
									fine20 += dV20;
									fine01 += dV01;
									offset += width;
									rowA += mA2;
									rowB += mC1;
									rowC += mD2;
								}
								while (--y1 >= 0) {
									drawTexturedSpan(pixels, block, offset, x01 >> 16, x2 >> 16, s01 >> 8, s2 >> 8, fine01 >> 7, fine2 >> 7, rowA, rowB, rowC, mA1, mB2, mD1, colorKey, flagA, flagB);
									x2 += dU12;
									x01 += dU01;
									s2 += dS12;
									s01 += dS01;
									fine2 += dV12;
									fine01 += dV01;
									offset += width;
									rowA += mA2;
									rowB += mC1;
									rowC += mD2;
								}
							}
						}
					} else if (y1 <= y2) {
						if (y1 >= clipBottom) return;
						if (y2 > clipBottom) y2 = clipBottom;
						if (y0 > clipBottom) y0 = clipBottom;
						if (y2 < y0) {
							int x01 = x1 << 16;
							int x12 = x01;
							int s01 = s1 << 16;
							int s12 = s01;
							int fine01 = fine1 << 15;
							int fine12 = fine01;
							if (y1 < 0) {
								x01 -= dU01 * y1;
								x12 -= dU12 * y1;
								s01 -= dS01 * y1;
								s12 -= dS12 * y1;
								fine01 -= dV01 * y1;
								fine12 -= dV12 * y1;
								y1 = 0;
							}
							x2 <<= 16;
							s2 <<= 16;
							fine2 <<= 15;
							if (y2 < 0) {
								x2 -= dU20 * y2;
								s2 -= dS20 * y2;
								fine2 -= dV20 * y2;
								y2 = 0;
							}
							int idxA = y1 - clipBias;
							int rowA = divC + mA2 * idxA;
							int rowB = mB1 + mC1 * idxA;
							int rowC = mC2 + mD2 * idxA;
							// y1 == y2 can hold here, leaving dU12 zero, so dU20 is compared in
							// its place.
							if (y1 != y2 && dU01 < dU12 || y1 == y2 && dU01 > dU20) {
								y0 -= y2;
								int rows = y2 - y1;
								int offset = rowOffsets[y1];
								while (--rows >= 0) {
									drawTexturedSpan(pixels, block, offset, x01 >> 16, x12 >> 16, s01 >> 8, s12 >> 8, fine01 >> 7, fine12 >> 7, rowA, rowB, rowC, mA1, mB2, mD1, colorKey, flagA, flagB);
									x01 += dU01;
									x12 += dU12;
									s01 += dS01;
									s12 += dS12;
									fine01 += dV01;
									fine12 += dV12;
									offset += width;
									rowA += mA2;
									rowB += mC1;
									rowC += mD2;
								}
								while (--y0 >= 0) {
									drawTexturedSpan(pixels, block, offset, x01 >> 16, x2 >> 16, s01 >> 8, s2 >> 8, fine01 >> 7, fine2 >> 7, rowA, rowB, rowC, mA1, mB2, mD1, colorKey, flagA, flagB);
									x01 += dU01;
									x2 += dU20;
									s01 += dS01;
									s2 += dS20;
									fine01 += dV01;
									fine2 += dV20;
									offset += width;
									rowA += mA2;
									rowB += mC1;
									rowC += mD2;
								}
							} else {
								y0 -= y2;
								int rows = y2 - y1;
								int offset = rowOffsets[y1];
								while (--rows >= 0) {
									drawTexturedSpan(pixels, block, offset, x12 >> 16, x01 >> 16, s12 >> 8, s01 >> 8, fine12 >> 7, fine01 >> 7, rowA, rowB, rowC, mA1, mB2, mD1, colorKey, flagA, flagB);
									x01 += dU01;
									x12 += dU12;
									s01 += dS01;
									s12 += dS12;
									fine01 += dV01;
									fine12 += dV12;
									offset += width;
									rowA += mA2;
									rowB += mC1;
									rowC += mD2;
								}
								while (--y0 >= 0) {
									drawTexturedSpan(pixels, block, offset, x2 >> 16, x01 >> 16, s2 >> 8, s01 >> 8, fine2 >> 7, fine01 >> 7, rowA, rowB, rowC, mA1, mB2, mD1, colorKey, flagA, flagB);
									x01 += dU01;
									x2 += dU20;
									s01 += dS01;
									s2 += dS20;
									fine01 += dV01;
									fine2 += dV20;
									offset += width;
									rowA += mA2;
									rowB += mC1;
									rowC += mD2;
								}
							}
						} else {
							int x01 = x1 << 16;
							int x12 = x01;
							int s01 = s1 << 16;
							int s12 = s01;
							int fine01 = fine1 << 15;
							int fine12 = fine01;
							if (y1 < 0) {
								x01 -= dU01 * y1;
								x12 -= dU12 * y1;
								s01 -= dS01 * y1;
								s12 -= dS12 * y1;
								fine01 -= dV01 * y1;
								fine12 -= dV12 * y1;
								y1 = 0;
							}
							x0 <<= 16;
							s0 <<= 16;
							fine0 <<= 15;
							if (y0 < 0) {
								x0 -= dU20 * y0;
								s0 -= dS20 * y0;
								fine0 -= dV20 * y0;
								y0 = 0;
							}
							int idxA = y1 - clipBias;
							int rowA = divC + mA2 * idxA;
							int rowB = mB1 + mC1 * idxA;
							int rowC = mC2 + mD2 * idxA;
							// Here y1 < y0 strictly, so both starting edges have height and no
							// flat-top tie needs handling.
							if (dU01 < dU12) {
								y2 -= y0;
								int rows = y0 - y1;
								int offset = rowOffsets[y1];
								while (--rows >= 0) {
									drawTexturedSpan(pixels, block, offset, x01 >> 16, x12 >> 16, s01 >> 8, s12 >> 8, fine01 >> 7, fine12 >> 7, rowA, rowB, rowC, mA1, mB2, mD1, colorKey, flagA, flagB);
									x01 += dU01;
									x12 += dU12;
									s01 += dS01;
									s12 += dS12;
									fine01 += dV01;
									fine12 += dV12;
									offset += width;
									rowA += mA2;
									rowB += mC1;
									rowC += mD2;
								}
								while (--y2 >= 0) {
									drawTexturedSpan(pixels, block, offset, x0 >> 16, x12 >> 16, s0 >> 8, s12 >> 8, fine0 >> 7, fine12 >> 7, rowA, rowB, rowC, mA1, mB2, mD1, colorKey, flagA, flagB);
									x0 += dU20;
									x12 += dU12;
									s0 += dS20;
									s12 += dS12;
									fine0 += dV20;
									fine12 += dV12;
									offset += width;
									rowA += mA2;
									rowB += mC1;
									rowC += mD2;
								}
							} else {
								y2 -= y0;
								int rows = y0 - y1;
								int offset = rowOffsets[y1];
								while (--rows >= 0) {
									drawTexturedSpan(pixels, block, offset, x12 >> 16, x01 >> 16, s12 >> 8, s01 >> 8, fine12 >> 7, fine01 >> 7, rowA, rowB, rowC, mA1, mB2, mD1, colorKey, flagA, flagB);
									x01 += dU01;
									x12 += dU12;
									s01 += dS01;
									s12 += dS12;
									fine01 += dV01;
									fine12 += dV12;
									offset += width;
									rowA += mA2;
									rowB += mC1;
									rowC += mD2;
								}
								while (--y2 >= 0) {
									drawTexturedSpan(pixels, block, offset, x12 >> 16, x0 >> 16, s12 >> 8, s0 >> 8, fine12 >> 7, fine0 >> 7, rowA, rowB, rowC, mA1, mB2, mD1, colorKey, flagA, flagB);
									x0 += dU20;
									x12 += dU12;
									s0 += dS20;
									s12 += dS12;
									fine0 += dV20;
									fine12 += dV12;
									offset += width;
									rowA += mA2;
									rowB += mC1;
									rowC += mD2;
								}
							}
						}
					} else {
						// Vertex 2 is strictly above y0 and y1 in this case, so the edge choices
						// below need no tie checks.
						if (y2 >= clipBottom) return;
						if (y0 > clipBottom) y0 = clipBottom;
						if (y1 > clipBottom) y1 = clipBottom;
						if (y0 < y1) {
							int x12 = x2 << 16;
							int x20 = x12;
							int s12 = s2 << 16;
							int s20 = s12;
							int fine12 = fine2 << 15;
							int fine20 = fine12;
							if (y2 < 0) {
								x12 -= dU12 * y2;
								x20 -= dU20 * y2;
								s12 -= dS12 * y2;
								s20 -= dS20 * y2;
								fine12 -= dV12 * y2;
								fine20 -= dV20 * y2;
								y2 = 0;
							}
							x0 <<= 16;
							s0 <<= 16;
							fine0 <<= 15;
							if (y0 < 0) {
								x0 -= dU01 * y0;
								s0 -= dS01 * y0;
								fine0 -= dV01 * y0;
								y0 = 0;
							}
							int idxA = y2 - clipBias;
							int rowA = divC + mA2 * idxA;
							int rowB = mB1 + mC1 * idxA;
							int rowC = mC2 + mD2 * idxA;
							if (dU12 < dU20) {
								y1 -= y0;
								int rows = y0 - y2;
								int offset = rowOffsets[y2];
								while (--rows >= 0) {
									drawTexturedSpan(pixels, block, offset, x12 >> 16, x20 >> 16, s12 >> 8, s20 >> 8, fine12 >> 7, fine20 >> 7, rowA, rowB, rowC, mA1, mB2, mD1, colorKey, flagA, flagB);
									x12 += dU12;
									x20 += dU20;
									s12 += dS12;
									s20 += dS20;
									fine12 += dV12;
									fine20 += dV20;
									offset += width;
									rowA += mA2;
									rowB += mC1;
									rowC += mD2;
								}
								while (--y1 >= 0) {
									drawTexturedSpan(pixels, block, offset, x12 >> 16, x0 >> 16, s12 >> 8, s0 >> 8, fine12 >> 7, fine0 >> 7, rowA, rowB, rowC, mA1, mB2, mD1, colorKey, flagA, flagB);
									x12 += dU12;
									x0 += dU01;
									s12 += dS12;
									s0 += dS01;
									fine12 += dV12;
									fine0 += dV01;
									offset += width;
									rowA += mA2;
									rowB += mC1;
									rowC += mD2;
								}
							} else {
								y1 -= y0;
								int rows = y0 - y2;
								int offset = rowOffsets[y2];
								while (--rows >= 0) {
									drawTexturedSpan(pixels, block, offset, x20 >> 16, x12 >> 16, s20 >> 8, s12 >> 8, fine20 >> 7, fine12 >> 7, rowA, rowB, rowC, mA1, mB2, mD1, colorKey, flagA, flagB);
									x12 += dU12;
									x20 += dU20;
									s12 += dS12;
									s20 += dS20;
									fine12 += dV12;
									fine20 += dV20;
									offset += width;
									rowA += mA2;
									rowB += mC1;
									rowC += mD2;
								}
								while (--y1 >= 0) {
									drawTexturedSpan(pixels, block, offset, x0 >> 16, x12 >> 16, s0 >> 8, s12 >> 8, fine0 >> 7, fine12 >> 7, rowA, rowB, rowC, mA1, mB2, mD1, colorKey, flagA, flagB);
									x12 += dU12;
									x0 += dU01;
									s12 += dS12;
									s0 += dS01;
									fine12 += dV12;
									fine0 += dV01;
									offset += width;
									rowA += mA2;
									rowB += mC1;
									rowC += mD2;
								}
							}
						} else {
							int x12 = x2 << 16;
							int x20 = x12;
							int s12 = s2 << 16;
							int s20 = s12;
							int fine12 = fine2 << 15;
							int fine20 = fine12;
							if (y2 < 0) {
								x12 -= dU12 * y2;
								x20 -= dU20 * y2;
								s12 -= dS12 * y2;
								s20 -= dS20 * y2;
								fine12 -= dV12 * y2;
								fine20 -= dV20 * y2;
								y2 = 0;
							}
							x1 <<= 16;
							s1 <<= 16;
							fine1 <<= 15;
							if (y1 < 0) {
								x1 -= dU01 * y1;
								s1 -= dS01 * y1;
								fine1 -= dV01 * y1;
								y1 = 0;
							}
							int idxA = y2 - clipBias;
							int rowA = divC + mA2 * idxA;
							int rowB = mB1 + mC1 * idxA;
							int rowC = mC2 + mD2 * idxA;
							if (dU12 < dU20) {
								y0 -= y1;
								int rows = y1 - y2;
								int offset = rowOffsets[y2];
								while (--rows >= 0) {
									drawTexturedSpan(pixels, block, offset, x12 >> 16, x20 >> 16, s12 >> 8, s20 >> 8, fine12 >> 7, fine20 >> 7, rowA, rowB, rowC, mA1, mB2, mD1, colorKey, flagA, flagB);
									x12 += dU12;
									x20 += dU20;
									s12 += dS12;
									s20 += dS20;
									fine12 += dV12;
									fine20 += dV20;
									offset += width;
									rowA += mA2;
									rowB += mC1;
									rowC += mD2;
								}
								while (--y0 >= 0) {
									drawTexturedSpan(pixels, block, offset, x1 >> 16, x20 >> 16, s1 >> 8, s20 >> 8, fine1 >> 7, fine20 >> 7, rowA, rowB, rowC, mA1, mB2, mD1, colorKey, flagA, flagB);
									x1 += dU01;
									x20 += dU20;
									s1 += dS01;
									s20 += dS20;
									fine1 += dV01;
									fine20 += dV20;
									offset += width;
									rowA += mA2;
									rowB += mC1;
									rowC += mD2;
								}
							} else {
								y0 -= y1;
								int rows = y1 - y2;
								int offset = rowOffsets[y2];
								while (--rows >= 0) {
									drawTexturedSpan(pixels, block, offset, x20 >> 16, x12 >> 16, s20 >> 8, s12 >> 8, fine20 >> 7, fine12 >> 7, rowA, rowB, rowC, mA1, mB2, mD1, colorKey, flagA, flagB);
									x12 += dU12;
									x20 += dU20;
									s12 += dS12;
									s20 += dS20;
									fine12 += dV12;
									fine20 += dV20;
									offset += width;
									rowA += mA2;
									rowB += mC1;
									rowC += mD2;
								}
								while (--y0 >= 0) {
									drawTexturedSpan(pixels, block, offset, x20 >> 16, x1 >> 16, s20 >> 8, s1 >> 8, fine20 >> 7, fine1 >> 7, rowA, rowB, rowC, mA1, mB2, mD1, colorKey, flagA, flagB);
									x1 += dU01;
									x20 += dU20;
									s1 += dS01;
									s20 += dS20;
									fine1 += dV01;
									fine20 += dV20;
									offset += width;
									rowA += mA2;
									rowB += mC1;
									rowC += mD2;
								}
							}
						}
					}
				}
			}
		} else {
			drawTriangle(y0, y1, y2, x0, x1, x2, s0, s1, s2);
		}
	}
}
