/*
 * Stores entries as files named key.index in one directory, valueCount files per key, next to a
 * version file. open wipes the directory when the stored version text differs from appVersion. get
 * returns a Snapshot only when every value file exists, and then stamps all of them with the
 * current time. An Editor writes key.index.tmp files, and commit renames them over the value
 * files. flush ranks value files by modification time, so that stamp is what keeps recently read
 * files alive; public methods lock the cache instance, and commit takes the same lock.
 */
package vdeg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A small least-recently-used disk cache: each entry is valueCount files named key.index in the
 * directory. An edit writes to temporary files that commit renames into place; when the total
 * size passes maxSize the least recently used entries are removed. A change of appVersion empties
 * the cache.
 */
public final class DiskCache {
    private static final String VERSION_FILE = "cache.version";
    private final File directory;
    private final int valueCount;
    private final long maxSize;

    private DiskCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    public static DiskCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (maxSize <= 0 || valueCount <= 0) {
            throw new IllegalArgumentException("maxSize and valueCount must be positive");
        }
        // exists is checked first so that an existing directory never reaches mkdirs, whose false
        // result for it would look like a failure.
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        File versionFile = new File(directory, VERSION_FILE);
        String version = String.valueOf(appVersion);
        // readText returns null for a missing or unreadable file, which never equals the version
        // string, so a first open also clears the directory and writes the version file.
        if (!version.equals(readText(versionFile))) {
            File[] files = directory.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
            try (OutputStream out = new FileOutputStream(versionFile)) {
                out.write(version.getBytes());
            }
        }
        return new DiskCache(directory, valueCount, maxSize);
    }

    private static String readText(File file) {
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            // A single read fills the buffer; the -1 that read returns for an empty file becomes
            // an empty string through Math.max.
            byte[] bytes = new byte[(int) file.length()];
            int read = in.read(bytes);
            return new String(bytes, 0, Math.max(read, 0));
        } catch (IOException e) {
            return null;
        }
    }

    private File valueFile(String key, int index) {
        return new File(directory, key + "." + index);
    }

    /** The entry's values, or null when it is not (fully) stored. */
    public synchronized Snapshot get(String key) throws IOException {
        // All valueCount files must exist: with valueCount 2, a missing key.1 makes the whole
        // entry absent, and no timestamps are touched because that happens only after this loop.
        File[] files = new File[valueCount];
        long now = System.currentTimeMillis();
        for (int i = 0; i < valueCount; i++) {
            files[i] = valueFile(key, i);
            if (!files[i].exists()) {
                return null;
            }
        }
        // Stamping every value file marks the entry as recently used for flush's lastModified
        // ordering.
        for (File f : files) {
            f.setLastModified(now);
        }
        return new Snapshot(files);
    }

    public synchronized Editor edit(String key) {
        return new Editor(key);
    }

    /** Removes least recently used entries until the cache fits maxSize. */
    public synchronized void flush() {
        // Only value files are sized and deleted; the version file and in-progress .tmp files are
        // left alone.
        File[] files = directory.listFiles((dir, name) -> !name.equals(VERSION_FILE) && !name.endsWith(".tmp"));
        if (files == null) {
            return;
        }
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        // Oldest first. Example: maxSize 100 and files of 60, 50 and 40 bytes (150 total) in age
        // order; the 60-byte file is deleted, 90 remains and the loop stops. Deletion is per file,
        // so an entry can lose some of its values, after which get reports it absent.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (int i = 0; i < files.length && size > maxSize; i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }

    public final class Snapshot {
        private final File[] files;

        private Snapshot(File[] files) {
            this.files = files;
        }

        public InputStream getInputStream(int index) throws FileNotFoundException {
            return new FileInputStream(files[index]);
        }
    }

    public final class Editor {
        private final String key;

        private Editor(String key) {
            this.key = key;
        }

        private File tempFile(int index) {
            return new File(directory, key + "." + index + ".tmp");
        }

        public OutputStream newOutputStream(int index) throws IOException {
            return new FileOutputStream(tempFile(index));
        }

        public void commit() throws IOException {
            synchronized (DiskCache.this) {
                for (int i = 0; i < valueCount; i++) {
                    File tmp = tempFile(i);
                    File dst = valueFile(key, i);
                    // Only indexes that have a temp file are replaced; an index never written
                    // keeps its previous value file, if any. The old file is deleted first so the
                    // rename has a free target.
                    if (tmp.exists()) {
                        dst.delete();
                        if (!tmp.renameTo(dst)) {
                            throw new IOException("cannot commit " + dst);
                        }
                    }
                }
            }
        }

        /**
         * Deletes whatever temp files this key has, ignores missing ones, and takes no lock.
         */
        public void abort() throws IOException {
            for (int i = 0; i < valueCount; i++) {
                tempFile(i).delete();
            }
        }
    }
}
