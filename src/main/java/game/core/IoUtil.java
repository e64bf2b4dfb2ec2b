/*
 * Static helpers for byte I/O: reading a file under Paths2.getBasePath() or any File, gzip
 * compression and decompression of byte arrays, and writing bytes to a path. No method throws;
 * each catches its exception and prints the stack trace. After that, the readers and gzipCompress
 * return null, gzipDecompress returns its input array, and writeFile simply returns. The two
 * labels built in the static block frame the console message for a missing file.
 */
package game.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class IoUtil
{

    public IoUtil()
    {
    	
    }

	/**
	 * Case-insensitive rolling hash: the name is upper-cased and each char folded as hash*61 + c -
	 * 32, with int overflow wrapping silently. An empty name gives 0. For "ab": 65-32 = 33, then
	 * 33*61+66-32 = 2047.
	 */
	public static int hashName(String name)
	{
		int hash = 0;
		name = name.toUpperCase();
		for(int j = 0; j < name.length(); j++) {
            hash = hash * 61 + name.charAt(j) - 32;
        }

		return hash;
	}

	/**
	 * Returns the bytes of a file relative to the base path. When the file is missing and bypass
	 * is off, it prints the absolute path between the two labels and returns null.
	 */
	public static byte[] readFileData(String name)
	{
		boolean bypass = Config2.bypass;
		File file = new File(Paths2.getBasePath() + name);
		// when bypassed, the existence flag (0 or 1) is used as the buffer size
		int i = file.exists() ? 1 : 0;
		
		if(!bypass)
		{
			if(i == 0) {
				System.out.println(labels[0] + file.getAbsolutePath() + labels[1]);
				return null;
			}
			i = (int)file.length(); 
		}
		try
		{
			byte data[] = new byte[i];
			FileInputStream fileinputstream = new FileInputStream(file);
			fileinputstream.read(data);
			fileinputstream.close();
			return data;
		}
		catch(IOException e)
		{
			e.printStackTrace();
		} 
		return null;
	}

	public static byte[] readFile(File file)
	{
		try
		{
			byte data[] = new byte[(int)file.length()];
			FileInputStream fileinputstream = new FileInputStream(file);
			fileinputstream.read(data);
			fileinputstream.close();
			return data;
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The finally block closes the GZIP stream, which writes the gzip trailer, before toByteArray
	 * is read; reading earlier would give truncated output. Null input fails on rawBytes.length,
	 * which the outer catch turns into a null return.
	 */
	public static byte[] gzipCompress(byte rawBytes[])
	{
		try
		{
			ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
			GZIPOutputStream gzipoutputstream = new GZIPOutputStream(bytearrayoutputstream);
			try {
				gzipoutputstream.write(rawBytes, 0, rawBytes.length);
			} finally {
				gzipoutputstream.close();
				bytearrayoutputstream.close();
			}
			return bytearrayoutputstream.toByteArray();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Copies decompressed data in 1024-byte chunks until read returns -1; with Config2.bypass set,
	 * only the first chunk is kept. Any IOException, including a missing gzip header thrown by the
	 * GZIPInputStream constructor, returns the original array unchanged.
	 */
	public static byte[] gzipDecompress(byte compressed[])
	{
		try
		{
			boolean bypass = Config2.bypass;
			GZIPInputStream gzipinputstream = new GZIPInputStream(
					new ByteArrayInputStream(compressed));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte buff[] = new byte[1024];
			int i;
			try {
				while((i = gzipinputstream.read(buff)) > 0) { 
					out.write(buff, 0, i);
					if(!bypass)
						continue;
					break;
				}
			} catch(IOException e){
				throw e;
			} finally {
				gzipinputstream.close();
			}
			
			out.close();
			return out.toByteArray();
		} 
		catch(IOException ex)
		{
			ex.printStackTrace();
		}
		return compressed;
	}

	/**
	 * Null data is ignored, so no file is created or truncated. Otherwise the file at path is
	 * created or overwritten.
	 */
	public static void writeFile(String path, byte data[])
	{
		try
		{
			if(data != null)
			{
				OutputStream outputstream = new FileOutputStream(path);
				outputstream.write(data);
				outputstream.close();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return;
	}

	/**
	 * Prefix and suffix around the absolute path in readFileData's missing-file message.
	 */
	private static final String labels[];

	static {
		String result[] = new String[2];
		String target[] = result;
		int i = 0;
		String encoded = "";
		decode:
		for(int k = -1; ; k = 0)
		{
			char chars[] = encoded.toCharArray();
			int l = chars.length;
			char buffer[] = chars;
			for(int j = 0; (l = buffer.length) > j; j++)
			{
				char view[] = buffer;
				int pos = j;
				char c = view[pos];
				switch(j % 5)
				{
				default:
					c = (char)(c ^ 0x7b);
					break;
				case 0:
					c = (char)(c ^ 0x7f);
					break;
				case 1:
					c = (char)(c ^ 0x10);
					break;
				case 2:
					c = (char)(c ^ 0x3e);
					break;
				case 3:
					c = (char)(c ^ 0x46);
					break;
				}
				buffer[pos] = c;
			}

			String decoded = (new String(buffer)).intern();
			switch(k)
			{
			default:
				target[i] = decoded;
				target = result;
				i = 1;
				encoded = "";
				k = 0;
				break;

			case 0:
				target[i] = decoded;
				labels = result;
				break decode;
			}
		}
	}
}
