/*
 * Starts an upload by showing the loading indicator, and does nothing else.
 */
package com.jalrevio.erp.market.fragment

internal inline fun RegisterClueFragment.uploadInfoCoroutine() {
    showLoading()
}
