/*
 * Turns a string into the lowercase hex form of its MD5 digest, 32 characters for the 16 digest
 * bytes, reading the string with the platform default charset. Any exception, including one from a
 * null input, makes md5 return null.
 */
package com.jalrevio.erp.utils;

import java.security.MessageDigest;

public class Md5Util {

  /**
   * 使用md5算法计算摘要
   */
  public static String md5(String plainText) {
    String hash = null;
    try {
      hash = new String(plainText);
      hash = toHex(MessageDigest.getInstance("MD5").digest(hash.getBytes()));
    } catch (Exception e) {
    }
    return hash;
  }

  private static String toHex(byte[] bytes) {
    StringBuffer ret = new StringBuffer();
    for (byte aByte : bytes) {
      ret.append(byteToHex(aByte));
    }
    return ret.toString();
  }

  private static final String[] HEX_DIGITS = {"0", "1", "2", "3", "4", "5",
      "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

  private static String byteToHex(byte b) {
    // Java bytes are signed, so -1 becomes 255 and gives "ff"; 26 gives d1 = 1 and d2 = 10, so
    // "1a".
    int i = b;
    if (i < 0)
      i += 256;
    int d1 = i / 16;
    int d2 = i % 16;
    return HEX_DIGITS[d1] + HEX_DIGITS[d2];
  }

}
