/*
 * Generic response envelope with an int code, a message and a typed content payload; it is
 * Serializable.
 */
package com.jalrevio.erp.entity;

import java.io.Serializable;

public class JsonResponse<T> implements Serializable {
    private static final long serialVersionUID = 5213230387175987834L;
    public int code;
    public String msg;
    public T content;
}
