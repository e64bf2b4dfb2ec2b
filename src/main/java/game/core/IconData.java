/*
 * Holds an icon's byte-per-pixel image and a bounding rectangle, and converts them to and from a
 * compact stream form. The array constructor corrects its arguments. The stream constructor reads
 * the layout that write produces: a flag byte, then width, height and the pixel bytes when bit 0
 * is set, then each bounds value only when its own flag bit is set. Every integer after the flag
 * byte uses FontRenderer's compact encoding.
 */
package game.core;

import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IconData {
  public final byte[] pixels;

  public final int pixelWidth;

  public final int pixelHeight;

  public final int boundsX;

  public final int boundsY;

  public final int boundsWidth;

  public final int boundsHeight;

  public IconData (byte[] pixels, int pixelWidth, int pixelHeight, int boundsX, int boundsY, int boundsWidth, int boundsHeight) {
    // A negative size, or an array shorter than width times height, collapses the image to 0x0
    // instead of failing, but the array is still kept. The product is taken as a long so it cannot
    // overflow int.
    if (pixelWidth < 0 || pixelHeight < 0 || pixels == null || (long)pixelWidth * pixelHeight > pixels.length) {
      pixelWidth = 0;
      pixelHeight = 0;
    }

    if (pixels == null) {
      pixels = new byte[0];
    }

    // Each negative bound is clamped to 0 on its own; bounds are not checked against the pixel
    // size.
    if (boundsX < 0) {
      boundsX = 0;
    }

    if (boundsY < 0) {
      boundsY = 0;
    }

    if (boundsWidth < 0) {
      boundsWidth = 0;
    }

    if (boundsHeight < 0) {
      boundsHeight = 0;
    }

    this.pixels = pixels;
    this.pixelWidth = pixelWidth;
    this.pixelHeight = pixelHeight;
    this.boundsX = boundsX;
    this.boundsY = boundsY;
    this.boundsWidth = boundsWidth;
    this.boundsHeight = boundsHeight;
  }

  public IconData (InputStream stream) throws IOException {
    DataInputStream in;
    if (stream instanceof DataInputStream) {
      in = (DataInputStream)stream;
    } else {
      in = new DataInputStream(stream);
    }

    final int flags = in.readByte() & 255;
    int pixelWidth;
    int pixelHeight;
    if ((flags & 1) != 0) {
      pixelWidth = FontRenderer.readCompactInt(in);
      pixelHeight = FontRenderer.readCompactInt(in);
      // A zero in either dimension empties both, which matches write: it sets bit 0 only when both
      // sizes are positive.
      if (pixelWidth == 0 || pixelHeight == 0) {
        pixelWidth = 0;
        pixelHeight = 0;
      }
    } else {
      pixelWidth = 0;
      pixelHeight = 0;
    }

    // Negative sizes and products beyond int range are rejected before the pixel count is computed
    // in int.
    if (pixelWidth < 0 || pixelHeight < 0 || (long)pixelWidth * pixelHeight > Integer.MAX_VALUE) {
      throw new IOException("Invalid icon size: " + pixelWidth + "x" + pixelHeight);
    }

    // Pixels are read in chunks instead of allocating the full stated count at once. A stream that
    // ends early fails with EOFException from readFully.
    final byte[] pixels = readPixels(in, pixelWidth * pixelHeight);

    // Bounds X and Y are only stored together with pixel data (bit 0).
    final int boundsX = (flags & 3) == 3 ? FontRenderer.readCompactInt(in) : 0;
    final int boundsY = (flags & 5) == 5 ? FontRenderer.readCompactInt(in) : 0;
    final int boundsWidth = (flags & 8) != 0 ? FontRenderer.readCompactInt(in) : 0;
    final int boundsHeight = (flags & 16) != 0 ? FontRenderer.readCompactInt(in) : 0;

    this.pixelWidth = pixelWidth;
    this.pixelHeight = pixelHeight;
    this.pixels = pixels;
    this.boundsX = boundsX;
    this.boundsY = boundsY;
    this.boundsWidth = boundsWidth;
    this.boundsHeight = boundsHeight;
  }

  public void write (OutputStream stream) throws IOException {
    DataOutputStream out;
    if (stream instanceof DataOutputStream) {
      out = (DataOutputStream)stream;
    } else {
      out = new DataOutputStream(stream);
    }

    int flags = 0;
    final int pixelWidth = this.pixelWidth;
    final int pixelHeight = this.pixelHeight;
    final int boundsX = this.boundsX;
    final int boundsY = this.boundsY;
    final int boundsWidth = this.boundsWidth;
    final int boundsHeight = this.boundsHeight;

    // X and Y are written only together with pixels. For an icon without pixels but with a nonzero
    // boundsX, reading it back gives boundsX 0.
    if (pixelWidth > 0 && pixelHeight > 0) {
      flags |= 1;
      if (boundsX != 0) {
        flags |= 2;
      }

      if (boundsY != 0) {
        flags |= 4;
      }
    }

    if (boundsWidth != 0) {
      flags |= 8;
    }

    if (boundsHeight != 0) {
      flags |= 16;
    }

    out.writeByte(flags);
    if ((flags & 1) != 0) {
      final byte[] pixels = this.pixels;

      FontRenderer.writeCompactInt(out, pixelWidth);
      FontRenderer.writeCompactInt(out, pixelHeight);

      // Exactly width times height bytes are written even if the array is longer; both
      // constructors keep that product within the array.
      for (int i = 0, count = pixelWidth * pixelHeight; i != count; i++) {
        out.writeByte(pixels[i]);
      }
    }

    // Mask 3 requires both bit 0 and bit 1, the same test the reader applies, so the fields stay
    // in the same order.
    if ((flags & 3) == 3) {
      FontRenderer.writeCompactInt(out, boundsX);
    }

    if ((flags & 5) == 5) {
      FontRenderer.writeCompactInt(out, boundsY);
    }

    if ((flags & 8) != 0) {
      FontRenderer.writeCompactInt(out, boundsWidth);
    }

    if ((flags & 16) != 0) {
      FontRenderer.writeCompactInt(out, boundsHeight);
    }
  }

  public Rectangle getBounds () {
    return new Rectangle(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
  }

  private static byte[] readPixels (DataInputStream in, int count) throws IOException {
    // For a count of 0 the chunk is empty and the loop never runs, so the result is an empty
    // array.
    final byte[] chunk = new byte[Math.min(count, 4096)];
    final ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunk.length);
    int remaining = count;
    while (remaining > 0) {
      final int length = Math.min(remaining, chunk.length);
      in.readFully(chunk, 0, length);
      buffer.write(chunk, 0, length);
      remaining -= length;
    }
    return buffer.toByteArray();
  }
}
