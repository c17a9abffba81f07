package callback;

import android.app.Activity;

/**
 * Hands on the body's text as it is, with a loading dialog on the activity.
 */
public abstract class StringResultCallback extends JsonCallback<String> {
    public StringResultCallback(Activity activity) {
        super(activity);
    }
}
