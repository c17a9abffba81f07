/*
 * Four ordered logging detail levels, from NONE through BODY.
 */
package com.jalrevio.erp.net;

public enum NoLogHttpInterceptor$Level {
    NONE,
    BASIC,
    HEADERS,
    BODY
}
