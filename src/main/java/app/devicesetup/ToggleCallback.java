/*
 * Toggle callback that reports the current toggled state and receives toggle requests.
 */
package app.devicesetup;

public interface ToggleCallback {
    boolean isToggled();
    void onToggle();
}
