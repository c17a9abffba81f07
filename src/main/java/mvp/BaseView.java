package mvp;

/**
 * Base of the device-setup views; P is the presenter or callback type that drives the view.
 */
public interface BaseView<P> {
}
