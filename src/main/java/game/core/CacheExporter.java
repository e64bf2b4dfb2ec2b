package game.core;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class CacheExporter {

	private static final String path;

	public static void export() {
		try {
			final DataOutputStream out = new DataOutputStream(new GZIPOutputStream(
					new FileOutputStream(Sprites.outputFile)));
			Throwable t = null;
			try {
				writeDirectory(Paths2.getBasePath() + CacheExporter.path, out);
				for (final Position definition : Sprites.definitions) {
					out.writeByte(FieldType.ID.getOpCode());
					out.writeInt(definition.id);

					out.writeByte(FieldType.NAME.getOpCode());
					out.writeUTF(definition.name);

					out.writeByte(FieldType.OFFSET_X.getOpCode());
					out.writeInt(definition.offsetX);

					out.writeByte(FieldType.OFFSET_Y.getOpCode());
					out.writeInt(definition.offsetY);

					out.writeByte(FieldType.DATA_LENGTH.getOpCode());
					out.writeInt(definition.data.length);

					out.writeByte(FieldType.DATA_BLOCK.getOpCode());
					out.write(definition.data, 0, definition.data.length);
				}

			} catch (Throwable localThrowable2) {
				t = localThrowable2;
				throw localThrowable2;
			} finally {
				if (out != null) {
					if (t != null) {
						try {
							out.close();
						} catch (Throwable localThrowable3) {
							t.addSuppressed(localThrowable3);
						}
					} else
						out.close();
				}
			}
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		}
	}

	private static void writeDirectory(final String path, final DataOutputStream out) throws IOException {
		final File[] files = new File(path).listFiles();
		if (files == null)
			return;

		for (final File file : files) {
			// Directories are only descended into, never written themselves.
			if (file.isDirectory()) {
				writeDirectory(file.getAbsolutePath(), out);
				continue;
			}

			String canonicalPath = file.getAbsolutePath();
			canonicalPath = canonicalPath.substring((Paths2.getBasePath() + CacheExporter.path + File.separator).length());

			final int index = canonicalPath.indexOf("");
			final String name = canonicalPath.substring(0, index).replace("", "").toLowerCase();
			final byte[] data = IoUtil.readFile(file);
			try {
				out.writeByte(FieldType.ID.getOpCode());
				out.writeInt(1);

				out.writeByte(FieldType.NAME.getOpCode());
				out.writeUTF(name);

				out.writeByte(FieldType.OFFSET_X.getOpCode());
				out.writeInt(0);

				out.writeByte(FieldType.OFFSET_Y.getOpCode());
				out.writeInt(0);

				out.writeByte(FieldType.DATA_LENGTH.getOpCode());
				out.writeInt(data.length);

				out.writeByte(FieldType.DATA_BLOCK.getOpCode());
				out.write(data, 0, data.length);
			} catch (IOException e) {
				throw e;
			}
		}
	}

	// Decodes the XOR-masked directory name.
	static {
		final char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 71;
					break;
				case 1:
					key = 65;
					break;
				case 2:
					key = 74;
					break;
				case 3:
					key = 119;
					break;
				default:
					key = 103;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		path = new String(chars).intern();
	}
}
