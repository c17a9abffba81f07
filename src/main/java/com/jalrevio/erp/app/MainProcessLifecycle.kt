package com.jalrevio.erp.app

/**
 * Lifecycle helper of the main process: ErpApp starts it in onCreate and stops it in
 * onTerminate; isRunning tells whether the main process is between the two.
 */
class MainProcessLifecycle {
    var isRunning = false
        private set

    fun start() {
        isRunning = true
    }

    fun stop() {
        isRunning = false
    }
}
