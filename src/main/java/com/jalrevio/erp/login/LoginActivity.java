/*
 * Runs the login screen: it keeps the login button's enabled state and the clear icons in step
 * with the username, password and captcha fields, and stores a device id under APP_DEVICE_ID once
 * the user ticks the agreement box. Pressing login checks the agreement, the input and the
 * network, builds a request through LoginAuth and posts it with ApiRequest.loginV2. A successful
 * reply leads to a password change screen, a device authorization dialog, or loadUserInfo, which
 * saves profile data and opens HomeActivity. A rejected reply re-requests the captcha through
 * refreshCode, whose server answer decides through codeRequired whether the captcha row is shown
 * and needed.
 */
package com.jalrevio.erp.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalrevio.erp.R;
import com.jalrevio.erp.app.ErpApp;
import com.jalrevio.erp.base.BaseActivity;
import com.jalrevio.erp.entity.DataContentBean;
import com.jalrevio.erp.entity.LoginAuth;
import com.jalrevio.erp.entity.LoginLogEntity;
import com.jalrevio.erp.entity.ObjectDataBase;
import com.jalrevio.erp.main.activity.HomeActivity;
import com.jalrevio.erp.net.bean.LoginResult;
import com.jalrevio.erp.net.bean.UserInfoBean;
import com.jalrevio.erp.utils.Base64Util;
import com.jalrevio.erp.utils.DialogUtils;
import com.jalrevio.erp.utils.LogUtils;
import com.jalrevio.erp.utils.NetworkUtils;
import com.jalrevio.erp.utils.SimpleTextWatcher;
import com.jalrevio.erp.utils.SpHelper;
import com.jalrevio.erp.utils.ToastUtil;
import com.jalrevio.erp.utils.UserInfoStore;
import com.jalrevio.erp.utils.permission.CompatPermissionManager;
import com.jalrevio.erp.utils.permission.PermissionCallback;
import com.jalrevio.erp.utils.permission.PermissionEnum;
import com.jalrevio.erp.widget.webview.WebViewLauncher;
import com.lzy.okgo.model.Response;

import api.ApiRequest;

import callback.JsonCallback;
import callback.EmptyCallback;

import imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Fields marked with BindView are filled by ButterKnife from activity_login, so each view field
 * below is only valid after binding has run.
 */
public class LoginActivity extends BaseActivity {

    /**
     * 用户名输入框
     */
    @BindView(R.id.et_username)
    EditText mEtUsername;
    /**
     * 密码输入框
     */
    @BindView(R.id.et_password)
    EditText mEtPassword;
    /**
     * 登录按钮
     */
    @BindView(R.id.btn_login)
    Button mBtnLogin;
    /**
     * 清除用户名
     */
    @BindView(R.id.iv_clear_username)
    ImageView mIvClearUsername;
    /**
     * 清除密码
     */
    @BindView(R.id.iv_clear_password)
    ImageView mIvClearPassword;

    @BindView(R.id.tv_forget_password)
    TextView tvForgetPassword;
    /**
     * Container of the captcha input and image; its visibility is changed only through
     * showCodeLayout.
     */
    @BindView(R.id.ll_code)
    LinearLayout ll_code;
    @BindView(R.id.iv_code)
    ImageView iv_code;
    /**
     * Divider shown and hidden together with ll_code.
     */
    @BindView(R.id.line_code)
    View line_code;
    @BindView(R.id.iv_refresh_code)
    ImageView iv_refresh_code;
    @BindView(R.id.img_showpwd)
    ImageView imgShowPassword;
    /**
     * Captcha input; its text counts toward enabling login only while codeRequired is true.
     */
    @BindView(R.id.et_code)
    EditText et_code;
    @BindView(R.id.tv_agree)
    TextView tvAgree;
    @BindView(R.id.rb_read)
    CheckBox rbRead;
    @BindView(R.id.tv_secret)
    TextView tvSecret;
    @BindView(R.id.tv_protocol)
    TextView tvProtocol;


    /**
     * True while the password is masked, which matches the field's starting state; the img_showpwd
     * click flips it.
     */
    private boolean passwordHidden = true;
    /**
     * Trimmed username captured on each login click; doLogin, its callbacks, checkInput and
     * handleLoginResult read this copy, not the live field.
     */
    private String username;
    /**
     * Raw password captured on each login click, not trimmed, so leading or trailing spaces are
     * sent and saved as typed.
     */
    private String password;
    /**
     * Last decoded captcha image, recycled before a new one replaces it.
     */
    private Bitmap codeBitmap;
    /**
     * 是否显示验证码
     */
    private boolean codeRequired = false;
    /**
     * 是否需要得到设备id
     */
    private boolean needDeviceId = true;
    /**
     * 是否显示获取权限的对话框
     */
    private boolean showPermissionDialog = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        //当用户名输入框获取与失去焦点时,处理 清除用户名输入框 是否显示
        mEtUsername.setOnFocusChangeListener((v, hasFocus) -> {
            // On focus the clear icon appears only for text that is non-blank after trimming; on
            // focus loss it is always hidden.
            if (hasFocus) {
                if (TextUtils.isEmpty(mEtUsername.getText().toString().trim())) {
                    mIvClearUsername.setVisibility(View.INVISIBLE);
                } else {
                    mIvClearUsername.setVisibility(View.VISIBLE);
                }
            } else {
                if (mIvClearUsername != null) {
                    mIvClearUsername.setVisibility(View.INVISIBLE);
                }
            }
        });

        //用户名输入框添加内容变化监听器,处理是否显示清除用户名 与 登录按钮是否可用
        mEtUsername.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当用户名发生变化的时候，证明是重新输入的用户名，那么之前的验证码就无效了，需要重新输入验证码
                codeRequired = false;
                // Any username edit hides the captcha row and empties et_code; because
                // codeRequired was just set to false, the enable check below needs only a
                // non-empty password.
                showCodeLayout(false);
                // Uses the untrimmed text, so a username of only spaces counts as non-empty here
                // and keeps the clear icon visible.
                String username = s.toString();
                String password = mEtPassword.getText().toString().trim();
                String code = et_code.getText().toString().trim();
                if (TextUtils.isEmpty(username)) {//当用户名为空时，显示{清除用户名}布局不可见,且登录按钮不可用
                    mIvClearUsername.setVisibility(View.INVISIBLE);
                    mBtnLogin.setEnabled(false);
                } else {//当用户名不为空时,显示{清除用户名}布局可见
                    mIvClearUsername.setVisibility(View.VISIBLE);
                    //如果密码和验证码都不为空,那么登录按钮可用
                    mBtnLogin.setEnabled(!TextUtils.isEmpty(password) && (!codeRequired || !TextUtils.isEmpty(code)));
                }
            }
        });

        //密码输入框获取与失去焦点时,处理 清除密码输入框 是否显示
        mEtPassword.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                if (TextUtils.isEmpty(mEtPassword.getText().toString().trim())) {
                    mIvClearPassword.setVisibility(View.INVISIBLE);
                } else {
                    mIvClearPassword.setVisibility(View.VISIBLE);
                }
            } else {
                if (mIvClearPassword != null) {
                    mIvClearPassword.setVisibility(View.INVISIBLE);
                }
            }

        });
        //输入验证码时改变显示判断条件与登录按钮是否可用
        et_code.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While a captcha is required, each captcha edit enables login only when username,
                // password and code are all non-empty after trimming; otherwise the edit leaves
                // the button alone.
                if (codeRequired) {
                    String code = et_code.getText().toString().trim();
                    String username = mEtUsername.getText().toString().trim();
                    String password = mEtPassword.getText().toString().trim();
                    mBtnLogin.setEnabled(!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(code));
                }
            }
        });
        //密码输入框添加内容变化监听器,处理是否显示清除密码 与 登录按钮是否可用
        mEtPassword.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Mirrors the username watcher: an empty raw password hides the clear icon and
                // disables login, otherwise username and, when required, the code decide.
                String password = s.toString();
                String username = mEtUsername.getText().toString().trim();
                String code = et_code.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {//当密码为空时，显示{清除密码}布局不可见,且登录按钮不可用
                    mIvClearPassword.setVisibility(View.INVISIBLE);
                    mBtnLogin.setEnabled(false);
                } else {//当密码不为空时,显示{清除密码}布局可见
                    mIvClearPassword.setVisibility(View.VISIBLE);
                    //如果用户名和验证码都不为空,那么登录按钮可用
                    mBtnLogin.setEnabled(!TextUtils.isEmpty(username) && (!codeRequired || !TextUtils.isEmpty(code)));
                }
            }
        });

        //阅读并同意
        rbRead.setOnCheckedChangeListener((button, b) -> {
            // Only ticking the box does anything; unticking leaves the stored device id and
            // permissions as they are.
            if (b) {
                clearLoginState();
                /**
                 * 不管权限通过没有，先获取android_id和手机秘钥
                 */
                initDeviceId();
                // On API 28 and below initDeviceId writes nothing, so the id comes from the
                // READ_PHONE_STATE grant handler in requestDevicePermission.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    requestDevicePermission();
                }
            }
        });
    }

    /**
     * Derives a device id only when none is cached. API 31 and up and API 29–30 both try
     * ANDROID_ID, treat the placeholder values listed in the code as missing, and otherwise
     * generate "9" plus a dashless random UUID. For example, UUID
     * 123e4567-e89b-12d3-a456-426614174000 becomes 9123e4567e89b12d3a456426614174000, 33
     * characters.
     */
    private void initDeviceId() {
        //如果保存的设备ID是空,在Android10及以上尝试用ANDROID_ID作为设备ID
        String deviceId = (String) SpHelper.get("APP_DEVICE_ID", "");
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            if (TextUtils.isEmpty(deviceId)) {
                String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                //采用默认ID设置为空
                if ("9774d56d682e549c".equals(androidId) || "0000000000000000".equals(androidId)) {
                    androidId = null;
                }
                //ANDROID_ID 获得不了，那么只能自建一个
                if (TextUtils.isEmpty(androidId)) {
                    androidId = "9" + UUID.randomUUID().toString().replace("-", "");
                }
                SpHelper.put("APP_DEVICE_ID", androidId);
            }
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            if (TextUtils.isEmpty(deviceId)) {
                String androidId = null;
                // In the API 29–30 branch a thrown lookup leaves androidId null, so the generated
                // fallback is stored instead.
                try {
                    androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                    //采用默认ID设置为空
                    if ("9774d56d682e549c".equals(androidId) || "0000000000000000".equals(androidId)) {
                        androidId = null;
                    }
                    LogUtils.logDebug("android10以上获取的ANDROID_ID是:%s", androidId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SpHelper.put("APP_DEVICE_ID", TextUtils.isEmpty(androidId) ? "9" + UUID.randomUUID().toString().replace("-", "") : androidId);
            }
        }

    }

    @OnClick({R.id.tv_agree, R.id.btn_login, R.id.iv_clear_username, R.id.iv_clear_password, R.id.tv_forget_password, R.id.img_showpwd,
            R.id.iv_code, R.id.iv_refresh_code, R.id.tv_secret, R.id.tv_protocol})
    public void onClick(View view) {
        // For login the order is agreement, hide keyboard, capture fields, checkInput, network
        // check, then doLogin; each failed check shows a toast and returns before any request is
        // made.
        switch (view.getId()) {
            case R.id.btn_login:
                if (!rbRead.isChecked()) {
                    ToastUtil.INSTANCE.toastBottom("请先阅读并同意《隐私政策》和《用户协议》");
                    return;
                }
                hideKeyboard();
                username = mEtUsername.getText().toString().trim();
                password = mEtPassword.getText().toString();
                if (!checkInput()) {
                    return;
                }
                if (!NetworkUtils.isWifiOrMobileConnected(activity)) {
                    ToastUtil.INSTANCE.toastBottom("暂无网络连接，请打开网络~");
                    return;
                }
                doLogin();
                break;
            case R.id.iv_refresh_code:
            // Tapping either the captcha image or the refresh icon fetches a new captcha.
            case R.id.iv_code:
                refreshCode();
                break;
            case R.id.iv_clear_username:
                mEtUsername.setText("");
                break;
            //清除密码
            case R.id.iv_clear_password:
                mEtPassword.setText("");
                break;
            //忘记密码
            case R.id.tv_forget_password:
                // Passes the current trimmed username to FindPassWordActivity under the
                // USER_EDIT_INPUT key.
                Bundle bundle = new Bundle();
                bundle.putString("USER_EDIT_INPUT", mEtUsername.getText().toString().trim());
                openActivity(FindPassWordActivity.class, bundle);
                break;
            //隐藏密码
            case R.id.img_showpwd:
                // passwordHidden still describes the state before this tap: if the password is
                // shown, mask it again; otherwise switch to visible text.
                if (!passwordHidden) {
                    imgShowPassword.setImageResource(R.mipmap.ic_login_pwd);
                    mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    imgShowPassword.setImageResource(R.mipmap.ic_login_no_pwd);
                    mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                passwordHidden = !passwordHidden;
                // Places the cursor back at the end of the password after the input type change,
                // so typing continues after the last character.
                Editable etable = mEtPassword.getText();
                if (etable != null) {
                    Selection.setSelection(etable, etable.length());
                }
                break;
            case R.id.tv_agree:
                // Tapping the agreement text toggles the checkbox, which fires its checked
                // listener just like a direct tap.
                rbRead.toggle();
                break;
            case R.id.tv_secret:
                // Opens the privacy policy page through WebViewLauncher, launched with the token.
                new WebViewLauncher.Factory().url("https://app.example:8010/privacy.html").title("隐私政策").context(activity).build().launchWithToken();
                break;
            case R.id.tv_protocol:
                new WebViewLauncher.Factory().url("https://app.example:8010/userprotocol.html").title("用户协议").context(activity).build().launchWithToken();
                break;
        }
    }

    @Override
    protected void initData() {
        // Prefills the form with the values handleLoginResult saves after a successful login. The
        // setText calls fire the text watchers, which recompute the clear icons and the button
        // state.
        String userName = (String) SpHelper.get("USER_EDIT_INPUT", "");
        String password = (String) SpHelper.get("USER_PASSWORD", "");
        mEtUsername.setText(userName);
        mEtPassword.setText(password);
        //初始化ImageLoader
        ImageLoader.init(ErpApp.getAppContext());
    }

    /**
     * 检查输入内容的合法性
     *
     * @return 输入是否合法
     */
    private boolean checkInput() {
        // Works on the captured fields: username is trimmed but password is not, so a password of
        // only spaces passes this check.
        if (TextUtils.isEmpty(username)) {
            ToastUtil.showShort(getString(R.string.username_not_null));
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showShort(getString(R.string.user_password_not_null));
            return false;
        }
        return true;
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies when the window is created.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean isStatusBarTinted() {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards every permission result to CompatPermissionManager so it can reach the callback
        // registered in requestDevicePermission.
        CompatPermissionManager.INSTANCE.handleResult(requestCode, permissions, grantResults);
    }

    private void requestDevicePermission() {
        // Asks for READ_PHONE_STATE through checkAsk; the grant handler fills APP_DEVICE_ID and
        // the denial handler shows an explanation dialog.
        CompatPermissionManager.INSTANCE.with(activity).tag(8).permission(PermissionEnum.READ_PHONE_STATE)
                .callback(new PermissionCallback() {
                    @SuppressLint({"MissingPermission", "HardwareIds"})
                    @Override
                    public void onPermissionsGranted(ArrayList<PermissionEnum> grantedPermissions) {
                        // needDeviceId makes the id lookup run at most once per activity instance,
                        // even if the grant callback fires again.
                        if (needDeviceId) {
                            needDeviceId = false;
                            String storeId = (String) SpHelper.get("APP_DEVICE_ID", "");
                            //没有获取到设备ID,那么尝试去获取
                            if (TextUtils.isEmpty(storeId)) {
                                // With no cached id, tries the telephony device id first, then
                                // ANDROID_ID, then a generated "9"-prefixed UUID; only one
                                // placeholder value is rejected here, unlike initDeviceId.
                                TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                                String deviceId = telephonyManager.getDeviceId();
                                //尝试去取ANDROID_ID
                                if (TextUtils.isEmpty(deviceId)) {

                                    deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                                    //采用默认ID设置为空
                                    if ("9774d56d682e549c".equals(deviceId)) {
                                        deviceId = null;
                                    }
                                    //ANDROID_ID 获得不了，那么只能自建一个
                                    if (TextUtils.isEmpty(deviceId)) {
                                        deviceId = "9" + UUID.randomUUID().toString().replace("-", "");
                                    }
                                }
                                SpHelper.put("APP_DEVICE_ID", deviceId);
                            }
                        }
                    }

                    @Override
                    public void onPermissionsDenied(ArrayList<PermissionEnum> deniedPermissions) {
                        // showPermissionDialog limits the denial dialog to the first denial in
                        // this activity instance.
                        if (showPermissionDialog) {
                            showPermissionDialog = false;
                            DialogUtils.showPermissionDialog(deniedPermissions, activity, true);
                        }
                    }
                }).checkAsk();
    }

    /**
     * 刷新验证码
     */
    private void refreshCode() {
        // The old code is cleared first so it can't be sent with a new image; with an empty
        // username no request is made.
        et_code.setText("");
        String username = mEtUsername.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            return;
        }
        ApiRequest.requestLoginVerifyCode(activity, username, new JsonCallback<DataContentBean>() {
            @Override
            public void onSuccess(Response<DataContentBean> response) {
                DataContentBean bean = response.body();
                // With code 200, non-empty data shows the row, sets codeRequired and replaces the
                // image, while empty data hides the row and clears codeRequired; any other code
                // leaves the captcha state unchanged.
                if (bean.getCode() == 200) {
                    showCodeLayout(!TextUtils.isEmpty(bean.getData()));
                    codeRequired = !TextUtils.isEmpty(bean.getData());
                    if (!TextUtils.isEmpty(bean.getData())) {
                        // The previous bitmap is recycled before the ImageView gets the newly
                        // decoded one.
                        if (codeBitmap != null) {
                            codeBitmap.recycle();
                        }
                        codeBitmap = Base64Util.decodeBase64Image(bean.getData());
                        iv_code.setImageBitmap(codeBitmap);
                    }
                }
            }
        });
    }

    /**
     * 显示隐藏请求验证码布局
     */
    private void showCodeLayout(boolean required) {
        // Showing the row disables login until the et_code watcher sees a code; hiding it empties
        // et_code, whose watcher does nothing once codeRequired is false.
        if (required) {
            ll_code.setVisibility(View.VISIBLE);
            line_code.setVisibility(View.VISIBLE);
            mBtnLogin.setEnabled(false);
        } else {
            ll_code.setVisibility(View.GONE);
            line_code.setVisibility(View.GONE);
            et_code.setText("");
        }
    }

    private void clearLoginState() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only runs when an earlier successful login saved a username; refreshCode then reads the
        // username field, which initData filled from that saved value.
        if (!TextUtils.isEmpty((String) SpHelper.get("USER_EDIT_INPUT", ""))) {
            refreshCode();
        }
    }

    private void doLogin() {
        // Most reply paths below dismiss this loading dialog themselves; the normal-login path
        // leaves that to loadUserInfo's callbacks.
        showLoading();
        // Resets APP_SHOW_UPDATE_PASSWORD to false before every attempt.
        SpHelper.put("APP_SHOW_UPDATE_PASSWORD", false);
        String code = et_code.getText().toString().trim();
        // The captcha goes into the request only while codeRequired is true, so a code typed while
        // the row is hidden is ignored.
        String jsonStr = codeRequired ? LoginAuth.getLoginRequest(username, password, code) : LoginAuth.getLoginRequest(username, password);
        ApiRequest.loginV2(activity, jsonStr, new JsonCallback<ObjectDataBase<LoginResult>>() {
            @Override
            public void onSuccess(Response<ObjectDataBase<LoginResult>> response) {
                ObjectDataBase<LoginResult> objectDataBase = response.body();
                if (objectDataBase != null) {
                    LoginResult result = objectDataBase.data;
                    // The server code is compared as the string "200" here, while refreshCode
                    // compares its code as an int.
                    if ("200".equals(objectDataBase.code)) {
                        if (result != null) {
                            //记录登录成功
                            ApiRequest.logLogin(activity, LoginLogEntity.getLoginLog(result.getUserId(), "1", result.getUserName(),
                                    result.getDeptName(), result.getMobile(), result.getJobCode(), "1", result.getAccount(), result.getDeptId(), ""), new EmptyCallback<>());
                            //标志为1为强制修改密码
                            if ("1".equals(result.getTimeFlag())) {
                                // A timeFlag of "1" stops the login at a confirm dialog whose
                                // choice opens FindPassWordActivity with the current username.
                                dismissLoadingDialog();
                                //强制修改密码或初始化密码
                                DialogUtils.showConfirmDialog(LoginActivity.this, "修改密码", LoginActivity.this.getString(R.string.str_need_init_password), "立即修改", false, new DialogUtils.ChoiceCallback() {

                                    @Override
                                    public void onChoice(int which) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("USER_EDIT_INPUT", mEtUsername.getText().toString().trim());
                                        openActivity(FindPassWordActivity.class, bundle);
                                    }
                                });
                            } else {
                                // Any other timeFlag goes on to the password and device checks in
                                // handleLoginResult.
                                handleLoginResult(result);
                            }
                        } else {
                            //记录登录失败
                            ApiRequest.logLogin(activity, LoginLogEntity.getLoginLog(null, "1", null,
                                    null, null, null, "2", username, null, objectDataBase.message), new EmptyCallback<>());
                            // A 200 reply with null data is logged as a failure using the captured
                            // username and the server message.
                            dismissLoadingDialog();
                            ToastUtil.INSTANCE.toastBottom("后台返回的数据有问题");
                        }
                    } else {
                        // Non-200 replies are logged as failures, the server message is shown, and
                        // the captcha is fetched again in case the server now requires one.
                        ApiRequest.logLogin(activity, LoginLogEntity.getLoginLog(null, "1", null,
                                null, null, null, "2", username, null, objectDataBase.message), new EmptyCallback<>());
                        dismissLoadingDialog();
                        ToastUtil.INSTANCE.toastBottom(objectDataBase.message);
                        refreshCode();
                    }
                } else {
                    // A null body is only reported with a toast, with no log entry and no captcha
                    // refresh.
                    dismissLoadingDialog();
                    ToastUtil.INSTANCE.toastBottom("后台返回的body有问题");
                }

            }

            @Override
            public void onError(Response<ObjectDataBase<LoginResult>> response) {
                super.onError(response);
                //记录登录失败
                ApiRequest.logLogin(activity, LoginLogEntity.getLoginLog(null, "1", null,
                        null, null, null, "2", username, null, response.getException().getMessage()), new EmptyCallback<>());
                // Transport or parse errors log and toast the exception's message.
                dismissLoadingDialog();
                ToastUtil.INSTANCE.toastBottom(activity, response.getException().getMessage());
            }
        });
    }

    /**
     * changePassword 2 means a normal login and 1 means a forced password update; any other value
     * takes neither branch.
     */
    private void handleLoginResult(LoginResult result) {
        //标志=2表示正常登录
        if (result.getChangePassword() == 2) {
            //存储用户通用信息
            SpHelper.put("USER_EDIT_INPUT", username);
            // Credentials, token and IDs are saved before the device binding check, so they stay
            // stored even when the flow stops at a device dialog.
            SpHelper.put("USER_PASSWORD", password);
            SpHelper.put("USER_ID", result.getUserId());
            SpHelper.put("USER_CHINESE_NAME", result.getUserName());
            SpHelper.put("TOKEN", result.getToken());
            SpHelper.put("USER_DEPARTMENT_ID", result.getDeptId());
            SpHelper.put("USER_JOB_CODE", result.getJobCode());
            // A binding type of "2" or "3" offers an authorization request, passing the type to
            // AuthDeviceActivity; "1" shows the old device and offers a device change; any other
            // value goes straight to loadUserInfo.
            String bindType = result.getDevoceBinding();
            if ("2".equals(bindType) || "3".equals(bindType)) {
                dismissLoadingDialog();
                DialogUtils.showAlertDialog(activity, "该设备无登录权限", "是否向账号所有人申请授权？", false, new DialogUtils.ChoiceCallback() {
                    @Override
                    public void onChoice(int which) {
                        Bundle bundle = new Bundle();
                        bundle.putString("DEVICE_SET_TYPE", bindType);
                        openActivity(AuthDeviceActivity.class, bundle);
                    }
                });
            } else if ("1".equals(bindType)) {
                dismissLoadingDialog();
                // The old device's name, type and id from this result go to
                // ChangeDeviceApplyActivity when the user chooses to go on.
                DialogUtils.showNoticeDialog(activity, result.getOldDeviceName(), result.getOldDeviceType(), new DialogUtils.ChoiceCallback() {
                    @Override
                    public void onChoice(int which) {
                        Bundle bundle = new Bundle();
                        bundle.putString("OLD_DEVICE_NAME", result.getOldDeviceName());
                        bundle.putString("OLD_DEVICE_MODEL", result.getOldDeviceType());
                        bundle.putString("OLD_DEVICE_ID", result.getOldDeviceId());
                        openActivity(ChangeDeviceApplyActivity.class, bundle);
                    }
                });
            } else {
                loadUserInfo();
            }
        } else if (result.getChangePassword() == 1) {
            //标志为1为强制修改密码
            dismissLoadingDialog();
            Bundle bundle = new Bundle();
            bundle.putString("USER_EDIT_INPUT", mEtUsername.getText().toString().trim());
            // The forced update screen gets the username from the live field, not from the
            // captured copy.
            openActivity(UpdatePassWordActivity.class, bundle);
        }
    }

    /**
     * 获取用户信息列表
     */
    private void loadUserInfo() {
        // Only the first list entry is used; a null or empty list shows a toast and stays on the
        // login screen.
        ApiRequest.getUserInfoList(activity, new JsonCallback<List<UserInfoBean>>() {
            @Override
            public void onSuccess(Response<List<UserInfoBean>> response) {
                List<UserInfoBean> data = response.body();
                dismissLoadingDialog();
                if (data != null && data.size() > 0) {
                    //用户信息登入
                    UserInfoBean bean = data.get(0);
                    SpHelper.put("USER_ENGLISH_NAME", bean.getLoginID());
                    SpHelper.put("USER_POSITION_NAME", bean.getPositionName());
                    // Overwrites the USER_JOB_CODE value that handleLoginResult stored from the
                    // login reply.
                    SpHelper.put("USER_JOB_CODE", bean.getJobCode());
                    SpHelper.put("USER_ENTER_DAYS", bean.getEntryDays());
                    SpHelper.put("USER_IDENTITYCARD", bean.getIdentityCard());
                    SpHelper.put("USER_MOBILE", bean.getMobile());
                    SpHelper.put("USER_DEPARTMENT", bean.getDeptName());
                    SpHelper.put("USER_SEX", bean.sex);
                    SpHelper.put("USER_IS_BIRTHDAY", bean.IsBirthday);
                    SpHelper.put("USER_IS_ENTRYDAY", bean.IsEntry);
                    SpHelper.put("USER_ENTER_YEAR", bean.EnterYear);
                    SpHelper.put("USER_THOUSAND_DAY", bean.IsThousandDays);
                    //存储截屏权限
                    SpHelper.put("ALLOW_SCREEN_SHOT", bean.screenShot);
                    // Besides the SpHelper keys, market permissions are updated from the same bean
                    // through UserInfoStore.
                    UserInfoStore.updateMarketPermission(activity, bean);

                    // Marks the session as a normal login before HomeActivity starts.
                    SpHelper.put("IS_VIRTUAL_LOGIN", false);
                    SpHelper.put("USER_HEAD_IMG", bean.getHeadUrl());//头像地址
                    openActivity(HomeActivity.class);
                    // The login screen finishes after HomeActivity opens, so Back does not return
                    // to it.
                    finish();
                } else {
                    ToastUtil.showShort("用户个人信息获取失败~");
                }
            }

            @Override
            public void onError(Response<List<UserInfoBean>> response) {
                super.onError(response);
                ToastUtil.showShort("用户信息获取失败");

                // The failure toast is shown before the loading dialog is dismissed; the screen
                // stays open for another try.
                dismissLoadingDialog();
            }
        });
    }
}
