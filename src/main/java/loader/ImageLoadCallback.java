package loader;

/**
 * Result of one ImageLoader.load call.
 */
public interface ImageLoadCallback {
    void onSuccess();

    void onError(Throwable e);
}
