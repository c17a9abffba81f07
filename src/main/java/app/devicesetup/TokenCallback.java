/*
 * Token callback that returns the current token string and takes refresh requests.
 */
package app.devicesetup;

public interface TokenCallback {
    String getToken();
    void onTokenRefresh();
}
