package com.jalrevio.erp.utils

import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import kotlinx.coroutines.CancellableContinuation
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Resumes [continuation] with "result.result" of the response when "code" is true,
 * otherwise with an empty string.
 *
 * @param continuation kotlinx.coroutines.CancellableContinuation<String>
 */
class ResultStringCallback constructor(
    private val continuation: CancellableContinuation<String>
) : StringCallback() {

    override fun onError(response: Response<String>) {
        // Let StringCallback run its own error handling before the coroutine resumes.
        super.onError(response)
        continuation.resumeWithException(response.exception)
    }

    /**
     * A null body, a false "code" and an unreadable reply all resume with "", so callers cannot
     * tell them apart.
     */
    override fun onSuccess(response: Response<String>?) {
        val body = response?.body()
        if (body != null) {
            try {
                val root = org.json.JSONObject(body)
                // getBoolean throws JSONException when "code" is absent or not a boolean.
                val code = root.getBoolean("code")
                if (code) {
                    // Reads the nested object, e.g. {"code":true,"result":{"result":"x"}} gives "x".
                    val result = root.getJSONObject("result").getString("result")
                    continuation.resume(result)
                } else {
                    continuation.resume("")
                }
            } catch (e: org.json.JSONException) {
                continuation.resume("")
            }
        } else {
            continuation.resume("")
        }
    }



}
