package scan

/**
 * Lifecycle helper of the main process: ErpApp starts it in onCreate and stops it in
 * onTerminate; isRunning tells whether the main process is between the two.
 */
class Companion {
    var isRunning = false
        private set

    fun start() {
        isRunning = true
    }

    fun stop() {
        isRunning = false
    }
}
