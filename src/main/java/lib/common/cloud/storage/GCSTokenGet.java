package lib.common.cloud.storage;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Getting the upload token for a file: its key is the file's MD5 (see md5HashCode), and the
 * token's holder is told through a Callback.
 */
public final class GCSTokenGet {

    /** Told about the token; the feedback page sets one that needs no calls. */
    public interface Callback {
    }

    private GCSTokenGet() {
    }

    /**
     * The lower-case hex MD5 of everything the stream holds; the stream is closed. An unreadable
     * stream gives "".
     */
    public static String md5HashCode(InputStream in) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
