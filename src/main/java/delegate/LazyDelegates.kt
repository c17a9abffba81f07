package delegate

/**
 * Property delegates used as `by X { ... }`: every name is Kotlin's own `lazy`, which the other
 * packages (delegates, common, util, ext, o2) point at.
 */
fun <T> lazyInit(initializer: () -> T): Lazy<T> = lazy(initializer)

fun <T> lazyValue(initializer: () -> T): Lazy<T> = lazy(initializer)

fun <T> createLazy(initializer: () -> T): Lazy<T> = lazy(initializer)

fun <T> lazyDelegate(initializer: () -> T): Lazy<T> = lazy(initializer)

/** Not synchronized: for values first read on the main thread only. */
fun <T> unsafeLazy(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)

object LazyFactory {
    fun <T> create(initializer: () -> T): Lazy<T> = lazy(initializer)
}

typealias LazyDelegates = LazyFactory

typealias LazyUtil = LazyFactory

object LazyUtils {
    fun <T> lazyValue(initializer: () -> T): Lazy<T> = lazy(initializer)
}
