/*
 * Draws a loading overlay: a vertical gradient background, a circular ring whose completed part is
 * painted over in background colour, and centred text lines below it. prepare must run first
 * because it sets the ring's position and size, which the drawing methods read without null
 * checks. drawProgress shows progress, download figures and a status line, while drawStatusScreen
 * draws a full ring with two fixed lines. onTick moves through eight three-colour palettes shared
 * by all drawing.
 */
package game.core;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.text.DecimalFormat;

public final class TimerOverlay extends OverlayBase {

	private Point position;
	private Dimension size;
	/**
	 * Selects a row of palettes; kept in 0..palettes.length-1 by onTick.
	 */
	private int colorIndex;
	/**
	 * Each row holds background start colour, background end colour and ring colour.
	 */
	private static final Color[][] palettes;
	private static final DecimalFormat percentFormat;
	private static final String[] strings;

	@Override
	public void prepare() {
		if (GameClient.getInstance() == null) {
			return;
		}
		if (size == null) {
			size = new Dimension(180, 180);
		}
		if (position == null) {
			// The ring is drawn with diameter 2*size (360), so subtracting 180 centres it; for a
			// width of 765, x = 382 - 180 + 5 = 207.
			int x = GameClient.getInstance().width / 2 - (180) + 5;
			int y = GameClient.getInstance().height / 2 - (180) + 25;
			position = new Point(x, y);
		}
		Graphics2D g2d = getGraphics2D();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
	}

	@Override
	public void drawProgress(int progress, String info, boolean flag) {
		Graphics2D g2d = getGraphics2D();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		drawRing(g2d, progress);
		Font font = new Font(strings[0], Font.BOLD, 16);
		FontMetrics fm = GameClient.getInstance().getCanvas().getFontMetrics(font);
		String s = new StringBuilder().append(strings[5]).append(info).append(strings[10]).append(progress).append("").toString();
		int height = fm.getHeight();
		// Starts the text just above the bottom of the ring's 180-unit half-size box, then moves
		// down line by line.
		int y = (int) (position.getY() + size.getHeight()) - height + 5;
		drawCentered(g2d, s, font, Color.white, GameClient.getInstance().width, y);
		font = new Font(strings[0], Font.PLAIN, 13);
		fm = GameClient.getInstance().getCanvas().getFontMetrics(font);
		// Downloaded bytes are shown in millions with the decimal format, while the total uses
		// long division, so 2,500,000 bytes shows as 2.
		s = new StringBuilder().append(strings[6]).append(percentFormat.format(CacheDownloader.downloaded / 1E6)).append(strings[9]).append(CacheDownloader.total / 1000000L).append(strings[4]).toString();
		y += height * 2;
		drawCentered(g2d, s, font, Color.white, GameClient.getInstance().width, y);
		// A status value of -1 picks a fixed string instead of a built message.
		s = getStatusValue() == -1 ? strings[3] : new StringBuilder().append(strings[8]).append(getStatusValue()).append(strings[7]).toString();
		y += fm.getHeight();
		y += 2;
		drawCentered(g2d, s, font, Color.white, GameClient.getInstance().width, y);
		paintFrame(g2d, Color.white, Color.white);
		paintCaption(g2d, Color.white);
		paintDecorations(g2d);
	}

	@Override
	public void onTick(int i, int j, int f) {
		// f == 3 resets to the first palette, f == 1 advances and wraps, e.g. index 7 goes to 0
		// with eight rows; other values change nothing.
		if (f == 3)
			colorIndex = 0;
		else if (f == 1)
			colorIndex = (colorIndex + 1) >= palettes.length ? 0 : colorIndex + 1;
	}

	@Override
	public void drawStatusScreen() {
		Graphics2D g2d = getGraphics2D();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		drawRing(g2d, 100);
		Font font = new Font(strings[0], Font.BOLD, 16);
		FontMetrics fm = GameClient.getInstance().getCanvas().getFontMetrics(font);
		String s = strings[1];
		int height = fm.getHeight();
		int y = (int) (position.getY() + size.getHeight()) - height + 10;
		drawCentered(g2d, s, font, Color.white, GameClient.getInstance().width, y);
		font = new Font(strings[0], Font.PLAIN, 13);
		GameClient.getInstance().getCanvas().getFontMetrics(font);
		s = strings[2];
		drawCentered(g2d, s, font, Color.white, GameClient.getInstance().width, y + 2 * height);
		paintDecorations(g2d);
	}

	private void drawRing(Graphics2D g2d, int progress) {
		Color startColour = palettes[colorIndex][0];
		Color endColour = palettes[colorIndex][1];
		// Gradient runs vertically from the top to 1.5 times the client height minus 150, and the
		// fill below covers the client area plus 5 and 25 pixels of margin.
		GradientPaint gradient = new GradientPaint(0, 0, startColour, 0, GameClient.getInstance().height + GameClient.getInstance().height / 2 - 150, endColour);
		g2d.setPaint(gradient);
		g2d.fillRect(0, 0, GameClient.getInstance().width + 5, GameClient.getInstance().height + 25);
		Color ringColour = palettes[colorIndex][2];
		// The ring colour darkens over the first 10 pixels from the top and stays darker below.
		g2d.setPaint(new GradientPaint(0, 0, ringColour,0, 10, ringColour.darker()));
		g2d.fill(new Ellipse2D.Double(position.getX(),position.getY(), 2 * size.getWidth(), 2 * size.getHeight()));
		g2d.setPaint(gradient);
		int ringWidth = 30;
		// Filling the inner disk with the background leaves a 30-pixel band of ring colour.
		g2d.fill(new Ellipse2D.Double(position.getX() + ringWidth, position.getY() + ringWidth, 2 * size.getWidth() - 2 * ringWidth, 2 * size.getHeight() - 2 * ringWidth));
		// Integer maths, so 50 becomes 180 degrees and 33 becomes 118.
		progress = (progress * 360) / 100;
		// Arc starts at 90 degrees (top) and grows counterclockwise, 4 pixels larger all round, so
		// the background-filled pie hides the completed part of the ring.
		Arc2D.Double arc = new Arc2D.Double(position.getX() - 4, position.getY() - 4, (2 * size.getWidth()) + 8, (2 * size.getHeight()) + 8, 90, progress, Arc2D.PIE);
		g2d.setStroke(new BasicStroke(8.0f));
		g2d.setPaint(gradient);
		g2d.fill(arc);
	}
	  static {
		  	// decode the string table
	        String as[] = new String[12];
	        for(int j = 0; j < as.length; j++)
	        {
	            char ac[] = "".toCharArray();
	            int k = ac.length;
	            for(int i1 = 0; i1 < k; i1++)
	            {
	                char c = ac[i1];
	                char c1;
	                switch(i1 % 5)
	                {
	                case 0: // '\0'
	                    c1 = 'J';
	                    break;

	                case 1: // '\001'
	                    c1 = '\'';
	                    break;

	                case 2: // '\002'
	                    c1 = '\032';
	                    break;

	                case 3: // '\003'
	                    c1 = 'E';
	                    break;

	                default:
	                    c1 = '*';
	                    break;
	                }
	                ac[i1] = (char)(c ^ c1);
	            }

	            as[j] = new String(ac).intern();
	        }
	        strings = as;
	        palettes = (new Color[][] {
	    	            	{Color.black, Color.gray, Color.white},
	    	                {Color.red, Color.black, new Color(0, 0, 0, 175)},
	    	                {new Color(15, 95, 125), new Color(27, 189, 117), new Color(28, 121, 74)},
	    	                {new Color(67, 228, 241), new Color(154, 74, 181), new Color(174, 74, 181)},
	    	                {new Color(71, 96, 141), Color.black,  new Color(156, 147, 200)},
	    	                {new Color(255, 113, 28), Color.black, new Color(255, 200, 34)},
	    	                {new Color(30, 151, 0), new Color(0, 30, 0), new Color(105, 249, 0)},
	    	                {new Color(255, 83, 169),  new Color(136, 0, 68), new Color(118, 1, 135)},
	    	            });
	        // Entry 11 of the decoded table is used as the decimal format pattern.
	        percentFormat = new DecimalFormat(as[11]);
	  }
}
