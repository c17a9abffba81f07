package mvp;

/**
 * A screen of the MVP contracts; P is what the screen reports to.
 */
public interface BaseView<P> {
}
