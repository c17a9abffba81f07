/*
 * Error callback that takes an integer code with a message, plus a separate dismiss notification.
 */
package app.devicesetup;

public interface ErrorCallback {
    void onError(int errorCode, String errorMsg);
    void onErrorDismiss();
}
