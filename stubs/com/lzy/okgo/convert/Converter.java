// Stand-in for OkGo 3.0.x's convert.Converter (com.lzy.okgo, not served).
package com.lzy.okgo.convert;

/** Turns a server response into the request's result type; runs on a worker thread. */
public interface Converter<T> {
    T convertResponse(okhttp3.Response response) throws Throwable;
}
