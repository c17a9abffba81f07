/*
 * Selection callback with selectable, selected and multi-select checks, and selection by integer
 * position.
 */
package app.devicesetup;

public interface SelectionCallback {
    boolean isSelectable();
    boolean isSelected();
    void onSelect(int position);
    boolean isMultiSelect();
}
