/*
 * Callback pair for editing: one call starts the edit, the other saves a string value.
 */
package app.devicesetup;

public interface EditCallback {
    void onEditStart();
    void onEditSave(String value);
}
