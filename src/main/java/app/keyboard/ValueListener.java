package app.keyboard;

/**
 * Hears the plate keyboard: onValueUpdated after every key or set number, onValueChanged when
 * the OK key ends the input. isCompleteInput tells whether the plate has all its characters.
 */
public interface ValueListener {
    void onValueUpdated(String key, boolean isCompleteInput);

    void onValueChanged(String key, boolean isCompleteInput);
}
