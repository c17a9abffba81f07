/*
 * Lets the currently signed-in user switch the app's session to another account by username. The
 * click listener checks input and connectivity, then runs the requests on an IO coroutine and
 * comes back to the main thread only for dialogs, toasts and navigation. Stored preferences are
 * shared state: the current job code, name and token are read first, the new token is written, and
 * a full profile is written only once user info is returned. Each attempt, successful or not, is
 * sent to the login log.
 */
package com.jalrevio.erp.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.jalrevio.erp.R
import api.ApiRequest
import callback.EmptyCallback
import com.jalrevio.erp.base.BaseSwipeBackActivity
import com.jalrevio.erp.entity.LoginLogEntity
import com.jalrevio.erp.main.activity.HomeActivity
import watcher.CallbackTextWatcher
import com.jalrevio.erp.utils.NetworkUtils
import com.jalrevio.erp.utils.SpUtil
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.UserSessionUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VirtualLoginActivity : BaseSwipeBackActivity() {


    /**
     * Wires all three clickable views to the single lazy listener and keeps the clear icon in step
     * with the username field.
     */
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.img_virtual_back).setOnClickListener(clickListener)
        findViewById<ImageView>(R.id.img_virtual_clear).setOnClickListener(clickListener)
        findViewById<Button>(R.id.btn_virtual_login).setOnClickListener(clickListener)
        val edit = findViewById<EditText>(R.id.et_virtual_username)
        edit.addTextChangedListener(CallbackTextWatcher().apply {
            // Fires on every text change, whether or not the field has focus, so typing or
            // clearing updates the icon at once.
            setCallback { s, _, _, _ ->
                if (s.toString().isEmpty()) {
                    findViewById<ImageView>(R.id.img_virtual_clear).visibility = View.INVISIBLE
                } else {
                    findViewById<ImageView>(R.id.img_virtual_clear).visibility = View.VISIBLE
                }
            }
        })
        // Focus decides visibility as well: on gaining focus the icon follows the current text,
        // and on losing it the icon is always hidden.
        edit.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                if (findViewById<EditText>(R.id.et_virtual_username).text.toString().isEmpty()) {
                    findViewById<ImageView>(R.id.img_virtual_clear).visibility = View.INVISIBLE
                } else {
                    findViewById<ImageView>(R.id.img_virtual_clear).visibility = View.VISIBLE
                }
            } else {
                findViewById<ImageView>(R.id.img_virtual_clear).visibility = View.INVISIBLE
            }
        }
    }

    override fun initData() {
        
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_virtual_login
    }

    /**
     * Built on first access, which happens in initView, so all three views share one instance that
     * dispatches on view id.
     */
    private val clickListener by lazy {
        View.OnClickListener {
            when (it.id) {
                R.id.btn_virtual_login -> {
                    val username = findViewById<EditText>(R.id.et_virtual_username).text.toString()
                    // isBlank rejects whitespace-only input too, such as "  ", before any network
                    // work or loading dialog starts.
                    if (username.isBlank()) {
                        ToastUtil.toastBottom("用户名不能为空")
                        return@OnClickListener
                    }

                    if (!NetworkUtils.isWifiOrMobileConnected(activity)) {
                        ToastUtil.toastBottom("暂无网络连接，请打开网络~")
                        return@OnClickListener
                    }
                    hideKeyboard()
                    showLoading()
                    // These are read on the main thread before the session changes, so the logs
                    // name the account that started the switch and the token can be put back if
                    // the switch fails.
                    val adminJobCode = SpUtil.get("USER_JOB_CODE", "") as String
                    val adminName = SpUtil.get("USER_CHINESE_NAME", "") as String
                    val adminToken = SpUtil.get("TOKEN", "") as String
                    CoroutineScope(Dispatchers.IO).launch {
                        val bean = ApiRequest.getVirtualLogin(activity, username)
                        // A null response and any code other than "200" are handled the same way:
                        // a log entry with status "2", then a toast.
                        if (bean == null || bean.code != "200") {
                            ApiRequest.logLogin(activity, LoginLogEntity.getVirturlLog(
                                null, "3", null, adminJobCode, null,
                                null, null, "2", username, adminName
                            ), EmptyCallback())
                            withContext(Dispatchers.Main) {
                                dismissLoadingDialog()
                                // Shows the server message, or a fixed text when that message is
                                // null or empty.
                                ToastUtil.toastBottom(if (bean?.message.isNullOrEmpty()) "用户Token获取失败" else bean?.message)
                            }
                            return@launch
                        }
                        val data = bean.data
                        // A "200" response with no data counts as a failure and is logged with
                        // status "2" like the case above.
                        if (data == null) {
                            ApiRequest.logLogin(activity, LoginLogEntity.getVirturlLog(
                                null, "3", null, adminJobCode, null,
                                null, null, "2", username, adminName
                            ), EmptyCallback())
                            withContext(Dispatchers.Main) {
                                dismissLoadingDialog()
                                ToastUtil.toastBottom("未获取到用户的登录信息")
                            }
                            return@launch
                        }
                        // The new token is stored before the user-info request, so the stored
                        // token already belongs to the target account when that request is made.
                        SpUtil.put("TOKEN", data.Token)
                        val loginUserBean = data.User
                        //记录日志
                        ApiRequest.logLogin(activity, LoginLogEntity.getVirturlLog(
                            loginUserBean.USERID, "3", loginUserBean.FULLNAME, adminJobCode, loginUserBean.ORGNAME,
                            loginUserBean.MOBILE, null, "1", username, adminName, loginUserBean.ORGID
                        ), EmptyCallback())

                        // The loading dialog is closed on the main thread whatever the outcome;
                        // the failure toast appears only when no user records came back.
                        val users = ApiRequest.getUserInfoSync(activity)
                        withContext(Dispatchers.Main) {
                            dismissLoadingDialog()
                            if (users.isNullOrEmpty()) {
                                ToastUtil.toastBottom("用户个人信息获取失败")
                            }
                        }

                        // When no user info arrives, the token read at the start is restored, and
                        // no other preference has changed yet.
                        if (users.isNullOrEmpty()) {
                            SpUtil.put("TOKEN", adminToken)
                            return@launch
                        }
                        // The old session is cleared only after both requests succeed, and TOKEN
                        // is written again below so the new token is what remains after this call.
                        UserSessionUtils.clearUserSession()

                        SpUtil.put("USER_CHINESE_NAME", data.User.FULLNAME)
                        SpUtil.put("USER_ID", data.User.USERID)
                        SpUtil.put("TOKEN", data.Token)
                        // Only the first returned record is used for the profile fields.
                        val userInfoBean = users[0]
                        SpUtil.put("USER_ENGLISH_NAME", userInfoBean.loginID)
                        SpUtil.put("USER_POSITION_NAME", userInfoBean.positionName)
                        SpUtil.put("USER_JOB_CODE", userInfoBean.jobCode)
                        SpUtil.put("USER_ENTER_DAYS", userInfoBean.entryDays)
                        SpUtil.put("USER_IDENTITYCARD", userInfoBean.identityCard)
                        SpUtil.put("USER_MOBILE", userInfoBean.mobile)
                        SpUtil.put("USER_DEPARTMENT", userInfoBean.deptName)
                        SpUtil.put("USER_SEX", userInfoBean.sex)
                        SpUtil.put("USER_IS_BIRTHDAY", userInfoBean.IsBirthday)
                        SpUtil.put("USER_IS_ENTRYDAY", userInfoBean.IsEntry)
                        SpUtil.put("USER_ENTER_YEAR", userInfoBean.EnterYear)
                        SpUtil.put("USER_THOUSAND_DAY", userInfoBean.IsThousandDays)
                        SpUtil.put("ALLOW_SCREEN_SHOT", userInfoBean.screenShot)
                        UserSessionUtils.updateMarketPermission(activity, userInfoBean)
                        //设置虚拟登录
                        SpUtil.put("IS_VIRTUAL_LOGIN", true)
                        withContext(Dispatchers.Main) {
                            // NEW_TASK with CLEAR_TASK removes the existing back stack, so Back
                            // from the home screen cannot return to this screen or to the earlier
                            // session's screens.
                            activity.startActivity(Intent(activity, HomeActivity::class.java).apply {
                                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            })
                            finish()
                        }
                    }
                }
                R.id.img_virtual_clear -> {
                    // Clearing the text triggers the text watcher, which then hides the icon.
                    findViewById<EditText>(R.id.et_virtual_username).setText("")
                }
                R.id.img_virtual_back -> {
                    finish()
                }
                else -> {}
            }
        }
    }

}
