package com.jalrevio.erp.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of values sent to the server, such as the person search keyword.
 */
public class CryptoUtils {

    /**
     * The key is a setting: the system property com.jalrevio.erp.crypto_key (16, 24 or 32
     * characters); none is built in.
     */
    public static String getKey() {
        return System.getProperty("com.jalrevio.erp.crypto_key", "");
    }

    /**
     * AES/ECB/PKCS5Padding of the UTF-8 text under the key's UTF-8 bytes, as Base64 on one line;
     * null when the key is missing or not a valid AES key.
     */
    public static String encrypt(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtils.logError("encrypt failed: %s", e.getMessage());
            return null;
        }
    }
}
