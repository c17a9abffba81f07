// Stand-in for OkGo 3.0.x's model.HttpParams (com.lzy.okgo, not served): named text parameters of a request.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpParams {
    /** In the order put; a second put under a key replaces its value. */
    public final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }
}
