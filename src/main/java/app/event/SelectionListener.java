/*
 * Callback reporting that an item was selected, with its text, its index and whether it is
 * checked.
 */
package app.event;

import app.selection.SelectionItem;

public interface SelectionListener {
    void onItemSelected(SelectionItem item, String text, int index, boolean isCheck);
}
