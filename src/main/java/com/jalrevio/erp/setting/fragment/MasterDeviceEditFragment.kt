/*
 * Lets the user rename the device record passed in the fragment arguments and send the new alias
 * to the server. When the enter animation ends, the edit field is filled with the current alias
 * and the back and save handlers are set. On save, an empty name is rejected. Otherwise a
 * DeviceObject is built from the stored account, the device id and the new alias, and sent as JSON
 * through ApiRequest.submitDevice. A "200" reply posts Event 261 and leaves the screen.
 */
package com.jalrevio.erp.setting.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import api.ApiRequest
import api.LoadingDialogCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.entity.DeviceObject
import com.jalrevio.erp.entity.DeviceRecord
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.utils.EmojiManager
import com.jalrevio.erp.utils.EventBus
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.JsonResponseParsers
import com.jalrevio.erp.utils.SpUtil
import com.jalrevio.erp.utils.ToastUtil
import kotlinx.android.synthetic.main.fragment_master_device_edit.*
import okhttp3.Response

/**
 * 用于重命名我们的主设备
 */
class MasterDeviceEditFragment : BaseSwipeBackFragment(){

    companion object {
        fun newInstance(parcelable: Bundle?): MasterDeviceEditFragment {
            return MasterDeviceEditFragment().apply {
                arguments = parcelable
            }
        }
    }

    /**
     * Read lazily, on first use. The arguments must hold a DeviceRecord under "DEVICE_OBJECT": if
     * they are null or lack that key, the non-null cast throws.
     */
    private val mDeviceRecord by lazy {
        arguments?.getParcelable<DeviceRecord>("DEVICE_OBJECT") as DeviceRecord
    }

    /**
     * Views are set up here, after the enter animation, because initView is empty, so this is also
     * where mDeviceRecord is first read.
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        tv_title.text = "编辑设备信息"
        img_back.setOnClickListener(this::onBackClick)
        cet_device_name.editText.setText(mDeviceRecord.alias)
        cet_device_name.editText.filters = EmojiManager.getEmojiFilter(10)
        sb_device_save.setOnClickListener(this::onSaveClick)
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_master_device_edit
    }

    private fun onBackClick(view: View){
        hideSoftInput()
        activity.onBackPressed()
    }

    private fun onSaveClick(view: View){
        val newName = cet_device_name.editTextString
        // TextUtils.isEmpty only catches a zero-length name, so a name made only of spaces passes
        // and is sent.
        if (TextUtils.isEmpty(newName)) {
            ToastUtil.toastBottom("设备名称不能为空")
            return
        }

        hideSoftInput()

        val deviceObject = DeviceObject()
        // The account is the string kept in shared preferences under "USER_EDIT_INPUT", with an
        // empty string when nothing is stored.
        deviceObject.account = SpUtil.get("USER_EDIT_INPUT", "") as String
        deviceObject.deviceId = mDeviceRecord.deviceId
        deviceObject.alias = newName

        ApiRequest(currentFragment,object : LoadingDialogCallback(activity){
            override fun onError(code: Int, e: Exception?) {
                super.onError(code, e)
                ToastUtil.toastBottom(e?.message)
            }
            override fun onSuccess(response: Response?) {
                super.onSuccess(response)
                val base = JsonResponseParsers.parseObjectData(response, String::class.java)
                // Only code "200" posts the event and goes back. The toast after this block shows
                // the server message for every parsed reply, failures included.
                if ("200" == base?.code) {
                    EventBus.post(Event<Any>(261))
                    activity.onBackPressed()
                }
                ToastUtil.toastBottom(base?.message)
            }
        }).submitDevice(GsonUtil.toJson(deviceObject))
    }
}
