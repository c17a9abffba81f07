/*
 * Callback for a progress task with start, pause, resume, cancel, finish and retry hooks.
 */
package app.devicesetup;

public interface ProgressCallback {
    void onStart();
    void onPause();
    void onResume();
    void onCancel();
    void onFinish();
    void onRetry();
}
