package callback;

import android.app.Activity;

/**
 * A JsonCallback that shows its loading dialog on the activity.
 */
public abstract class CommonCallback<T> extends JsonCallback<T> {
    public CommonCallback(Activity activity) {
        super(activity);
    }
}
