package com.jalrevio.erp.utils;

/**
 * The string helpers of {@link StringUtils}, under the name part of the callers use.
 */
public class StringUtil extends StringUtils {
}
