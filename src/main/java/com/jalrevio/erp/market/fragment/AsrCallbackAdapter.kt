/*
 * Appends speech-recognition text to one of three ProgressReviewFragment inputs chosen by its
 * recordState, showing the loading dialog once recording stops and dismissing it on success or
 * error.
 */
package com.jalrevio.erp.market.fragment

import android.widget.EditText
import com.jalrevio.erp.R
import com.jalrevio.erp.entity.AsrResult
import com.jalrevio.erp.utils.AudioRecorder
import com.jalrevio.erp.utils.ToastUtil

/** 录音回调：识别成功后根据 recordState 写入对应输入框 */
internal class AsrCallbackAdapter(
    private val fragment: ProgressReviewFragment,
) : AudioRecorder.RecordCallback {

    override fun onSuccess(result: AsrResult) {
        fragment.dismissLoadingDialog()
        // 0 targets etZyzbxd, 1 etDqxmjz, 2 etXyldzc; other values discard the text. Existing
        // "abc" plus content "de" gives "abcde".
        when (fragment.recordState) {
            0 -> fragment.view?.findViewById<EditText>(R.id.etZyzbxd)!!.setText(
                fragment.view?.findViewById<EditText>(R.id.etZyzbxd)!!.text.toString() + result?.content,
            )
            1 -> fragment.view?.findViewById<EditText>(R.id.etDqxmjz)!!.setText(
                fragment.view?.findViewById<EditText>(R.id.etDqxmjz)!!.text.toString() + result?.content,
            )
            2 -> fragment.view?.findViewById<EditText>(R.id.etXyldzc)!!.setText(
                fragment.view?.findViewById<EditText>(R.id.etXyldzc)!!.text.toString() + result?.content,
            )
            else -> {}
        }
    }

    override fun onError(errorMessage: String?) {
        ToastUtil.showShort(errorMessage)
        fragment.dismissLoadingDialog()
    }

    /**
     * Recognition is now pending, so loading stays visible until onSuccess or onError dismisses
     * it.
     */
    override fun onRecordStopped() {
        fragment.showLoading()
    }
}
