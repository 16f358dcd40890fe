/*
 * Only encryptWithAesCbc encrypts. Both decrypt methods go through decrypt, and all three build a
 * fresh Cipher per call through cipher, which adds the IV only for CBC. Ciphertext is carried as
 * single-line Base64. Any cipher or decoding failure reaches the caller as a thrown Exception.
 */
package app.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Column cipher of the database: AES with a fixed key (and, for CBC, a fixed IV), so that the same
 * text always gives the same Base64 string and rows can be selected by their encrypted id. A null
 * value stays null. ECB is the format of database version 1 and is only read.
 */
public final class AppSecurityUtils {

    /**
     * Each string is 16 bytes in UTF-8, which makes the key AES-128 and the IV exactly one AES
     * block.
     */
    private static final byte[] KEY = "SmartLockDbKey16".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "SmartLockDbIv016".getBytes(StandardCharsets.UTF_8);

    private AppSecurityUtils() {
    }

    public static String encryptWithAesCbc(String text) throws Exception {
        if (text == null) {
            return null;
        }
        byte[] data = cipher("AES/CBC/PKCS5Padding", Cipher.ENCRYPT_MODE)
                .doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String decryptWithAesCbc(String text) throws Exception {
        return decrypt("AES/CBC/PKCS5Padding", text);
    }

    public static String decryptWithAesEcb(String text) throws Exception {
        return decrypt("AES/ECB/PKCS5Padding", text);
    }

    private static String decrypt(String transformation, String text) throws Exception {
        if (text == null) {
            return null;
        }
        // Input that isn't valid Base64 makes Base64.decode throw IllegalArgumentException before
        // any decryption.
        byte[] data = cipher(transformation, Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP));
        return new String(data, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(String transformation, int mode) throws Exception {
        // No Cipher is shared between calls, so concurrent callers don't interfere.
        Cipher cipher = Cipher.getInstance(transformation);
        SecretKeySpec key = new SecretKeySpec(KEY, "AES");
        // The mode is chosen by the prefix. ECB gets no IV, since that mode rejects one.
        if (transformation.startsWith("AES/CBC")) {
            cipher.init(mode, key, new IvParameterSpec(IV));
        } else {
            cipher.init(mode, key);
        }
        return cipher;
    }
}
