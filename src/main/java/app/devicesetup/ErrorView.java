/*
 * View bound to ErrorCallback that shows and hides an error dialog.
 */
package app.devicesetup;

import mvp.BaseView;

public interface ErrorView extends BaseView<ErrorCallback> {
    void showErrorDialog();
    void hideErrorDialog();
}
