package keys;

import com.jalrevio.erp.widget.keyboard.engine.KeyType;

/**
 * One key of the plate keyboard: the text it enters and its kind.
 */
public class KeyEntry {
    public final String text;
    public final KeyType keyType;

    public KeyEntry(String text, KeyType keyType) {
        this.text = text;
        this.keyType = keyType;
    }
}
