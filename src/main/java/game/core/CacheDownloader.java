/*
 * Sends a HEAD request to learn the length and whether byte ranges are accepted, then sizes the
 * destination file. One worker thread per part then writes its own range at its own offset.
 * Progress is kept in the static downloaded and total counters, which other threads read while
 * download blocks until every worker has joined.
 */
package game.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads a URL to a file, in as many parts as threads when the server takes byte ranges, and
 * keeps the byte counts the download screen shows.
 */
public final class CacheDownloader {
	public static volatile long downloaded;
	public static volatile long total;

	private final String url;
	private final String destPath;
	private final int threads;
	private final String name;

	public CacheDownloader(String url, String destPath, int threads, String name) {
		this.url = url;
		this.destPath = destPath;
		this.threads = threads;
		this.name = name;
	}

	public void download() throws IOException, InterruptedException {
		URLConnection head = new URL(url).openConnection();
		if (head instanceof HttpURLConnection) {
			((HttpURLConnection) head).setRequestMethod("HEAD");
		}
		long length = head.getContentLengthLong();
		// Splits the download only when there is more than one thread, a positive length and
		// "Accept-Ranges: bytes"; otherwise one worker fetches the whole body from offset 0.
		boolean ranged = threads > 1 && length > 0 && "bytes".equals(head.getHeaderField("Accept-Ranges"));
		head.getInputStream().close();
		downloaded = 0;
		total = length;
		try (RandomAccessFile out = new RandomAccessFile(destPath, "rw")) {
			// An unknown length (-1) gives a file of size 0, which the single worker then grows.
			out.setLength(Math.max(length, 0));
		}
		int parts = ranged ? threads : 1;
		Thread[] workers = new Thread[parts];
		IOException[] failure = new IOException[1];
		for (int i = 0; i < parts; i++) {
			// Example: length 10 in 3 parts gives 0-2, 3-5 and 6-9, so the last part always ends
			// at length - 1.
			long from = length * i / parts, to = length * (i + 1) / parts - 1;
			workers[i] = new Thread(() -> {
				try {
					fetch(ranged ? from : 0, ranged ? "bytes=" + from + "-" + to : null);
				} catch (IOException e) {
					// Keeps one worker's failure, which download rethrows once all the workers
					// have finished.
					failure[0] = e;
				}
			}, name + " " + i);
			workers[i].start();
		}
		for (Thread worker : workers) {
			worker.join();
		}
		if (failure[0] != null) {
			throw failure[0];
		}
	}

	private void fetch(long from, String range) throws IOException {
		URLConnection connection = new URL(url).openConnection();
		if (range != null) {
			connection.setRequestProperty("Range", range);
		}
		try (InputStream in = connection.getInputStream(); RandomAccessFile out = new RandomAccessFile(destPath, "rw")) {
			out.seek(from);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
				count(n);
			}
		}
	}

	/**
	 * Synchronized because += on a volatile long from several workers is not atomic.
	 */
	private static synchronized void count(int n) {
		downloaded += n;
	}
}
