package app.devicesetup;

/**
 * What an AP result screen reports to.
 */
public interface ApResultCallback {
}
