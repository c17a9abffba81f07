package callback;

import android.app.Activity;
import android.app.ProgressDialog;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.base.Request;

import api.JsonConverter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

import okhttp3.Response;

/**
 * Converts the body to the type argument that the subclass gives (see JsonConverter). A body that can't be read
 * as that type goes to onError. With an activity, a loading dialog shows from onStart to onFinish.
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {
    private final Activity activity;
    private ProgressDialog loadingDialog;

    public JsonCallback() {
        this(null);
    }

    public JsonCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
        // A dialog can't be shown on a finished or destroyed activity.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(activity);
            loadingDialog.setMessage("加载中");
            loadingDialog.setCancelable(false);
        }
        if (!loadingDialog.isShowing()) loadingDialog.show();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (loadingDialog != null && loadingDialog.isShowing() && !activity.isDestroyed()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        return new JsonConverter<T>(resultType()).convertResponse(response);
    }

    /**
     * The first type argument, going up from the subclass, that is not a type variable: X for
     * `object : JsonCallback<X>(...)`, `class C : JsonCallback<X>()` and `object : C()`.
     */
    private Type resultType() {
        for (Class<?> c = getClass(); c != JsonCallback.class; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type argument = ((ParameterizedType) superType).getActualTypeArguments()[0];
                if (!(argument instanceof TypeVariable)) return argument;
            }
        }
        return Object.class;
    }
}
