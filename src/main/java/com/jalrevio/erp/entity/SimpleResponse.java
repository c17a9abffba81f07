/*
 * Code-and-message response with no payload; toJsonResponse copies both into a new raw
 * JsonResponse whose content stays null.
 */
package com.jalrevio.erp.entity;

import java.io.Serializable;

public class SimpleResponse implements Serializable {
    private static final long serialVersionUID = -1477609349345966116L;
    public int code;
    public String msg;

    public JsonResponse toJsonResponse() {
        JsonResponse jsonResponse = new JsonResponse();
        jsonResponse.code = this.code;
        jsonResponse.msg = this.msg;
        return jsonResponse;
    }
}
