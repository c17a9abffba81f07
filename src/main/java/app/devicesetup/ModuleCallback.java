package app.devicesetup;

/**
 * What a module screen reports to.
 */
public interface ModuleCallback {
}
