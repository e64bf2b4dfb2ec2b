package game.core;

/**
 * Draws textured triangles into the rasterizer's pixel buffer. Whenever a texture cannot be used,
 * it falls back to plain Gouraud shading.
 */
public class TextureMemory extends Painter {

	public static boolean isTexturingEnabled = true;
	public static int clipBias;
	public static int[] rowOffsets;

	/**
	 * y0..y2 are rows, u0..u2 are edge x positions and v0..v2 are shades. The next nine values are
	 * three points in texture space, with shadeFactor0, blendRed and blendAlpha as the origin.
	 * Anything that cannot be textured goes to drawGouraudTriangle, so a triangle is always drawn
	 * unless texturing is switched off.
	 */
	public static void blendSpan(int y0, int y1, int y2, int u0, int u1, int u2, int v0, int v1, int v2, int shadeFactor0, int gourA, int gourB, int blendRed, int blendGreen, int blendBlue, int blendAlpha, int p, int q, int spec, boolean stop) {
		if (!isTexturingEnabled)
			return;
		// A null display does not block drawing. Only a display whose settings report disabled
		// does.
		if (GameClient.instance.display != null && !GameClient.instance.display.settings.isEnabled())
			return;
		if (spec >= 0 && spec < ConfigEntry.entries.length) {
			ConfigEntry entries = ConfigEntry.entries[spec];
			if (entries == null) {
				drawGouraudTriangle(y0, y1, y2, u0, u1, u2, v0, v1, v2);
				return;
			}
			// When stop is set, non-solid entries are textured as well.
			if (!stop && !entries.isSolid) {
				drawGouraudTriangle(y0, y1, y2, u0, u1, u2, v0, v1, v2);
				return;
			}
			// A null block means no texels are available, so the triangle is shaded instead.
			int[] pixelBuffer = obtainBlock(spec);
			if (pixelBuffer == null) {
				drawGouraudTriangle(y0, y1, y2, u0, u1, u2, v0, v1, v2);
				return;
			}

			// Turns the second and third points into axes relative to the origin. The first axis
			// is origin minus point and the second is point minus origin. The cross products below
			// rely on this sign convention.
			gourA = shadeFactor0 - gourA;
			blendGreen = blendRed - blendGreen;
			p = blendAlpha - p;
			gourB -= shadeFactor0;
			blendBlue -= blendRed;
			q -= blendAlpha;

			// texture gradients from the cross products of the texture-space axes
			int gourA2 = gourB * blendRed - blendBlue * shadeFactor0 << 14;
			int gourB2 = blendBlue * blendAlpha - q * blendRed << 8;
			int blendRed2 = q * shadeFactor0 - gourB * blendAlpha << 5;
			int blendGreen2 = gourA * blendRed - blendGreen * shadeFactor0 << 14;
			int blendBlue2 = blendGreen * blendAlpha - p * blendRed << 8;
			int blendAlpha2 = p * shadeFactor0 - gourA * blendAlpha << 5;
			int spec2 = blendGreen * gourB - gourA * blendBlue << 14;
			int alpha2 = p * blendBlue - blendGreen * q << 8;
			int flatShade = gourA * q - p * gourB << 5;

			// edge slopes in 16.16 fixed point: x and shade per row
			int dxLeftEdge = 0;
			int dxRightEdge = 0;
			// Equal rows leave the slope at zero, so a flat edge never divides by zero. For
			// example, u0=10 and u1=30 over 10 rows gives (20<<16)/10 = 131072, which is two
			// pixels per row.
			if (y1 != y0) {
				dxLeftEdge = (u1 - u0 << 16) / (y1 - y0);
				dxRightEdge = (v1 - v0 << 16) / (y1 - y0);
			}

			int dx2LeftEdge = 0;
			int dx2RightEdge = 0;
			if (y2 != y1) {
				dx2LeftEdge = (u2 - u1 << 16) / (y2 - y1);
				dx2RightEdge = (v2 - v1 << 16) / (y2 - y1);
			}

			int dx3LeftEdge = 0;
			int dx3RightEdge = 0;
			if (y0 != y2) {
				dx3LeftEdge = (u0 - u2 << 16) / (y0 - y2);
				dx3RightEdge = (v0 - v2 << 16) / (y0 - y2);
			}

			// vertex 0 is the topmost
			if (y0 <= y1 && y0 <= y2) {
				// Ties go to vertex 0. A triangle starting at or below clipBottom draws nothing.
				// The lower vertices are clamped so the loops stop at clipBottom.
				if (y0 >= clipBottom)
					return;
				if (y1 > clipBottom)
					y1 = clipBottom;
				if (y2 > clipBottom)
					y2 = clipBottom;
				// If y1 is above y2, edge 0-1 ends first and edge 1-2 takes over for the lower
				// part. Otherwise edge 0-2 ends first.
				if (y1 < y2) {
					int edgeX01 = u0 << 16;
					int edgeX02 = edgeX01;
					int edgeS01 = v0 << 16;
					int edgeS02 = edgeS01;
					// Rows above the screen are skipped by advancing each edge by -y0 rows. For
					// example, y0=-3 with a slope of 2<<16 moves the edge 6 pixels.
					if (y0 < 0) {
						edgeX02 -= dx3LeftEdge * y0;
						edgeX01 -= dxLeftEdge * y0;
						edgeS02 -= dx3RightEdge * y0;
						edgeS01 -= dxRightEdge * y0;
						y0 = 0;
					}
					u1 <<= 16;
					v1 <<= 16;
					if (y1 < 0) {
						u1 -= dx2LeftEdge * y1;
						v1 -= dx2RightEdge * y1;
						y1 = 0;
					}
					// Gradients start at the first drawn row, after clipping, and are measured
					// from clipBias.
					int startX = y0 - clipBias;
					int hmStart = gourA2 + blendRed2 * startX;
					int ehStart = blendGreen2 + blendAlpha2 * startX;
					int atStart = spec2 + flatShade * startX;
					// The slope comparison decides which edge is the span's start and which its
					// end. For a flat top (y0 == y1), edge 0-1 has no rows, so the 1-2 slope is
					// compared instead.
					if (y0 != y1 && dx3LeftEdge >= dxLeftEdge || y0 == y1 && dx3LeftEdge <= dx2LeftEdge) {
						// y2 becomes the lower part's row count. offset and the gradients carry on
						// from the upper loop without being reset.
						y2 -= y1;
						int rows = y1 - y0;
						int offset = rowOffsets[y0];
						// --rows >= 0 runs the loop rows times, and draws nothing for a zero or
						// negative count.
						while (--rows >= 0) {
							drawBlendedSpan(pixels, pixelBuffer, offset, edgeX01 >> 16, edgeX02 >> 16, edgeS01, edgeS02, hmStart, ehStart, atStart, gourB2, blendBlue2, alpha2);
							edgeX02 += dx3LeftEdge;
							edgeX01 += dxLeftEdge;
							edgeS02 += dx3RightEdge;
							edgeS01 += dxRightEdge;
							offset += width;
							hmStart += blendRed2;
							ehStart += blendAlpha2;
							atStart += flatShade;
						}
						while (--y2 >= 0) {
							drawBlendedSpan(pixels, pixelBuffer, offset, u1 >> 16, edgeX02 >> 16, v1, edgeS02, hmStart, ehStart, atStart, gourB2, blendBlue2, alpha2);
							edgeX02 += dx3LeftEdge;
							u1 += dx2LeftEdge;
							edgeS02 += dx3RightEdge;
							v1 += dx2RightEdge;
							offset += width;
							hmStart += blendRed2;
							ehStart += blendAlpha2;
							atStart += flatShade;
						}
						return;
					}
					y2 -= y1;
					int rows = y1 - y0;
					int offset = rowOffsets[y0];
					while (--rows >= 0) {
						drawBlendedSpan(pixels, pixelBuffer, offset, edgeX02 >> 16, edgeX01 >> 16, edgeS02, edgeS01, hmStart, ehStart, atStart, gourB2, blendBlue2, alpha2);
						edgeX02 += dx3LeftEdge;
						edgeX01 += dxLeftEdge;
						edgeS02 += dx3RightEdge;
						edgeS01 += dxRightEdge;
						offset += width;
						hmStart += blendRed2;
						ehStart += blendAlpha2;
						atStart += flatShade;
					}
					while (--y2 >= 0) {
						drawBlendedSpan(pixels, pixelBuffer, offset, edgeX02 >> 16, u1 >> 16, edgeS02, v1, hmStart, ehStart, atStart, gourB2, blendBlue2, alpha2);
						edgeX02 += dx3LeftEdge;
						u1 += dx2LeftEdge;
						edgeS02 += dx3RightEdge;
						v1 += dx2RightEdge;
						offset += width;
						hmStart += blendRed2;
						ehStart += blendAlpha2;
						atStart += flatShade;
					}
					return;
				}
				// u0 and u1 are reused as the fixed-point x of edges 0-1 and 0-2. u2 and v2 then
				// follow edge 2-1 for the lower part.
				u1 = u0 <<= 16;
				int edgeS01 = v0 << 16;
				int edgeS02 = edgeS01;
				if (y0 < 0) {
					u1 -= dx3LeftEdge * y0;
					u0 -= dxLeftEdge * y0;
					edgeS02 -= dx3RightEdge * y0;
					edgeS01 -= dxRightEdge * y0;
					y0 = 0;
				}
				u2 <<= 16;
				v2 <<= 16;
				if (y2 < 0) {
					u2 -= dx2LeftEdge * y2;
					v2 -= dx2RightEdge * y2;
					y2 = 0;
				}
				int startX = y0 - clipBias;
				int hmStart = gourA2 + blendRed2 * startX;
				int ehStart = blendGreen2 + blendAlpha2 * startX;
				int atStart = spec2 + flatShade * startX;
				// When y0 == y2, edge 0-2 has no rows, so edge 2-1's slope decides the side.
				if (y0 != y2 && dx3LeftEdge >= dxLeftEdge || y0 == y2 && dx2LeftEdge <= dxLeftEdge) {
					y1 -= y2;
					int rows = y2 - y0;
					int offset = rowOffsets[y0];
					while (--rows >= 0) {
						drawBlendedSpan(pixels, pixelBuffer, offset, u0 >> 16, u1 >> 16, edgeS01, edgeS02, hmStart, ehStart, atStart, gourB2, blendBlue2, alpha2);
						u1 += dx3LeftEdge;
						u0 += dxLeftEdge;
						edgeS02 += dx3RightEdge;
						edgeS01 += dxRightEdge;
						offset += width;
						hmStart += blendRed2;
						ehStart += blendAlpha2;
						atStart += flatShade;
					}
					while (--y1 >= 0) {
						drawBlendedSpan(pixels, pixelBuffer, offset, u0 >> 16, u2 >> 16, edgeS01, v2, hmStart, ehStart, atStart, gourB2, blendBlue2, alpha2);
						u2 += dx2LeftEdge;
						u0 += dxLeftEdge;
						v2 += dx2RightEdge;
						edgeS01 += dxRightEdge;
						offset += width;
						hmStart += blendRed2;
						ehStart += blendAlpha2;
						atStart += flatShade;
					}
					return;
				}
				y1 -= y2;
				int rows = y2 - y0;
				int offset = rowOffsets[y0];
				while (--rows >= 0) {
					drawBlendedSpan(pixels, pixelBuffer, offset, u1 >> 16, u0 >> 16, edgeS02, edgeS01, hmStart, ehStart, atStart, gourB2, blendBlue2, alpha2);
					u1 += dx3LeftEdge;
					u0 += dxLeftEdge;
					edgeS02 += dx3RightEdge;
					edgeS01 += dxRightEdge;
					offset += width;
					hmStart += blendRed2;
					ehStart += blendAlpha2;
					atStart += flatShade;
				}
				while (--y1 >= 0) {
					drawBlendedSpan(pixels, pixelBuffer, offset, u2 >> 16, u0 >> 16, v2, edgeS01, hmStart, ehStart, atStart, gourB2, blendBlue2, alpha2);
					u2 += dx2LeftEdge;
					u0 += dxLeftEdge;
					v2 += dx2RightEdge;
					edgeS01 += dxRightEdge;
					offset += width;
					hmStart += blendRed2;
					ehStart += blendAlpha2;
					atStart += flatShade;
				}
				return;
			}

			// vertex 1 is the topmost
			if (y1 <= y2) {
				// Reached only when vertex 0 is not topmost, so y1 is strictly above y0. Ties
				// between vertices 1 and 2 go to vertex 1.
				if (y1 >= clipBottom)
					return;
				if (y2 > clipBottom)
					y2 = clipBottom;
				if (y0 > clipBottom)
					y0 = clipBottom;
				if (y2 < y0) {
					int edgeX12 = u1 << 16;
					int edgeX10 = edgeX12;
					int edgeS12 = v1 << 16;
					int edgeS10 = edgeS12;
					if (y1 < 0) {
						// Slopes do not depend on direction. dxLeftEdge and dx3LeftEdge, computed
						// from 0 to 1 and from 2 to 0, also serve edges 1-0 and 0-2.
						edgeX10 -= dxLeftEdge * y1;
						edgeX12 -= dx2LeftEdge * y1;
						edgeS10 -= dxRightEdge * y1;
						edgeS12 -= dx2RightEdge * y1;
						y1 = 0;
					}
					u2 <<= 16;
					v2 <<= 16;
					if (y2 < 0) {
						u2 -= dx3LeftEdge * y2;
						v2 -= dx3RightEdge * y2;
						y2 = 0;
					}
					int startX = y1 - clipBias;
					int hmStart = gourA2 + blendRed2 * startX;
					int ehStart = blendGreen2 + blendAlpha2 * startX;
					int atStart = spec2 + flatShade * startX;
					if (y1 != y2 && dxLeftEdge >= dx2LeftEdge || y1 == y2 && dxLeftEdge <= dx3LeftEdge) {
						y0 -= y2;
						int rows = y2 - y1;
						int offset = rowOffsets[y1];
						while (--rows >= 0) {
							drawBlendedSpan(pixels, pixelBuffer, offset, edgeX12 >> 16, edgeX10 >> 16, edgeS12, edgeS10, hmStart, ehStart, atStart, gourB2, blendBlue2, alpha2);
							edgeX10 += dxLeftEdge;
							edgeX12 += dx2LeftEdge;
							edgeS10 += dxRightEdge;
							edgeS12 += dx2RightEdge;
							offset += width;
							hmStart += blendRed2;
							ehStart += blendAlpha2;
							atStart += flatShade;
						}
						while (--y0 >= 0) {
							drawBlendedSpan(pixels, pixelBuffer, offset, u2 >> 16, edgeX10 >> 16, v2, edgeS10, hmStart, ehStart, atStart, gourB2, blendBlue2, alpha2);
							edgeX10 += dxLeftEdge;
							u2 += dx3LeftEdge;
							edgeS10 += dxRightEdge;
							v2 += dx3RightEdge;
							offset += width;
							hmStart += blendRed2;
							ehStart += blendAlpha2;
							atStart += flatShade;
						}
						return;
					}
					y0 -= y2;
					int rows = y2 - y1;
					int offset = rowOffsets[y1];
					while (--rows >= 0) {
						drawBlendedSpan(pixels, pixelBuffer, offset, edgeX10 >> 16, edgeX12 >> 16, edgeS10, edgeS12, hmStart, ehStart, atStart, gourB2, blendBlue2, alpha2);
						edgeX10 += dxLeftEdge;
						edgeX12 += dx2LeftEdge;
						edgeS10 += dxRightEdge;
						edgeS12 += dx2RightEdge;
						offset += width;
						hmStart += blendRed2;
						ehStart += blendAlpha2;
						atStart += flatShade;
					}
					while (--y0 >= 0) {
						drawBlendedSpan(pixels, pixelBuffer, offset, edgeX10 >> 16, u2 >> 16, edgeS10, v2, hmStart, ehStart, atStart, gourB2, blendBlue2, alpha2);
						edgeX10 += dxLeftEdge;
						u2 += dx3LeftEdge;
						edgeS10 += dxRightEdge;
						v2 += dx3RightEdge;
						offset += width;
						hmStart += blendRed2;
						ehStart += blendAlpha2;
						atStart += flatShade;
					}
					return;
				}
				// u1 and u2 are reused as the fixed-point x of edges 1-2 and 1-0. u0 and v0 then
				// follow edge 0-2 below y0.
				u2 = u1 <<= 16;
				int edgeS12 = v1 << 16;
				int edgeS10 = edgeS12;
				if (y1 < 0) {
					u2 -= dxLeftEdge * y1;
					u1 -= dx2LeftEdge * y1;
					edgeS10 -= dxRightEdge * y1;
					edgeS12 -= dx2RightEdge * y1;
					y1 = 0;
				}
				u0 <<= 16;
				v0 <<= 16;
				if (y0 < 0) {
					u0 -= dx3LeftEdge * y0;
					v0 -= dx3RightEdge * y0;
					y0 = 0;
				}
				int startX = y1 - clipBias;
				int hmStart = gourA2 + blendRed2 * startX;
				int ehStart = blendGreen2 + blendAlpha2 * startX;
				int atStart = spec2 + flatShade * startX;
				// Here y0 <= y2, so edge 1-0 ends first and edge 0-2 continues on the same side.
				if (dxLeftEdge < dx2LeftEdge) {
					int lowerRows = y2 - y0;
					int rows = y0 - y1;
					int offset = rowOffsets[y1];
					while (--rows >= 0) {
						drawBlendedSpan(pixels, pixelBuffer, offset, u2 >> 16, u1 >> 16, edgeS10, edgeS12, hmStart, ehStart, atStart, gourB2, blendBlue2, alpha2);
						u2 += dxLeftEdge;
						u1 += dx2LeftEdge;
						edgeS10 += dxRightEdge;
						edgeS12 += dx2RightEdge;
						offset += width;
						hmStart += blendRed2;
						ehStart += blendAlpha2;
						atStart += flatShade;
					}
					while (--lowerRows >= 0) {
						drawBlendedSpan(pixels, pixelBuffer, offset, u0 >> 16, u1 >> 16, v0, edgeS12, hmStart, ehStart, atStart, gourB2, blendBlue2, alpha2);
						u0 += dx3LeftEdge;
						u1 += dx2LeftEdge;
						v0 += dx3RightEdge;
						edgeS12 += dx2RightEdge;
						offset += width;
						hmStart += blendRed2;
						ehStart += blendAlpha2;
						atStart += flatShade;
					}
					return;
				}
				y2 -= y0;
				int rows = y0 - y1;
				int offset = rowOffsets[y1];
				while (--rows >= 0) {
					drawBlendedSpan(pixels, pixelBuffer, offset, u1 >> 16, u2 >> 16, edgeS12, edgeS10, hmStart, ehStart, atStart, gourB2, blendBlue2, alpha2);
					u2 += dxLeftEdge;
					u1 += dx2LeftEdge;
					edgeS10 += dxRightEdge;
					edgeS12 += dx2RightEdge;
					offset += width;
					hmStart += blendRed2;
					ehStart += blendAlpha2;
					atStart += flatShade;
				}
				while (--y2 >= 0) {
					drawBlendedSpan(pixels, pixelBuffer, offset, u1 >> 16, u0 >> 16, edgeS12, v0, hmStart, ehStart, atStart, gourB2, blendBlue2, alpha2);
					u0 += dx3LeftEdge;
					u1 += dx2LeftEdge;
					v0 += dx3RightEdge;
					edgeS12 += dx2RightEdge;
					offset += width;
					hmStart += blendRed2;
					ehStart += blendAlpha2;
					atStart += flatShade;
				}
				return;
			}

			// vertex 2 is the topmost
			if (y2 >= clipBottom)
				return;
			// Reached only when vertex 2 lies strictly above both other vertices.
			if (y0 > clipBottom)
				y0 = clipBottom;
			if (y1 > clipBottom)
				y1 = clipBottom;
			if (y0 < y1) {
				int edgeX20 = u2 << 16;
				int edgeX21 = edgeX20;
				int edgeS20 = v2 << 16;
				int edgeS21 = edgeS20;
				if (y2 < 0) {
					edgeX21 -= dx2LeftEdge * y2;
					edgeX20 -= dx3LeftEdge * y2;
					edgeS21 -= dx2RightEdge * y2;
					edgeS20 -= dx3RightEdge * y2;
					y2 = 0;
				}
				u0 <<= 16;
				v0 <<= 16;
				if (y0 < 0) {
					u0 -= dxLeftEdge * y0;
					v0 -= dxRightEdge * y0;
					y0 = 0;
				}
				int startX = y2 - clipBias;
				int hmStart = gourA2 + blendRed2 * startX;
				int ehStart = blendGreen2 + blendAlpha2 * startX;
				int atStart = spec2 + flatShade * startX;
				if (dx2LeftEdge < dx3LeftEdge) {
					int lowerRows = y1 - y0;
					int rows = y0 - y2;
					int offset = rowOffsets[y2];
					while (--rows >= 0) {
						drawBlendedSpan(pixels, pixelBuffer, offset, edgeX21 >> 16, edgeX20 >> 16, edgeS21, edgeS20, hmStart, ehStart, atStart, gourB2, blendBlue2, alpha2);
						edgeX21 += dx2LeftEdge;
						edgeX20 += dx3LeftEdge;
						edgeS21 += dx2RightEdge;
						edgeS20 += dx3RightEdge;
						offset += width;
						hmStart += blendRed2;
						ehStart += blendAlpha2;
						atStart += flatShade;
					}
					while (--lowerRows >= 0) {
						drawBlendedSpan(pixels, pixelBuffer, offset, edgeX21 >> 16, u0 >> 16, edgeS21, v0, hmStart, ehStart, atStart, gourB2, blendBlue2, alpha2);
						edgeX21 += dx2LeftEdge;
						u0 += dxLeftEdge;
						edgeS21 += dx2RightEdge;
						v0 += dxRightEdge;
						offset += width;
						hmStart += blendRed2;
						ehStart += blendAlpha2;
						atStart += flatShade;
					}
					return;
				}
				y1 -= y0;
				int rows = y0 - y2;
				int offset = rowOffsets[y2];
				while (--rows >= 0) {
					drawBlendedSpan(pixels, pixelBuffer, offset, edgeX20 >> 16, edgeX21 >> 16, edgeS20, edgeS21, hmStart, ehStart, atStart, gourB2, blendBlue2, alpha2);
					edgeX21 += dx2LeftEdge;
					edgeX20 += dx3LeftEdge;
					edgeS21 += dx2RightEdge;
					edgeS20 += dx3RightEdge;
					offset += width;
					hmStart += blendRed2;
					ehStart += blendAlpha2;
					atStart += flatShade;
				}
				while (--y1 >= 0) {
					drawBlendedSpan(pixels, pixelBuffer, offset, u0 >> 16, edgeX21 >> 16, v0, edgeS21, hmStart, ehStart, atStart, gourB2, blendBlue2, alpha2);
					edgeX21 += dx2LeftEdge;
					u0 += dxLeftEdge;
					edgeS21 += dx2RightEdge;
					v0 += dxRightEdge;
					offset += width;
					hmStart += blendRed2;
					ehStart += blendAlpha2;
					atStart += flatShade;
				}
				return;
			}
			// u0 and u2 are reused as the fixed-point x of edges 2-1 and 2-0. u1 and v1 then
			// follow edge 1-0 below y1.
			u0 = u2 <<= 16;
			int edgeS20 = v2 << 16;
			int edgeS21 = edgeS20;
			if (y2 < 0) {
				u0 -= dx2LeftEdge * y2;
				u2 -= dx3LeftEdge * y2;
				edgeS21 -= dx2RightEdge * y2;
				edgeS20 -= dx3RightEdge * y2;
				y2 = 0;
			}
			u1 <<= 16;
			v1 <<= 16;
			if (y1 < 0) {
				u1 -= dxLeftEdge * y1;
				v1 -= dxRightEdge * y1;
				y1 = 0;
			}
			int startX = y2 - clipBias;
			int hmStart = gourA2 + blendRed2 * startX;
			int ehStart = blendGreen2 + blendAlpha2 * startX;
			int atStart = spec2 + flatShade * startX;
			if (dx2LeftEdge < dx3LeftEdge) {
				int lowerRows = y0 - y1;
				int rows = y1 - y2;
				int offset = rowOffsets[y2];
				while (--rows >= 0) {
					drawBlendedSpan(pixels, pixelBuffer, offset, u0 >> 16, u2 >> 16, edgeS21, edgeS20, hmStart, ehStart, atStart, gourB2, blendBlue2, alpha2);
					u0 += dx2LeftEdge;
					u2 += dx3LeftEdge;
					edgeS21 += dx2RightEdge;
					edgeS20 += dx3RightEdge;
					offset += width;
					hmStart += blendRed2;
					ehStart += blendAlpha2;
					atStart += flatShade;
				}
				while (--lowerRows >= 0) {
					drawBlendedSpan(pixels, pixelBuffer, offset, u1 >> 16, u2 >> 16, v1, edgeS20, hmStart, ehStart, atStart, gourB2, blendBlue2, alpha2);
					u1 += dxLeftEdge;
					u2 += dx3LeftEdge;
					v1 += dxRightEdge;
					edgeS20 += dx3RightEdge;
					offset += width;
					hmStart += blendRed2;
					ehStart += blendAlpha2;
					atStart += flatShade;
				}
				return;
			}
			y0 -= y1;
			int rows = y1 - y2;
			int offset = rowOffsets[y2];
			while (--rows >= 0) {
				drawBlendedSpan(pixels, pixelBuffer, offset, u2 >> 16, u0 >> 16, edgeS20, edgeS21, hmStart, ehStart, atStart, gourB2, blendBlue2, alpha2);
				u0 += dx2LeftEdge;
				u2 += dx3LeftEdge;
				edgeS21 += dx2RightEdge;
				edgeS20 += dx3RightEdge;
				offset += width;
				hmStart += blendRed2;
				ehStart += blendAlpha2;
				atStart += flatShade;
			}
			while (--y0 >= 0) {
				drawBlendedSpan(pixels, pixelBuffer, offset, u2 >> 16, u1 >> 16, edgeS20, v1, hmStart, ehStart, atStart, gourB2, blendBlue2, alpha2);
				u1 += dxLeftEdge;
				u2 += dx3LeftEdge;
				v1 += dxRightEdge;
				edgeS20 += dx3RightEdge;
				offset += width;
				hmStart += blendRed2;
				ehStart += blendAlpha2;
				atStart += flatShade;
			}
		} else {
			// A spec outside the entries table is drawn Gouraud-shaded.
			drawGouraudTriangle(y0, y1, y2, u0, u1, u2, v0, v1, v2);
		}
	}
}
