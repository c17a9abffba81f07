/*
 * View bound to ModeCallback that returns a mode name and shows start, end, retry, count and empty
 * states.
 */
package app.devicesetup;

import mvp.BaseView;

public interface ModeView extends BaseView<ModeCallback> {
    String getModeName();
    void showModeStart();
    void showModeEnd();
    void showModeRetry();
    void showModeCount(int count);
    void showModeEmpty();
}
