/*
 * Only shows the fragment's loading indicator, through a private extension function.
 */
package com.jalrevio.erp.engineer.fragment.team_management

private fun WorkInfoEditFragment.analysisCompleteCoroutine() {
    showLoading()
}
