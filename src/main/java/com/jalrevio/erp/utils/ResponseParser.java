/*
 * Parses a response body with Gson into T, reading T from the subclass's generic superclass, and
 * always closes the response.
 */
package com.jalrevio.erp.utils;

import com.google.gson.stream.JsonReader;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public class ResponseParser<T> {

    public T parse(Response response) throws Exception {
        if (response == null) {
            return null;
        }
        // Works only from a subclass that fixes T, such as new ResponseParser<Foo>() {}; otherwise
        // the cast to ParameterizedType fails.
        final Type actualTypeArguments = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            return (T) GsonUtil.fromJsonReader(new JsonReader(response.body().charStream()), actualTypeArguments);
        } finally {
            response.close();
        }
    }
}
