/*
 * Naming callback with start and cancel hooks, a getter for the entered name, and a toggle that
 * takes a flag.
 */
package app.devicesetup;

public interface NameCallback {
    void onNameStart();
    void onNameCancel();
    String getNameInput();
    void onNameToggle(boolean enable);
}
