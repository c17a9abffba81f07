package com.jalrevio.erp.utils;

/**
 * The screen helpers of {@link ScreenUtils}, under the name part of the callers use.
 */
public class DensityUtil extends ScreenUtils {
}
