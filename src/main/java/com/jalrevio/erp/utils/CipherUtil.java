package com.jalrevio.erp.utils;

/**
 * Encrypts the job code that web pages receive (getSecretJobcode, the foundation page's code).
 */
public class CipherUtil {

    /**
     * CryptoUtils' AES under the key in the system property com.jalrevio.erp.cipher_key; null when
     * that key is missing or invalid.
     */
    public static String encrypt(String text) {
        return CryptoUtils.encrypt(text, System.getProperty("com.jalrevio.erp.cipher_key", ""));
    }
}
