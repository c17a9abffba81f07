/*
 * Verifies this device with an SMS code before completing login. The send button starts a
 * countdown from 60 to 0 that keeps it disabled, and requests a code for the stored user name. The
 * login button checks for a 4-character code, shows loading and posts it with the device set type.
 * A "200" reply triggers fetchUserInfo, which writes the first profile to SpUtil, opens
 * HomeActivity and finishes; any other outcome dismisses the loading dialog and shows a toast.
 * Countdown subscriptions go into disposables, which onDestroy disposes.
 */
package com.jalrevio.erp.login

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import api.ApiRequest
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseActivity
import com.jalrevio.erp.entity.LoginAuth
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.main.activity.HomeActivity
import com.jalrevio.erp.net.bean.UserInfoBean
import com.jalrevio.erp.utils.SpUtil
import com.jalrevio.erp.utils.StringUtils
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.UserSessionUtils
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.ShapeButton
import com.lzy.okgo.model.Response
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import me.yokeyword.fragmentation.SupportHelper
import java.util.concurrent.TimeUnit

/**
 * 验证设备逻辑
 */
class AuthDeviceActivity : BaseActivity() {
    /**
     * Read from SpUtil once, on first use, and combined with jobCode into the input hint; a stored
     * job code "A01" gives a hint such as "name (A01)".
     */
    private val chineseName: String by lazy {
        SpUtil.get("USER_CHINESE_NAME", "") as String
    }

    private val jobCode: String by lazy {
        SpUtil.get("USER_JOB_CODE", "") as String
    }

    /**
     * Falls back to "0" when the intent or the extra is missing. The same value is sent with both
     * the SMS request and the login request.
     */
    private val deviceSetType: String by lazy {
        intent?.extras?.getString("DEVICE_SET_TYPE") ?: "0"
    }

    /**
     * All three clickable views share the one lazily created ClickHandler instance.
     */
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<CustomEditTextClearView>(R.id.cet_master_information).textView.setHint(StringUtils.concat(chineseName, " (", jobCode, ")"))
        findViewById<ImageView>(R.id.img_back).setOnClickListener(clickListener)
        findViewById<ShapeButton>(R.id.btn_sms_code).setOnClickListener(clickListener)
        findViewById<Button>(R.id.btn_login).setOnClickListener(clickListener)
    }

    override fun getLayoutId(): Int {
        return R.layout.authdevice_activity_layout
    }


    /**
     * The countdown and the SMS request start together, and the request's result does not stop or
     * reset the countdown. So the button stays disabled for the full countdown even when sending
     * fails.
     */
    private fun sendSmsCode() {
        countObservable.subscribe(object : Observer<Long> {
            // Runs before the first tick, so the button is greyed and disabled at once. The
            // disposable is kept so onDestroy can stop the timer.
            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
                findViewById<ShapeButton>(R.id.btn_sms_code).setEnabled(false)
                findViewById<ShapeButton>(R.id.btn_sms_code).setTextColor(resources.getColor(R.color.comm_C3))
                findViewById<ShapeButton>(R.id.btn_sms_code).setShapeColor(R.color.comm_C3, false)
            }

            override fun onNext(t: Long) {
                // t runs 60, 59, … 0, so the label reads "重新获取(60)" down to "重新获取(0)" before
                // onComplete restores it.
                findViewById<ShapeButton>(R.id.btn_sms_code).setText(StringUtils.joinNonNull("重新获取(", t, ")"))
            }

            // onError and onComplete restore the same enabled, primary-coloured state.
            override fun onError(e: Throwable) {
                findViewById<ShapeButton>(R.id.btn_sms_code).setText("重新获取")
                findViewById<ShapeButton>(R.id.btn_sms_code).setEnabled(true)
                findViewById<ShapeButton>(R.id.btn_sms_code).setTextColor(resources.getColor(R.color.colorPrimary))
                findViewById<ShapeButton>(R.id.btn_sms_code).setShapeColor(R.color.colorPrimary, true)
            }

            override fun onComplete() {
                findViewById<ShapeButton>(R.id.btn_sms_code).setText("重新获取")
                findViewById<ShapeButton>(R.id.btn_sms_code).setEnabled(true)
                findViewById<ShapeButton>(R.id.btn_sms_code).setTextColor(resources.getColor(R.color.colorPrimary))
                findViewById<ShapeButton>(R.id.btn_sms_code).setShapeColor(R.color.colorPrimary, true)
            }
        })
        // The user name comes from the value stored under "USER_EDIT_INPUT", not from any field on
        // this screen.
        val sUserName = SpUtil.get(
            "USER_EDIT_INPUT", "",
        ) as String
        ApiRequest.sendDeviceAuthSmsCode(activity, sUserName, deviceSetType, LoginMessageCallback())
    }

    /**
     * Nested without inner, so it keeps no activity reference; it only toasts the server message
     * or the exception message.
     */
    class LoginMessageCallback : JsonCallback<ObjectDataBase<Any>>() {
        override fun onSuccess(response: Response<ObjectDataBase<Any>>?) {
            ToastUtil.toastBottom(response?.body()?.message)
        }

        override fun onError(response: Response<ObjectDataBase<Any>>?) {
            super.onError(response)
            ToastUtil.toastBottom(response?.exception?.message)
        }
    }

    /**
     * Keeps the activity so it can call its private methods and views. The keyboard is hidden
     * before every click is dispatched.
     */
    class ClickHandler(private val activity: AuthDeviceActivity) : ThrottledClickListener(100) {
        override fun onThrottledClick(v: View) {
            SupportHelper.hideSoftInput(v)
            when (v.id) {
                R.id.btn_sms_code -> {  //发送验证码
                    activity.sendSmsCode()
                }
                R.id.img_back -> {
                    activity.activity.onBackPressed()
                }
                R.id.btn_login -> {
                    val code: String = activity.findViewById<EditText>(R.id.et_sms_code).text.toString()
                    // Only emptiness and a length of exactly 4 are checked here; "12", for
                    // example, shows the toast and no request is sent.
                    if (TextUtils.isEmpty(code) || 4 != code.length) {
                        ToastUtil.toastBottom("请输入4位数字验证码")
                        return
                    }
                    // The loading shown here is dismissed by AuthLoginCallback on failure, or by
                    // fetchUserInfo's callback otherwise.
                    activity.showLoading()
                    ApiRequest.authLogin(
                        activity.activity, LoginAuth.postAuthLogin(code, activity.deviceSetType),
                        AuthLoginCallback(activity)
                    )
                }
            }
        }

        class AuthLoginCallback(private val activity: AuthDeviceActivity) :
            JsonCallback<ObjectDataBase<Any>>() {
            override fun onSuccess(response: Response<ObjectDataBase<Any>>?) {
                // The body code is compared as the string "200". Any other code, or a null
                // response or body, takes the else branch.
                if ("200" == response?.body()?.code) {     //验证通过，获取用户信息
                    activity.fetchUserInfo()
                } else {
                    activity.dismissLoadingDialog()
                    ToastUtil.toastBottom(response?.body()?.message)
                }
            }

            override fun onError(response: Response<ObjectDataBase<Any>>?) {
                super.onError(response)
                activity.dismissLoadingDialog()
                ToastUtil.toastBottom(response?.exception?.message)
            }
        }
    }

    //获取用户数据
    private fun fetchUserInfo() {
        ApiRequest.getUserInfo(activity, object : JsonCallback<MutableList<UserInfoBean>>() {
            override fun onSuccess(response: Response<MutableList<UserInfoBean>>?) {
                // Dismissed first, so the dialog closes whether or not profile data arrives.
                dismissLoadingDialog()
                // A null body becomes an empty list and leads to the failure toast. Only the first
                // element is ever read.
                val mUserData: MutableList<UserInfoBean> = response?.body() ?: arrayListOf()
                if (mUserData.isNotEmpty()) {
                    SpUtil.put(
                        "USER_ENGLISH_NAME",
                        mUserData[0].loginID,
                    )
                    SpUtil.put(
                        "USER_POSITION_NAME",
                        mUserData[0].positionName)
                    SpUtil.put(
                        "USER_JOB_CODE",
                        mUserData[0].jobCode)
                    SpUtil.put(
                        "USER_ENTER_DAYS",
                        mUserData[0].entryDays)
                    SpUtil.put(
                        "USER_IDENTITYCARD",
                        mUserData[0].identityCard)
                    SpUtil.put(
                        "USER_MOBILE",
                        mUserData[0].mobile)
                    SpUtil.put(
                        "USER_DEPARTMENT",
                        mUserData[0].deptName)
                    SpUtil.put(
                        "USER_SEX",
                        mUserData[0].sex)
                    SpUtil.put(
                        "USER_IS_BIRTHDAY",
                        mUserData[0].IsBirthday)
                    SpUtil.put(
                        "USER_IS_ENTRYDAY",
                        mUserData[0].IsEntry)
                    SpUtil.put(
                        "USER_ENTER_YEAR",
                        mUserData[0].EnterYear)
                    SpUtil.put(
                        "USER_THOUSAND_DAY",
                        mUserData[0].IsThousandDays
                    )
                    SpUtil.put(
                        "ALLOW_SCREEN_SHOT",
                        mUserData[0].screenShot
                    )
                    UserSessionUtils.updateMarketPermission(activity, mUserData[0])
                    SpUtil.put(
                        "IS_VIRTUAL_LOGIN",
                        false)
                    // HomeActivity is opened only after every preference above is written.
                    // Finishing keeps back navigation from returning here.
                    openActivity(HomeActivity::class.java)
                    finish()
                } else {
                    ToastUtil.toastBottom("用户个人信息获取失败")
                }
            }

            override fun onError(response: Response<MutableList<UserInfoBean>>?) {
                super.onError(response)
                dismissLoadingDialog()
                ToastUtil.toastBottom(response?.exception?.message)
            }
        })
    }

    /**
     * Also sets the number of ticks: take receives 61, so the elapsed values 0..60 map to 60..0.
     */
    val countdownSeconds: Long = 60

    /**
     * interval emits its first value after one second. Values are delivered on the main thread so
     * the observer can touch views. Each subscribe starts its own independent timer.
     */
    val countObservable by lazy {
        Observable.interval(1, TimeUnit.SECONDS).take(countdownSeconds + 1)
            .map { elapsed -> countdownSeconds - elapsed }.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Created lazily; onDestroy touches it, so it is created there if no countdown ever ran.
     */
    val disposables by lazy { CompositeDisposable() }

    private val clickListener: ClickHandler by lazy { ClickHandler(this) }

    override fun initData() {

    }

    override fun onDestroy() {
        // Disposed before super.onDestroy so that no later tick updates views of a destroyed
        // activity.
        disposables.dispose()
        super.onDestroy()
    }
}
