/*
 * Tests the cache set-up path: a download in ranged parts from a local HTTP server, the decision
 * CacheSetup.ensureCacheDir makes from a version file, the answer a ChoiceDialog keeps, and
 * ZipExtractor unpacking entries while refusing one that leads outside its target. Each test's
 * files come from the TemporaryFolder rule, which removes them afterwards.
 */
package game.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

public class CacheFetchTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void downloaderFetchesInRangedPartsAndCountsBytes() throws Exception {
		// 100 000 bytes from a fixed seed, so the written file can be compared byte for byte and
		// the data is the same on every run.
		byte[] data = new byte[100_000];
		new Random(1).nextBytes(data);
		// Counts the requests that carried a Range header. It is a one-element array so that the
		// handler lambda can change it.
		int[] parts = new int[1];
		// Port 0 lets the system pick a free port, which is read back when the URL is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/c", ex -> {
			String range = ex.getRequestHeaders().getFirst("Range");
			int from = 0, to = data.length - 1;
			if (range != null) {
				// substring(6) drops the "bytes=" prefix. "bytes=0-99" gives from 0 and to 99, an
				// inclusive range of 100 bytes.
				String[] r = range.substring(6).split("-");
				from = Integer.parseInt(r[0]);
				to = Integer.parseInt(r[1]);
				parts[0]++;
			}
			ex.getResponseHeaders().set("Accept-Ranges", "bytes");
			boolean head = ex.getRequestMethod().equals("HEAD");
			ex.getResponseHeaders().set("Content-Length", "" + (to - from + 1));
			// 206 answers a ranged request and 200 a whole one. A HEAD request gets its
			// Content-Length header but a length of -1, which means no body.
			ex.sendResponseHeaders(range != null ? 206 : 200, head ? -1 : to - from + 1);
			if (!head) {
				ex.getResponseBody().write(Arrays.copyOfRange(data, from, to + 1));
			}
			ex.close();
		});
		server.start();
		try {
			File dest = tmp.newFile();
			// The downloader is asked for 4 parts. The assertions below require the file to be
			// complete, both static counters to show the full 100 000 bytes, and exactly 4 ranged
			// requests.
			new CacheDownloader("http://127.0.0.1:" + server.getAddress().getPort() + "/c", dest.getPath(), 4, "test").download();
			assertArrayEquals(data, Files.readAllBytes(dest.toPath()));
			assertEquals(data.length, CacheDownloader.total);
			assertEquals(data.length, CacheDownloader.downloaded);
			assertEquals(4, parts[0]);
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void setupDecidesFromTheVersionFile() throws Exception {
		System.setProperty("game.home", tmp.getRoot().getPath());
		// the version file's name is hidden: the file is the parent path itself
		assertFalse(CacheSetup.ensureCacheDir(tmp.newFolder().getPath()));
		File version = tmp.newFile();
		// With the file reading 1 and the cache directory created, ensureCacheDir again returns
		// false.
		Files.write(version.toPath(), "1\n".getBytes());
		new File(Paths2.getCacheDirectory()).mkdirs();
		assertFalse(CacheSetup.ensureCacheDir(version.getPath()));
		// Once the version is rewritten to 0, ensureCacheDir must throw MalformedURLException.
		// Returning normally reaches fail().
		Files.write(version.toPath(), "0\n".getBytes());
		try {
			CacheSetup.ensureCacheDir(version.getPath());
			fail();
		} catch (MalformedURLException e) {
			// an old version is fetched: the download URL's prefix is hidden
		}
	}

	@Test
	public void choiceDialogAnswersTheChosenIndex() {
		// Before any click the answer is already 1. Clicking option 1 keeps it, and only clicking
		// option 0 changes it.
		ChoiceDialog dialog = new ChoiceDialog(null, "", "", new String[] { "", "" }, 0, 1, null);
		assertEquals(1, dialog.getAnswer());
		((JButton) dialog.getOptions()[1]).doClick();
		assertEquals(1, dialog.getAnswer());
		((JButton) dialog.getOptions()[0]).doClick();
		assertEquals(0, dialog.getAnswer());
	}

	@Test
	public void zipExtractorUnpacksAndRefusesEntriesOutside() throws Exception {
		File zip = tmp.newFile(), out = tmp.newFolder();
		// One entry, "a/b.txt", holding the single byte 7. Unzipping must create the subfolder a
		// and write the byte into the file.
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
			z.putNextEntry(new ZipEntry("a/b.txt"));
			z.write(7);
		}
		ZipExtractor.unzip(zip.getPath(), out.getPath() + File.separator);
		assertArrayEquals(new byte[] { 7 }, Files.readAllBytes(new File(out, "a/b.txt").toPath()));
		// The zip is rewritten with an entry "../c.txt" that would land in the temp root beside
		// out. unzip must throw IOException and create no c.txt there.
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
			z.putNextEntry(new ZipEntry("../c.txt"));
		}
		try {
			ZipExtractor.unzip(zip.getPath(), out.getPath() + File.separator);
			fail();
		} catch (IOException e) {
			assertFalse(new File(tmp.getRoot(), "c.txt").exists());
		}
		// The folder made by the first extraction is still there after the refused one.
		assertTrue(new File(out, "a").isDirectory());
	}
}
