package listener

/** The same watcher as watcher.CallbackTextWatcher. */
typealias CallbackTextWatcher = watcher.CallbackTextWatcher
