/*
 * Turns bytes into a 32-character lower-case MD5 hex key.
 */
package vdeg;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Disk cache keys: the MD5 of the given bytes in lower-case hex.
 */
public class HashUtils {

    public static String hashKey(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            // Masking gives 0..255, and %02x pads to two digits, so 10 prints as 0a and -1 as ff.
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Fallback key: the decimal hashCode of the bytes decoded as a String, not a hex
            // digest.
            return String.valueOf(new String(bytes).hashCode());
        }
    }
}
