package banner;

/**
 * Makes a new page holder for CBPageAdapter.
 */
public interface HolderCreator<T> {
    Holder<T> createHolder();
}
