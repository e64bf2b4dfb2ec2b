/*
 * Holds one sprite as a row-major array of packed colour ints and draws it into the frame buffer
 * that Painter shares. Constructors fill the array from sprite definitions, encoded image bytes,
 * AWT images or a palette-indexed archive. Most of them then turn magenta 0xFF00FF into 0, and the
 * draw loops treat 0 as an empty pixel that leaves the background alone. Every public draw method
 * first clips the sprite against Painter's clip edges, which gives a start index, a clipped size
 * and per-row skips. It then hands these to a private row loop that copies, masks or alpha-blends.
 * Mirror, flip, expand and resize replace the pixel array and keep offsetX/offsetY consistent with
 * originalWidth/originalHeight.
 */
package game.core;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.PixelGrabber;

import javax.swing.ImageIcon;

/**
 * Every draw method reads Painter's static frameBuffer, stride and clip edges instead of holding a
 * target of its own, so the bound target and clip must be set before drawing.
 */
public class Position extends Painter {

   public boolean shaded;
   public boolean tinted;
   public boolean outlined;
   /**
    * When set, drawWithAlpha (and so drawAt and drawCenteredAlpha) takes the per-pixel translucent
    * path instead of the uniform-alpha blend.
    */
   public boolean useAlphaBlend;
   /**
    * Pixel (x, y) sits at index x + y * width; a value of 0 is skipped by every blending and
    * masked draw loop.
    */
   public int[] pixels;
   /**
    * Size of the stored, possibly trimmed, block of pixels; width * height is expected to equal
    * pixels.length.
    */
   public int width;
   public int height;
   /**
    * Position of the trimmed block inside the full frame; each draw method adds these to the
    * caller's coordinates.
    */
   public int offsetX;
   public int offsetY;
   /**
    * Size of the full frame the trimmed block sits in; mirror, flipVertical and expandToOriginal
    * rely on it.
    */
   public int originalWidth;
   public int originalHeight;
   /**
    * id and data are set only by the byte-array constructor that takes an id, which keeps the
    * undecoded bytes in data.
    */
   public int id;
   public String name;
   public byte[] data;
   /**
    * Entry 0 is printed when the component-tracked byte constructor fails; entries 1 and 2 name
    * the archive entries read by the archive constructor.
    */
   private static final String[] messages;

   static {
      // Decodes the message table with a repeating five-byte XOR key
      String[] encoded = new String[]{"", "", ""};
      messages = new String[encoded.length];
      for(int n = 0; n < encoded.length; ++n) {
         char[] chars = encoded[n].toCharArray();
         for(int i = 0; i < chars.length; ++i) {
            int key;
            switch(i % 5) {
            case 0:
               key = 91;
               break;
            case 1:
               key = 107;
               break;
            case 2:
               key = 34;
               break;
            case 3:
               key = 116;
               break;
            default:
               key = 84;
               break;
            }
            chars[i] = (char)(chars[i] ^ key);
         }
         // Each decoded entry is interned, so equal text elsewhere in the program shares the same
         // String instance.
         messages[n] = new String(chars).intern();
      }
   }


   /**
    * Starts with an all-zero array, so the sprite draws as nothing until pixels are written.
    * Because the trimmed size equals the original size and both offsets are 0, mirror, flip and
    * expandToOriginal keep it in place.
    */
   public Position(int width, int height) {
      this.pixels = new int[width * height];
      this.originalWidth = width;
      this.width = width;
      this.originalHeight = height;
      this.height = height;
      this.offsetY = 0;
      this.offsetX = 0;
   }

   /**
    * Builds a TYPE_INT_RGB image from pixels, so the alpha byte of each pixel is dropped, and
    * passes it through ColorKeyFilter keyed on black. Empty pixels (0) and real black pixels both
    * reach the filter as 0x000000. An empty sprite returns null rather than an image.
    */
   public Image toImage() {
      if(this.width <= 0 || this.height <= 0) {
         return null;
      }

      BufferedImage buffer = new BufferedImage(this.width, this.height, 1);
      buffer.setRGB(0, 0, this.width, this.height, this.pixels, 0, this.width);
      return applyColorKey(buffer, new Color(0, 0, 0));
   }

   /**
    * Same copy as toImage but with no key filter, so empty pixels come out as plain black; setRGB
    * needs pixels to hold at least width * height entries.
    */
   public BufferedImage toBufferedImage() {
      if(this.width <= 0 || this.height <= 0) {
         return null;
      }

      BufferedImage buffer = new BufferedImage(this.width, this.height, 1);
      buffer.setRGB(0, 0, this.width, this.height, this.pixels, 0, this.width);
      return buffer;
   }

   /**
    * keyColor is read as red, green and blue from its first three entries, so the array needs at
    * least three; mirrorCopy and flipVerticalCopy pass magenta.
    */
   public Image toImageWithKey(int[] keyColor) {
      if(this.width <= 0 || this.height <= 0) {
         return null;
      }

      BufferedImage buffer = new BufferedImage(this.width, this.height, 1);
      buffer.setRGB(0, 0, this.width, this.height, this.pixels, 0, this.width);
      return applyColorKey(buffer, new Color(keyColor[0], keyColor[1], keyColor[2]));
   }

   /**
    * The choice looks only at the target size, never at the source's real size. Targets of 700x500
    * return source itself, while 800x400 exceeds the width limit and returns a smooth-scaled copy
    * (hint 4 is Image.SCALE_SMOOTH).
    */
   public static Image scaleImage(Image source, int targetWidth, int targetHeight) {
      if(targetWidth <= 765) {
         if(targetHeight <= 503) {
            return source;
         }
      }

      return source.getScaledInstance(targetWidth, targetHeight, 4);
   }

   /**
    * Writes each pixel into an RGB image one at a time, keys out black, smooth-scales to the
    * requested size and grabs the result through Position(Image). The returned sprite therefore
    * has zero offsets, an original size equal to its new size, and its own pixel array.
    */
   public Position resized(int width, int height) {
      BufferedImage buffer = new BufferedImage(this.width, this.height, 1);
      int index = 0;

      for(int y = 0; y < this.height; ++y) {
         for(int x = 0; x < this.width; ++x) {
            buffer.setRGB(x, y, this.pixels[index++]);
         }
      }

      Image image = scaleInstance(applyColorKey(buffer, new Color(0, 0, 0)), width, height);
      return new Position(image);
   }

   private static Image scaleInstance(Image source, int targetWidth, int targetHeight) {
      return source.getScaledInstance(targetWidth, targetHeight, 4);
   }

   /**
    * FilteredImageSource is an AWT producer chain, so the filter runs when the returned image is
    * read, for example by the PixelGrabber in a Position constructor, not at this call.
    */
   public static Image applyColorKey(BufferedImage buffer, Color keyColor) {
      ColorKeyFilter filter = new ColorKeyFilter(keyColor);
      FilteredImageSource filtered = new FilteredImageSource(buffer.getSource(), filter);
      return Toolkit.getDefaultToolkit().createImage(filtered);
   }

   /**
    * Both sides are multiplied and truncated to int; a 30x21 sprite with factor 0.5 becomes
    * (int)15.0 by (int)10.5, giving 15x10. The sprite goes through toImage first, so black is
    * keyed out before scaling.
    */
   public Position scaledBy(double factor) {
      if(this.width <= 0 || this.height <= 0) {
         return null;
      } else {
         Image image = this.toImage();
         Image scaled = image.getScaledInstance((int)((double)this.width * factor),
               (int)((double)this.height * factor), 4);
         return new Position(scaled);
      }
   }

   /**
    * The source is copied into a new image keyed on magenta, then re-grabbed, so mirroring the
    * copy never touches source.pixels. The copy's offsets are 0 and its original width equals its
    * width, so mirror leaves offsetX at 0.
    */
   public static Position mirrorCopy(Position source) {
      Image image = source.toImageWithKey(new int[]{255, 0, 255}); // Magenta transparency key
      Position copy = new Position(image);
      copy.mirror();
      return copy;
   }

   /**
    * Works like mirrorCopy but reverses the row order instead of the column order.
    */
   public static Position flipVerticalCopy(Position source) {
      Image image = source.toImageWithKey(new int[]{255, 0, 255}); // Magenta (for transparency)
      Position flipped = new Position(image);
      flipped.flipVertical(); // Vertically flipped
      return flipped; // Original not modified
   }

   // Mirrors every row and moves the offset to the other side of the original frame
   public void mirror() {
      // Builds a new array rather than swapping in place, so no pixel is read after it has been
      // overwritten.
      int[] mirrored = new int[this.width * this.height];
      int index = 0;

      for(int y = 0; y < this.height; ++y) {
         for(int x = this.width - 1; x >= 0; --x) {
            mirrored[index++] = this.pixels[x + y * this.width];
         }
      }

      this.pixels = mirrored;
      // With originalWidth 40, width 10 and offsetX 5, the new offset is 40 - 10 - 5 = 25. The
      // block that covered columns 5 to 14 of the frame now covers 25 to 34, its mirror position.
      this.offsetX = this.originalWidth - this.width - this.offsetX;
   }

   /**
    * Reads the source rows from bottom to top while writing the new array from top to bottom, so
    * row 0 of the result is the old last row.
    */
   public void flipVertical() {
      int[] newpixels = new int[this.width * this.height];

      int newIndex = 0;
      for(int y = this.height - 1; y >= 0; --y) {
         for(int x = 0; x < this.width; ++x) {
            newpixels[newIndex++] = this.pixels[x + y * this.width];
         }
      }

      this.pixels = newpixels;
      // Mirrors the vertical offset the same way as mirror does horizontally: originalHeight 30,
      // height 12 and offsetY 3 give 30 - 12 - 3 = 15.
      this.offsetY = this.originalHeight - this.height - this.offsetY;
   }

   /**
    * Only the three colour bytes are compared and the alpha byte is ignored, so 0xFFFF00FF and
    * 0x00FF00FF both match (255, 0, 255). Each match becomes 0, the empty value that the draw
    * loops skip.
    */
   public void makeTransparent(int r, int g, int b) {
      for(int index = 0; index < this.pixels.length; ++index) {
         if((this.pixels[index] >> 16 & 255) == r
                 && (this.pixels[index] >> 8 & 255) == g
                 && (this.pixels[index] & 255) == b) {
            this.pixels[index] = 0;
         }
      }
   }

   /**
    * Compares the whole 32-bit value, alpha byte included, so 0xFFFF0000 does not match an
    * oldColor of 0x00FF0000.
    */
   public void replaceColor(int oldColor, int newColor) {
      for(int i = 0; i < this.pixels.length; ++i) {
         if(this.pixels[i] == oldColor) {
            this.pixels[i] = newColor;
         }
      }
   }

   /**
    * fill(0) empties the sprite for every draw loop that skips zero pixels.
    */
   public void fill(int color) {
      for(int i = 0; i < this.pixels.length; ++i) {
         this.pixels[i] = color;
      }
   }

   /**
    * Tests only the top byte of each pixel. removeAlpha(0) therefore also clears pixels whose
    * colour bytes are set but whose alpha is zero.
    */
   public void removeAlpha(int alphaValue) {
      for(int i = 0; i < this.pixels.length; ++i) {
         if((this.pixels[i] >> 24 & 255) == alphaValue) {
            this.pixels[i] = 0;
         }
      }
   }

   /**
    * Takes the named definition's keyed image, runs it through scaleImage, sizes it through
    * ImageIcon (which waits for the image to load) and grabs ARGB pixels. Any exception, such as
    * from a missing definition, is printed and leaves every field not yet assigned at its default:
    * null pixels and zero sizes.
    */
   public Position(String spriteName, int variant) {
      try {
         Image gameImage = Sprites.getDefinition(spriteName).toImage();
         Image resizedImage = scaleImage(gameImage, 765, 503);
         ImageIcon mediaItem = new ImageIcon(resizedImage);
         this.width = mediaItem.getIconWidth();
         this.height = mediaItem.getIconHeight();
         this.originalWidth = this.width;
         this.originalHeight = this.height;
         this.offsetX = 0;
         this.offsetY = 0;
         this.pixels = new int[this.width * this.height];
         PixelGrabber grabber = new PixelGrabber(resizedImage, 0, 0, this.width, this.height, this.pixels, 0, this.width);
         grabber.grabPixels();
         resizedImage = null;
         gameImage = null;
         this.makeTransparent(255, 0, 255);
      } catch (Exception e) {
         System.out.println(e);
      }
   }

   /**
    * Same load path without scaleImage, but also clears pixels with zero alpha after the magenta
    * pass. Pixels the key filter left fully transparent therefore become 0 as well.
    */
   public Position(String spriteName, boolean flag) {
      try {
         Image gameImage = Sprites.getDefinition(spriteName).toImage();
         ImageIcon mediaItem = new ImageIcon(gameImage);
         this.width = mediaItem.getIconWidth();
         this.height = mediaItem.getIconHeight();
         this.originalWidth = this.width;
         this.originalHeight = this.height;
         this.offsetX = 0;
         this.offsetY = 0;
         this.pixels = new int[this.width * this.height];
         PixelGrabber grabber = new PixelGrabber(gameImage, 0, 0, this.width, this.height, this.pixels, 0, this.width);
         grabber.grabPixels();
         gameImage = null;
         this.makeTransparent(255, 0, 255);
         this.removeAlpha(0);
      } catch (Exception e) {
         System.out.println(e);
      }
   }

   /**
    * Cuts the x, y, width, height rectangle out of the named sprite. getSubimage throws
    * RasterFormatException when the rectangle leaves the image; that exception is caught and its
    * stack trace printed, and pixels stays null.
    */
   public Position(String spriteName, int x, int y, int width, int height) {
      try {
         Image image = Sprites.getDefinition(spriteName).toImage();
         BufferedImage buffered = this.toBuffered(new ImageIcon(image).getImage());
         BufferedImage subImage = buffered.getSubimage(x, y, width, height);
         image = (new ImageIcon(subImage)).getImage();
         ImageIcon icon = new ImageIcon(image);
         this.width = icon.getIconWidth();
         this.height = icon.getIconHeight();
         this.originalWidth = this.width;
         this.originalHeight = this.height;
         this.offsetX = 0;
         this.offsetY = 0;
         this.pixels = new int[this.width * this.height];
         PixelGrabber grabber = new PixelGrabber(image, 0, 0, this.width, this.height, this.pixels, 0, this.width);
         grabber.grabPixels();
         this.makeTransparent(255, 0, 255);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Same sub-rectangle cut as the sprite-name version, but the source is decoded from encoded
    * image bytes through ImageIcon.
    */
   public Position(byte[] imageBytes, int x, int y, int width, int height) {
      try {
         Image image = (new ImageIcon(imageBytes)).getImage();
         BufferedImage buffered = this.toBuffered(image);
         BufferedImage subImage = buffered.getSubimage(x, y, width, height);
         image = (new ImageIcon(subImage)).getImage();
         ImageIcon icon = new ImageIcon(image);
         this.width = icon.getIconWidth();
         this.height = icon.getIconHeight();
         this.originalWidth = this.width;
         this.originalHeight = this.height;
         this.offsetX = 0;
         this.offsetY = 0;
         this.pixels = new int[this.width * this.height];
         PixelGrabber grabber = new PixelGrabber(image, 0, 0, this.width, this.height, this.pixels, 0, this.width);
         grabber.grabPixels();
         this.makeTransparent(255, 0, 255);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Smooth-scales the given image to exactly width by height before grabbing pixels, then clears
    * magenta.
    */
   public Position(BufferedImage resizedImg, int width, int height) {
      try {
         Image resizedImage = resizedImg.getScaledInstance(width, height, 4);
         ImageIcon mediaItem = new ImageIcon(resizedImage);
         this.width = mediaItem.getIconWidth();
         this.height = mediaItem.getIconHeight();
         this.originalWidth = this.width;
         this.originalHeight = this.height;
         this.offsetX = 0;
         this.offsetY = 0;
         this.pixels = new int[this.width * this.height];
         PixelGrabber grabber = new PixelGrabber(resizedImage, 0, 0, this.width, this.height, this.pixels, 0, this.width);
         grabber.grabPixels();
         this.makeTransparent(255, 0, 255);
      } catch (Exception e) {
         System.out.println(e);
      }
   }

   /**
    * Resized, scaledBy, mirrorCopy and flipVerticalCopy all rebuild their results through this
    * constructor. It grabs the image as default ARGB, then clears magenta and any pixel whose
    * alpha byte is zero.
    */
   public Position(Image src) {
      try {
         ImageIcon ii = new ImageIcon(src);
         this.width = ii.getIconWidth();
         this.height = ii.getIconHeight();
         this.originalWidth = this.width;
         this.originalHeight = this.height;
         this.offsetX = 0;
         this.offsetY = 0;
         this.pixels = new int[this.width * this.height];
         PixelGrabber pg = new PixelGrabber(src, 0, 0, this.width, this.height, this.pixels, 0, this.width);
         pg.grabPixels();
         src = null;
         this.makeTransparent(255, 0, 255);
         this.removeAlpha(0);
      } catch (Exception e) {
         System.out.println(e);
      }

   }

   /**
    * An image that is already a BufferedImage is returned as the same instance, not a copy, so
    * callers that draw on the result change the caller's image.
    */
   public BufferedImage toBuffered(Image image) {
      if(image instanceof BufferedImage) {
         return (BufferedImage)image;
      }

      // Loading through ImageIcon waits until the image is fully decoded, so getWidth(null) and
      // getHeight(null) below return real sizes rather than -1.
      image = (new ImageIcon(image)).getImage();
      boolean hasAlpha = false;
      BufferedImage buffered = null;
      GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();

      try {
         int transparency = Transparency.OPAQUE;
         if(hasAlpha) {
            transparency = Transparency.BITMASK;
         }

         GraphicsDevice device = environment.getDefaultScreenDevice();
         GraphicsConfiguration configuration = device.getDefaultConfiguration();
         buffered = configuration.createCompatibleImage(image.getWidth(null), image.getHeight(null), transparency);
      } catch (HeadlessException e) {
         // no screen available; a plain BufferedImage is created below
      }

      // Reached when there is no screen (HeadlessException) or when no compatible image was
      // created; falls back to a plain TYPE_INT_RGB buffer.
      if(buffered == null) {
         int type = 1;
         if(hasAlpha) {
            type = 2;
         }

         buffered = new BufferedImage(image.getWidth(null), image.getHeight(null), type);
      }

      // Draws the source onto the new buffer and disposes the Graphics straight away to release
      // its resources.
      Graphics g = buffered.createGraphics();
      g.drawImage(image, 0, 0, null);
      g.dispose();
      return buffered;
   }

   /**
    * Returns early when no definition exists under the name. The sprite then keeps null pixels and
    * zero sizes, and that state is not reported.
    */
   public Position(String spriteName) {
      try {
         Position definition = Sprites.getDefinition(spriteName);
         if(definition == null) {
            return;
         }

         Image image = definition.toImage();
         ImageIcon icon = new ImageIcon(image);
         this.width = icon.getIconWidth();
         this.height = icon.getIconHeight();
         this.originalWidth = this.width;
         this.originalHeight = this.height;
         this.offsetX = 0;
         this.offsetY = 0;
         this.pixels = new int[this.width * this.height];
         PixelGrabber grabber = new PixelGrabber(image, 0, 0, this.width, this.height, this.pixels, 0, this.width);
         grabber.grabPixels();
         image = null;
         this.makeTransparent(255, 0, 255);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * MediaTracker blocks until the decoded image is complete, so the sizes read with component as
    * observer are final. No colour is cleared here, so magenta and alpha survive as grabbed. Any
    * failure prints messages[0].
    */
   public Position(byte[] imageBytes, Component component) {
      try {
         Image image = Toolkit.getDefaultToolkit().createImage(imageBytes);
         MediaTracker mediaTracker = new MediaTracker(component);
         mediaTracker.addImage(image, 0);
         mediaTracker.waitForAll();
         this.width = image.getWidth(component);
         this.height = image.getHeight(component);
         this.originalWidth = this.width;
         this.originalHeight = this.height;
         this.offsetX = 0;
         this.offsetY = 0;
         this.pixels = new int[this.width * this.height];
         PixelGrabber grabber = new PixelGrabber(image, 0, 0, this.width, this.height, this.pixels, 0, this.width);
         grabber.grabPixels();
         image = null;
      } catch (Exception e) {
         System.out.println(messages[0]);
      }

   }

   /**
    * Clears both magenta and pure white, so white areas of the decoded image also draw as empty.
    */
   public Position(byte[] byteData) {
      try {
         Image image = Toolkit.getDefaultToolkit().createImage(byteData);
         ImageIcon mediaItem = new ImageIcon(image);
         this.width = mediaItem.getIconWidth();
         this.height = mediaItem.getIconHeight();
         this.originalWidth = this.width;
         this.originalHeight = this.height;
         this.offsetX = 0;
         this.offsetY = 0;
         this.pixels = new int[this.width * this.height];
         PixelGrabber grabber = new PixelGrabber(image, 0, 0, this.width, this.height, this.pixels, 0, this.width);
         grabber.grabPixels();
         image = null;
         this.makeTransparent(255, 0, 255);
         this.makeTransparent(255, 255, 255);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * id and the raw bytes are stored before decoding, so they are kept even when decoding throws.
    * Magenta is always cleared; white is cleared only when removeWhite is true.
    */
   public Position(byte[] byteData, boolean removeWhite, int id) {
      this.id = id;
      this.data = byteData;
      try {
         Image image = Toolkit.getDefaultToolkit().createImage(byteData);
         ImageIcon mediaItem = new ImageIcon(image);
         this.width = mediaItem.getIconWidth();
         this.height = mediaItem.getIconHeight();
         this.originalWidth = this.width;
         this.originalHeight = this.height;
         this.offsetX = 0;
         this.offsetY = 0;
         this.pixels = new int[this.width * this.height];
         PixelGrabber grabber = new PixelGrabber(image, 0, 0, this.width, this.height, this.pixels, 0, this.width);
         grabber.grabPixels();
         image = null;
         this.makeTransparent(255, 0, 255);
         if(removeWhite) {
            this.makeTransparent(255, 255, 255);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Decodes and grabs without clearing any colour, so magenta, white and alpha stay exactly as
    * the image supplied them.
    */
   public Position(byte[] byteData, boolean raw) {
      try {
         Image image = Toolkit.getDefaultToolkit().createImage(byteData);
         ImageIcon mediaItem = new ImageIcon(image);
         this.width = mediaItem.getIconWidth();
         this.height = mediaItem.getIconHeight();
         this.originalWidth = this.width;
         this.originalHeight = this.height;
         this.offsetX = 0;
         this.offsetY = 0;
         this.pixels = new int[this.width * this.height];
         PixelGrabber grabber = new PixelGrabber(image, 0, 0, this.width, this.height, this.pixels, 0, this.width);
         grabber.grabPixels();
         image = null;
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * The first readShort of the pixel entry moves the header cursor to where this sprite's header
    * data begins. The header gives the full frame size, then a palette size byte, then paletteSize
    * - 1 colours stored from index 1 up.
    */
   public Position(ResourceArchive source, String prefix, int frameIndex) {
      Buffer pixelData = new Buffer(source.getEntry(prefix + messages[1]));
      Buffer header = new Buffer(source.getEntry(messages[2]));
      header.position = pixelData.readShort();
      this.originalWidth = header.readShort();
      this.originalHeight = header.readShort();
      int paletteSize = header.readUnsignedByte();
      int[] palette = new int[paletteSize];

      // Entry 0 stays transparent; a stored black becomes 1 so it stays visible
      for(int i = 0; i < paletteSize - 1; ++i) {
         palette[i + 1] = header.readMedium();
         if(palette[i + 1] == 0) {
            palette[i + 1] = 1;
         }
      }

      // Skips the headers and pixel data of the preceding frames
      for(int frame = 0; frame < frameIndex; ++frame) {
         header.position += 2;
         pixelData.position += header.readShort() * header.readShort();
         ++header.position;
      }

      // The current frame's header has the same 7-byte layout: offsetX byte, offsetY byte, width
      // short, height short and layout byte.
      this.offsetX = header.readUnsignedByte();
      this.offsetY = header.readUnsignedByte();
      this.width = header.readShort();
      this.height = header.readShort();
      int layout = header.readUnsignedByte();
      int pixelCount = this.width * this.height;
      this.pixels = new int[pixelCount];
      // With a layout other than 0 or 1, no pixel data is read and the sprite stays empty.
      if(layout == 0) {
         // Row-major palette indices
         for(int j = 0; j < pixelCount; ++j) {
            // Stops filling once the pixel entry runs out, and colour indices beyond the palette
            // leave the pixel at 0.
            if(j < this.pixels.length && pixelData.position < pixelData.data.length) {
               int colorIndex = pixelData.readUnsignedByte();
               if(colorIndex < palette.length) {
                  this.pixels[j] = palette[colorIndex];
               }
            }
         }

         this.makeTransparent(255, 0, 255);
         return;
      }

      if(layout == 1) {
         // Column-major palette indices
         for(int x = 0; x < this.width; ++x) {
            // Unlike layout 0, this loop has no bounds guard, so a short entry or an out-of-range
            // index throws out of the constructor.
            for(int y = 0; y < this.height; ++y) {
               this.pixels[x + y * this.width] = palette[pixelData.readUnsignedByte()];
            }
         }
      }

      this.makeTransparent(255, 0, 255);
   }

   public void bindToPainter() {
      // Hands Painter this sprite's own pixel array with its size and a new zeroed float array of
      // one entry per pixel.
      Painter.bind(this.width, this.height, this.pixels, new float[this.width * this.height]);
   }

   /**
    * Empty pixels are skipped. Each channel is shifted and clamped to 1..255, so a tinted pixel
    * never turns into the empty value 0. The result has no alpha byte.
    */
   public void addColor(int r, int g, int b) {
      for(int index = 0; index < this.pixels.length; ++index) {
         int pixel = this.pixels[index];
         if(pixel != 0) {
            int red = (pixel >> 16 & 255) + r;
            red = red < 1 ? 1 : red > 255 ? 255 : red;
            int green = (pixel >> 8 & 255) + g;
            green = green < 1 ? 1 : green > 255 ? 255 : green;
            int blue = (pixel & 255) + b;
            blue = blue < 1 ? 1 : blue > 255 ? 255 : blue;
            // addColor(-20, 10, 250) on 0x102030 gives red 16 - 20 = -4, clamped to 1, green 32 +
            // 10 = 42 and blue 48 + 250 = 298, clamped to 255, which is 0x012AFF.
            this.pixels[index] = (red << 16) + (green << 8) + blue;
         }
      }

   }

   // Colours each empty pixel whose upper-left neighbour is set
   public final void outline(int color) {
      // Scanning from the bottom-right corner means each pixel's upper-left neighbour has not been
      // visited yet. A colour written in this pass is therefore never used as a source in the same
      // pass.
      for(int y = this.height - 1; y > 0; --y) {
         int baseIndex = y * this.width;

         // Both loops stop before 0, so the top row and left column are never coloured, and the
         // neighbour index never goes negative.
         for(int x = this.width - 1; x > 0; --x) {
            if(this.pixels[x + baseIndex] == 0) {
               if(this.pixels[x + baseIndex - 1 - this.width] != 0) {
                  this.pixels[x + baseIndex] = color;
               }
            }
         }
      }
   }

   /**
    * The trimmed block must fit: offsetX + width must not exceed originalWidth, or arraycopy
    * throws. Everything outside the block becomes 0.
    */
   public void expandToOriginal() {
      int[] expanded = new int[this.originalWidth * this.originalHeight];

      for(int i = 0; i < this.height; ++i) {
         // With originalWidth 40 and a block at (5, 3), trimmed row 0 lands at 5 + 3 * 40 = 125,
         // row 1 at 165, and so on.
         System.arraycopy(this.pixels, i * this.width, expanded,
               this.offsetX + (this.offsetY + i) * this.originalWidth, this.width);
      }

      this.pixels = expanded;
      this.width = this.originalWidth;
      this.height = this.originalHeight;
      this.offsetX = 0;
      this.offsetY = 0;
   }

   /**
    * Passes alpha 256 to the per-pixel translucent blend, so each pixel's own alpha byte still
    * sets its strength, and 0 and white 0xFFFFFF pixels are skipped.
    */
   public void drawOpaque(int x, int y) {
      int drawX = x + this.offsetX;
      int drawY = y + this.offsetY;
      int destIndex = drawX + drawY * Painter.stride;
      int srcIndex = 0;
      int clippedHeight = this.height;
      int clippedWidth = this.width;
      // Adding destSkip after width pixels moves destIndex from a row's end to the start of the
      // next frame-buffer row.
      int destSkip = Painter.stride - clippedWidth;
      int srcSkip = 0;
      // Clipping at the top drops the hidden rows from both arrays. If drawY is -3 and clipTop is
      // 0, srcIndex moves 3 * width and destIndex 3 * stride.
      if(drawY < Painter.clipTop) {
         int cut = Painter.clipTop - drawY;
         clippedHeight -= cut;
         drawY = Painter.clipTop;
         srcIndex += cut * clippedWidth;
         destIndex += cut * Painter.stride;
      }

      // Clipping at the bottom only shortens the row count, because rows are drawn from the top
      // down.
      if(drawY + clippedHeight > Painter.clipBottom) {
         clippedHeight -= drawY + clippedHeight - Painter.clipBottom;
      }

      // Cut columns go into both skips so each row still advances one full row. Width 20 at drawX
      // -5 with clipLeft 0 gives 15 columns plus a srcSkip of 5, and the source still moves 20 per
      // row.
      if(drawX < Painter.clipLeft) {
         int cut = Painter.clipLeft - drawX;
         clippedWidth -= cut;
         drawX = Painter.clipLeft;
         srcIndex += cut;
         destIndex += cut;
         srcSkip += cut;
         destSkip += cut;
      }

      if(drawX + clippedWidth > Painter.clipRight) {
         int cut = drawX + clippedWidth - Painter.clipRight;
         clippedWidth -= cut;
         srcSkip += cut;
         destSkip += cut;
      }

      // A sprite fully outside the clip ends up with zero or negative width or height and draws
      // nothing.
      if(clippedWidth > 0 && clippedHeight > 0) {
         this.blendRowTranslucent(clippedWidth, clippedHeight, Painter.frameBuffer, this.pixels, 256, destIndex, srcIndex, destSkip, srcSkip);
      }

   }

   /**
    * Uses the same clipping as drawOpaque but copies every pixel, zeros included, so empty areas
    * of the sprite overwrite the background beneath them.
    */
   public void drawMaskedAt(int x, int y) {
      int drawX = x + this.offsetX;
      int drawY = y + this.offsetY;
      int destIndex = drawX + drawY * Painter.stride;
      int srcIndex = 0;
      int clippedHeight = this.height;
      int clippedWidth = this.width;
      int destSkip = Painter.stride - clippedWidth;
      int srcSkip = 0;
      if(drawY < Painter.clipTop) {
         int cut = Painter.clipTop - drawY;
         clippedHeight -= cut;
         drawY = Painter.clipTop;
         srcIndex += cut * clippedWidth;
         destIndex += cut * Painter.stride;
      }

      if(drawY + clippedHeight > Painter.clipBottom) {
         clippedHeight -= drawY + clippedHeight - Painter.clipBottom;
      }

      if(drawX < Painter.clipLeft) {
         int cut = Painter.clipLeft - drawX;
         clippedWidth -= cut;
         drawX = Painter.clipLeft;
         srcIndex += cut;
         destIndex += cut;
         srcSkip += cut;
         destSkip += cut;
      }

      if(drawX + clippedWidth > Painter.clipRight) {
         int cut = drawX + clippedWidth - Painter.clipRight;
         clippedWidth -= cut;
         srcSkip += cut;
         destSkip += cut;
      }

      if(clippedWidth > 0 && clippedHeight > 0) {
         this.copyRowsOpaque(destIndex, clippedWidth, clippedHeight, srcSkip, srcIndex, destSkip, this.pixels, Painter.frameBuffer);
      }

   }

   // Copies rows unchanged, four pixels per step
   private void copyRowsOpaque(int destIndex, int width, int height, int srcSkip, int srcIndex, int destSkip, int[] src, int[] dest) {
      // Both counters run from negative up to zero. Width 10 gives blocks -2 (eight pixels in
      // groups of four) and rest -2 (the last two).
      int blocks = -(width >> 2);
      int rest = -(width & 3);

      for(int row = -height; row < 0; ++row) {
         for(int block = blocks; block < 0; ++block) {
            dest[destIndex++] = src[srcIndex++];
            dest[destIndex++] = src[srcIndex++];
            dest[destIndex++] = src[srcIndex++];
            dest[destIndex++] = src[srcIndex++];
         }

         for(int column = rest; column < 0; ++column) {
            dest[destIndex++] = src[srcIndex++];
         }

         destIndex += destSkip;
         srcIndex += srcSkip;
      }

   }

   /**
    * Copies the top-left corner without scaling: source 32x32 with targets 16x8 takes the first 16
    * columns of the first 8 rows. Offsets are left unchanged.
    */
   public void resizeFrom(Position source, int targetWidth, int targetHeight) {
      this.pixels = source.extractPixels(source.pixels, source.width, source.height, targetWidth, targetHeight);
      this.width = targetWidth;
      this.height = targetHeight;
   }

   public void drawCentered(int x, int y) {
      // Integer halving puts odd sizes half a pixel left and up: width 15 draws from x - 7.
      drawAt(x - this.width / 2, y - this.height / 2);
   }

   public void drawCenteredOpaque(int x, int y) {
      // Goes straight to the per-pixel translucent path at full alpha, whatever useAlphaBlend is
      // set to.
      drawTranslucentAlpha(x - this.width / 2, y - this.height / 2, 256);
   }

   public void drawCenteredAlpha(int x, int y, int alpha) {
      drawWithAlpha(x - this.width / 2, y - this.height / 2, alpha);
   }

   public void drawAt(int x, int y) {
      this.drawWithAlpha(x, y, 256);
   }

   public void drawWithAlpha(int x, int y, int alpha) {
      // The alpha argument also becomes the upper limit for each pixel's strength on the
      // translucent path.
      if(this.useAlphaBlend) {
         this.drawTranslucentAlpha(x, y, alpha);
         return;
      }

      int drawX = x + this.offsetX;
      int drawY = y + this.offsetY;
      int destIndex = drawX + drawY * Painter.stride;
      int srcIndex = 0;
      int clippedHeight = this.height;
      int clippedWidth = this.width;
      int destSkip = Painter.stride - clippedWidth;
      int srcSkip = 0;
      if(drawY < Painter.clipTop) {
         int cut = Painter.clipTop - drawY;
         clippedHeight -= cut;
         drawY = Painter.clipTop;
         srcIndex += cut * clippedWidth;
         destIndex += cut * Painter.stride;
      }

      if(drawY + clippedHeight > Painter.clipBottom) {
         clippedHeight -= drawY + clippedHeight - Painter.clipBottom;
      }

      if(drawX < Painter.clipLeft) {
         int cut = Painter.clipLeft - drawX;
         clippedWidth -= cut;
         drawX = Painter.clipLeft;
         srcIndex += cut;
         destIndex += cut;
         srcSkip += cut;
         destSkip += cut;
      }

      if(drawX + clippedWidth > Painter.clipRight) {
         int cut = drawX + clippedWidth - Painter.clipRight;
         clippedWidth -= cut;
         srcSkip += cut;
         destSkip += cut;
      }

      if(clippedWidth > 0 && clippedHeight > 0) {
         // Alpha 256 copies each non-zero source pixel as is. Lower values mix it with the
         // background.
         this.blendRowsAlpha(srcIndex, clippedWidth, Painter.frameBuffer, this.pixels, srcSkip, clippedHeight, destSkip, alpha, destIndex);
      }

   }

   /**
    * Same as drawWithAlpha except that it never checks useAlphaBlend, so it always uses the
    * uniform-alpha blend.
    */
   public void drawBlended(int x, int y, int alpha) {
      int drawX = x + this.offsetX;
      int drawY = y + this.offsetY;
      int destIndex = drawX + drawY * Painter.stride;
      int srcIndex = 0;
      int clippedHeight = this.height;
      int clippedWidth = this.width;
      int destSkip = Painter.stride - clippedWidth;
      int srcSkip = 0;
      if(drawY < Painter.clipTop) {
         int cut = Painter.clipTop - drawY;
         clippedHeight -= cut;
         drawY = Painter.clipTop;
         srcIndex += cut * clippedWidth;
         destIndex += cut * Painter.stride;
      }

      if(drawY + clippedHeight > Painter.clipBottom) {
         clippedHeight -= drawY + clippedHeight - Painter.clipBottom;
      }

      if(drawX < Painter.clipLeft) {
         int cut = Painter.clipLeft - drawX;
         clippedWidth -= cut;
         drawX = Painter.clipLeft;
         srcIndex += cut;
         destIndex += cut;
         srcSkip += cut;
         destSkip += cut;
      }

      if(drawX + clippedWidth > Painter.clipRight) {
         int cut = drawX + clippedWidth - Painter.clipRight;
         clippedWidth -= cut;
         srcSkip += cut;
         destSkip += cut;
      }

      if(clippedWidth > 0 && clippedHeight > 0) {
         this.blendRowsAlpha(srcIndex, clippedWidth, Painter.frameBuffer, this.pixels, srcSkip, clippedHeight, destSkip, alpha, destIndex);
      }

   }

   // Blends non-zero source pixels over the destination with a fixed alpha (0-256)
   private void blendRowsAlpha(int srcIndex, int width, int[] dest, int[] src, int srcSkip, int height, int destSkip, int alpha, int destIndex) {
      try {
         // alpha is on a 0..256 scale: 256 gives the source pixel's colour and 0 leaves the
         // background unchanged.
         int inverse = 256 - alpha;

         for(int row = -height; row < 0; ++row) {
            for(int column = -width; column < 0; ++column) {
               int color = src[srcIndex++];
               if(color != 0) {
                  int background = dest[destIndex];
                  // Red and blue are weighted together inside mask 0xFF00FF, and green separately.
                  // Masks keep each product's high byte, then the sum is shifted down 8. At alpha
                  // 128, 0xFF0000 over 0x0000FF gives 0x7F0000 + 0x00007F, which is 0x7F007F.
                  dest[destIndex++] = ((color & 0xff00ff) * alpha + (background & 0xff00ff) * inverse & ~0xff00ff)
                        + ((color & 0xff00) * alpha + (background & 0xff00) * inverse & 0xff0000) >> 8;
               } else {
                  ++destIndex;
               }
            }

            destIndex += destSkip;
            srcIndex += srcSkip;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public void drawBordered(int x, int y, int color) {
      this.drawBorderedAlpha(x, y, color, 256);
   }

   public void drawBorderedAlpha(int x, int y, int color, int alpha) {
      // A one-pixel margin on every side leaves room for the border: a 10x8 sprite uses a 12x10
      // buffer, and pixel (0, 0) is stored at index 1 + 1 * 12 = 13.
      int borderedWidth = this.width + 2;
      int borderedHeight = this.height + 2;
      int[] bordered = new int[borderedWidth * borderedHeight];

      for(int column = 0; column < this.width; ++column) {
         for(int row = 0; row < this.height; ++row) {
            if(this.pixels[column + row * this.width] != 0) {
               bordered[column + 1 + (row + 1) * borderedWidth] = this.pixels[column + row * this.width];
            }
         }
      }

      // Fills empty cells next to a positive, non-white neighbour of the sprite (not a border cell
      // just filled) with the border colour
      int[] sprite = bordered.clone();
      for(int column = 0; column < borderedWidth; ++column) {
         for(int row = 0; row < borderedHeight; ++row) {
            if(bordered[column + row * borderedWidth] == 0) {
               if(column < borderedWidth - 1) {
                  int neighbour = sprite[column + 1 + row * borderedWidth];
                  // Only a neighbour that is positive as a signed int counts, so pixels with the
                  // top alpha bit set do not get a border.
                  if(neighbour > 0 && neighbour != 16777215) {
                     bordered[column + row * borderedWidth] = color;
                  }
               }

               if(column > 0) {
                  int neighbour = sprite[column - 1 + row * borderedWidth];
                  if(neighbour > 0 && neighbour != 16777215) {
                     bordered[column + row * borderedWidth] = color;
                  }
               }

               if(row < borderedHeight - 1) {
                  int neighbour = sprite[column + (row + 1) * borderedWidth];
                  if(neighbour > 0 && neighbour != 16777215) {
                     bordered[column + row * borderedWidth] = color;
                  }
               }

               if(row > 0) {
                  int neighbour = sprite[column + (row - 1) * borderedWidth];
                  if(neighbour > 0 && neighbour != 16777215) {
                     bordered[column + row * borderedWidth] = color;
                  }
               }
            }
         }
      }

      // Starts one pixel up and left of the normal position so the sprite body stays where
      // drawWithAlpha would put it.
      int drawX = x - 1 + this.offsetX;
      int drawY = y - 1 + this.offsetY;
      int destIndex = drawX + drawY * Painter.stride;
      int srcIndex = 0;
      int clippedHeight = borderedHeight;
      int clippedWidth = borderedWidth;
      int destSkip = Painter.stride - clippedWidth;
      int srcSkip = 0;
      if(drawY < Painter.clipTop) {
         int cut = Painter.clipTop - drawY;
         clippedHeight -= cut;
         drawY = Painter.clipTop;
         srcIndex += cut * clippedWidth;
         destIndex += cut * Painter.stride;
      }

      if(drawY + clippedHeight > Painter.clipBottom) {
         clippedHeight -= drawY + clippedHeight - Painter.clipBottom;
      }

      if(drawX < Painter.clipLeft) {
         int cut = Painter.clipLeft - drawX;
         clippedWidth -= cut;
         drawX = Painter.clipLeft;
         srcIndex += cut;
         destIndex += cut;
         srcSkip += cut;
         destSkip += cut;
      }

      if(drawX + clippedWidth > Painter.clipRight) {
         int cut = drawX + clippedWidth - Painter.clipRight;
         clippedWidth -= cut;
         srcSkip += cut;
         destSkip += cut;
      }

      if(clippedWidth > 0 && clippedHeight > 0) {
         // The border is blended with the same alpha as the sprite, using the uniform-alpha row
         // loop.
         this.blendRowsAlpha(srcIndex, clippedWidth, Painter.frameBuffer, bordered, srcSkip, clippedHeight, destSkip, alpha, destIndex);
      }

   }

   /**
    * Builds the same margin buffer as drawBorderedAlpha. Here Math.abs counts negative neighbours
    * too, and the result is copied without blending.
    */
   public void drawBorderedAbsolute(int x, int y, int color) {
      int borderedWidth = this.width + 2;
      int borderedHeight = this.height + 2;
      int[] bordered = new int[borderedWidth * borderedHeight];

      for(int column = 0; column < this.width; ++column) {
         for(int row = 0; row < this.height; ++row) {
            if(this.pixels[column + row * this.width] != 0) {
               bordered[column + 1 + (row + 1) * borderedWidth] = this.pixels[column + row * this.width];
            }
         }
      }

      // Fills empty cells next to a set, non-white neighbour of the sprite (not a border cell just
      // filled) with the border colour
      int[] sprite = bordered.clone();
      for(int column = 0; column < borderedWidth; ++column) {
         for(int row = 0; row < borderedHeight; ++row) {
            if(bordered[column + row * borderedWidth] == 0) {
               if(column < borderedWidth - 1) {
                  if(Math.abs(sprite[column + 1 + row * borderedWidth]) > 0) {
                     if(sprite[column + 1 + row * borderedWidth] != 16777215) {
                        bordered[column + row * borderedWidth] = color;
                     }
                  }
               }

               if(column > 0) {
                  if(Math.abs(sprite[column - 1 + row * borderedWidth]) > 0) {
                     if(sprite[column - 1 + row * borderedWidth] != 16777215) {
                        bordered[column + row * borderedWidth] = color;
                     }
                  }
               }

               if(row < borderedHeight - 1) {
                  if(Math.abs(sprite[column + (row + 1) * borderedWidth]) > 0) {
                     if(sprite[column + (row + 1) * borderedWidth] != 16777215) {
                        bordered[column + row * borderedWidth] = color;
                     }
                  }
               }

               if(row > 0) {
                  if(Math.abs(sprite[column + (row - 1) * borderedWidth]) > 0) {
                     if(sprite[column + (row - 1) * borderedWidth] != 16777215) {
                        bordered[column + row * borderedWidth] = color;
                     }
                  }
               }
            }
         }
      }

      int drawX = x - 1 + this.offsetX;
      int drawY = y - 1 + this.offsetY;
      int destIndex = drawX + drawY * Painter.stride;
      int srcIndex = 0;
      int clippedHeight = borderedHeight;
      int clippedWidth = borderedWidth;
      int destSkip = Painter.stride - clippedWidth;
      int srcSkip = 0;
      if(drawY < Painter.clipTop) {
         int cut = Painter.clipTop - drawY;
         clippedHeight -= cut;
         drawY = Painter.clipTop;
         srcIndex += cut * clippedWidth;
         destIndex += cut * Painter.stride;
      }

      if(drawY + clippedHeight > Painter.clipBottom) {
         clippedHeight -= drawY + clippedHeight - Painter.clipBottom;
      }

      if(drawX < Painter.clipLeft) {
         int cut = Painter.clipLeft - drawX;
         clippedWidth -= cut;
         drawX = Painter.clipLeft;
         srcIndex += cut;
         destIndex += cut;
         srcSkip += cut;
         destSkip += cut;
      }

      if(drawX + clippedWidth > Painter.clipRight) {
         int cut = drawX + clippedWidth - Painter.clipRight;
         clippedWidth -= cut;
         srcSkip += cut;
         destSkip += cut;
      }

      if(clippedWidth > 0 && clippedHeight > 0) {
         // Copies border and sprite pixels straight into the frame buffer and skips only zero
         // cells.
         this.copyRowsTransparent(Painter.frameBuffer, bordered, srcIndex, destIndex, clippedWidth, clippedHeight, destSkip, srcSkip);
      }

   }

   // Copies non-zero source pixels, four per step
   private void copyRowsTransparent(int[] dest, int[] src, int srcIndex, int destIndex, int width, int height, int destSkip, int srcSkip) {
      int blocks = -(width >> 2);
      int rest = -(width & 3);

      for(int row = -height; row < 0; ++row) {
         for(int block = blocks; block < 0; ++block) {
            int color = src[srcIndex++];
            if(color != 0) {
               // Zero source pixels only advance destIndex, so the background under empty cells
               // stays as it was.
               dest[destIndex++] = color;
            } else {
               ++destIndex;
            }

            color = src[srcIndex++];
            if(color != 0) {
               dest[destIndex++] = color;
            } else {
               ++destIndex;
            }

            color = src[srcIndex++];
            if(color != 0) {
               dest[destIndex++] = color;
            } else {
               ++destIndex;
            }

            color = src[srcIndex++];
            if(color != 0) {
               dest[destIndex++] = color;
            } else {
               ++destIndex;
            }
         }

         for(int column = rest; column < 0; ++column) {
            int color = src[srcIndex++];
            if(color != 0) {
               dest[destIndex++] = color;
            } else {
               ++destIndex;
            }
         }

         destIndex += destSkip;
         srcIndex += srcSkip;
      }

   }

   /**
    * Each row starts lineOffsets[row] pixels into the destination row and spans lineWidths[row]
    * pixels. Source coordinates step by a rotated vector scaled by zoom/256, so zoom 256 maps one
    * source pixel to one destination pixel. Zero pixels are written too.
    */
   public void drawRotated(int height, int angle, int[] lineWidths, int zoom, int[] lineOffsets, int anchorY, int destY, int destX, int width, int anchorX) {
      try {
         int halfWidth = -width / 2;
         int halfHeight = -height / 2;
         // The angle is divided by 326.11 before sin and cos are taken, and both results are
         // scaled to 16.16. Angle 0 gives sin 0 and cos 65536, one whole source pixel per step.
         int sin = (int)(Math.sin(angle / 326.11) * 65536.0);
         int cos = (int)(Math.cos(angle / 326.11) * 65536.0);
         int sinStep = sin * zoom >> 8;
         int cosStep = cos * zoom >> 8;
         // Source coordinates are 16.16 fixed point
         int startX = (anchorX << 16) + (halfHeight * sinStep + halfWidth * cosStep);
         int startY = (anchorY << 16) + (halfHeight * cosStep - halfWidth * sinStep);
         int rowStart = destX + destY * Painter.stride;

         for(int row = 0; row < height; ++row) {
            int lineOffset = lineOffsets[row];
            int destIndex = rowStart + lineOffset;
            int sourceX = startX + cosStep * lineOffset;
            int sourceY = startY - sinStep * lineOffset;

            for(int column = -lineWidths[row]; column < 0; ++column) {
               Painter.frameBuffer[destIndex++] = this.pixels[(sourceX >> 16) + (sourceY >> 16) * this.width];
               sourceX += cosStep;
               sourceY -= sinStep;
            }

            // Moving to the next row steps the source along the rotated vertical axis,
            // perpendicular to the per-column step.
            startX += sinStep;
            startY += cosStep;
            rowStart += Painter.stride;
         }
      } catch (Exception e) {
      }

   }

   /**
    * Draws a fixed 20x20 area turned by angle in radians around source point (15, 15), at zoom
    * 256, skipping zero pixels. At angle 0 both start coordinates work out to 5 << 16, so source
    * columns and rows 5 to 24 are read.
    */
   public void drawRotatedTile(int destY, double angle, int destX) {
      int anchorY = 15;
      int tileWidth = 20;
      int anchorX = 15;
      int zoom = 256;
      int tileHeight = 20;
      try {
         int halfWidth = -tileWidth / 2;
         int halfHeight = -tileHeight / 2;
         int sin = (int)(Math.sin(angle) * 65536.0);
         int cos = (int)(Math.cos(angle) * 65536.0);
         int sinStep = sin * zoom >> 8;
         int cosStep = cos * zoom >> 8;
         int startX = (anchorX << 16) + (halfHeight * sinStep + halfWidth * cosStep);
         int startY = (anchorY << 16) + (halfHeight * cosStep - halfWidth * sinStep);
         int rowStart = destX + destY * Painter.stride;

         for(int row = 0; row < tileHeight; ++row) {
            int destIndex = rowStart;
            int sourceX = startX;
            int sourceY = startY;

            for(int column = -tileWidth; column < 0; ++column) {
               int color = this.pixels[(sourceX >> 16) + (sourceY >> 16) * this.width];
               if(color != 0) {
                  Painter.frameBuffer[destIndex++] = color;
               } else {
                  ++destIndex;
               }

               sourceX += cosStep;
               sourceY -= sinStep;
            }

            startX += sinStep;
            startY += cosStep;
            rowStart += Painter.stride;
         }
      } catch (Exception e) {
      }

   }

   /**
    * frame.pixels is a byte mask indexed exactly like Painter.frameBuffer, so it must cover the
    * same stride and rows. Cells whose mask byte is non-zero are left untouched.
    */
   public void drawOnto(SpriteFrame frame, int x, int y) {
      int drawX = x + this.offsetX;
      int drawY = y + this.offsetY;
      int destIndex = drawX + drawY * Painter.stride;
      int srcIndex = 0;
      int clippedHeight = this.height;
      int clippedWidth = this.width;
      int destSkip = Painter.stride - clippedWidth;
      int srcSkip = 0;
      if(drawY < Painter.clipTop) {
         int cut = Painter.clipTop - drawY;
         clippedHeight -= cut;
         drawY = Painter.clipTop;
         srcIndex += cut * clippedWidth;
         destIndex += cut * Painter.stride;
      }

      if(drawY + clippedHeight > Painter.clipBottom) {
         clippedHeight -= drawY + clippedHeight - Painter.clipBottom;
      }

      if(drawX < Painter.clipLeft) {
         int cut = Painter.clipLeft - drawX;
         clippedWidth -= cut;
         drawX = Painter.clipLeft;
         srcIndex += cut;
         destIndex += cut;
         srcSkip += cut;
         destSkip += cut;
      }

      if(drawX + clippedWidth > Painter.clipRight) {
         int cut = drawX + clippedWidth - Painter.clipRight;
         clippedWidth -= cut;
         srcSkip += cut;
         destSkip += cut;
      }

      if(clippedWidth > 0 && clippedHeight > 0) {
         this.maskRows(this.pixels, clippedWidth, frame.pixels, clippedHeight, Painter.frameBuffer, 0, destSkip, destIndex, srcSkip, srcIndex);
      }

   }

   // Copies non-zero source pixels only where the screen-sized mask byte is zero
   private void maskRows(int[] src, int width, byte[] mask, int height, int[] dest, int reserved, int destSkip, int destIndex, int srcSkip, int srcIndex) {
      int blocks = -(width >> 2);
      int rest = -(width & 3);

      for(int row = -height; row < 0; ++row) {
         for(int block = blocks; block < 0; ++block) {
            int color = src[srcIndex++];
            // Reads the mask at the destination index, not the source index, so the mask stays
            // fixed to the screen while the sprite moves.
            if(color != 0 && mask[destIndex] == 0) {
               dest[destIndex++] = color;
            } else {
               ++destIndex;
            }

            color = src[srcIndex++];
            if(color != 0 && mask[destIndex] == 0) {
               dest[destIndex++] = color;
            } else {
               ++destIndex;
            }

            color = src[srcIndex++];
            if(color != 0 && mask[destIndex] == 0) {
               dest[destIndex++] = color;
            } else {
               ++destIndex;
            }

            color = src[srcIndex++];
            if(color != 0 && mask[destIndex] == 0) {
               dest[destIndex++] = color;
            } else {
               ++destIndex;
            }
         }

         for(int column = rest; column < 0; ++column) {
            int color = src[srcIndex++];
            if(color != 0 && mask[destIndex] == 0) {
               dest[destIndex++] = color;
            } else {
               ++destIndex;
            }
         }

         destIndex += destSkip;
         srcIndex += srcSkip;
      }

   }

   public void drawTranslucent(int x, int y) {
      // Centres the sprite the same way as drawCentered, then draws it through the per-pixel
      // translucent path at full alpha.
      this.drawTranslucentAlphaDefault(x - this.width / 2, y - this.height / 2);
   }

   public void drawTranslucentAlphaDefault(int x, int y) {
      this.drawTranslucentAlpha(x, y, 256);
   }

   public void drawCenteredTranslucent(int x, int y, int alpha) {
      this.drawTranslucentAlpha(x - this.width / 2, y - this.height / 2, alpha);
   }

   /**
    * Uses the same clipping steps as drawOpaque, then blends each pixel with a strength set by
    * both alpha and its own alpha byte.
    */
   public void drawTranslucentAlpha(int x, int y, int alpha) {
      int drawX = x + this.offsetX;
      int drawY = y + this.offsetY;
      int destIndex = drawX + drawY * Painter.stride;
      int srcIndex = 0;
      int clippedHeight = this.height;
      int clippedWidth = this.width;
      int destSkip = Painter.stride - clippedWidth;
      int srcSkip = 0;
      if(drawY < Painter.clipTop) {
         int cut = Painter.clipTop - drawY;
         clippedHeight -= cut;
         drawY = Painter.clipTop;
         srcIndex += cut * clippedWidth;
         destIndex += cut * Painter.stride;
      }

      if(drawY + clippedHeight > Painter.clipBottom) {
         clippedHeight -= drawY + clippedHeight - Painter.clipBottom;
      }

      if(drawX < Painter.clipLeft) {
         int cut = Painter.clipLeft - drawX;
         clippedWidth -= cut;
         drawX = Painter.clipLeft;
         srcIndex += cut;
         destIndex += cut;
         srcSkip += cut;
         destSkip += cut;
      }

      if(drawX + clippedWidth > Painter.clipRight) {
         int cut = drawX + clippedWidth - Painter.clipRight;
         clippedWidth -= cut;
         srcSkip += cut;
         destSkip += cut;
      }

      if(clippedWidth > 0 && clippedHeight > 0) {
         this.blendRowTranslucent(clippedWidth, clippedHeight, Painter.frameBuffer, this.pixels, alpha, destIndex, srcIndex, destSkip, srcSkip);
      }

   }

   /**
    * Blends each pixel by its own alpha byte alone. Pixels grabbed with alpha 0 are usually zeroed
    * by the loaders, so they are skipped here.
    */
   public void drawShaded(int x, int y) {
      int alpha = 256;
      int drawX = x + this.offsetX;
      int drawY = y + this.offsetY;
      int destIndex = drawX + drawY * Painter.stride;
      int srcIndex = 0;
      int clippedHeight = this.height;
      int clippedWidth = this.width;
      int destSkip = Painter.stride - clippedWidth;
      int srcSkip = 0;
      if(drawY < Painter.clipTop) {
         int cut = Painter.clipTop - drawY;
         clippedHeight -= cut;
         drawY = Painter.clipTop;
         srcIndex += cut * clippedWidth;
         destIndex += cut * Painter.stride;
      }

      if(drawY + clippedHeight > Painter.clipBottom) {
         clippedHeight -= drawY + clippedHeight - Painter.clipBottom;
      }

      if(drawX < Painter.clipLeft) {
         int cut = Painter.clipLeft - drawX;
         clippedWidth -= cut;
         drawX = Painter.clipLeft;
         srcIndex += cut;
         destIndex += cut;
         srcSkip += cut;
         destSkip += cut;
      }

      if(drawX + clippedWidth > Painter.clipRight) {
         int cut = drawX + clippedWidth - Painter.clipRight;
         clippedWidth -= cut;
         srcSkip += cut;
         destSkip += cut;
      }

      if(clippedWidth > 0 && clippedHeight > 0) {
         this.blendRowShaded(srcIndex, clippedWidth, Painter.frameBuffer, this.pixels, srcSkip, clippedHeight, destSkip, alpha, destIndex);
      }

   }

   /**
    * Sizes are clamped to the source, but x and y are not. x + width must stay within sourceWidth
    * or rows wrap into the next line. An 8-wide source cropped 4x2 at (2, 3) reads indices 26 to
    * 29 and 34 to 37.
    */
   public int[] cropPixels(int[] sourcePixels, int sourceWidth, int sourceHeight, int width, int height, int x, int y) {
      if(height > sourceHeight) {
         height = sourceHeight;
      }

      if(width > sourceWidth) {
         width = sourceWidth;
      }

      int[] cropped = new int[width * height];
      int index = 0;

      for(int row = y; row < height + y; ++row) {
         for(int column = x; column < x + width; ++column) {
            cropped[index++] = sourcePixels[row * sourceWidth + column];
         }
      }

      return cropped;
   }

   /**
    * Takes the top-left targetWidth by targetHeight block, clamped to the source size; resizeFrom
    * relies on this.
    */
   public int[] extractPixels(int[] pixels, int width, int height, int targetWidth, int targetHeight) {
      if(targetHeight > height) {
         targetHeight = height;
      }

      if(targetWidth > width) {
         targetWidth = width;
      }

      int[] resizedPixels = new int[targetWidth * targetHeight];
      int index = 0;

      for(int row = 0; row < targetHeight; ++row) {
         for(int column = 0; column < targetWidth; ++column) {
            resizedPixels[index++] = pixels[row * width + column];
         }
      }

      return resizedPixels;
   }

   public void toGrayscale() {
      for(int index = 0; index < pixels.length; ++index) {
         int pixel = pixels[index];
         // Weights red, green and blue by 0.299, 0.587 and 0.114 and truncates. 0xFF0000 gives
         // 76.245, so 0x4C4C4C. Empty pixels stay 0, but a pixel as dark as 0x000001 also
         // truncates to 0 and becomes empty. The alpha byte is dropped.
         int gray = (int)((double)(pixel >> 16 & 255) * 0.299D + (double)(pixel >> 8 & 255) * 0.587D + (double)(pixel & 255) * 0.114D);
         pixels[index] = (gray << 16) + (gray << 8) + gray;
      }

   }

   // Blends each non-zero source pixel using the alpha channel stored in pixels
   private void blendRowShaded(int srcIndex, int width, int[] dest, int[] src, int srcSkip, int height, int destSkip, int alpha, int destIndex) {
      for(int row = -height; row < 0; ++row) {
         for(int column = -width; column < 0; ++column) {
            // The weight comes from this.pixels at srcIndex, which is the same array as src when
            // drawShaded calls this method. Alpha 0x80 mixes the two colours about half and half.
            // Alpha 255 still leaves the background a 1/256 share.
            int pixelAlpha = this.pixels[srcIndex] >> 24 & 255;
            int inverse = 256 - pixelAlpha;
            int color = src[srcIndex++];
            if(color != 0) {
               int background = dest[destIndex];
               dest[destIndex++] = ((color & 0xff00ff) * pixelAlpha + (background & 0xff00ff) * inverse & ~0xff00ff)
                     + ((color & 0xff00) * pixelAlpha + (background & 0xff00) * inverse & 0xff0000) >> 8;
            } else {
               ++destIndex;
            }
         }

         destIndex += destSkip;
         srcIndex += srcSkip;
      }

   }

   // Blends with alpha reduced by each pixel's transparency; skips black and white pixels
   private void blendRowTranslucent(int width, int height, int[] dest, int[] src, int alpha, int destIndex, int srcIndex, int destSkip, int srcSkip) {
      for(int row = -height; row < 0; ++row) {
         for(int column = -width; column < 0; ++column) {
            // Once srcIndex runs past the pixel array, the remaining iterations do nothing.
            if(srcIndex > this.pixels.length - 1) {
               continue;
            }

            // A fully opaque pixel gets the whole alpha argument, and each step below 255 takes
            // one off. Alpha 256 with pixel alpha 128 gives 129. Alpha 128 with pixel alpha 100
            // gives -27, clamped to 0, so the background is kept.
            int strength = alpha - (255 - (this.pixels[srcIndex] >> 24 & 255));
            if(strength < 0) {
               strength = 0;
            }

            if(strength > 256) {
               strength = 256;
            }

            int inverse = 256 - strength;
            int color = src[srcIndex++];
            // Both empty pixels and pure white 0xFFFFFF are skipped, so white areas never draw on
            // this path.
            if(color != 0 && color != 16777215) {
               int background = dest[destIndex];
               dest[destIndex++] = ((color & 0xff00ff) * strength + (background & 0xff00ff) * inverse & ~0xff00ff)
                     + ((color & 0xff00) * strength + (background & 0xff00) * inverse & 0xff0000) >> 8;
            } else {
               ++destIndex;
            }
         }

         destIndex += destSkip;
         srcIndex += srcSkip;
      }

   }

}
