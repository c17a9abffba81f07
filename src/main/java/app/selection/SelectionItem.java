package app.selection;

/**
 * An item that a list offers for selection, handed to SelectionListener.onItemSelected.
 */
public interface SelectionItem {
}
