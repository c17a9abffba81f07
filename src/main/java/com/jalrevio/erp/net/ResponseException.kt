package com.jalrevio.erp.net

import com.jalrevio.erp.entity.ObjectDataBase

/**
 * A request that failed before a reply could be read (no connection, a timeout, a body that is not
 * the expected JSON), turned into the reply shape that the screens read: code "-1" and the failure's
 * message.
 */
class ResponseException(cause: Throwable) : Exception(cause.message ?: cause.toString(), cause) {

    fun <T> toFailureObjectDataBase(): ObjectDataBase<T> = ObjectDataBase(FAILURE_CODE, message)

    companion object {
        const val FAILURE_CODE = "-1"

        @JvmStatic
        fun create(e: Throwable): ResponseException = e as? ResponseException ?: ResponseException(e)

        @JvmStatic
        fun from(e: Throwable): ResponseException = create(e)
    }
}
