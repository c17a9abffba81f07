/*
 * Lets the user view and edit one camera's settings. Once the enter animation ends, the fields are
 * filled from the MonitorEntity passed under "MONITOR_ONLINE_PLAY" and the optional MonitorProject
 * under "PROJECT_BEAN", and the device's current Wi-Fi is fetched on an IO coroutine. Submit
 * checks the name and sends updateCameraSetting. The shared requestCallback reads status and msg
 * from the JSON reply, and on status 0 posts event 260 and leaves the page. The Wi-Fi change
 * button gives LecSdkManager a DHDevice built from the entity, together with the last fetched
 * wifiInfo. onDestroyView cancels the coroutine scope and replaces it with a new one.
 */
package com.jalrevio.erp.monitor.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import api.ApiRequest
import api.RequestCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.MonitorEntity
import com.jalrevio.erp.entity.MonitorProject
import com.jalrevio.erp.utils.EventBus
import com.jalrevio.erp.utils.StringUtils
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.mm.android.deviceaddmodule.device_wifi.CurWifiInfo
import com.mm.android.deviceaddmodule.mobilecommon.entity.device.DHDevice
import kotlinx.android.synthetic.main.fragment_edit_monitor_info.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lechange.LecSdkManager
import okhttp3.Response
import org.json.JSONObject
import wifi.WifiInfoUtil

/**
 * 单独编辑单个摄像头信息(编辑摄像头名称,摄像头旋转180)
 */
class EditCameraInfoFragment : BaseSwipeBackFragment() {
    /**
     * Read lazily on first use, which is in onEnterAnimationEnd or a click; the cast to a non-null
     * MonitorEntity throws if the arguments lack the "MONITOR_ONLINE_PLAY" entry.
     */
    private val monitorEntity by lazy { arguments?.getParcelable<MonitorEntity>("MONITOR_ONLINE_PLAY") as MonitorEntity }

    private var cameraCode: String? = null

    private var safeCode: String? = null

    /**
     * Stays null until loadWifiInfo finishes, so a Wi-Fi change tap before then passes null to
     * addDevice.
     */
    var wifiInfo: CurWifiInfo? = null

    /**
     * Copied from the entity; only the value "1" counts as online, both for the DHDevice status
     * and for showing the Wi-Fi row.
     */
    var onLine: String? = ""

    private val clickListener: ThrottledClickListener by lazy {
        object : ThrottledClickListener(500) {
            override fun onThrottledClick(v: View) {
                hideSoftInput()
                when (v.id) {
                    R.id.iv_title_left -> {
                        _mActivity.onBackPressed()
                    }
                    R.id.iv_wifi_change -> {
                        val device = DHDevice().apply {
                            deviceId = monitorEntity.cameraCode
                            name = monitorEntity.cameraName
                            status = if (onLine == "1") "online" else "offline"
                        }
                        LecSdkManager.getInstance().addDevice(_mActivity, device, wifiInfo)
                    }
                    R.id.sb_submit_info -> {
                        // TextUtils.isEmpty is true for null and for "", so a blank name stops
                        // here before any loading dialog is shown.
                        if (TextUtils.isEmpty(
                                cec_monitor_name.editTextString
                            )
                        ) {
                            ToastUtil.showShort(getString(R.string.hint_not_empty))
                            return
                        }
                        showLoading()
                        // The reverse switch is sent as the localized yes or no string, the same
                        // strings onEnterAnimationEnd compares the first channel's direction
                        // against, so both places must keep using R.string.yes and R.string.no.
                        ApiRequest(this@EditCameraInfoFragment, requestCallback).updateCameraSetting(
                            monitorEntity.id, cec_monitor_name.editTextString, monitorEntity.wifiPwd,
                            monitorEntity.channels?.get(0)?.channelId.toString(), monitorEntity.cameraCode,
                            getString(if (switch_camera_reverse.isChecked) R.string.yes else R.string.no)
                        )
                    }
                }
            }
        }
    }

    // Background scope for querying the device's current Wi-Fi
    private var scope = CoroutineScope(Dispatchers.IO)

    /**
     * The dialog shown here is dismissed on the main thread after the IO lookup; once
     * onDestroyView has cancelled the scope, withContext does not run its block, so no view is
     * touched after the view is gone.
     */
    fun loadWifiInfo(){
        showLoading()
        scope.launch {
            wifiInfo = WifiInfoUtil.getCurWifiInfo(monitorEntity.cameraCode)
            withContext(Dispatchers.Main) {
                dismissLoadingDialog()
                cec_wifi_name.setTextViewString(wifiInfo?.ssid)
            }
        }
    }

    private val requestCallback = object : RequestCallback() {
        override fun onError(i: Int, e: Exception) {
            super.onError(i, e)
            dismissLoadingDialog()
            ToastUtil.showShort("保存失败")
        }

        override fun onSuccess(response: Response) {
            super.onSuccess(response)
            dismissLoadingDialog()
            // A null body, text that is not JSON, or a missing status or msg key throws here
            // instead of reaching the else branch.
            val responseJson = response.body()!!.string()
            val respJSON = JSONObject(responseJson)
            val status = respJSON.getInt("status")
            val msg = respJSON.getString("msg")
            // Status 0 is success: event 260 is posted before the page closes; any other status
            // shows the server's msg and keeps the page open for another try.
            if (status == 0) {
                EventBus.post(Event<Any>(260))
                ToastUtil.showLong("保存成功")
                _mActivity.onBackPressed()
            } else {
                ToastUtil.showLong(msg)
            }
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {}

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        tv_page_title.text = getString(R.string.monitor_info)
        // The project header is optional; without "PROJECT_BEAN" the field keeps its layout text.
        arguments?.getParcelable<MonitorProject?>("PROJECT_BEAN").let { bean ->
            bean?.let {
                cec_project_name.setTextViewString(
                    StringUtils.concat("(", it.projectCode, ")", it.projectName)
                )
            }
        }
        monitorEntity.let {
            cec_monitor_code.setTextViewString(it.cameraCode)
            cec_monitor_name.editText.setText(it.cameraName)
            cec_safe_code.setTextViewString(it.safeCode)
            onLine = it.onLine
            // Only the first channel's direction sets the switch; a value other than the yes or no
            // string leaves the switch as the layout set it.
            if (it.channels?.get(0)!=null && it.channels!![0]!!.direction != null) {
                val direction = it.channels!![0]!!.direction
                if (direction == getString(R.string.no)) {
                    switch_camera_reverse.isChecked = false
                } else if (direction == getString(R.string.yes)) {
                    switch_camera_reverse.isChecked = true
                }

            }
            cameraCode = it.cameraCode
            safeCode = it.safeCode
            // Any value other than "1" leaves ll_wifi at its layout visibility, yet the Wi-Fi
            // lookup below still runs.
            if(onLine == "1"){
                ll_wifi.visibility = View.VISIBLE
            }
            loadWifiInfo()
        }
        iv_title_left.setOnClickListener(clickListener)
        sb_submit_info.setOnClickListener(clickListener)
        iv_wifi_change.setOnClickListener(clickListener)

    }

    override fun getLayoutId() = R.layout.fragment_edit_monitor_info

    override fun onSupportVisible() {
        super.onSupportVisible()
    }

    /**
     * A cancelled scope launches nothing more, so a fresh one is made for the next view of this
     * fragment.
     */
    override fun onDestroyView() {
        scope.cancel()
        scope = CoroutineScope(Dispatchers.IO)
        super.onDestroyView()
    }


    companion object Factory {
        /**
         * The bundle is used as is; it must hold "MONITOR_ONLINE_PLAY" and may hold
         * "PROJECT_BEAN".
         */
        fun newInstance(monitorInfo: Bundle): EditCameraInfoFragment = EditCameraInfoFragment().apply {
            arguments = monitorInfo
        }

    }
}
