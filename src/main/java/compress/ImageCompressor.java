package compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Shrinks photos before upload: the image is subsampled until its longer side is at most
 * MAX_SIDE pixels and written as a JPEG into the cache directory, lowering the quality until the
 * file fits maxSize megabytes when one is set. compress(File) runs on the caller's thread;
 * load(...).start()/launch() compress a list on a worker thread and report on the main thread.
 */
public class ImageCompressor {
    private static final int MAX_SIDE = 1920;
    private static final int START_QUALITY = 80;
    private static final int MIN_QUALITY = 30;

    private final Context context;
    private List<File> files = new ArrayList<>();
    private int maxSize;
    private ImageCompressListener listener;

    private ImageCompressor(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ImageCompressor with(Context context) {
        return new ImageCompressor(context);
    }

    public static ImageCompressor getInstance(Context context) {
        return with(context);
    }

    public ImageCompressor load(List<File> files) {
        this.files = new ArrayList<>(files);
        return this;
    }

    /** Largest wanted file size in megabytes; 0 keeps the starting quality. */
    public ImageCompressor setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public ImageCompressor setLevel(int level) {
        return setMaxSize(level);
    }

    public ImageCompressor setListener(ImageCompressListener listener) {
        this.listener = listener;
        return this;
    }

    public ImageCompressor setCompressListener(ImageCompressListener listener) {
        return setListener(listener);
    }

    public void launch() {
        start();
    }

    public void start() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                final List<File> result = new ArrayList<>(files.size());
                for (File file : files) {
                    result.add(compressOrThrow(file));
                }
                main.post(() -> {
                    if (listener != null) listener.onSuccess(result);
                });
            } catch (final IOException e) {
                main.post(() -> {
                    if (listener != null) listener.onError(e);
                });
            }
        }, "ImageCompressor").start();
    }

    /** The compressed copy of file, or file itself when it can't be decoded or written. */
    public File compress(File file) {
        try {
            return compressOrThrow(file);
        } catch (IOException e) {
            return file;
        }
    }

    private File compressOrThrow(File file) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + file);
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            throw new IOException("can't decode " + file);
        }
        File dir = new File(context.getCacheDir(), "compress");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can't create " + dir);
        }
        File out = new File(dir, System.currentTimeMillis() + "_" + file.getName().replaceAll("\\.\\w+$", "") + ".jpg");
        long limit = maxSize * 1024L * 1024L;
        int quality = START_QUALITY;
        do {
            try (OutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            }
            quality -= 10;
        } while (limit > 0 && out.length() > limit && quality >= MIN_QUALITY);
        bitmap.recycle();
        return out;
    }
}
