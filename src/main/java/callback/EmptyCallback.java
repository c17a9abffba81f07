package callback;

import com.lzy.okgo.model.Response;

/**
 * For requests whose answer nobody reads (log entries): it does nothing with the result.
 */
public class EmptyCallback<T> extends JsonCallback2<T> {
    @Override
    public void onSuccess(Response<T> response) {
    }
}
