package com.jalrevio.erp.utils

/**
 * The fragment animator of [ThemeAttrs], under the name part of the callers use.
 */
typealias ParcelableAttrs = ThemeAttrs
