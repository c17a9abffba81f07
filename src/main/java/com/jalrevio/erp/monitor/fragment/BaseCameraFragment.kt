/*
 * Adds a camera to the account. Once location permission is granted, it starts Wi‑Fi provisioning
 * through the SDK and repeatedly runs a local search for the device. It then initialises the
 * device it finds, checks that the device shows as online in the cloud, and finally unbinds and
 * binds it before calling onDeviceAdded. Steps hand off through mHandler, whose step codes form a
 * small state machine, while pollHandler paces the repeated searches. Flags such as searchStarted,
 * deviceInited, deviceOnline, initMode and retryCount carry state between callbacks.
 * onEnterAnimationEnd must run before anything else, because it sets the token and creates
 * mHandler, which every later step posts to.
 */
package com.jalrevio.erp.monitor.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.net.wifi.WifiInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import app.wifi.connectTimeoutMs
import app.wifi.modeAlt
import app.wifi.modeDefault
import app.wifi.resultOk
import app.wifi.scanTimeoutMs
import app.wifi.stepCancel
import app.wifi.stepConnect
import app.wifi.stepDone
import app.wifi.stepError
import app.wifi.stepPending
import app.wifi.stepSearch
import app.wifi.stepTimeout
import app.wifi.stepVerify
import app.wifi.getWifiCapabilities
import app.wifi.stopConfigWifi
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.NetworkUtils
import com.jalrevio.erp.utils.SpUtil
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.lecheng.Business
import com.jalrevio.erp.utils.permission.CompatPermissionManager
import com.jalrevio.erp.utils.permission.PermissionCallback
import com.jalrevio.erp.utils.permission.PermissionEnum
import com.lechange.common.configwifi.LCSmartConfig
import com.lechange.opensdk.api.bean.DeviceOnline
import com.lechange.opensdk.configwifi.LCOpenSDK_ConfigWifi
import com.lechange.opensdk.media.DeviceInitInfo

/**
 * Subclasses must assign mWifiInfo before startWifiConfig reads it, since reading a lateinit
 * property that was never set throws. monitorCode and wifiPassword are sent exactly as given, and
 * onDeviceAdded is the final hook.
 */
abstract class BaseCameraFragment : BaseSwipeBackFragment() {

    /**
     * Holds the time of the latest search reply, and pollHandler measures its wait of more than 2
     * s from this value.
     */
    var lastSearchTime: Long = 0
    /**
     * When a stepConnect arrives while this is false, it starts the search and sets it; every
     * later stepConnect moves on to unbind instead.
     */
    protected var searchStarted = false
    /**
     * Set by stepPending, and stepConnect unbinds and binds only after this is true.
     */
    protected var deviceInited = false
    private var configResultCode: Int = resultOk
    protected lateinit var mHandler: Handler
    private var lastSsid = ""
    private var lastWifiPassword: String = ""

    private var lastDeviceCode: String = ""

    private var autoRetry: Boolean = true
    /**
     * Used as the password for initDeviceByIP; the status-based init branch overwrites it and the
     * value then stays for later calls.
     */
    private var devicePassword = ""
    /**
     * Sent by bindDevice, with unbindDevice choosing its value from the unbind reply text.
     */
    protected var bindPassword = ""
    /**
     * Stays true while the online check is still wanted. After it becomes false, checkDeviceOnline
     * ignores replies and stepPending goes straight to stepConnect.
     */
    protected var deviceOnline = true
    /**
     * Selects the init path for found devices, and a stepError switches it to modeAlt for the next
     * device found.
     */
    protected var initMode = modeDefault

    /**
     * Sets how many offline retries checkDeviceOnline may make; each retry uses one.
     */
    protected var retryCount = 50

    /**
     * Chooses how checkDeviceOnline reacts to each outcome. It starts at query, and because the
     * setter is private only this class can change it.
     */
    protected var configStatus = ConfigStatus.query
        private set

    /**
     * Identifies the device for search, the online check, unbind and bind.
     */
    protected var monitorCode = ""

    protected var wifiPassword: String? = ""

    protected lateinit var mWifiInfo: WifiInfo
    /**
     * The message code that pollHandler uses for its wait loop.
     */
    val checkOnlineMsg = 2345

    /**
     * When false, stepConnect skips the search and bind and goes directly to stepDone.
     */
    protected var canAddDevice = true //是否是添加设备

    /**
     * Posted with a delay of connectTimeoutMs when config starts. stepDone removes it, so it fires
     * only if adding has not finished by then.
     */
    protected val configTimeoutTask = Runnable {
        ToastUtil.showShort(getString(R.string.device_unbanding))
        dismissLoadingDialog()
        stopConfigWifi()
    }

    /**
     * Starts the cloud online check once scanTimeoutMs has passed after config begins.
     */
    protected val checkOnlineTask = Runnable {
        mHandler.obtainMessage(stepSearch)?.sendToTarget()
    }

    val searchDeviceTask = Runnable {
        searchDevice(monitorCode)
    }
    /**
     * Re-checks every 500 ms until more than 2 s have passed since lastSearchTime, then posts
     * searchDeviceTask 500 ms later. For example, a reply at t=0 is checked near 500, 1000, 1500
     * and 2000 ms; 2000 is not above 2000, so the check near 2500 posts the next search for about
     * 3000 ms. Each branch first removes any queued checkOnlineMsg, so only one check is ever
     * pending.
     */
    val pollHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val now = System.currentTimeMillis()
            if (now - lastSearchTime > 2000) {
                removeMessages(checkOnlineMsg)
                removeCallbacks(searchDeviceTask)
                postDelayed(searchDeviceTask, 500)
            } else {
                removeMessages(checkOnlineMsg)
                sendEmptyMessageDelayed(checkOnlineMsg, 500)
            }
        }
    }

    /**
     * This removes only the pending searchDeviceTask posts, so a checkOnlineMsg still in the queue
     * can post a new search.
     */
    open fun stopPolling() {
        pollHandler.removeCallbacks(searchDeviceTask)
    }

    @SuppressLint("HandlerLeak")
    private fun initMessageHandler() {
        mHandler = object : Handler() {
            @SuppressLint("LongLogTag")
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                Log.d(tag, "msg.what" + msg.what)
                // Here the cancel step means the search found the device, and msg.obj must be the
                // DeviceInitInfo from searchDevice. Config and polling stop before init.
                if (msg.what == stepCancel) {
                    stopConfigWifi()
                    stopPolling()
                    Log.d(tag, "deviceSearchSuccess:")
                    Log.d(tag, "initDeviceStart:")
                    //判断设备是否已初始化
                    startDeviceInit(msg.obj as DeviceInitInfo, initMode)
                } else if (msg.what == stepPending) {
                    Log.d(tag, "deviceInitSuccess")
                    deviceInited = true
                    if (deviceOnline) {
                        checkDeviceOnline()
                    } else {
                        mHandler.obtainMessage(stepConnect)?.sendToTarget()
                    }
                } else if (msg.what == stepTimeout) {
                    // The flow ends here with only a log entry, because nothing retries
                    // initDevice.
                    Log.d(tag, "deviceInitFailed")
                } else if (msg.what == stepError) {
                    // Devices found later will use the status-based path. With retryCount at 0,
                    // the next offline reply ends the online check instead of scheduling another
                    // try.
                    Log.d(tag, "deviceInitIPFailed")
                    initMode = modeAlt
                    retryCount = 0
                } else if (msg.what == stepSearch) {
                    // Sent both by checkOnlineTask and by the delayed retries in
                    // checkDeviceOnline.
                    checkDeviceOnline()
                } else if (msg.what == stepVerify) {
                    // msg.obj must be a String here, otherwise the cast throws.
                    Log.d(tag, "checkIsOnlineTimeOut" + msg.obj as String)
                } else if (msg.what == stepConnect) {
                    Log.d(tag, "successOnline")
                    stopConfigWifi()
                    // The first time the device is seen online, this starts the local search. Once
                    // init has succeeded, it goes on to unbind and then bind.
                    if (canAddDevice) {
                        if (!searchStarted) {
                            searchStarted = true
                            searchDevice(monitorCode)
                        } else {
                            if (deviceInited) unbindDevice(monitorCode)
                        }
                    } else {
                        mHandler.obtainMessage(stepDone).sendToTarget()
                    }
                } else if (msg.what == stepDone) {
                    Log.d(tag, "successAdd")
                    // Both timers are cancelled here, so neither the online check nor the timeout
                    // toast fires after the add completes.
                    mHandler.removeCallbacks(checkOnlineTask)
                    mHandler.removeCallbacks(configTimeoutTask)
                    onDeviceAdded()
                }
            }
        }
    }

    /**
     * Runs on mHandler's thread once stepDone arrives.
     */
    abstract fun onDeviceAdded()

    /**
     * 对搜索到的设备进行初始化
     */
    @SuppressLint("HandlerLeak")
    fun startDeviceInit(
        deviceInitInfo: DeviceInitInfo,
        mode: Int
    ) {
        Log.d(tag, "ip:" + deviceInitInfo.mIp)
        Log.d(tag, "mac:" + deviceInitInfo.mMac)
        Log.d(tag, "status:" + deviceInitInfo.mStatus)
        // Initialises over IP using the current devicePassword. Reply code 0 becomes stepPending
        // and any other code becomes stepError, and both carry the reply string.
        if (mode == modeDefault) {
            Business.getInstance().initDeviceByIP(
                deviceInitInfo.mMac, deviceInitInfo.mIp, devicePassword,
                object : Handler() {
                    override fun handleMessage(msg: Message) {
                        val s = msg.obj as String
                        if (msg.what == 0) {
                            mHandler.obtainMessage(stepPending, s).sendToTarget()
                        } else {
                            mHandler.obtainMessage(stepError, s).sendToTarget()
                        }
                    }
                })
        } else {
            // For mStatus 0 the device is bound without a key. For 1 it is initialised with the
            // default password. For 2 the default password is set and init success is reported.
            when (deviceInitInfo.mStatus) {
                // An mStatus other than 0, 1 or 2 sends no message, so the flow stops for that
                // device.
                0 -> {
                    devicePassword = ""
                    mHandler.obtainMessage(stepPending, "inner, go bind without key").sendToTarget()
                }
                1 -> {
                    devicePassword = getString(R.string.device_init_password)
                    Business.getInstance().initDevice(deviceInitInfo.mMac, devicePassword, object : Handler() {
                        override fun handleMessage(msg: Message) {
                            val s = msg.obj as String
                            if (msg.what == 0) {
                                mHandler.obtainMessage(stepPending, s).sendToTarget()
                            } else {
                                mHandler.obtainMessage(stepTimeout, s).sendToTarget()
                            }
                        }
                    })
                }
                2 -> {
                    devicePassword = getString(R.string.device_init_password)
                    mHandler.obtainMessage(stepPending, "inner, go bind with key").sendToTarget()
                }
            }
        }
    }

    @SuppressLint("LongLogTag")
    protected fun searchDevice(monitorCode: String) {
        // A negative reply keeps the retry loop running, while a non-negative reply passes msg.obj
        // on as stepCancel.
        Business.getInstance().searchDevice(monitorCode, 15000, object : Handler() {
            @SuppressLint("LongLogTag")
            override fun handleMessage(msg: Message) {
                // Replies that arrive after the fragment has been detached are dropped, which also
                // ends the search loop.
                if (!isAdded) return
                // The time is recorded before branching, so pollHandler's 2 s wait counts from
                // this reply.
                lastSearchTime = System.currentTimeMillis()
                if (msg.what < 0) {
                    // Code -2 is only logged, and every negative code retries in the same way.
                    if (msg.what == -2) {
                        Log.d(tag, "deviceSearchFailed:")
                    }
                    val now = System.currentTimeMillis()
                    if (now - lastSearchTime > 500) {
                        pollHandler.removeMessages(checkOnlineMsg)
                        pollHandler.removeCallbacks(searchDeviceTask)
                        pollHandler.postDelayed(searchDeviceTask, 2000)
                    } else {
                        pollHandler.removeMessages(checkOnlineMsg)
                        // Hands the retry over to pollHandler's 500 ms loop and replaces any check
                        // already queued.
                        pollHandler.sendEmptyMessageDelayed(checkOnlineMsg, 500)
                    }
                } else {
                    //探测到设备，直接进行初始化
                    pollHandler.removeMessages(checkOnlineMsg)
                    mHandler.obtainMessage(stepCancel, msg.obj).sendToTarget()
                }
            }
        })
    }

    /**
     * Wi‑Fi config starts only after the user confirms this dialog.
     */
    protected fun showConfirmDialog() {
        DialogUtils.showAlertDialog(
            _mActivity, getString(R.string.device_confirm_connect_wifi),
            getString(R.string.device_confirm_connect_tip), false
        ) { _ ->
            startWifiConfig()
        }
    }

    protected fun startWifiConfig() {
        // Config runs only after location permission is granted. If it is denied, a permission
        // dialog appears and nothing starts.
        CompatPermissionManager.with(_mActivity)
            .tag(6)
            .permission(
                PermissionEnum.ACCESS_COARSE_LOCATION,
                PermissionEnum.ACCESS_FINE_LOCATION
            ) // 回调
            .callback(object : PermissionCallback {
                override fun onPermissionsGranted(grantedList: ArrayList<PermissionEnum>) {
                    // On Android O and later, location services must also be on; otherwise the
                    // user is sent to settings and config does not start.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (NetworkUtils.isGpsDisabled(_mActivity.applicationContext)) {
                            showLocationDialog()
                            return
                        }
                    }
                    showLoading()
                    // getSSID wraps UTF-8 names in quotes, and every quote is removed, so a value
                    // of "Office" with quotes becomes Office.
                    val ssid = mWifiInfo.ssid.replace("\"".toRegex(), "")
                    val password = wifiPassword
                    // The device ID goes to the SDK in upper case, so ab12 is sent as AB12.
                    val deviceId = monitorCode.toUpperCase()
                    val fw = getWifiCapabilities(ssid, _mActivity.applicationContext)
                    // Both timers are armed before config starts. configTimeoutTask ends the
                    // attempt after connectTimeoutMs, checkOnlineTask starts the online checks
                    // after scanTimeoutMs, and stepDone cancels both.
                    mHandler.postDelayed(configTimeoutTask, connectTimeoutMs)
                    mHandler.postDelayed(checkOnlineTask, scanTimeoutMs)
                    LCOpenSDK_ConfigWifi.configWifiStart(
                        deviceId, ssid, password, fw, LCSmartConfig.ConfigType.LCConfigWifi_Type_ALL, true, 11000, 1
                    )
                    // The pending post is removed first so at most one search is queued, and
                    // searching then begins at once alongside provisioning.
                    pollHandler.removeCallbacks(searchDeviceTask)
                    pollHandler.post(searchDeviceTask)
                }

                override fun onPermissionsDenied(deniedList: ArrayList<PermissionEnum>) {
                    // 授权被拒绝的回调
                    DialogUtils.showPermissionDialog(deniedList, _mActivity, false)
                }
            }).checkAsk() // 设置完毕后,调用该方法去检测并请求权限

    }

    override fun onDestroy() {
        super.onDestroy()
        // Setting retryCount to 0 stops checkDeviceOnline from scheduling more retries. mHandler
        // is checked first because it exists only after onEnterAnimationEnd.
        retryCount = 0
        if (::mHandler.isInitialized) {
            mHandler.removeCallbacks(configTimeoutTask)
            mHandler.removeMessages(stepSearch)
        }
        // Clears pollHandler's wait loop and every pending search.
        pollHandler.removeCallbacksAndMessages(null)
        stopConfigWifi()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        CompatPermissionManager.recycleActivity()
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        // The stored token, which defaults to empty, is set before mHandler is created, so every
        // step of the flow that needs mHandler runs after it.
        Business.getInstance().setToken(SpUtil["MONITOR_ACCESS_TOKEN", ""] as String)
        initMessageHandler()
    }

    protected fun showLocationDialog() {
        DialogUtils.showAlertDialog(_mActivity, "提示", "您好，需要打开位置信息才能获取wifi信息,用于初始化摄像头,是否前往设置页面设置?", false) { _ ->
            val locationIntent = Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            startActivityForResult(locationIntent, 888)
        }
    }

    protected fun unbindDevice(monitorCode: String) {
        // On success, the reply text decides bindPassword: a reply containing Auth uses the
        // default device password, one containing RegCode keeps the current value, and any other
        // reply clears it. A bind follows in all three cases, while a failure is only logged.
        Business.getInstance().unBindDeviceInfo(monitorCode, object : Handler() {
            override fun handleMessage(msg: Message) {
                val s = msg.obj as String
                if (msg.what == 0) {
                    if (s.contains("Auth")) {
                        bindPassword = getString(R.string.device_init_password)
                        bindDevice(monitorCode)
                    } else if (s.contains("RegCode")) {
                        bindDevice(monitorCode)
                    } else {
                        bindPassword = ""
                        bindDevice(monitorCode)
                    }
                } else {
                    Log.d(tag, s)
                }
            }
        })
    }

    protected fun checkDeviceOnline() {
        Business.getInstance().checkOnline(monitorCode, object : Handler() {
            @SuppressLint("LongLogTag")
            override fun handleMessage(msg: Message) {
                // Once the device has been seen online, late replies are ignored, so stepConnect
                // is sent only once.
                if (!deviceOnline) {
                    return
                }
                val retObject = msg.obj as Business.RetObject
                if (msg.what == 0) {
                    // Only the exact string 1 counts as online; any other value is treated as
                    // offline.
                    if ((retObject.resp as DeviceOnline.Response).data.onLine == "1") {
                        when (configStatus) {
                            ConfigStatus.query -> {
                                stopConfigWifi()
                            }
                            ConfigStatus.wifipair -> {
                                Log.d(tag, "无线配对....")
                            }
                            ConfigStatus.wired -> {
                                Log.d(tag, "有线配对....")
                            }
                        }
                        Log.d(tag, "Online")
                        deviceOnline = false
                        mHandler.obtainMessage(stepConnect).sendToTarget()
                    } else {
                        if (configStatus == ConfigStatus.wired) {
                            Log.d(tag, "offline")
                        } else {
                            // Each offline reply uses one retry and checks again after 2 s. With
                            // the default of 50, that gives about 100 s of retries before the
                            // loading dialog closes and the budget is refilled to 50.
                            if (retryCount > 0) {
                                Log.d(tag, "offline..... try again checkOnline")
                                retryCount--
                                mHandler.sendMessageDelayed(mHandler.obtainMessage(stepSearch), 2000)
                            } else {
                                Log.d(tag, "offline..... try again max")
                                dismissLoadingDialog()
                                retryCount = 50
                            }
                        }
                    }
                } else if (msg.what == -1000) {
                    // Code -1000 retries sooner, after 500 ms, from the same budget. Once the
                    // budget is spent, nothing further happens.
                    if (retryCount > 0) {
                        Log.d(tag, "code:-1000..... try again checkOnline")
                        retryCount--
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(stepSearch), 500)
                    }
                } else {
                    // Any other error code ends the check, and in query mode config is stopped as
                    // well.
                    when (configStatus) {
                        ConfigStatus.query -> {
                            Log.d(tag, "轮询失败....")
                            stopConfigWifi()
                            dismissLoadingDialog()
                        }
                        ConfigStatus.wifipair -> {
                            dismissLoadingDialog()
                        }
                        ConfigStatus.wired -> {
                            Log.d(tag, "有线配对失败....")
                        }
                    }
                }
            }
        })
    }

    protected fun bindDevice(monitorCode: String) {
        // Success finishes through stepDone. Failure shows a toast, closes the loading dialog and
        // cancels the pending online check.
        Business.getInstance().bindDevice(monitorCode, bindPassword, object : Handler() {
            override fun handleMessage(msg: Message) {
                val retObject = msg.obj as Business.RetObject
                if (msg.what == 0) {
                    mHandler.obtainMessage(stepDone).sendToTarget()
                } else {
                    ToastUtil.showShort(getString(R.string.hardware_device_unvalidate))
                    dismissLoadingDialog()
                    mHandler.removeCallbacks(checkOnlineTask)
                    Log.d(tag, retObject.mMsg)
                }
            }
        })
    }
}
