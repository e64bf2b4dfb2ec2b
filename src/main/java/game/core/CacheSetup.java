/*
 * Decides whether the cache must be fetched and, if it must, downloads it and records a version
 * marker under the given parent path. ensureCacheDir asks readCacheState, creates the cache
 * directory if it is missing, then calls writeCacheFile. writeCacheFile passes the number of
 * available processors to a CacheDownloader and writes 1 to the marker file. readCacheState asks
 * for a download when the marker is missing, holds no number or holds a number other than 1, or
 * when either expected cache file is absent. The Switches guard flag changes each of these paths.
 */
package game.core;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public final class CacheSetup
{
    private static final String[] strings;

    /**
     * Returns false when readCacheState reports nothing to fetch. Otherwise it prints the state
     * and its source, creates the directory and downloads. With the guard on, it still reads the
     * state but only reports whether the cache directory exists.
     */
    public static boolean ensureCacheDir( final String parent ) throws IOException, InterruptedException {
        final boolean guard = Switches.guard;
        final CacheState state = readCacheState( parent );
        if (!guard) {
            if (state != null) {
                System.out.println(state + strings[4] + strings[3] + state.getPath());
            }
            else {
                return false;
            }
        }
        final File file = new File(Paths2.getCacheDirectory());
        final boolean exists = file.exists();
        if (guard) {
            return exists;
        }
        if (!exists) {
            // Also creates any missing parent directories before the download starts.
            file.mkdirs();
        }
        writeCacheFile(state, parent);
        return true;
    }
    
    public static void writeCacheFile( final CacheState state, final String parent ) throws IOException, InterruptedException {
        final boolean guard = Switches.guard;
        final int availableProcessors = Runtime.getRuntime().availableProcessors();
        new CacheDownloader(strings[3] + state.getPath(), parent + state.getPath(), availableProcessors, state.getName()).download();
        final File file = new File(parent + strings[1]);
        // The marker is written only after download() returns, so a download that throws leaves
        // the marker unwritten, and the next readCacheState call asks for the fetch again.
        final BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file));
        // The value 1 is the only version readCacheState accepts when the guard is off.
        bufferedWriter.write(String.valueOf(1));
        bufferedWriter.newLine();
        bufferedWriter.flush();
        bufferedWriter.close();
        if (!guard) {
            return;
        }
        StateFlags.toggled = !StateFlags.toggled;
    }

    /**
     * Returns SPRITES when the cache has to be fetched (a version file that holds
     * no number counts as old), or null when it is already present or the
     * version file cannot be read.
     */
    private static CacheState readCacheState( final String parent ) {
        final boolean guard = Switches.guard;
        final File file = new File(parent + strings[1]);
        if (!file.exists()) {
            return CacheState.SPRITES;
        }
        try {
            final BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
            final String line;
            try {
                line = bufferedReader.readLine();
            }
            finally {
                bufferedReader.close();
            }
            // An empty file gives a null line, which also makes Integer.valueOf throw
            // NumberFormatException, so it ends in the SPRITES branch.
            final int version = Integer.valueOf(line);
            boolean present;
            if (guard) {
                present = version != 0;
            }
            else {
                if (version != 1) {
                    return CacheState.SPRITES;
                }
                // Both expected files in the cache directory must exist; if either one is missing,
                // the cache is fetched again.
                present = new File(Paths2.getCacheDirectory() + strings[0]).exists();
                if (!present) {
                    return CacheState.SPRITES;
                }
                present = new File(Paths2.getCacheDirectory() + strings[2]).exists();
            }
            if (present) {
                return null;
            }
            return CacheState.SPRITES;
        }
        catch (IOException e) {
            // A read failure returns null, which ensureCacheDir treats as nothing to fetch.
            e.printStackTrace();
            return null;
        }
        catch (NumberFormatException e) {
            return CacheState.SPRITES;
        }
    }
    
    static {
        // each entry is masked with a key that repeats every five characters
        final String[] masked = { "", "", "", "", "" };
        strings = new String[masked.length];
        for (int n = 0; n < masked.length; n++) {
            final char[] chars = masked[n].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int key;
                switch (k % 5) {
                    case 0:
                        key = 88;
                        break;
                    case 1:
                        key = 54;
                        break;
                    case 2:
                        key = 62;
                        break;
                    case 3:
                        key = 51;
                        break;
                    default:
                        key = 99;
                        break;
                }
                chars[k] = (char) (chars[k] ^ key);
            }
            strings[n] = new String(chars).intern();
        }
    }
}
