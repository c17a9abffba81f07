package com.jalrevio.erp.utils;

/**
 * The number helpers of {@link NumberUtils}, under the name part of the callers use.
 */
public class NumUtils extends NumberUtils {
}
