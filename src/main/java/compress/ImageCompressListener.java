package compress;

import java.io.File;
import java.util.List;

/**
 * Result of ImageCompressor's background run, delivered on the main thread.
 */
public abstract class ImageCompressListener {
    public abstract void onSuccess(List<File> fileList);

    public abstract void onError(Throwable e);
}
