package media;

import loader.ImageLoader;

/**
 * Holds the image loader the media picker draws its thumbnails with; ErpApp sets it at start.
 */
public class MediaLoader {
    private static final MediaLoader INSTANCE = new MediaLoader();
    private ImageLoader loader;

    private MediaLoader() {
    }

    public static MediaLoader getInstance() {
        return INSTANCE;
    }

    public MediaLoader init(ImageLoader loader) {
        this.loader = loader;
        return this;
    }
}
