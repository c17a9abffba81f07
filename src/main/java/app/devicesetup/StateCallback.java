/*
 * Callback that reports whether a state is active, with a hook for entering it.
 */
package app.devicesetup;

public interface StateCallback {
    boolean isActive();
    void onEnter();
}
