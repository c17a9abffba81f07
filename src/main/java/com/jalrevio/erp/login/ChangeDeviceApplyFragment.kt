/*
 * Shows a form for applying to replace the user's registered device, and sends that request to the
 * server. The old device's model, name and id come from the fragment arguments, and the current
 * device comes from Build. On commit, a coroutine shows loading and uploads any selected pictures
 * off the main thread. It then builds a JsonForChangeDevice, turns it into JSON and hands that to
 * sendApplication on the main thread. The request callback dismisses the loading dialog, and
 * submitJob lets a later click or onDestroyView cancel the pending coroutine.
 */
package com.jalrevio.erp.login

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import api.ApiRequest
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.entity.JavaPicture
import com.jalrevio.erp.entity.JsonForChangeDevice
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.SpUtil
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.uploadMediaAsPictures
import com.jalrevio.erp.widget.CustomShowInfoLayout
import com.jalrevio.erp.widget.PictureSelectRecyclerView
import com.jalrevio.erp.widget.ShapeButton
import com.lzy.okgo.model.Response
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChangeDeviceApplyFragment : BaseSwipeBackFragment() {
    /**
     * Each of these three values is read from the arguments once, on first use, and is null if
     * there were no arguments or the key is absent.
     */
    private val oldDeviceModel by lazy { arguments?.getString("OLD_DEVICE_MODEL") }
    private val oldDeviceName by lazy { arguments?.getString("OLD_DEVICE_NAME") }
    private val oldDeviceId by lazy { arguments?.getString("OLD_DEVICE_ID") }

    /**
     * Holds the latest submission coroutine so that it can be cancelled before a new one starts or
     * when the view goes away.
     */
    private var submitJob: Job? = null

    /**
     * One listener serves both the back icon and the commit button, and it picks the action by
     * view id.
     */
    private val noDoubleClickListener = object : ThrottledClickListener() {
        override fun onThrottledClick(view: View?) {
            when (view?.id) {
                R.id.iv_title_left -> {
                    activity?.onBackPressed()
                }

                R.id.sb_commit -> {
                    val et_reason = requireView().findViewById<EditText>(R.id.et_reason)
                    val reason = et_reason.text.toString().trim()
                    // The reason is trimmed first, so a reason of only spaces is refused with a
                    // toast and no coroutine is started.
                    if (TextUtils.isEmpty(reason)) {
                        ToastUtil.showShort("申请原因不能为空！")
                        return
                    }
                    // Uploads run in the background; UI work is switched back to the main thread
                    submitJob?.cancel()
                    // Cancelling the previous job first means repeated commits leave only the
                    // newest submission coroutine running.
                    submitJob = CoroutineScope(Dispatchers.IO).launch {
                        withContext(
                            context = Dispatchers.Main,
                            block = { showLoading() }
                        )
                        var pictures: List<JavaPicture>? = null
                        val prv_list = requireView().findViewById<PictureSelectRecyclerView>(R.id.prv_list)
                        val mediaList = prv_list.getMediaList()
                        // With no selected media, pictures stays null and the request is sent with
                        // null files.
                        if (!mediaList.isNullOrEmpty()) {
                            val deferredResult =
                                async { uploadMediaAsPictures(this@ChangeDeviceApplyFragment, prv_list.getMediaList()) }
                            pictures = deferredResult.await()
                            // An empty upload result only shows a warning and the application is
                            // still sent, with an empty file list. A null result matches neither
                            // case and is sent as null.
                            if (pictures?.size == 0) {
                                withContext(
                                    context = Dispatchers.Main,
                                    block = { ToastUtil.showShort("上传图片失败！") }
                                )
                            }
                        }
                        // 获取设备编号
                        val appDeviceID = SpUtil.get("APP_DEVICE_ID", "") as String
                        // The new device id comes from stored preferences and defaults to an empty
                        // string. The brand fills the name and the model fills the type, and the
                        // old-device fields may be null.
                        val deviceDetail = JsonForChangeDevice(
                            deviceId = appDeviceID,
                            deviceName = Build.BRAND,
                            deviceType = Build.MODEL,
                            files = pictures,
                            oldDeviceId = oldDeviceId,
                            oldDeviceName = oldDeviceName,
                            oldDeviceType = oldDeviceModel,
                            reason = reason,
                            userId = SpUtil.get("USER_ID", "") as String,
                        )
                        // The JSON is built on the IO dispatcher, so only the network call runs on
                        // the main thread.
                        val json = GsonUtil.toJson(deviceDetail)
                        // 发送给服务器
                        withContext(
                            context = Dispatchers.Main,
                            block = { sendApplication(json) }
                        )
                    }
                }
            }
        }
    }

    /**
     * All view wiring happens here rather than in the empty initView, so neither button responds
     * until this has run.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        val iv_title_left = requireView().findViewById<ImageView>(R.id.iv_title_left)
        iv_title_left.setOnClickListener(noDoubleClickListener)
        val sb_commit: ShapeButton = requireView().findViewById(R.id.sb_commit)
        sb_commit.setOnClickListener(noDoubleClickListener)
        val tv_page_title: TextView = requireView().findViewById(R.id.tv_page_title)
        tv_page_title.text = "设备变更申请"
        // 设置图片的显示
        val prv_list = requireView().findViewById<PictureSelectRecyclerView>(R.id.prv_list)
        prv_list.initView(this, 9)
        val csil_orignal_device_info = requireView().findViewById<CustomShowInfoLayout>(R.id.csil_orignal_device_info)
        // If OLD_DEVICE_MODEL was not passed, a null is given as the text.
        csil_orignal_device_info.setRightText(oldDeviceModel)
        val csil_current_device_info = requireView().findViewById<CustomShowInfoLayout>(R.id.csil_current_device_info)
        csil_current_device_info.setRightText(Build.MODEL)
    }

    // 向服务器发送申请
    private fun sendApplication(json: String) {
        // Both paths dismiss the loading dialog opened at the start of the coroutine. On error,
        // the server's message is shown, and that message may be null.
        val callback: JsonCallback<ObjectDataBase<Any>> = object : JsonCallback<ObjectDataBase<Any>>() {
            override fun onError(response: Response<ObjectDataBase<Any>>?) {
                super.onError(response)
                dismissLoadingDialog()
                ToastUtil.showShort(response?.body()?.message)
            }

            override fun onSuccess(response: Response<ObjectDataBase<Any>>?) {
                dismissLoadingDialog()
                val body = response?.body()
                // A response with no body counts as a failure, and the screen stays open.
                if (body == null) {
                    ToastUtil.showShort("上传失败！")
                } else {
                    // On success the screen is closed first, then the server's message is shown.
                    activity?.onBackPressed()
                    ToastUtil.showShort(body.message)
                }
            }
        }
        ApiRequest.submitDeviceApply(this, json, callback)
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    override fun onDestroyView() {
        // Cancelling here lets the pending coroutine stop at its next suspension point, rather
        // than using requireView or sendApplication after the view is destroyed.
        submitJob?.cancel()
        submitJob = null
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.frg_device_apply
    }

    companion object {
        /**
         * The bundle should carry the OLD_DEVICE_MODEL, OLD_DEVICE_NAME and OLD_DEVICE_ID strings
         * read by the lazy fields.
         */
        fun newInstance(args: Bundle?): ChangeDeviceApplyFragment {
            val fragment = ChangeDeviceApplyFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
