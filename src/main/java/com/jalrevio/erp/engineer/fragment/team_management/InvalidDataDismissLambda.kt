/*
 * Callable object that shows the fragment's loading indicator when invoked.
 */
package com.jalrevio.erp.engineer.fragment.team_management

class InvalidDataDismissLambda(private val fragment: WorkerEntryApplyFragment) {
    operator fun invoke() {
        fragment.showLoading()
    }
}
