/*
 * Lets the user pick media, compress and upload it, then appends the returned attachments to a
 * disclosure detail taken from the arguments and saves that detail to the server. The detail is
 * changed in place. On success the screen closes and two events are posted. On failure, only the
 * attachments added in this attempt are removed, so a retry does not duplicate them.
 */
package com.jalrevio.erp.engineer.fragment

import android.os.Bundle
import android.view.View
import api.ApiRequest
import api.LoadingDialogCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.QualityDisclosureDetail
import com.jalrevio.erp.entity.Attachment
import com.jalrevio.erp.utils.EventBusUtil
import com.jalrevio.erp.utils.SpUtil
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.UploadHelper
import com.jalrevio.erp.utils.toJson
import kotlinx.android.synthetic.main.engineer_fragment_disclosure_upload_image.*
import okhttp3.Response

class DisclosureUploadFileFragment : BaseSwipeBackFragment() {

    companion object Factory {
        fun newInstance(args: Bundle?): DisclosureUploadFileFragment {
            return DisclosureUploadFileFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * Read once from the arguments. If arguments or the key are missing it is null, and every
     * later ?. call on it does nothing.
     */
    val detail by lazy {
        arguments?.getParcelable<QualityDisclosureDetail>("DISCLOSURE_OBJECT")
    }


    override fun initView(view: View, savedInstanceState: Bundle?) {

    }

    override fun getLayoutId() = R.layout.engineer_fragment_disclosure_upload_image

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        img_back.setOnClickListener(this::onBackClick)
        tv_title.text = "上传文件"
        psv_pic_rcv.initView(this, 0x09, padding = 48f)
        sb_upload_picture.setOnClickListener(this::onUploadClick)
    }

    private fun onUploadClick(view: View) {
        val selectList = psv_pic_rcv.getMediaList()
        // Stops early so that no upload or save runs with an empty selection.
        if (selectList.isEmpty()) {
            ToastUtil.toastBottom("请至少上传一张图片")
            return
        }
        UploadHelper.Builder(this.mFragment)
                .setType(0)
                .setAttachmentCallback(::uploadPictures)
                .build().compressAndUpload(selectList)
    }

    private fun uploadPictures(paths: MutableList<Attachment>) {
        // Replaces a null or empty list with a new mutable one so addAll below has a list to write
        // into.
        if (detail?.picList.isNullOrEmpty()) detail?.picList = arrayListOf()
        // Marks where the new attachments start. For example, 2 existing plus 3 new gives size 5,
        // and a failure clears indices 2 until 5, leaving the original 2.
        val before = detail?.picList?.size ?: 0
        detail?.picList?.addAll(paths)
        // The stored preference value is cast to String, so a value of another type would throw
        // here.
        detail?.userId = SpUtil.get("USER_ID", "") as String
        ApiRequest(mFragment,object : LoadingDialogCallback(_mActivity) {
            override fun onError(code: Int, ex: Exception?) {
                super.onError(code, ex)
                detail?.picList?.let { if (it.size > before) it.subList(before, it.size).clear() }
                ToastUtil.toastBottom(ex?.message)
            }

            override fun onSuccess(result: Response?) {
                super.onSuccess(result)
                ToastUtil.toastBottom("图片上传成功")
                // Closes the screen first and then posts the events for other listeners.
                _mActivity.onBackPressed()
                EventBusUtil.post(Event<Any>(279))
                EventBusUtil.post(Event<Any>(265))
            }
        }).saveQualityEndView(detail?.toJson())

    }

    private fun onBackClick(view: View) {
        _mActivity.onBackPressed()
    }

}
