/*
 * Decompresses bzip2 data whose "BZh1" stream header was left off. It streams the header back in
 * front of the stored bytes and decodes through Commons Compress into the caller's array.
 */
package game.core;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

/** Decodes bzip2 data stored without its "BZh1" header, through Apache Commons Compress. */
public final class Bzip2Decoder {
	private static final byte[] HEADER = { 'B', 'Z', 'h', '1' };

	public static void decompress(byte[] out, int outLen, byte[] in, int inLen, int inOffset) {
		InputStream body = new SequenceInputStream(new ByteArrayInputStream(HEADER), new ByteArrayInputStream(in, inOffset, inLen));
		try (DataInputStream stream = new DataInputStream(new BZip2CompressorInputStream(body))) {
			// readFully needs exactly outLen bytes, so a shorter stream throws EOFException, which
			// is rethrown below as IllegalStateException.
			stream.readFully(out, 0, outLen);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
