package o2

/** The same delegate as delegate.createLazy. */
fun <T> createLazy(initializer: () -> T): Lazy<T> = delegate.createLazy(initializer)
