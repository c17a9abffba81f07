package api

import com.jalrevio.erp.base.BaseFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs a blocking request (of [ApiRequests] and the like) on Dispatchers.IO from a screen's
 * coroutine and returns its result; with [loading], the default, the screen's loading dialog shows
 * while it runs.
 */
suspend fun <T> BaseFragment.webInterface(loading: Boolean = true, request: suspend () -> T): T {
    if (loading) showLoading()
    try {
        return withContext(Dispatchers.IO) { request() }
    } finally {
        if (loading) dismissLoadingDialog()
    }
}
