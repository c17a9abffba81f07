package callback;

import android.app.Activity;

/**
 * A JsonCallback that shows its loading dialog on the activity.
 */
public abstract class DialogCallback<T> extends JsonCallback<T> {
    public DialogCallback(Activity activity) {
        super(activity);
    }
}
