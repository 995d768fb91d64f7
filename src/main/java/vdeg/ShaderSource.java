package vdeg;

import android.content.Context;

/**
 * Base class for GLSL shader sources that are stored encrypted. Subclasses
 * provide the encrypted source blob; this class decrypts it.
 */
public abstract class ShaderSource {

    private static final boolean DEBUG = false;

    /**
     * Returns the encrypted source for this shader.
     */
    public abstract String getEncryptedSource();

    /**
     * Returns the decrypted source; it is decrypted again on each call.
     */
    public String getSource(Context context) {
        // Nothing is cached; every call runs the full decryption again.
        return decryptSource(getEncryptedSource());
    }

    private String decryptSource(String encrypted) {
        String integrity = buildKey();
        return AesCipher.decrypt(encrypted, integrity, integrity);
    }

    /**
     * Builds 16 decimal digits, one for each (i, j) pair with i as the outer loop and j as the
     * inner loop. Each digit is (i + 2j) % 10.
     */
    private String buildKey() {
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i <= 4; i++) {
            for (int j = 1; j <= 4; j++) {
                sb.append((i + j * 2) % 10);
            }
        }
        return sb.toString();
    }

    public abstract String getName();
}
