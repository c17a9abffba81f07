package com.jalrevio.erp.utils

import api.ApiRequests
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.ObjectDataBase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlin.jvm.internal.Ref

/**
 * Starts the clue status check in the given scope and stores its [Deferred] in [ref].
 */
class CheckClueStatusScope(
    private val ref: Ref.ObjectRef<Deferred<ObjectDataBase<String>>>,
    private val fragment: BaseFragment,
    private val status: String?
) {

    operator fun invoke(scope: CoroutineScope) {
        // async starts at once with the default start, so the request runs before anyone awaits
        // ref.element. A null status is sent as an empty string.
        ref.element = scope.async {
            ApiRequests.validateThreshold(fragment, status ?: "", "17889")
        }
    }

}
