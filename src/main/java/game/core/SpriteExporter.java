/*
 * Writes game sprites out as image files. The two export loops fetch each sprite by id from
 * ItemLoader and pass the non-null ones to writeSpriteImage. That method copies the sprite's pixel
 * array into an RGB image and runs it through a ColorFilter built for black via applyColorFilter.
 * It then redraws the result onto an ARGB image with toBufferedImage and writes it with ImageIO.
 * Both loops stop early once Config2.controlFlag is set, and the output folder, file suffix, image
 * format and progress text come from the decoded STRINGS table.
 */
package game.core;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Exports game sprites as image files.
 */
public final class SpriteExporter {

    /** Exports every loaded sprite as an image file. */
    public static void exportAllSprites() throws IOException {
        // The folder, with any missing parents, is created once before the loop; the result of
        // mkdirs is not checked.
        File outputDir = new File(Paths2.getBasePath() + STRINGS[2]);
        outputDir.mkdirs();
        // Covers ids 0 to spriteCount - 1, and a progress line is printed for every id reached,
        // including ids whose sprite is null.
        for (int id = 0; id < ItemLoader.spriteCount; id++) {
            Position sprite = ItemLoader.getSprite(id, 0L, 0, null);
            // The flag is checked after each fetch, so the sprite fetched when the flag is found
            // set is not written.
            if (Config2.controlFlag) {
                break;
            }
            if (sprite != null) {
                writeSpriteImage(sprite, id, outputDir);
            }
            System.out.println(STRINGS[3] + id);
        }
    }

    /** Exports a range of sprites as image files. */
    public static void exportSpriteRange(int fromId, int toId)
            throws IOException {
        // Unlike exportAllSprites, this method does not create the folder. If the folder is
        // missing, each write fails inside writeSpriteImage, which only prints the error.
        File outputDir = new File(Paths2.getBasePath() + STRINGS[2]);
        // fromId is inclusive and toId exclusive: fromId 10 and toId 13 export ids 10, 11 and 12,
        // and fromId >= toId exports nothing.
        for (int id = fromId; id < toId; id++) {
            Position sprite = ItemLoader.getSprite(id, 0L, 0, null);
            if (Config2.controlFlag) {
                break;
            }
            if (sprite != null) {
                writeSpriteImage(sprite, id, outputDir);
            }
            System.out.println(STRINGS[3] + id);
        }
    }

    /** Writes a single sprite to an image file. */
    public static void writeSpriteImage(Position sprite, int id, File outputDir) {
        // TYPE_INT_RGB ignores the alpha byte of each pixel value.
        BufferedImage image = new BufferedImage(sprite.width, sprite.height, BufferedImage.TYPE_INT_RGB);
        // Reads width * height values from sprite.pixels, row by row with a scan length of
        // sprite.width, so the array must hold at least that many entries.
        image.setRGB(0, 0, sprite.width, sprite.height, sprite.pixels, 0, sprite.width);
        // The filtered Image is produced lazily; toBufferedImage draws it into a concrete ARGB
        // image that ImageIO can encode.
        image = toBufferedImage(applyColorFilter(image, new Color(0, 0, 0)));
        try {
            // The file name is the numeric id followed by the suffix in STRINGS[1].
            File outputFile = new File(outputDir, "" + id + STRINGS[1]);
            ImageIO.write(image, STRINGS[0], outputFile);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** Loads a buffered image from the provided resource path, falling back to a file. */
    public static BufferedImage loadImage(String path) throws IOException {
        // Looks the path up on the classpath first; the file system is used only when no resource
        // is found and Config2.controlFlag is unset.
        InputStream stream = SpriteExporter.class.getResourceAsStream(path);
        if (Config2.controlFlag || stream != null) {
            BufferedImage image = ImageIO.read(stream);
            stream.close();
            return image;
        }
        return ImageIO.read(new File(path));
    }

    private static BufferedImage toBufferedImage(Image image) {
        BufferedImage bufferedImage = new BufferedImage(image.getWidth(null), image.getHeight(null),
                BufferedImage.TYPE_INT_ARGB);
        // Drawing onto the new ARGB canvas copies the pixels, and the graphics context is disposed
        // afterwards to release it.
        Graphics2D g2D = bufferedImage.createGraphics();
        g2D.drawImage(image, 0, 0, null);
        g2D.dispose();
        return bufferedImage;
    }

    /** Returns the image passed through a {@link ColorFilter} for the given color. */
    public static Image applyColorFilter(BufferedImage image, Color targetColor) {
        ColorFilter filter = new ColorFilter(targetColor);
        // Nothing is filtered at this point: the Toolkit image pulls pixels through the filter
        // only when it is drawn.
        ImageProducer imageProducer = new FilteredImageSource(image.getSource(), filter);
        return Toolkit.getDefaultToolkit().createImage(imageProducer);
    }

    private SpriteExporter() {
    }

    private static final String[] STRINGS;
    // Decodes the string constants of this class.
    static {
        // Fills the four slots in order 0, 1, 2, 3. Each pass XORs the characters with a key
        // chosen by position mod 5 and stores the result in the current slot. State then advances
        // -1, 0, 1, 2, and the loop exits after state 2.
        String[] strings = new String[4];
        int slot = 0;
        String encoded = "";
        int state = -1;
        do {
            char[] chars = encoded.toCharArray();
            for (int pos = 0; chars.length > pos; pos++) {
                char key;
                switch (pos % 5) {
                default:
                    key = '\020';
                    break;

                case 0:
                    key = '\007';
                    break;

                case 1:
                    key = 'v';
                    break;

                case 2:
                    key = '?';
                    break;

                case 3:
                    key = 'C';
                    break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            String decoded = new String(chars).intern();
            switch (state) {
            case 0:
                strings[slot] = decoded;
                slot = 2;
                encoded = "";
                state = 1;
                continue;
            case 1:
                strings[slot] = decoded;
                slot = 3;
                encoded = "";
                state = 2;
                continue;
            case 2:
                strings[slot] = decoded;
                break;
            default:
                strings[slot] = decoded;
                slot = 1;
                encoded = "";
                state = 0;
                continue;
            }
            break;
        } while (true);
        STRINGS = strings;
    }
}
