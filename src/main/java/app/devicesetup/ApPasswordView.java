/*
 * View bound to ApAddListener that shows an SSID and password, flags input errors and returns the
 * typed password.
 */
package app.devicesetup;

import mvp.BaseView;

public interface ApPasswordView extends BaseView<ApAddListener> {
    void showSsid(String ssid);
    void showPassword(String password);
    void showInputError();
    String getPasswordInput();
}
