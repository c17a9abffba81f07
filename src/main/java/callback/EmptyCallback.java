package callback;

import com.lzy.okgo.model.Response;

/**
 * For requests whose answer nobody reads (log entries): it does nothing with the result.
 */
public class EmptyCallback<T> extends JsonCallback<T> {
    @Override
    public void onSuccess(Response<T> response) {
    }
}
