/*
 * Switch callback giving the current on state, change notifications with the new value, and taps.
 */
package app.devicesetup;

public interface SwitchCallback {
    boolean isSwitchOn();
    void onSwitchChanged(boolean isOn);
    void onSwitchTap();
}
