/*
 * Declares an empty final class that has no fields or methods.
 */
package com.jalrevio.erp.widget.webview;

public final class WebViewReservedA {
}
