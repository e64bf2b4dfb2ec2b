package game;

// This file shows part of the class TextureMemory; its other members are declared in the other parts.
// This part draws one textured horizontal span with perspective-corrected texture coordinates.
public class TextureMemory extends Painter {
	public static boolean blendEnabled;
	public static int alpha;
	public static int baseRow;
	private static int[] reciprocalTable;
	public static int[] colorLookup = new int[65536];

	private static void drawTexturedSpan(int dst[], int tex[], int rowOff, int xStart, int xEnd, int ytop, int ybot,
			int ttop, int tbot, int u1, int v1, int w1, int u2, int v2, int w2,
			int ptr, boolean has_alpha, boolean has_ptr) {
		// An empty or reversed span draws nothing; this also keeps the divisions by the span width
		// below from dividing by zero.
		if (xStart >= xEnd) {
			return;
		}
		int blocks;
		int y_block_step;
		if (blendEnabled) {
			// The per-pixel step is taken before clipping, so a span clipped on the left can
			// advance its start by that step for each skipped pixel.
			int y_step = (ybot - ytop) / (xEnd - xStart);
			if (xEnd > Painter.centerX) {
				xEnd = Painter.centerX;
			}
			if (xStart < 0) {
				ytop -= xStart * y_step;
				xStart = 0;
			}
			if (xStart >= xEnd) {
				return;
			}
			// Whole 8-pixel blocks; for example, a 19-pixel span gives 2 blocks here and 3
			// leftover pixels at the tail loop.
			blocks = xEnd - xStart >> 3;
			y_block_step = y_step << 12;
			ytop <<= 9;
		} else {
			if (xEnd - xStart > 7) {
				blocks = xEnd - xStart >> 3;
				y_block_step = (ybot - ytop) * reciprocalTable[blocks] >> 6;
			} else {
				blocks = 0;
				y_block_step = 0;
			}
			ytop <<= 9;
		}
		// reciprocalTable must have an entry at index (span width >> 2) for the widest span drawn.
		int shade_step = (tbot - ttop) * reciprocalTable[xEnd - xStart >> 2] >> 14;
		int pos = rowOff + xStart;
		int u_begin = 0;
		int v = 0;
		int u_end = 0;
		int v_end = 0;
		int dx = xStart - baseRow;
		// u2, v2 and w2 advance once per 8 pixels, so a shift by 3 gives the per-pixel share; for
		// example, dx = 16 adds 2 * u2.
		int u_acc = u1 + (u2 >> 3) * dx;
		int v_acc = v1 + (v2 >> 3) * dx;
		int w_acc = w1 + (w2 >> 3) * dx;
		int w = w_acc >> 14;
		// A zero depth skips the divide and leaves the coordinate at 0.
		if (w != 0) {
			u_begin = u_acc / w;
			v = v_acc / w;
			// 16256 is 127 * 128, so u >> 7 stays a column in 0..127, and v & 0x3f80 gives row *
			// 128, which reads a 128x128 texture.
			if (u_begin < 0) {
				u_begin = 0;
			} else if (u_begin > 16256) {
				u_begin = 16256;
			}
		}
		u_acc += u2;
		v_acc += v2;
		w_acc += w2;
		w = w_acc >> 14;
		if (w != 0) {
			u_end = u_acc / w;
			v_end = v_acc / w;
			if (u_end < 7) {
				u_end = 7;
			} else if (u_end > 16256) {
				u_end = 16256;
			}
		}
		int u_step = u_end - u_begin >> 3;
		int v_step = v_end - v >> 3;
		int u = u_begin + (ytop & 0x600000);
		int opacity = alpha;
		// An alpha outside 0..255 is treated as 0, which becomes full opacity (255).
		if (opacity < 0 || opacity > 255) {
			opacity = 0;
		}
		opacity = 255 - opacity;
		// texture coordinates are divided by depth once per block of 8 pixels and stepped linearly inside it
		while (blocks-- > 0) {
			for (int k = 0; k != 8; k++) {
				int texel = tex[(v & 0x3f80) + (u >> 7)];
				int tex_alpha = texel >>> 24;
				if (has_ptr) {
					int inv_alpha = 255 - tex_alpha;
					if (tex_alpha != 255 && ptr >= 0) {
						if (tex_alpha == 0) {
							texel = ptr;
						} else {
							// Red and blue are scaled together under 0xff00ff and green alone, so
							// each channel's 16-bit product stays clear of its neighbours.
							texel = ((~0xff00ff & (0xff00ff & texel) * tex_alpha
									| 0xff0000 & (texel & 0xff00) * tex_alpha) >>> 7)
									+ ((0xff0000 & inv_alpha * (ptr & 0xff00)
									| inv_alpha * (ptr & 0xff00ff) & ~0xff00ff) >>> 8);
						}
						tex_alpha = 255;
					}
					if (tex_alpha != 0) {
						if (tex_alpha == 255) {
							dst[pos] = texel & 0xfffffff;
						} else {
							dst[pos] = ((~0xff00ff & (0xff00ff & texel) * tex_alpha
									| 0xff0000 & (texel & 0xff00) * tex_alpha) >>> 8)
									+ ((0xff0000 & inv_alpha * (dst[pos] & 0xff00)
									| inv_alpha * (dst[pos] & 0xff00ff) & ~0xff00ff) >>> 8);
						}
						texel = 0xff0000;
					}
				} else if (tex_alpha != 0 || has_alpha) {
					if (tex_alpha != 255 && ptr >= 0) {
						if (tex_alpha == 0) {
							texel = ptr;
						} else {
							int inv_alpha = 255 - tex_alpha;
							texel = ((~0xff00ff & (0xff00ff & texel) * tex_alpha
									| 0xff0000 & (texel & 0xff00) * tex_alpha) >>> 8)
									+ ((0xff0000 & inv_alpha * (ptr & 0xff00)
									| inv_alpha * (ptr & 0xff00ff) & ~0xff00ff) >>> 8);
						}
						tex_alpha = 255;
					}
					if (opacity != 255) {
						// This scales by (opacity + 1) / 256; for example, opacity 127 turns 255
						// into 127.
						tex_alpha = tex_alpha * (opacity + 1) >>> 8;
					}
					if (tex_alpha != 0) {
						if (tex_alpha == 255) {
							dst[pos] = texel & 0xffffff;
						} else {
							int bg_color = dst[pos];
							int inv_alpha = 255 - tex_alpha;
							dst[pos] = ((~0xff00ff & (0xff00ff & texel) * tex_alpha
									| 0xff0000 & (texel & 0xff00) * tex_alpha) >>> 8)
									+ ((0xff0000 & inv_alpha * (bg_color & 0xff00)
									| inv_alpha * (bg_color & 0xff00ff) & ~0xff00ff) >>> 8);
						}
					}
				}
				// the pixel is finally taken from the shade table by shade level and texel brightness
				texel = tex[(v & 0x3f80) + (u >> 7)];
				// Brightness is the rounded mean of the three 7-bit channels (0..127). With shade
				// level 127 and a white texel, this gives 127 * 127 >> 7 = 126 inside the
				// 128-entry row.
				dst[pos] = colorLookup[ttop >> 8 & 0xff80
						| (ttop >> 8 & 0x7f) * ((texel >> 17 & 0x7f) + (texel >> 9 & 0x7f) + (texel >> 1 & 0x7f) + 127 >> 2) >> 7];
				pos++;
				u += u_step;
				v += v_step;
			}
			ttop += shade_step;
			// Each block restarts from the exactly divided endpoint, so stepping error never
			// carries into the next block.
			u = u_end;
			v = v_end;
			u_acc += u2;
			v_acc += v2;
			w_acc += w2;
			w = w_acc >> 14;
			if (w != 0) {
				u_end = u_acc / w;
				v_end = v_acc / w;
				if (u_end < 7) {
					u_end = 7;
				} else if (u_end > 16256) {
					u_end = 16256;
				}
			}
			u_step = u_end - u >> 3;
			v_step = v_end - v >> 3;
			ytop += y_block_step;
			u += ytop & 0x600000;
		}
		int remaining = xEnd - xStart & 7;
		while (remaining-- > 0) {
			int texel = tex[(v & 0x3f80) + (u >> 7)];
			int tex_alpha = texel >>> 24;
			if (tex_alpha != 0) {
				if (tex_alpha != 255 && ptr >= 0) {
					if (tex_alpha == 0) {
						texel = ptr;
					} else {
						int inv_alpha = 255 - tex_alpha;
						texel = ((~0xff00ff & (0xff00ff & texel) * tex_alpha
								| 0xff0000 & (texel & 0xff00) * tex_alpha) >>> 8)
								+ ((0xff0000 & inv_alpha * (ptr & 0xff00)
								| inv_alpha * (ptr & 0xff00ff) & ~0xff00ff) >>> 8);
					}
					tex_alpha = 255;
				}
				if (opacity != 255) {
					tex_alpha = tex_alpha * (opacity + 1) >>> 8;
				}
				if (tex_alpha != 0) {
					if (tex_alpha == 255) {
						dst[pos] = texel & 0xffffff;
					} else {
						int bg_color = dst[pos];
						int inv_alpha = 255 - tex_alpha;
						dst[pos] = ((~0xff00ff & (0xff00ff & texel) * tex_alpha
								| 0xff0000 & (texel & 0xff00) * tex_alpha) >>> 8)
								+ ((0xff0000 & inv_alpha * (bg_color & 0xff00)
								| inv_alpha * (bg_color & 0xff00ff) & ~0xff00ff) >>> 8);
					}
				}
			}
			texel = tex[(v & 0x3f80) + (u >> 7)];
			dst[pos] = colorLookup[ttop >> 8 & 0xff80
					| (ttop >> 8 & 0x7f) * ((texel >> 17 & 0x7f) + (texel >> 9 & 0x7f) + (texel >> 1 & 0x7f) + 127 >> 2) >> 7];
			pos++;
			u += u_step;
			v += v_step;
		}
	}
}
