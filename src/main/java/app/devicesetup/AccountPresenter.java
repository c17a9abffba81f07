/*
 * Declares a presenter contract with start and stop hooks, separate account and password checks, a
 * login action, and LoginRequest construction.
 */
package app.devicesetup;

import model.LoginRequest;

public interface AccountPresenter {
    void onStart();
    void onStop();
    boolean isValidAccount(String account);
    boolean isValidPassword(String password);
    void onLogin(String account, String password);
    LoginRequest createLoginRequest(String account, String password);
}
