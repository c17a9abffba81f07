package app.devicesetup;

/**
 * What a mode screen reports to.
 */
public interface ModeCallback {
}
