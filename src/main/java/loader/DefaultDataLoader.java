/*
 * Supplies a vertical LinearLayoutManager built on the context given at construction.
 */
package loader;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list.
 */
public class DefaultDataLoader implements DataLoader {
    private final Context context;

    public DefaultDataLoader(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // A new manager on each call, since one manager can serve only one RecyclerView.
        return new LinearLayoutManager(context);
    }
}
