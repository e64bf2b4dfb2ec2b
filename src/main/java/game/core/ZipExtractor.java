/*
 * Extracts a zip archive entry by entry into a destination. unzip reads entries from one
 * ZipInputStream. resolveEntry maps each name to a canonical file and rejects names landing
 * outside the base directory. writeEntry copies the current entry's bytes to a path, and the
 * stream is closed even when an entry fails.
 */
package game.core;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipExtractor {
	/**
	 * Bytes copied per read; a fresh buffer is allocated for each entry.
	 */
	private static final int BUFFER_SIZE = 1024;

	public static void unzip(String zipFile, String destDir)
			throws IOException {
		File zipArchive = new File(zipFile);
		BufferedInputStream bufferedInputStream = new BufferedInputStream(
				new FileInputStream(zipArchive));
		ZipInputStream zipInputStream = new ZipInputStream(bufferedInputStream);

		ZipEntry zipEntry = null;
		try {
			while ((zipEntry = zipInputStream.getNextEntry()) != null) {
				if (zipEntry.isDirectory()) {
					// Directory entries are only created, never written, but resolveEntry still
					// checks their names.
					resolveEntry(destDir, zipEntry.getName()).mkdirs();
					continue;
				}
				// an entry named like the archive itself is written there and ends the extraction
				if (zipEntry.getName().equals(zipFile)) {
					writeEntry(zipInputStream, zipFile);
					break;
				}
				File target = resolveEntry(destDir, zipEntry.getName());
				// Parent directories are made first because a file entry can precede its directory
				// entry or have none.
				target.getParentFile().mkdirs();
				writeEntry(zipInputStream, target.getPath());
			}
		} finally {
			zipInputStream.close();
		}
	}

	private static File resolveEntry(String destDir, String name)
			throws IOException {
		File base;
		// The base is the current directory for an empty destDir, destDir itself when it ends with
		// a separator, and otherwise the parent of destDir's absolute path.
		if (destDir.length() == 0) {
			base = new File(".");
		} else if (destDir.endsWith("/")
				|| destDir.endsWith(File.separator)) {
			base = new File(destDir);
		} else {
			base = new File(destDir).getAbsoluteFile().getParentFile();
		}
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		// destDir and name are joined as plain strings, so "out/" plus "a/b.txt" gives
		// out/a/b.txt, while "out/" plus "../x" resolves beside out and fails the check below.
		File target = new File(destDir + name).getCanonicalFile();
		if (!target.getPath().startsWith(basePath)) {
			throw new IOException("Entry outside destination directory: "
					+ name);
		}
		return target;
	}

	private ZipExtractor() {
	}

	private static void writeEntry(ZipInputStream zipInputStream, String path)
			throws IOException {
		BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(
				new FileOutputStream(path));
		byte[] buffer = new byte[BUFFER_SIZE];

		int length = 0;
		try {
			// read returns -1 at the end of the current entry rather than the archive, so each
			// call copies exactly one entry.
			while ((length = zipInputStream.read(buffer)) != -1) {
				bufferedOutputStream.write(buffer, 0, length);
			}
		} finally {
			bufferedOutputStream.close();
		}
	}

}
