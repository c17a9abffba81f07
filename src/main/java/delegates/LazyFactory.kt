package delegates

/** The same factory as delegate.LazyFactory. */
typealias LazyFactory = delegate.LazyFactory
