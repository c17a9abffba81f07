// Stand-in for OkRx2's adapter.ObservableResponse (com.lzy.okrx2, not served): a request as an RxJava 2 Observable.
package com.lzy.okrx2.adapter;

import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.model.Response;

import java.util.concurrent.Callable;

import io.reactivex.Observable;

/** Runs the request on the subscribing thread; emits its converted Response, or its exception as onError. */
public class ObservableResponse<T> implements CallAdapter<T, Observable<Response<T>>> {
    @Override
    public Observable<Response<T>> adapt(Callable<Response<T>> call) {
        return Observable.create(emitter -> {
            Response<T> response = call.call();
            if (response.isSuccessful()) {
                emitter.onNext(response);
                emitter.onComplete();
            } else {
                emitter.tryOnError(response.getException());
            }
        });
    }
}
