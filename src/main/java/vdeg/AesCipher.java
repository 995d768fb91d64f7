/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and carries the
 * ciphertext as Base64 without line breaks. Both directions build the key and the IV from the
 * bytes of the given strings in the platform charset, so decrypt only undoes an encrypt that used
 * the same key and IV strings.
 */
package vdeg;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static String decrypt(String data, String key, String iv) {
        try {
            byte[] encrypted = Base64.decode(data, Base64.NO_WRAP);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher instance = Cipher.getInstance(TRANSFORMATION);
            // Mode 2 is Cipher.DECRYPT_MODE; the key bytes must be 16, 24 or 32 long and the IV
            // bytes 16 long, or init throws.
            instance.init(2, secretKeySpec, ivParameterSpec);
            return new String(instance.doFinal(encrypted));
        } catch (Exception e) {
            // Every failure, from bad Base64 to bad padding, ends here, and the caller gets null
            // rather than an exception.
            e.printStackTrace();
            return null;
        }
    }

    public static String encrypt(String data, String key, String iv) {
        try {
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher instance = Cipher.getInstance(TRANSFORMATION);
            // Mode 1 is Cipher.ENCRYPT_MODE.
            instance.init(1, secretKeySpec, ivParameterSpec);
            return Base64.encodeToString(instance.doFinal(data.getBytes()), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
