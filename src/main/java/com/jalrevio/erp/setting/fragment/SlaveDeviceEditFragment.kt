/*
 * Edits one device's authorization: a user with the master flag can rename a device, make it the
 * master device or remove its authorization, while other users see the name read-only and can only
 * ask to make it master. The device record and master flag come from the fragment arguments, and
 * views are wired once the enter animation ends. Every save or delete request goes through
 * ApiRequest with a JsonCallback, and a "200" response posts Event 261 and pops the fragment. The
 * SMS button starts a countdown whose subscription lives in disposables until onDestroyView.
 */
package com.jalrevio.erp.setting.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.jalrevio.erp.R
import api.ApiRequest
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.entity.DeviceObject
import com.jalrevio.erp.entity.DeviceRecord
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.LoginAuth
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.utils.ClickListener
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.EmojiManager
import com.jalrevio.erp.utils.EventBus
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.SpHelper
import com.jalrevio.erp.utils.StringUtil
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.ShapeButton
import com.lzy.okgo.model.Response

import callback.JsonCallback

import io.reactivex.Observable
import io.reactivex.Observer

import io.reactivex.android.schedulers.AndroidSchedulers

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class SlaveDeviceEditFragment : BaseSwipeBackFragment() {

    /**
     * Read lazily on first access; if the arguments are null or lack this key, the cast of null to
     * the non-null DeviceRecord type throws.
     */
    private val deviceRecord by lazy<DeviceRecord> {
        arguments?.getParcelable<DeviceRecord>("DEVICE_OBJECT") as DeviceRecord
    }
    /**
     * getBoolean returns false for a missing key, so this throws only when the arguments bundle
     * itself is null.
     */
    private val isMaster by lazy<Boolean> {
        arguments?.getBoolean("DEVICE_IS_MASTER") as Boolean
    }
    /**
     * Defaults to an empty string when nothing is stored; used only to build the master phone
     * hint.
     */
    private val chineseName by lazy {
        SpHelper.get("USER_CHINESE_NAME", "") as String
    }
    private val jobCode by lazy {
        SpHelper.get("USER_JOB_CODE", "") as String
    }

    /**
     * Holds the countdown subscription so onDestroyView can stop it.
     */
    val disposables by lazy {
        CompositeDisposable()
    }

    /**
     * Read only once, when countObservable is first built, so later changes do not affect the
     * countdown.
     */
    var countdownSeconds = (60 * 1).toLong()

    // Emits the remaining seconds once per second, down to 0
    val countObservable: Observable<Long> by lazy {
        // Example: interval emits 0, 1, 2 and so on; take(61) keeps 61 items, and the map turns
        // them into 60, 59, … 0 before completing, so the button text ends at 0 one minute after
        // subscribing.
        Observable.interval(1, TimeUnit.SECONDS)
                .take(countdownSeconds + 1)
                .map { aLong -> countdownSeconds - aLong }
                .observeOn(AndroidSchedulers.mainThread())
    }

    private val clickListener: ClickListener by lazy {
        // Each click first hides the soft keyboard, then dispatches on the clicked view's id.
        object : ClickListener(100) {
            override fun onThrottledClick(v: View) {
                hideSoftInput()
                when {
                    v.id == R.id.btn_sms_code -> startCountdown()
                    v.id == R.id.img_back -> mActivity.onBackPressed()
                    v.id == R.id.sb_device_save -> {
                        // Master path: with the switch on, the change needs SMS verification; with
                        // it off, only the alias is sent through addDevice.
                        if (isMaster) {
                            val deviceName = requireView().findViewById<CustomEditTextClearView>(R.id.cet_device_name).editTextString
                            // An empty name stops here, before any request is sent.
                            if (TextUtils.isEmpty(deviceName)) {
                                ToastUtil.toastBottom("设备名称不能为空")
                                return
                            }
                            val smsCode = requireView().findViewById<EditText>(R.id.et_sms_code).text.toString()
                            if (requireView().findViewById<SwitchCompat>(R.id.switch_is_master).isChecked) {
                                verifyCheckCode(smsCode, deviceName)
                            } else {
                                // The request body carries the stored account, the record's device
                                // id and the new alias.
                                val jsonObject = DeviceObject()
                                jsonObject.account = SpHelper.get("USER_EDIT_INPUT", "") as String
                                jsonObject.deviceId = deviceRecord.deviceId
                                jsonObject.alias = deviceName
                                val content = GsonUtil.toJson(jsonObject)
                                val fm = mActivity
                                ApiRequest.addDevice(currentFragment, content, object : JsonCallback<ObjectDataBase<String>>(fm) {
                                    override fun onError(response: Response<ObjectDataBase<String>>?) {
                                        super.onError(response)
                                        ToastUtil.toastBottom(response?.exception?.message)
                                    }

                                    override fun onSuccess(response: Response<ObjectDataBase<String>>?) {
                                        val body = response?.body()
                                        // Only code "200" posts the refresh event and closes the
                                        // screen, but the server message is shown either way.
                                        if ("200" == body?.code) {
                                            EventBus.post(Event<Any>(261))
                                            mActivity.onBackPressed()
                                        }
                                        ToastUtil.toastBottom(body?.message)
                                    }
                                })
                            }
                        } else {
                            // Non-master path: the name is taken from the hint, which
                            // onEnterAnimationEnd filled with the record's alias, because the edit
                            // field is hidden for these users.
                            val deviceName = requireView().findViewById<CustomEditTextClearView>(R.id.cet_device_name).textView.hint.toString()
                            val smsCode = requireView().findViewById<EditText>(R.id.et_sms_code).text.toString()
                            verifyCheckCode(smsCode, deviceName)
                        }
                    }
                    v.id == R.id.sb_device_delete -> {
                        // The confirmation callback builds the removal request from the stored
                        // account and the device id.
                        DialogUtils.showAlertDialog(mActivity, "注意", "确定解除授权", true) { isClickPositive ->
                            val jsonObject = DeviceObject()
                            jsonObject.account = SpHelper.get("USER_EDIT_INPUT", "") as String
                            jsonObject.deviceId = deviceRecord.deviceId
                            val content = GsonUtil.toJson(jsonObject)
                            val fm = mActivity
                            ApiRequest.removeDeviceAuth(currentFragment, content, object : JsonCallback<ObjectDataBase<String>>(fm) {
                                override fun onError(response: Response<ObjectDataBase<String>>?) {
                                    super.onError(response)
                                    ToastUtil.toastBottom(response?.exception?.message)
                                }

                                override fun onSuccess(response: Response<ObjectDataBase<String>>?) {
                                    val body = response?.body()
                                    // Success follows the same pattern as saving: post the event,
                                    // go back, then show the message.
                                    if ("200" == body?.code) {
                                        EventBus.post(Event<Any>(261))
                                        mActivity.onBackPressed()
                                    }
                                    ToastUtil.toastBottom(body?.message)
                                }
                            })
                        }
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_slave_device_edit
    }

    /**
     * Views are set up in onEnterAnimationEnd instead, so no click handler works until the enter
     * animation has finished.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_title).text = "编辑设备信息"
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener(clickListener)
        requireView().findViewById<ShapeButton>(R.id.sb_device_save).setOnClickListener(clickListener)
        requireView().findViewById<ShapeButton>(R.id.btn_sms_code).setOnClickListener(clickListener)
        // The hint is the stored name followed by the job code in parentheses.
        requireView().findViewById<CustomEditTextClearView>(R.id.cet_master_phone).textView.hint = StringUtil.concat(chineseName, " (", jobCode, ")")
        val editText = requireView().findViewById<EditText>(R.id.et_sms_code)
        editText.filters = EmojiManager.getEmojiFilter(4)
        // Masters get the switch, the delete button and an editable name prefilled with the alias;
        // other users get the alias as a read-only hint plus the slave label and the set-master
        // section.
        if (isMaster) {
            requireView().findViewById<SwitchCompat>(R.id.switch_is_master).visibility = View.VISIBLE
            requireView().findViewById<ShapeButton>(R.id.sb_device_delete).visibility = View.VISIBLE
            requireView().findViewById<ShapeButton>(R.id.sb_device_delete).setOnClickListener(clickListener)
            requireView().findViewById<CustomEditTextClearView>(R.id.cet_device_name).editText.setText(deviceRecord.alias)
            requireView().findViewById<CustomEditTextClearView>(R.id.cet_device_name).editText.filters = EmojiManager.getEmojiFilter(10)
        } else {
            requireView().findViewById<CustomEditTextClearView>(R.id.cet_device_name).editText.isEnabled = false
            requireView().findViewById<CustomEditTextClearView>(R.id.cet_device_name).editText.visibility = View.GONE
            requireView().findViewById<CustomEditTextClearView>(R.id.cet_device_name).textView.hint = deviceRecord.alias
            requireView().findViewById<CustomEditTextClearView>(R.id.cet_device_name).textView.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_slave_label).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_set_master).visibility = View.VISIBLE
        }
        // A device already bound as master by another user cannot be switched on
        requireView().findViewById<SwitchCompat>(R.id.switch_is_master).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                if (TextUtils.isEmpty(deviceRecord.isOtherMaster)) {
                    requireView().findViewById<LinearLayout>(R.id.ll_set_master).visibility = View.VISIBLE
                } else {
                    // Unchecking here calls this listener again with false; because isOtherMaster
                    // is non-empty, that call changes no visibility.
                    requireView().findViewById<SwitchCompat>(R.id.switch_is_master).isChecked = false
                    ToastUtil.toastBottom("该设备已被用户" + deviceRecord.isOtherMaster + "绑定为主设备")
                }
            } else {
                if (TextUtils.isEmpty(deviceRecord.isOtherMaster)) {
                    requireView().findViewById<LinearLayout>(R.id.ll_set_master).visibility = View.GONE
                }
            }
        }
    }

    /**
     * Disposing before super stops the countdown before the view goes away; otherwise a later tick
     * would call requireView on a destroyed view and throw.
     */
    override fun onDestroyView() {
        disposables.dispose()
        super.onDestroyView()
    }

    /**
     * Checks the code, then asks the server to authorize this device with the stored account and
     * the record's id, name and type.
     */
    private fun verifyCheckCode(smsCode: String, deviceName: String) {

        // Only codes of exactly four characters pass; "123" and "12345" both stop here with a
        // toast.
        if (TextUtils.isEmpty(smsCode) || smsCode.length != 4) {
            ToastUtil.toastBottom("请输入4位数字验证码")
            return
        }
        val jsonObject = LoginAuth()
        jsonObject.account = SpHelper.get("USER_EDIT_INPUT", "") as String
        jsonObject.checkCode = smsCode
        jsonObject.deviceId = deviceRecord.deviceId
        jsonObject.deviceName = deviceRecord.deviceName
        jsonObject.deviceType = deviceRecord.deviceType
        jsonObject.fromSource = "1"
        val content = GsonUtil.toJson(jsonObject)
        val fm = mActivity
        // On "200" the screen refreshes listeners and closes as in the other requests; the message
        // is shown in every case.
        ApiRequest.authDevice(currentFragment, content, object : JsonCallback<ObjectDataBase<Any>>(fm) {
            override fun onError(response: Response<ObjectDataBase<Any>>?) {
                super.onError(response)
                ToastUtil.toastBottom(response?.exception?.message)
            }

            override fun onSuccess(response: Response<ObjectDataBase<Any>>?) {
                val body = response?.body()
                if ("200" == body?.code) {
                    EventBus.post(Event<Any>(261))
                    mActivity.onBackPressed()
                }
                ToastUtil.toastBottom(body?.message)
            }
        })
    }

    /**
     * Subscribes to the countdown first, so the button is disabled before the code request is
     * sent. The countdown runs whether or not that request succeeds.
     */
    private fun startCountdown() {

        // Each tap makes a new subscription to the same cold observable, so the countdown restarts
        // from 60; the disabled button blocks further taps until completion.
        countObservable.subscribe(object : Observer<Long> {
            override fun onError(e: Throwable) {
                requireView().findViewById<ShapeButton>(R.id.btn_sms_code).setText("重新获取")
                requireView().findViewById<ShapeButton>(R.id.btn_sms_code).isEnabled = true
                requireView().findViewById<ShapeButton>(R.id.btn_sms_code).setTextColor(resources.getColor(R.color.colorPrimary))
                requireView().findViewById<ShapeButton>(R.id.btn_sms_code).setShapeColor(R.color.colorPrimary, true)
            }

            // Registering the disposable here lets onDestroyView cancel the countdown; the button
            // is greyed out and disabled for its whole run.
            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
                requireView().findViewById<ShapeButton>(R.id.btn_sms_code).isEnabled = false
                requireView().findViewById<ShapeButton>(R.id.btn_sms_code).setTextColor(resources.getColor(R.color.gray_hint))
                requireView().findViewById<ShapeButton>(R.id.btn_sms_code).setShapeColor(R.color.gray_hint, false)
            }

            // Restores the button's text, colour and enabled state once the count reaches 0.
            override fun onComplete() {
                requireView().findViewById<ShapeButton>(R.id.btn_sms_code).setText("重新获取")
                requireView().findViewById<ShapeButton>(R.id.btn_sms_code).isEnabled = true
                requireView().findViewById<ShapeButton>(R.id.btn_sms_code).setTextColor(resources.getColor(R.color.colorPrimary))
                requireView().findViewById<ShapeButton>(R.id.btn_sms_code).setShapeColor(R.color.colorPrimary, true)
            }

            override fun onNext(remainSecond: Long) {
                updateCountdownText(remainSecond)
            }

            private fun updateCountdownText(remainSecond: Long) {
                requireView().findViewById<ShapeButton>(R.id.btn_sms_code).setText(StringUtil.joinNonNull("重新获取(", remainSecond, ")"))
            }
        })
        // Requests the code for the stored account with source "1", matching the fromSource later
        // sent in verifyCheckCode.
        ApiRequest.fetchInternalVerifyCode(currentFragment, SpHelper.get("USER_EDIT_INPUT", "") as String, "1", SmsSendCallback())
    }

    /**
     * A nested, non-inner class, so it holds no reference to the fragment; it only shows the
     * server or error message as a toast.
     */
    class SmsSendCallback : JsonCallback<ObjectDataBase<Any>>() {
        override fun onError(response: Response<ObjectDataBase<Any>>?) {
            super.onError(response)
            ToastUtil.toastBottom(response?.exception?.message)
        }

        override fun onSuccess(response: Response<ObjectDataBase<Any>>?) {
            ToastUtil.toastBottom(response?.body()?.message)
        }
    }

    companion object {
        /**
         * The bundle should carry "DEVICE_OBJECT" and "DEVICE_IS_MASTER"; a null bundle makes the
         * first read of either lazy property throw.
         */
        fun newInstance(bundle: Bundle?): SlaveDeviceEditFragment {
            val slaveDeviceEditFragment = SlaveDeviceEditFragment()
            slaveDeviceEditFragment.arguments = bundle
            return slaveDeviceEditFragment
        }
    }

}
