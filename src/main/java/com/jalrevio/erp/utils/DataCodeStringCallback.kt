package com.jalrevio.erp.utils

import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import kotlinx.coroutines.CancellableContinuation
import org.json.JSONException
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Resumes [continuation] with "data.result" of the response when "code" is "200",
 * otherwise with an empty string.
 *
 * @param continuation kotlinx.coroutines.CancellableContinuation<String>
 */
class DataCodeStringCallback constructor(
    private val continuation: CancellableContinuation<String>
) : StringCallback() {

    override fun onError(response: Response<String>) {
        super.onError(response)
        continuation.resumeWithException(response.exception)
    }

    override fun onSuccess(response: Response<String>?) {
        var state: JSONObject? = null
        var code = ""
        val body = response?.body()
        if (body != null) {
            try {
                val root = JSONObject(body)
                // "data" is read before "code" is checked; a body without an object there
                // resumes with an empty string.
                state = root.getJSONObject("data")
                // "code" is compared as text, so it must equal "200" exactly.
                code = root.getString("code")
            } catch (e: JSONException) {
                state = null
                code = ""
            }
        }

        var result = ""
        // Reads "data.result" only for a successful response, e.g.
        // {"code":"200","data":{"result":"ok"}} gives "ok".
        if (state != null && code == "200") {
            result = state.getString("result")
        }

        if (code == "200") {
            continuation.resume(result)
        } else {
            continuation.resume("")
        }
    }




}
