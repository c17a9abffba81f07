/*
 * Callback pair that starts and stops a scan.
 */
package app.devicesetup;

public interface ScanCallback {
    void onScanStart();
    void onScanStop();
}
