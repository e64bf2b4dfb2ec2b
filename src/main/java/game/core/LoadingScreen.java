/*
 * Paints the loading overlay onto the Graphics2D supplied by OverlayBase. prepare clears the area
 * to black with antialiasing on. drawProgress redraws a centred progress bar with a status line,
 * and drawStatusScreen redraws the same layout with a full bar and a path description. Each draw
 * clears the area first and finishes with the inherited frame, caption and decoration painters.
 * The texts and the font name come from a five-slot table built once in the static block.
 */
package game.core;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

public final class LoadingScreen extends OverlayBase {  private static final String[] strings;

    public LoadingScreen() {
    }

    @Override
    public void prepare() {
        Graphics2D graphics = this.getGraphics2D();

        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
        graphics.setColor(Color.black);
        // The fill runs 5 pixels wider and 25 pixels taller than the client's reported size.
        graphics.fillRect(0, 0, GameClient.getInstance().width + 5, GameClient.getInstance().height + 25);
    }

    /**
     * Ticks paint nothing; all drawing happens in the draw methods.
     */
    @Override
    public void onTick(int first, int second, int third) {
    }

    @Override
    public void drawProgress(int percent, String text, boolean busy) {
        boolean flag = debug;
        Graphics2D graphics = this.getGraphics2D();

        graphics.setColor(Color.black);
        graphics.fillRect(0, 0, GameClient.getInstance().width + 5, GameClient.getInstance().height + 25);
        Font font = new Font(strings[2], Font.PLAIN, 13);
        FontMetrics metrics = GameClient.getInstance().getCanvas().getFontMetrics(font);
        Color accent = new Color(0, 162, 232);
        // The bar top sits 10 pixels below the vertical centre; for a 600-pixel-tall client that
        // is y = 310.
        int top = GameClient.getInstance().height / 2 + 10;

        // The bar is 300 pixels wide, 3 pixels per percent.
        graphics.setColor(accent);
        // The outline is 304 by 34 and starts 152 pixels left of centre, leaving a 2-pixel margin
        // around the 300-by-30 interior.
        graphics.drawRect(GameClient.getInstance().width / 2 - 152, top, 304, 34);
        graphics.fillRect(GameClient.getInstance().width / 2 - 150, top + 2, percent * 3, 30);
        graphics.setColor(Color.black);
        // Black covers the unfilled part. At 40 percent, the accent fills 120 pixels from centre
        // minus 150, and black fills the next 180 pixels from centre minus 30.
        graphics.fillRect(GameClient.getInstance().width / 2 - 150 + percent * 3, top + 2, 300 - percent * 3, 30);
        graphics.setFont(font);
        graphics.setColor(Color.white);
        String message;
        // A status value of -1 selects a fixed message; any other value is placed between two
        // texts.
        if(getStatusValue() == -1) {
            message = strings[0];
        } else {
            message = strings[3] + getStatusValue() + strings[1];
        }

        // The text is centred on the client width, shifted 5 pixels right, with its baseline 22
        // pixels below the bar top.
        graphics.drawString(message, (GameClient.getInstance().width - metrics.stringWidth(message)) / 2 + 5, top + 22);
        // These are painted last, so they sit over the bar and the text.
        paintFrame(graphics, Color.white, Color.white);
        paintCaption(graphics, Color.white);
        paintDecorations(graphics);
        if(LinkedNode.trackingEnabled) {
            debug = !flag;
        }

    }

    @Override
    public void drawStatusScreen() {
        Graphics2D graphics = this.getGraphics2D();

        graphics.setColor(Color.black);
        graphics.fillRect(0, 0, GameClient.getInstance().width + 5, GameClient.getInstance().height + 25);
        Font font = new Font(strings[2], Font.PLAIN, 13);
        FontMetrics metrics = GameClient.getInstance().getCanvas().getFontMetrics(font);
        Color accent = new Color(0, 162, 232);
        int top = GameClient.getInstance().height / 2 + 10;

        graphics.setColor(accent);
        graphics.drawRect(GameClient.getInstance().width / 2 - 152, top, 304, 34);
        // The accent fills all 300 pixels and the black fill after it has zero width, so this
        // screen always shows a full bar.
        graphics.fillRect(GameClient.getInstance().width / 2 - 150, top + 2, 300, 30);
        graphics.setColor(Color.black);
        graphics.fillRect(GameClient.getInstance().width / 2 - 150 + 300, top + 2, 0, 30);
        graphics.setFont(font);
        graphics.setColor(Color.white);
        // The message is a fixed lead-in followed by whatever Paths2.describe returns.
        String message = strings[4] + Paths2.describe();
        graphics.drawString(message, (GameClient.getInstance().width - metrics.stringWidth(message)) / 2 + 5, top + 22);
        paintFrame(graphics, Color.white, Color.white);
        paintCaption(graphics, Color.white);
        paintDecorations(graphics);
    }

    // Decodes the XOR-masked texts and font name.
     static {
        
        String[] table = new String[5];
        String[] target = table;
        int slot = 0;
        String encoded = "";
        byte step = -1;
        

        // Five passes fill slots 0 to 4 in order. Each case stores the decoded text and moves slot
        // and step on by one; case 3 stores slot 4, publishes the table and exits.
        decode:
        while(true) {
            int current = step;
            String source = encoded;
            char[] chars = source.toCharArray();
            int length = chars.length;

            for(int index = 0; length > index; ++index) {
                char[] out = chars;
                int position = index;
                char ch = chars[index];
                byte key;
                switch(index % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 74;
                }

                out[position] = (char)(ch ^ key);
            }

            String decoded = (new String(chars)).intern();
            switch(current) {
            case 0:
                target[slot] = decoded;
                target = table;
                slot = 2;
                encoded = "";
                step = 1;
                break;
            case 1:
                target[slot] = decoded;
                target = table;
                slot = 3;
                encoded = "";
                step = 2;
                break;
            case 2:
                target[slot] = decoded;
                target = table;
                slot = 4;
                encoded = "";
                step = 3;
                break;
            case 3:
                target[slot] = decoded;
                strings = table;
                break decode;
            default:
                target[slot] = decoded;
                target = table;
                slot = 1;
                encoded = "";
                step = 0;
            }
        }
    }



}
