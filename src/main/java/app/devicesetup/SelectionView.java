/*
 * View bound to SelectionCallback for a selection list. It shows a description with a tip and an
 * empty-item flag, items by position with their selected state, and a page with index, total,
 * title and a more flag. It can also clear or hide the list, and it returns a parent Fragment.
 */
package app.devicesetup;

import androidx.fragment.app.Fragment;

import mvp.BaseView;

public interface SelectionView extends BaseView<SelectionCallback> {
    void showSelection(String description, String tip, boolean hasEmptyItem);
    void hideSelection();
    void showSelectionItem(int position, String itemStr, boolean isSelected);
    void clearSelection();
    void showSelectionPage(int index, int total, String title, boolean hasMore);
    Fragment getParent();
}
