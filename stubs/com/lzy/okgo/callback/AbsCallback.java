// Stand-in for OkGo 3.0.x's callback.AbsCallback (com.lzy.okgo, not served): the hooks of an asynchronous request.
package com.lzy.okgo.callback;

import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * convertResponse runs on a worker thread; every other hook runs on the main thread, in the order onStart,
 * uploadProgress..., onSuccess or onError, onFinish.
 */
public abstract class AbsCallback<T> implements Converter<T> {
    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<T> response);

    /** Failed call, HTTP status outside 2xx, or a body that could not be converted. */
    public void onError(Response<T> response) {
        Throwable exception = response.getException();
        if (exception != null) exception.printStackTrace();
    }

    public void onFinish() {
    }

    public void uploadProgress(Progress progress) {
    }

    public void downloadProgress(Progress progress) {
    }
}
