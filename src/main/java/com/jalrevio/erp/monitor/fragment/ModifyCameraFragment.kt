/*
 * Shows and saves the settings of one camera. Its MonitorEntity, and an optional MonitorProject,
 * come from the fragment arguments. onEnterAnimationEnd fills the form, copies the camera code and
 * safe code into inherited fields, and attaches the listeners. With the Wi-Fi switch off,
 * submitting sends the stored Wi-Fi password and calls updateCamera at once. With it on,
 * submitting first checks the Wi-Fi connection, the SSID and the new password, then opens the
 * inherited confirm dialog, and updateCamera runs later from onDeviceAdded. Both paths end in
 * requestCallback, which returns to the previous screen only when the server reports status 0.
 */
package com.jalrevio.erp.monitor.fragment

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import api.ApiRequest
import api.RequestCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.MonitorEntity
import com.jalrevio.erp.entity.MonitorProject
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.EventBusUtils
import com.jalrevio.erp.utils.NetworkUtils
import com.jalrevio.erp.utils.StringUtils
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.permission.CompatPermissionManager
import com.jalrevio.erp.utils.permission.PermissionCallback
import com.jalrevio.erp.utils.permission.PermissionEnum
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.ShapeButton
import okhttp3.Response
import org.json.JSONObject

class ModifyCameraFragment : BaseCameraFragment() {
    /**
     * Follows the Wi-Fi switch and decides which submit path runs. It also decides whether
     * onSupportVisible reloads the SSID.
     */
    private var wifiModifyEnabled: Boolean = false

    /**
     * Read once, on first use. If the "MONITOR_ONLINE_PLAY" argument is missing, the null is cast
     * to the non-null MonitorEntity type and throws, so every caller must supply it.
     */
    private val entity by lazy {
        arguments?.getParcelable<MonitorEntity>("MONITOR_ONLINE_PLAY") as MonitorEntity
    }

    /**
     * One listener serves both the back button and the submit button. It hides the keyboard before
     * it checks which view was clicked.
     */
    private val clickListener by lazy {
        object : ThrottledClickListener(500) {
            override fun onThrottledClick(v: View) {
                hideSoftInput()
                when (v.id) {
                    R.id.iv_title_left -> {
                        activity.onBackPressed()
                    }
                    R.id.sb_submit_info -> {
                        val monitorName =
                            requireView().findViewById<CustomEditTextClearView>(R.id.cec_monitor_name).editTextString
                        // An empty camera name stops the submit before any Wi-Fi check or network
                        // call.
                        if (TextUtils.isEmpty(monitorName)) {
                            ToastUtil.showShort(getString(R.string.toast_camera_empty))
                            return
                        }

                        if (wifiModifyEnabled) { //修改wifi密码
                            // The Wi-Fi path writes inherited state first, canAddDevice and the
                            // password just typed. The early returns below can then leave that
                            // state changed even when nothing is submitted.
                            canAddDevice = false
                            wifiPassword =
                                requireView().findViewById<CustomEditTextClearView>(R.id.cec_wifi_password).editTextString
                            val activeNetworkType =
                                NetworkUtils.getActiveNetworkType(activity.applicationContext)
                            // Only a Wi-Fi connection is accepted, so a device on mobile data gets
                            // a toast and no request is made.
                            if (activeNetworkType != ConnectivityManager.TYPE_WIFI) {
                                ToastUtil.showShort(getString(R.string.empty_wifi_name))
                                return
                            }
                            // The permission check inside loadWifiName runs asynchronously, so the
                            // SSID field may fill in after the checks below have already run.
                            loadWifiName()
                            if (TextUtils.isEmpty(monitorCode)) {
                                ToastUtil.showShort(getString(R.string.please_connect_wifi))
                                return
                            }
                            if (TextUtils.isEmpty(wifiPassword)) {
                                ToastUtil.showShort(getString(R.string.enter_wifi_password))
                                return
                            }
                            retryCount = 25
                            showConfirmDialog()
                        } else {
                            // Without a Wi-Fi change, the password saved on the entity is sent
                            // again, so the stored value stays as it was.
                            wifiPassword = entity.wifiPwd
                            updateCamera(monitorName)
                        }
                    }
                }
            }

        }
    }

    /**
     * Handles the reply from updateCameraSetting. Both success and error close the loading dialog
     * that updateCamera opened.
     */
    private val requestCallback = object : RequestCallback() {
        override fun onSuccess(response: Response) {
            super.onSuccess(response)
            dismissLoadingDialog()
            // The reply body is read once as a string and parsed as JSON. A missing body, a
            // missing "status" or a missing "msg" throws here.
            val string = response.body()!!.string()
            var jsonObject = JSONObject(string)
            val status = jsonObject.getInt("status")
            val msg = jsonObject.getString("msg")
            // Status 0 posts event code 260 and leaves the screen. Any other status shows the
            // server's msg text as a long toast, and the user stays on the form.
            if (status == 0) {
                EventBusUtils.post(Event<Any>(260))
                ToastUtil.showLong("保存成功")
                activity.onBackPressed()
            } else {
                ToastUtil.showLong("$msg")
            }
        }

        override fun onError(code: Int, e: Exception?) {
            super.onError(code, e)
            dismissLoadingDialog()
            ToastUtil.showShort("保存失败")
        }
    }

    /**
     * Reads the current Wi-Fi name into the name field, but only after both location permissions
     * are granted. If they are denied, a permission dialog is shown instead.
     */
    private fun loadWifiName() {
        CompatPermissionManager.with(activity)
            .tag(6)
            .permission(PermissionEnum.ACCESS_COARSE_LOCATION, PermissionEnum.ACCESS_FINE_LOCATION)
            .callback(object : PermissionCallback {
                override fun onPermissionsGranted(grantedList: ArrayList<PermissionEnum>) {
                    // On Android O and later, the SSID is read only while location services are
                    // on. If they are off, the location dialog is shown and the field is left
                    // unchanged.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (NetworkUtils.isGpsDisabled(activity.applicationContext)) {
                            showLocationDialog()
                            return
                        }
                    }
                    val mWifiManager =
                        activity
                            .applicationContext
                            .getSystemService(Context.WIFI_SERVICE) as WifiManager
                    mWifiInfo = mWifiManager.connectionInfo
                    if (mWifiInfo != null) {
                        // The system reports the SSID in double quotes, so "\"Office\"" becomes
                        // Office. The placeholder "<unknown ssid>" is replaced with the no-Wi-Fi
                        // text.
                        val ssid = mWifiInfo!!.ssid.replace("\"", "")
                        if (ssid == "<unknown ssid>") {
                            requireView().findViewById<CustomEditTextClearView>(R.id.cec_wifi_name)
                                .setTextViewString(getString(R.string.empty_wifi_name))
                        } else {
                            requireView().findViewById<CustomEditTextClearView>(R.id.cec_wifi_name)
                                .setTextViewString(ssid)
                        }
                    }
                }

                override fun onPermissionsDenied(deniedList: ArrayList<PermissionEnum>) {
                    DialogUtils.showPermissionDialog(deniedList, activity, false)
                }
            }).checkAsk()
    }


    override fun getLayoutId(): Int {
        return R.layout.packing_monitor_fragment_modify_camera
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {

    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_page_title)
            .setText(getString(R.string.modify_camera))

        // Sets the input type so the Wi-Fi password is masked when shown.
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_wifi_password)
            .editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        // The project row is filled only when a PROJECT_BEAN argument exists. It is built from
        // "(", the project code, ")" and the project name.
        val any = arguments?.getParcelable<MonitorProject>("PROJECT_BEAN")
        any?.let {
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_project_name)
                .setTextViewString(
                    StringUtils.concat(
                        "(",
                        any.projectCode,
                        ")",
                        any.projectName
                    )
                )
        }
        val monitorEntity = this.entity
        monitorEntity?.apply {
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_monitor_code)
                .setTextViewString(monitorEntity.cameraCode)
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_monitor_name)
                .editText.setText(monitorEntity.cameraName)
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_safe_code)
                .setTextViewString(monitorEntity.safeCode)
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_wifi_password)
                .editText.setText(monitorEntity.wifiPwd)
            // Only the first channel is read. If channels is null, direction is null, neither
            // branch matches, and both switches keep their layout defaults.
            val direction = monitorEntity.channels?.get(0)?.direction
            if (direction == getString(R.string.decriction_normal)) {
                requireView().findViewById<SwitchCompat>(R.id.switch_is_modify_wifi)
                    .isChecked = false
            } else if (direction == getString(R.string.decriction_reverse)) {
                requireView().findViewById<SwitchCompat>(R.id.switch_camera_reverse)
                    .isChecked = true
            }
            //账号
            monitorCode = monitorEntity.cameraCode
            //绑定密码
            bindPassword = monitorEntity.safeCode
        }
        //返回按钮
        requireView().findViewById<ImageView>(R.id.iv_title_left).setOnClickListener(clickListener)
        requireView().findViewById<ShapeButton>(R.id.sb_submit_info)
            .setOnClickListener(clickListener)
        requireView().findViewById<SwitchCompat>(R.id.switch_is_modify_wifi)
            .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                // Turning the switch on shows the Wi-Fi name and password rows with their dividers
                // and reloads the SSID. Turning it off hides all four again.
                override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                    if (isChecked) {
                        wifiModifyEnabled = true
                        requireView().findViewById<CustomEditTextClearView>(R.id.cec_wifi_name)
                            .visibility = View.VISIBLE
                        requireView().findViewById<CustomEditTextClearView>(R.id.cec_wifi_password)
                            .visibility = View.VISIBLE
                        requireView().findViewById<View>(R.id.view_wifi_name).visibility =
                            View.VISIBLE
                        requireView().findViewById<View>(R.id.view_wifi_password).visibility =
                            View.VISIBLE
                        loadWifiName()
                    } else {
                        wifiModifyEnabled = false
                        requireView().findViewById<CustomEditTextClearView>(R.id.cec_wifi_name)
                            .visibility = View.GONE
                        requireView().findViewById<CustomEditTextClearView>(R.id.cec_wifi_password)
                            .visibility = View.GONE
                        requireView().findViewById<View>(R.id.view_wifi_name).visibility =
                            View.GONE
                        requireView().findViewById<View>(R.id.view_wifi_password).visibility =
                            View.GONE
                    }
                }
            })
    }

    /**
     * When the page becomes visible again, such as after returning from system settings, the SSID
     * is reloaded only while the Wi-Fi switch is on.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        if (wifiModifyEnabled) {
            loadWifiName()//加载wifi名称
        }
    }

    /**
     * Runs once the inherited device flow reports success. It saves the settings with the name
     * currently in the field, not the one entered at submit time.
     */
    override fun onDeviceAdded() {
        val monitorName =
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_monitor_name).editTextString
        updateCamera(monitorName)

    }

    /**
     * Sends the camera settings through ApiRequest.updateCameraSetting, and requestCallback
     * handles the result. It shows loading first, and the callback closes it.
     */
    fun updateCamera(monitorName: String) {
        showLoading()
        // The reverse switch picks which of two strings is sent: the reverse string when checked,
        // the normal string when unchecked.
        var isReverse = getString(R.string.decriction_normal)
        if (requireView().findViewById<SwitchCompat>(R.id.switch_camera_reverse)
                .isChecked()
        ) {
            isReverse = getString(R.string.decriction_reverse)
        }
        // Uses the first channel's id. When channels is null, channelId is null, and toString
        // sends the text "null".
        val channelId = entity.channels?.get(0)?.channelId
        val channelStr = channelId.toString()
        val apiRequest = ApiRequest(
            this@ModifyCameraFragment,
            requestCallback
        )
        apiRequest.updateCameraSetting(
            entity.id,
            monitorName,
            wifiPassword,
            channelStr,
            entity.cameraCode,
            isReverse
        )
    }

    companion object
}
