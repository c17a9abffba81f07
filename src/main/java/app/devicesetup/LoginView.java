/*
 * View bound to AccountPresenter that mirrors AccountView with login-prefixed methods for loading,
 * not-found, ok, failure, input, clearing and a tip.
 */
package app.devicesetup;

import mvp.BaseView;

public interface LoginView extends BaseView<AccountPresenter> {
    void showLoginLoading();
    void hideLoginLoading();
    void showLoginNotFound();
    void showLoginOk();
    void showLoginFailure();
    void showLoginInput();
    void clearLoginInputs();
    void showLoginTip();
}
