package loader;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gives VerticalRefreshLayout the layout manager of the list it binds.
 */
public interface DataLoader {
    RecyclerView.LayoutManager createLayoutManager();
}
