/*
 * Wraps a function that takes a CoroutineScope; invokeSuspend calls it with the given scope and
 * returns its result.
 */
package com.jalrevio.erp.utils

import kotlinx.coroutines.CoroutineScope

/**
 * 在协程作用域中执行回调，并返回回调的结果
 * */
class WebInterfaceResult(private val callFunction: (CoroutineScope) -> Any?) {

    fun invokeSuspend(scope: CoroutineScope): Any? {
        return callFunction.invoke(scope)
    }

}
