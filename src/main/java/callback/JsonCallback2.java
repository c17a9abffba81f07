package callback;

/**
 * A JsonCallback without a loading dialog.
 */
public abstract class JsonCallback2<T> extends JsonCallback<T> {
}
