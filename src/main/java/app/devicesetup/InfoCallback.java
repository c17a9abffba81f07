/*
 * Callback exposing ready and valid checks, a refresh trigger, and title, body and footer strings.
 */
package app.devicesetup;

public interface InfoCallback {
    boolean isInfoReady();
    boolean isInfoValid();
    void onInfoRefresh();
    String getInfoTitle();
    String getInfoBody();
    String getInfoFooter();
}
