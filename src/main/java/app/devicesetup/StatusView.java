/*
 * View bound to StateCallback that shows a status title, loading, an error code string or a hint,
 * or hides the status.
 */
package app.devicesetup;

import mvp.BaseView;

public interface StatusView extends BaseView<StateCallback> {
    void showStatusTitle(String title);
    void showStatusLoading();
    void showStatusError(String code);
    void showStatusHint(String hint);
    void hideStatus();
}
