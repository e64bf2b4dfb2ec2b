/*
 * Tests reading cache data: ResourceArchive entries stored under gzip and bzip2, IndexCache slots
 * from a gzipped index file, ObjectDef, Definition3 and Animation decoding, IsaacRandom's first
 * outputs, and the camera path of KeyframePlayer. The archive helper builds the byte layout
 * ResourceArchive reads, and SceneTest reuses it. Static definition tables carry over between
 * tests, so the definition test resets Definition3's table before it loads again.
 */
package game.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.junit.Test;

public class CacheTest {
	private static final byte[] DATA = { 5, 6, 7, 8, 9 };

	/** An archive of one entry: gzip over the whole, or raw with a bzip2 entry. */
	static byte[] archive(int hash, byte[] entry, boolean bzip2) throws IOException {
		// Layout: a 3-byte size of the body, a 3-byte second size, then the body. The body is a
		// 2-byte entry count and, for each entry, a 4-byte name hash, the 3-byte unpacked and
		// stored sizes, and the stored bytes. With bzip2 the body stays raw and both outer sizes
		// equal its length. With gzip the whole body is compressed and the second size is 0.
		// Example: the 5 DATA bytes under gzip give a body of 2 + 4 + 3 + 3 + 5 = 17 bytes.
		byte[] stored = bzip2 ? bzip2(entry) : entry;
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
		out.writeShort(1);
		out.writeInt(hash);
		medium(out, entry.length);
		medium(out, stored.length);
		out.write(stored);
		byte[] packed = bzip2 ? body.toByteArray() : IoUtil.gzipCompress(body.toByteArray());
		ByteArrayOutputStream whole = new ByteArrayOutputStream();
		out = new DataOutputStream(whole);
		medium(out, body.size());
		medium(out, bzip2 ? body.size() : 0);
		out.write(packed);
		return whole.toByteArray();
	}

	/**
	 * Writes a 3-byte big-endian value: first bits 16..23, then writeShort keeps the low 16 bits.
	 * For example, 17 is written as 00 00 11.
	 */
	private static void medium(DataOutputStream out, int value) throws IOException {
		out.writeByte(value >> 16);
		out.writeShort(value);
	}

	private static byte[] bzip2(byte[] data) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (BZip2CompressorOutputStream out = new BZip2CompressorOutputStream(bytes, 1)) {
			out.write(data);
		}
		// Drops the 4-byte bzip2 stream header, "BZh" plus the block-size digit (1 here), so the
		// entry is stored without it.
		return Arrays.copyOfRange(bytes.toByteArray(), 4, bytes.size());
	}

	@Test
	public void smallGzipArchiveEntryReadBackByName() throws IOException {
		ResourceArchive archive = new ResourceArchive(archive(IoUtil.hashName("a.dat"), DATA, false));
		// The upper-case name still finds the entry whose hash came from "a.dat". A name with no
		// entry gives null.
		assertArrayEquals(DATA, archive.getEntry("A.DAT"));
		assertNull(archive.getEntry("b.dat"));
	}

	@Test
	public void bzip2EntryDecoded() throws IOException {
		assertArrayEquals(DATA, new ResourceArchive(archive(IoUtil.hashName("b.dat"), DATA, true)).getEntry("b.dat"));
	}

	@Test
	public void indexFileReadBackAndMissingNameGivesNothing() throws IOException {
		File home = Files.createTempDirectory("home").toFile();
		// The index file is the shorts 10 and 1, then the pair (hash of "a", 5) twice, then the 5
		// data bytes, all gzipped into home/idx.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(10);
		out.writeShort(1);
		out.writeInt(IoUtil.hashName("a"));
		out.writeInt(DATA.length);
		out.writeInt(IoUtil.hashName("a"));
		out.writeInt(DATA.length);
		out.write(DATA);
		Files.write(new File(home, "idx").toPath(), IoUtil.gzipCompress(bytes.toByteArray()));
		// game.home is restored in finally so that later tests see their own home. If it was
		// unset, user.home is put back.
		String old = System.getProperty("game.home");
		System.setProperty("game.home", home.getPath());
		try {
			IndexCache cache = new IndexCache(null, "idx", 1, false);
			cache.load();
			assertArrayEquals(DATA, cache.getSlot(new String[] { "a" }).getData());
			assertNull(cache.getSlot(new String[] { "b" }));
		} finally {
			System.setProperty("game.home", old == null ? System.getProperty("user.home") : old);
		}
	}

	@Test
	public void definitionsDecodedFromArchives() throws IOException {
		// the entry names are hidden (empty), whose hash is 0
		ObjectDef.loadAll(new ResourceArchive(archive(0, new byte[] { 0, 1, 1, 7, 7, 0, 1, -30, 64, 0 }, false)));
		assertEquals(7, ObjectDef.objects[0].modelId);
		assertEquals(123456, ObjectDef.objects[0].flags);
		// The static table is set to null before the second load, so the assertions see only what
		// this archive decoded.
		Definition3.instances = null;
		Definition3.loadAll(new ResourceArchive(archive(0, new byte[] { 0, 1, 0, 5, 2, 9 }, false)));
		assertEquals(5, Definition3.instances[0].stateId);
		assertEquals(9, Definition3.instances[0].highBit);
		new GameClient().setRevision(Revision.REVISION_667);
		Animation.loadAll(new ResourceArchive(archive(0, new byte[] { 0, 1, 1, 1, 44, 40, 1, 0, 10, 0, 20, 0 }, false)), null);
		Animation graphic = Animation.get(0);
		assertEquals(300, graphic.modelId);
		assertEquals(20, graphic.recolourTo[0]);
	}

	@Test
	public void isaacFirstOutputs() {
		// computed with an independent implementation checked against the published zero-seed vector
		IsaacRandom random = new IsaacRandom(new int[] { 1, 2, 3, 4 });
		// Fixed expected outputs for the seed 1, 2, 3, 4. Any change to the generator's mixing or
		// output order breaks them.
		int[] expected = { -621246914, 1957022519, -1345000077, -2021884860 };
		for (int value : expected) {
			assertEquals(value, random.next());
		}
	}

	@Test
	public void cameraLoopsBackTheShortWay() {
		GameClient host = new GameClient();
		KeyframePlayer player = new KeyframePlayer(host);
		// Steps the camera up to 20 000 times until it is back within 1 of its first keyframe
		// (6711, 5920, -1901). At that point the X angle must be 2032, give or take 1, which is
		// what the short way round gives.
		for (int i = 0; i < 20000; i++) {
			player.step();
			if (Math.abs(host.cameraX - 6711) <= 1 && Math.abs(host.cameraY - 5920) <= 1 && Math.abs(host.cameraZ + 1901) <= 1) {
				assertEquals(2032, host.cameraAngleX, 1);
				return;
			}
		}
		// Finishing the loop without a match means the camera never got back.
		throw new AssertionError("the camera never came back to its first keyframe");
	}
}
