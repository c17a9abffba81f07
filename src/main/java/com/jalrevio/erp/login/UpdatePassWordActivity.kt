/*
 * Lets a user reset the password of the account passed in through the intent by requesting a
 * verification code and then sending that code with a new password. Tapping the code button starts
 * a coroutine countdown that locks the button and fires the code request at the same time. Tapping
 * the submit button checks both inputs, builds a JSON body with the password Base64-encoded, and
 * on a "200" reply opens the login screen and finishes. Both requests use the same account string
 * and the same fromSource value "4".
 */
package com.jalrevio.erp.login

import android.os.Bundle
import android.text.InputType
import android.text.Selection
import android.util.Base64
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import api.ApiRequest
import callback.JsonCallback
import io.reactivex.android.schedulers.AndroidSchedulers
import disposables.DisposableManager
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseActivity
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.ShapeButton
import com.lzy.okgo.model.Response
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class UpdatePassWordActivity : BaseActivity() {
    /**
    密码可见按钮标识，默认密码不可见  true 可见 false不可见
     */
    private var passwordVisible = false
    private var disposable: DisposableManager? = null
    /**
     * Countdown length used only by the RxJava timer built in initData; the coroutine countdown in
     * sendValidCode starts from its own literal 59.
     */
    private val countdownSeconds = 60
    private var countdownTimer: Observable<Long>? = null  //创建一个几秒的倒计时器
    override fun getLayoutId(): Int {
        return R.layout.activity_update_password
    }
    private var userAccount:String?= null   //用户输入的手机号/邮箱  重新设置密码时 使用到的用户账号
    override fun initView(savedInstanceState: Bundle?) {
        // Can be null when the extra is missing; the value is then shown as empty and still passed
        // to both requests.
        userAccount = intent.extras?.getString("USER_EDIT_INPUT")
         findViewById<TextView>(R.id.tv_user_login_name).text = userAccount
        disposable = DisposableManager()
        findViewById<ImageView>(R.id.img_update_finish).setOnClickListener { finishPage(it) }  //关闭页面
        findViewById<ImageView>(R.id.img_update_show_password).setOnClickListener {
           setPasswordVisible(it)   //设置密码是否可见
         }
        findViewById<ShapeButton>(R.id.btn_update_login_code).setOnClickListener {
            sendValidCode(it)   //发送验证码进行验证是否存在
        }
        findViewById<Button>(R.id.btn_update_login).setOnClickListener {
            verifyInputValue(it)
        }
    }

    /**
     * The interval emits 0, 1, 2… and take keeps 61 values, so the map turns it=0 into 60 and
     * it=60 into 0, giving 60 down to 0 on the main thread; building the Observable does not start
     * it.
     */
    override fun initData() {
        //设置验证码倒计时  先去判断，在倒计时
        countdownTimer = Observable.interval(1, TimeUnit.SECONDS)
            .take(countdownSeconds + 1L)
            .map {
                countdownSeconds - it  //用60减去each  当it等于0时，输出60
            }.observeOn(AndroidSchedulers.mainThread())
    }

    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }
    private fun finishPage(it: View?) {//关闭页面
       finish()
    }

//流式 协程实现
    private fun sendValidCode(it: View?) {   //发出验证码请求
        // Scoped to the activity lifecycle, so the countdown is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch {
            flow<Int> {
                // emit(i--) sends 59 at once, then one value per second down to 0; after 0, i is
                // -1 and the next pass breaks, so the flow yields 60 values over about 59 seconds
                // plus one final delay.
                var i = 59
                emit(i--)
                while (true){
                    delay(1000)
                    println("当前flow区域里面的线程为："+Thread.currentThread().name)
                    if (i < 0) break
                    emit(i--)
                }
            }.flowOn(Dispatchers.IO)//处理好后发射给下游
                .onStart {//用UI线程处理
                    // onStart, onCompletion and collect run in the collector's context, the main
                    // thread of lifecycleScope, because flowOn only moves the upstream block to
                    // IO. Disabling the button here blocks a second countdown until completion.
                    findViewById<ShapeButton>(R.id.btn_update_login_code).setEnabled(false)
                    findViewById<ShapeButton>(R.id.btn_update_login_code).setTextColor(resources.getColor(R.color.colorRed))
                    findViewById<ShapeButton>(R.id.btn_update_login_code).setShapeColor(R.color.colorRed, false)
                    println("onStart里面的线程为："+Thread.currentThread().name)
                }
                .onCompletion {//类似doOnComplete,  {}面是里面的业务逻辑
                    // onCompletion also runs when the scope cancels the flow, so the button is
                    // re-enabled however the countdown ends.
                    findViewById<ShapeButton>(R.id.btn_update_login_code).setText("重新获取")
                    findViewById<ShapeButton>(R.id.btn_update_login_code).setEnabled(true)
                    findViewById<ShapeButton>(R.id.btn_update_login_code).setTextColor(resources.getColor(R.color.colorPrimary))
                    findViewById<ShapeButton>(R.id.btn_update_login_code).setShapeColor(R.color.colorPrimary, true)
                    println("onComplete里面的线程为："+Thread.currentThread().name)
                }
                .catch {//类似doOnError
                }//直接写入，并不会订阅
                //通过collect来订阅
                .collect {
                    findViewById<ShapeButton>(R.id.btn_update_login_code).setText("重新获取("+it+")")
                    println("collect的值为："+it+",线程为："+Thread.currentThread().name)//UI
                }
        }
        // Sent right after launch returns, without waiting on the countdown, so the timer runs
        // whether or not the code request succeeds.
        ApiRequest.fetchInternalVerifyCode(activity,
            userAccount, "4",//验证码获取地址是否存在
            object: JsonCallback<ObjectDataBase<Any>>() {
                override fun onError(response: Response<ObjectDataBase<Any>>?) {
                    super.onError(response)
                    ToastUtil.toastBottom("验证码获取失败,请重新获取")
                }

                override fun onSuccess(response: Response<ObjectDataBase<Any>>?) {
                    if (response?.body()?.code =="200"){
                        ToastUtil.toastBottom("验证码发送成功")
                    }else{
                        ToastUtil.toastBottom(response?.body()?.message)
                    }
                }
            }
        )
    }

    /**
     * 验证用户输入数据的合理性
     */
    private fun verifyInputValue(it: View?) {
        // Continues only when both the code and password fields hold non-blank text.
        if (checkVerifyCodeIsEmpty()) {

            var newPassword: String = findViewById<EditText>(R.id.et_update_new_password).text.toString() //获取用户输入的密码
            var loginValidCode: String = findViewById<EditText>(R.id.et_update_valid_code).text.toString() //获取用户输入的验证码
            // Base64.DEFAULT wraps lines, so the encoded string ends with a newline that is sent
            // as part of the password field.
            val base64 = Base64.encode(newPassword.toByteArray(charset = Charsets.UTF_8), Base64.DEFAULT)
            val jsonObject = JSONObject()
            jsonObject.put("account", userAccount)
            jsonObject.put("code", loginValidCode)
            jsonObject.put("fromSource", "4")
            jsonObject.put("password", String(base64, charset = Charsets.UTF_8))
            // Unlike the code request, this callback is built with the activity passed to
            // JsonCallback.
            ApiRequest.verifyPassword(activity, jsonObject.toString(), //验证码获取地址是否存在
                object: JsonCallback<ObjectDataBase<Any>>(activity) {
                    override fun onError(response: Response<ObjectDataBase<Any>>?) {
                        super.onError(response)
                        ToastUtil.toastBottom(response?.exception.toString())
                    }

                    override fun onSuccess(response: Response<ObjectDataBase<Any>>?) {
                        // code is compared as a string; a null body falls through to the else
                        // branch and toasts a null message.
                        if (response?.body()?.code =="200"){
                            ToastUtil.toastBottom("密码修改成功！由于该密码同步电脑开机，故请及时重启电脑，并使用新密码登陆")
                            openActivity(LoginActivity::class.java)  //跳转回登陆页
                           finish()
                        }else{
                            // This runs for every response other than "200".
                            ToastUtil.toastBottom(response?.body()?.message)
                        }
                    }
                }
            )
        }
    }

    /**
     * Checks the code field first, so when both fields are empty only the code message is shown;
     * returns true when neither is blank.
     */
    private fun checkVerifyCodeIsEmpty(): Boolean {//检验验证码和密码是否为空
        if (findViewById<EditText>(R.id.et_update_valid_code).text.toString().isNullOrBlank()){
            ToastUtil.toastBottom("验证码不能为空")
            return false
        }else if (findViewById<EditText>(R.id.et_update_new_password).text.toString().isNullOrBlank()){
            ToastUtil.toastBottom("密码不能为空")
            return false
        }
        return true
    }

    /**
     * 是否显示密码
     */
    private fun setPasswordVisible(it: View?) {
        // passwordVisible holds the state before this tap; the branch applies the opposite state,
        // and the flag is flipped after.
        if (passwordVisible) {//如果用户密码可见，就设置image new和 标识，和密码不可见效果
            findViewById<ImageView>(R.id.img_update_show_password).setImageResource(R.drawable.update_login_hide_pwd_icon)
            findViewById<EditText>(R.id.et_update_new_password).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        } else {//用户密码不可见，则要设置可见，和可见样式，name标识改变
            findViewById<ImageView>(R.id.img_update_show_password).setImageResource(R.drawable.update_login_show_pwd_icon)
            findViewById<EditText>(R.id.et_update_new_password).inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        }
        // Flipped after the UI change so the next tap takes the other branch.
        passwordVisible = !passwordVisible
        //  将光标移动到尾部
        findViewById<EditText>(R.id.et_update_new_password).text?.let { Selection.setSelection(it, it.length) }
    }

}
