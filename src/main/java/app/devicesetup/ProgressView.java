/*
 * View bound to ProgressCallback for a task with idle, started, paused, cancelled, error and done
 * states. It also renders a DEVICE_NET_INFO_EX, switches overall visibility, and enables the
 * action and cancel buttons independently.
 */
package app.devicesetup;

import com.company.NetSDK.DEVICE_NET_INFO_EX;

import mvp.BaseView;

public interface ProgressView extends BaseView<ProgressCallback> {
    void showProgressNetInfo(DEVICE_NET_INFO_EX netInfo);
    void showProgressStart();
    void showProgressError();
    void showProgressDone();
    void setProgressButtons(boolean enableAction, boolean enableCancel);
    void showProgressIdle();
    void showProgressPaused();
    void showProgressCancelled();
    void setProgressVisible(boolean visible);
}
