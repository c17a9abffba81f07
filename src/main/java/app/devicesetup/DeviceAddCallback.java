/*
 * Two-method callback that lets a caller cancel or confirm a device add.
 */
package app.devicesetup;

public interface DeviceAddCallback {
        void onAddCancel();
        void onAddConfirm();
}
