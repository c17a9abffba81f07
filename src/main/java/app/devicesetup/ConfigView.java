/*
 * View bound to ActivityCallback for a configuration flow: it takes an integer step, progress and
 * error code, and shows start, done, hidden, retry, cancel, success, error and finish states.
 */
package app.devicesetup;

import mvp.BaseView;

public interface ConfigView extends BaseView<ActivityCallback> {
    void showStep(int step);
    void showProgress(int progress);
    void showConfigStart();
    void showConfigDone();
    void hideConfig();
    void showErrorCode(int code);
    void showRetry();
    void showCancel();
    void showSuccess();
    void showConfigError();
    void showFinish();
}
