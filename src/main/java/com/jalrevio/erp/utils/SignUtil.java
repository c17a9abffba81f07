package com.jalrevio.erp.utils;

/**
 * Signs a request's parameter string; the caller appends its secret to the source before signing.
 */
public class SignUtil {

    /** The MD5 digest of the source, as lowercase hex. */
    public static String sign(String source) {
        return Md5Util.md5(source);
    }
}
