package rx

/** The same manager as disposables.DisposableManager. */
typealias DisposableManager = disposables.DisposableManager
