package compressor;

import android.content.Context;

/**
 * The same compressor as compress.ImageCompressor, under the name UploadHelper imports.
 */
public class ImageCompressor extends compress.ImageCompressor {
    private ImageCompressor(Context context) {
        super(context);
    }
}
