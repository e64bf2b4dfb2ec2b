package game.core;

/**
 * A client font: text drawn through a FontRenderer into Painter's frame buffer, y at the baseline.
 * The shadow argument is the colour of a copy drawn one pixel down and right first; -1 draws none.
 */
public final class FontRenderer2 {

	private final FontRenderer renderer;
	public final int lineHeight;

	public FontRenderer2(FontRenderer renderer) {
		this.renderer = renderer;
		// Read once from the renderer's cell height.
		this.lineHeight = renderer.getCellHeight();
	}

	public int stringWidth(String s) {
		return renderer.stringWidth(s);
	}

	public void drawString(String s, int x, int y, int color, int shadow) {
		drawText(s, x, y, color, shadow, false);
	}

	public void drawCentered(String s, int x, int y, int color, int shadow) {
		// Shifts left by half the text width: width 40 at x 100 starts the text at 80.
		drawText(s, x - renderer.stringWidth(s) / 2, y, color, shadow, false);
	}

	public void drawText(String s, int x, int y, int color, int shadow, boolean background) {
		if (shadow != -1) {
			// The shadow is drawn first, so the main text covers it.
			renderer.drawText(s, x + 1, y + 1, shadow, false, background);
		}
		renderer.drawText(s, x, y, color, false, background);
	}
}
