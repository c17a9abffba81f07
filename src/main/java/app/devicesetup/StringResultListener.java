/*
 * Single-method listener that receives one string result.
 */
package app.devicesetup;

public interface StringResultListener {
    void onResult(String result);
}
