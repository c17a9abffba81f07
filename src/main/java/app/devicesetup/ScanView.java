/*
 * View bound to ScanCallback that shows the scan start and found devices, results and errors as
 * strings, and supplies a filter.
 */
package app.devicesetup;

import mvp.BaseView;

public interface ScanView extends BaseView<ScanCallback> {
    void showScanDevice(String device);
    void showScanError(String error);
    void showScanStart();
    void showScanResult(String result);
    String getScanFilter();
}
