// Stand-in for OkGo 3.0.x's adapter.CallAdapter (com.lzy.okgo, not served): turns a request into another form.
package com.lzy.okgo.adapter;

import com.lzy.okgo.model.Response;

import java.util.concurrent.Callable;

public interface CallAdapter<T, E> {
    /** call runs the request on the calling thread and gives its converted result. */
    E adapt(Callable<Response<T>> call);
}
