package com.jalrevio.erp.utils;

/**
 * The update check of {@link AppUpdate}, under the name part of the callers use.
 */
public class UpdateUtils extends AppUpdate {
}
