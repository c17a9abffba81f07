/*
 * Collects a camera's serial, safety code and name plus the phone's Wi-Fi password, for a new
 * camera or for moving a known one to the phone's network. onEnterAnimationEnd fills the form and,
 * in change mode, locks it. onNextClicked validates into shared base fields and calls
 * showConfirmDialog, and the onDeviceAdded override copies those fields into a fresh
 * DeviceAddModel entry. canAddDevice decides both whether the safety code is required and whether
 * the result is posted or only toasted.
 */
package com.mm.android.deviceaddmodule.device_wifi

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.jalrevio.erp.R
import com.jalrevio.erp.monitor.fragment.BaseCameraFragment
import com.jalrevio.erp.utils.EventBus
import com.jalrevio.erp.utils.NetworkUtils
import com.jalrevio.erp.utils.ToastUtil
import events.DeviceEvent
import model.DeviceAddModel

/**
 * Wi-Fi step of adding a camera: the serial, safety code and name of a new camera (or the camera given, which only
 * changes its Wi-Fi) and the password of the phone's Wi-Fi, which BaseCameraFragment's flow sends to the camera.
 * Once the camera is online (and, when new, bound) a new camera goes to the app as a DeviceEvent.
 */
class DeviceWifiConfigFragment : BaseCameraFragment() {

    /**
     * Lazy, so the service is fetched on first use, and taken from the application context rather
     * than the activity.
     */
    private val wifiManager by lazy {
        _mActivity.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }

    override fun getLayoutId() = R.layout.device_add_fragment_wifi_config

    override fun initView(view: View, savedInstanceState: Bundle?) {}

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        val root = requireView()
        val deviceId = arguments?.getString("device_id")
        root.findViewById<TextView>(R.id.tv_page_title).setText(if (deviceId == null) R.string.add_device_title else R.string.modify_camera)
        // A device_id argument means change mode: the serial and name stay fixed, the safety code
        // field is hidden because onNextClicked then skips its check, and the camera's current
        // Wi-Fi is shown.
        if (deviceId != null) {
            canAddDevice = false
            root.findViewById<EditText>(R.id.et_device_sn).apply { setText(deviceId); isEnabled = false }
            root.findViewById<EditText>(R.id.et_device_name).apply { setText(arguments?.getString("device_name")); isEnabled = false }
            root.findViewById<View>(R.id.et_device_safe_code).visibility = View.GONE
            root.findViewById<TextView>(R.id.tv_device_wifi).text = arguments?.getString("device_ssid")
        }
        mWifiInfo = wifiManager.connectionInfo
        // connectionInfo wraps UTF-8 SSIDs in double quotes, so a network reported as "Office"
        // with its quotes is shown as Office; lines reading the SSID below strip it the same way.
        root.findViewById<TextView>(R.id.tv_wifi_name).text = mWifiInfo.ssid.replace("\"", "")
        root.findViewById<View>(R.id.iv_title_left).setOnClickListener { _mActivity.onBackPressed() }
        root.findViewById<View>(R.id.tv_next).setOnClickListener { onNextClicked() }
    }

    private fun onNextClicked() {
        hideSoftInput()
        val root = requireView()
        // Fields are set before validation; the Wi-Fi password alone is not trimmed, so any spaces
        // in it are kept as typed.
        monitorCode = root.findViewById<EditText>(R.id.et_device_sn).text.toString().trim()
        bindPassword = root.findViewById<EditText>(R.id.et_device_safe_code).text.toString().trim()
        wifiPassword = root.findViewById<EditText>(R.id.et_wifi_password).text.toString()
        if (TextUtils.isEmpty(monitorCode)) {
            ToastUtil.showShort(getString(R.string.add_device_input_sn))
            return
        }
        if (canAddDevice && TextUtils.isEmpty(bindPassword)) {
            ToastUtil.showShort(getString(R.string.add_device_input_sccode))
            return
        }
        // The phone must be on Wi-Fi, since the SSID handed on is the phone's current connection.
        if (NetworkUtils.getActiveNetworkType(_mActivity.applicationContext) != ConnectivityManager.TYPE_WIFI) {
            ToastUtil.showShort(getString(R.string.empty_wifi_name))
            return
        }
        if (TextUtils.isEmpty(wifiPassword)) {
            ToastUtil.showShort(getString(R.string.enter_wifi_password))
            return
        }
        // Read again at the tap, so a network switch since the screen opened reaches both the
        // label and mWifiInfo, which onDeviceAdded copies.
        mWifiInfo = wifiManager.connectionInfo
        root.findViewById<TextView>(R.id.tv_wifi_name).text = mWifiInfo.ssid.replace("\"", "")
        showConfirmDialog()
    }

    override fun onDeviceAdded() {
        dismissLoadingDialog()
        // startNew drops the previous entry, so nothing from an earlier add carries into this one.
        val info = DeviceAddModel.getInstance().startNew()
        info.deviceSn = monitorCode
        info.regCode = bindPassword
        info.wifiInfo.ssid = mWifiInfo.ssid.replace("\"", "")
        info.wifiInfo.pwd = wifiPassword
        if (canAddDevice) {
            val name = requireView().findViewById<EditText>(R.id.et_device_name).text.toString().trim()
            val bundle = Bundle()
            bundle.putSerializable("device_info", info)
            // A blank name goes out as null, not as an empty string.
            bundle.putString("device_name", if (name.isEmpty()) null else name)
            EventBus.post(DeviceEvent(DeviceEvent.TYPE_DEVICE_INFO, bundle))
        } else {
            ToastUtil.showShort(getString(R.string.add_device_wifi_config_success))
        }
        pop()
    }

    companion object {
        /** deviceId null: a new camera; else the camera of the account whose Wi-Fi changes (deviceSsid: its Wi-Fi now). */
        @JvmStatic
        fun newInstance(deviceId: String?, deviceName: String?, deviceSsid: String?) = DeviceWifiConfigFragment().apply {
            // Null values are stored as well and getString then returns null, so newInstance(null,
            // …) opens add mode.
            arguments = Bundle().apply {
                putString("device_id", deviceId)
                putString("device_name", deviceName)
                putString("device_ssid", deviceSsid)
            }
        }
    }
}
