package game.core;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Window;

/**
 * A full-screen overlay that the client shows while it starts: it draws into the client's back
 * buffer and then shows that buffer on the canvas.
 */
public abstract class OverlayBase {
	protected boolean debug;

	public abstract void prepare();

	public abstract void onTick(int first, int second, int third);

	public abstract void drawProgress(int percent, String text, boolean busy);

	public abstract void drawStatusScreen();

	protected Graphics2D getGraphics2D() {
		// A new Graphics2D each call; the caller disposes it.
		return GameClient.getInstance().getImage().createGraphics();
	}

	/** A value shown beside the progress; -1 when it is not known. */
	protected int getStatusValue() {
		return -1;
	}

	protected void paintFrame(Graphics2D g, Color outer, Color inner) {
		GameClient client = GameClient.getInstance();
		g.setColor(outer);
		// drawRect spans width + 1 pixels, so width - 1 ends on the last column; the inner frame
		// sits one pixel in.
		g.drawRect(0, 0, client.width - 1, client.height - 1);
		g.setColor(inner);
		g.drawRect(1, 1, client.width - 3, client.height - 3);
	}

	protected void paintCaption(Graphics2D g, Color color) {
		Window frame = GameClient.getInstance().getFrame();
		if (frame instanceof HostWindow) {
			g.setColor(color);
			g.drawString(((HostWindow) frame).getTitle(), 8, 16);
		}
	}

	protected void paintDecorations(Graphics2D g) {
		// g is disposed first and must not be used after this call.
		g.dispose();
		GameClient.getInstance().showFrame();
	}

	protected void drawCentered(Graphics2D g, String text, Font font, Color color, int width, int y) {
		g.setFont(font);
		g.setColor(color);
		// Centres by measured width: 200 wide with text 60 wide gives x = 70.
		g.drawString(text, (width - g.getFontMetrics(font).stringWidth(text)) / 2, y);
	}
}
