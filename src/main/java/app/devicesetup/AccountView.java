/*
 * View bound to AccountPresenter that shows and hides loading, not-found, success and failure
 * results, input, cleared inputs and a tip.
 */
package app.devicesetup;

import mvp.BaseView;

public interface AccountView extends BaseView<AccountPresenter> {
    void showAccountLoading();
    void hideAccountLoading();
    void showAccountNotFound();
    void showLoginSuccess();
    void showLoginFailure();
    void showAccountInput();
    void clearAccountInputs();
    void showAccountTip();
}
