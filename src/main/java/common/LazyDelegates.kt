package common

/** The same delegates as package delegate. */
typealias LazyFactory = delegate.LazyFactory

fun <T> createLazy(initializer: () -> T): Lazy<T> = delegate.createLazy(initializer)

fun <T> lazyValue(initializer: () -> T): Lazy<T> = delegate.lazyValue(initializer)
