package util

/** The same delegate as delegate.lazyInit. */
fun <T> lazyInit(initializer: () -> T): Lazy<T> = delegate.lazyInit(initializer)
