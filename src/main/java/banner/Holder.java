package banner;

import android.content.Context;
import android.view.View;

/**
 * One page of a looping banner: creates its view once, then binds the data of a position.
 */
public interface Holder<T> {
    View createView(Context context);

    void updateUI(Context context, int position, T data);
}
