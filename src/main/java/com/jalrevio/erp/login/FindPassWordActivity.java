/*
 * Runs the forgot-password screen: the user enters an account name, asks the server for a
 * verification code, then submits that code with a new password. initData builds the 60-second
 * countdown stream and adds text and focus listeners that keep the submit button and clear icons
 * in step with the three fields. onViewClicked handles every bound click. A successful code
 * request starts the countdown through subscribeCountdown, whose subscription is held in
 * disposables and released in onDestroy, so disposables must exist before any code request
 * succeeds. The submit sends the account, code and Base64-encoded password as JSON and closes the
 * screen when the server answers code "200".
 */
package com.jalrevio.erp.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalrevio.erp.R;
import com.jalrevio.erp.base.BaseActivity;
import com.jalrevio.erp.entity.ObjectDataBase;
import com.jalrevio.erp.utils.SimpleTextWatcher;
import com.jalrevio.erp.utils.ToastUtil;
import com.jalrevio.erp.widget.ShapeButton;
import com.lzy.okgo.model.Response;

import api.ApiRequest;

import callback.JsonCallback;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import disposables.DisposableManager;

import io.reactivex.functions.Function;

public class FindPassWordActivity extends BaseActivity {

    @BindView(R.id.et_forget_name)
    EditText etForgetName;
    @BindView(R.id.et_forget_validCode)
    EditText etForgetValidCode;
    @BindView(R.id.btn_forget_getCode)
    ShapeButton btnForgetGetCode;
    @BindView(R.id.et_forget_NewPassword)
    EditText etForgetNewPassword;
    @BindView(R.id.img_forget_showPassword)
    ImageView imgForgetShowPassword;
    @BindView(R.id.btn_forget_login)
    Button btnForgetLogin;
    @BindView(R.id.img_finish)
    ImageView imgFinish;
    @BindView(R.id.img_register_clear_password)
    ImageView imgClearPassword;
    @BindView(R.id.img_register_clear_userName)
    ImageView imgClearUserName;

    /**
     * Name taken from the launching intent's extras under USER_EDIT_INPUT; initView copies it into
     * the name field only if it is non-empty when initView runs.
     */
    private String userName;

    /**
     * Cooldown length in seconds; the countdown emits this value down to 0, which is 61 values in
     * all.
     */
    private final int countdownSeconds = 60;
    /**
     * True means the next eye-icon tap hides the password; it starts true, so the first tap
     * switches to the hidden input type.
     */
    private boolean passwordVisible = true;
    /**
     * Cold stream built once in initData; each subscribe starts a fresh timer from 60.
     */
    private Observable<Long> countdownObservable;
    /**
     * Holds countdown subscriptions so onDestroy can stop the timer; it is created in initView.
     */
    protected DisposableManager disposables;

    /**
     * The clear-password icon shows only while the field has focus and holds non-blank trimmed
     * text; losing focus always hides it, and typing updates it through the text watcher.
     */
    private void onPasswordFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            Editable text = etForgetNewPassword.getText();
            String pwd = text.toString().trim();
            if (TextUtils.isEmpty(pwd)) {
                imgClearPassword.setVisibility(View.INVISIBLE);
            } else {
                imgClearPassword.setVisibility(View.VISIBLE);
            }

        } else {
            imgClearPassword.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same rule as the password field, applied to the name field and its clear icon.
     */
    private void onUserNameFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            Editable text = etForgetName.getText();
            String userName = text.toString().trim();
            if (TextUtils.isEmpty(userName)) {
                imgClearUserName.setVisibility(View.INVISIBLE);
            } else {
                imgClearUserName.setVisibility(View.VISIBLE);
            }
        } else {
            imgClearUserName.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Checks on submit in the order name, code, password, and stops at the first empty one with a
     * toast. Name and code are trimmed, so whitespace-only values fail; the password is not
     * trimmed, so spaces count as content.
     */
    private boolean validateInput() {
        Editable usernameEditable = etForgetName.getText();
        String username = usernameEditable.toString().trim();
        if (TextUtils.isEmpty(username)) {
            ToastUtil.INSTANCE.toastBottom("用户名不能为空");
            return false;
        }

        Editable verifyCodeEditable = etForgetValidCode.getText();
        String verifyCode = verifyCodeEditable.toString().trim();
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.INSTANCE.toastBottom("验证码不能为空");
            return false;
        }

        Editable passwordEditable = etForgetNewPassword.getText();
        String password = passwordEditable.toString();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.INSTANCE.toastBottom("密码不能为空");
            return false;
        }
        return true;
    }

    @Override
    protected void initData() {
        // Emits the remaining seconds (60 down to 0) once per second on the main thread
        countdownObservable = Observable
                .interval(1, TimeUnit.SECONDS)
                .take(countdownSeconds + 1)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        // Example: the first tick (aLong 0) arrives after one second and maps to
                        // 60; tick 60 maps to 0, after which take ends the stream and onComplete
                        // re-enables the button.
                        return countdownSeconds - aLong;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());

        // Each of the three watchers recomputes whether submit is enabled from all three fields,
        // because a change in any one can flip the result; the changed field is read untrimmed
        // from s while the other two are trimmed.
        etForgetNewPassword.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                String pwd = s.toString();
                String username = etForgetName.getText().toString().trim();
                String verifyCode = etForgetValidCode.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    imgClearPassword.setVisibility(View.INVISIBLE);
                    btnForgetLogin.setEnabled(false);
                } else {
                    imgClearPassword.setVisibility(View.VISIBLE);
                    btnForgetLogin.setEnabled(!TextUtils.isEmpty(username) && !TextUtils.isEmpty(verifyCode));
                }
            }
        });
        etForgetNewPassword.setOnFocusChangeListener((view, b) -> onPasswordFocusChanged(view, b));

        etForgetName.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                String username = s.toString();
                String verifyCode = etForgetValidCode.getText().toString().trim();
                String pwd = etForgetNewPassword.getText().toString().trim();
                if (TextUtils.isEmpty(username)) {
                    imgClearUserName.setVisibility(View.INVISIBLE);
                    btnForgetLogin.setEnabled(false);
                } else {
                    imgClearUserName.setVisibility(View.VISIBLE);
                    btnForgetLogin.setEnabled(!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(verifyCode));
                }
            }
        });
        etForgetName.setOnFocusChangeListener((view, b) -> onUserNameFocusChanged(view, b));

        // The code field has no clear icon, so this watcher only updates the submit button.
        etForgetValidCode.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String verifyCode = s.toString();
                String username = etForgetName.getText().toString().trim();
                String pwd = etForgetNewPassword.getText().toString().trim();
                btnForgetLogin.setEnabled(!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(verifyCode));
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // subscribeCountdown adds to this manager, so it must exist before a code request
        // succeeds.
        disposables = new DisposableManager();
        if (!TextUtils.isEmpty(userName)) {
            etForgetName.setText(userName);
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy that happens before initView has run.
        if (disposables != null) {
            disposables.dispose();
        }
        super.onDestroy();
    }

    @OnClick({R.id.btn_forget_getCode, R.id.img_forget_showPassword, R.id.btn_forget_login, R.id.img_finish,
            R.id.img_register_clear_password, R.id.img_register_clear_userName})
    public void onViewClicked(View view) {
        String username;
        Editable editable;
        switch (view.getId()) {
            case R.id.btn_forget_getCode:
                editable = etForgetName.getText();
                username = editable.toString().trim();
                if (TextUtils.isEmpty(username)) {
                    ToastUtil.INSTANCE.toastBottom("用户名/手机号不能为空");
                    return;
                }
                // Requests a code for the trimmed name, passing the same "4" that submit later
                // sends as fromSource; the reply message is always toasted, and only code "200"
                // starts the countdown.
                ApiRequest.fetchInternalVerifyCode(activity, username, "4", new JsonCallback<ObjectDataBase<Object>>() {
                    @Override
                    public void onError(Response<ObjectDataBase<Object>> response) {
                        super.onError(response);
                        ToastUtil.INSTANCE.toastBottom("验证码获取失败,请重新获取");
                    }

                    @Override
                    public void onSuccess(Response<ObjectDataBase<Object>> response) {
                        if (response != null) {
                            ToastUtil.INSTANCE.toastBottom(response.body().message);
                            if (response.body().code.equals("200")) {
                                FindPassWordActivity.this.subscribeCountdown();
                            }
                        }
                    }
                });
                break;

            case R.id.img_forget_showPassword:
                // Switches between the hidden and visible password input types and swaps the eye
                // icon to match.
                if (passwordVisible) {
                    imgForgetShowPassword.setImageResource(R.mipmap.ic_hide_password);
                    etForgetNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                } else {
                    imgForgetShowPassword.setImageResource(R.mipmap.ic_show_password);
                    etForgetNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                }
                passwordVisible = !passwordVisible;
                Editable text = etForgetNewPassword.getText();
                if (text != null) {
                    // Changing the input type can move the cursor, so it is placed back at the end
                    // of the text.
                    Selection.setSelection(text, text.length());
                }
                break;

            case R.id.btn_forget_login:
                if (validateInput()) {
                    Editable userEditable = etForgetName.getText();
                    String account = userEditable.toString().trim();

                    Editable passwordEditable = etForgetNewPassword.getText();
                    String password = passwordEditable.toString();

                    Editable verifyCodeEditable = etForgetValidCode.getText();
                    String verifyCode = verifyCodeEditable.toString();

                    // The new password is sent Base64-encoded
                    byte[] encode = Base64.encode(password.getBytes(), Base64.DEFAULT);
                    // Base64.DEFAULT wraps lines and ends its output with a newline, and that
                    // string is what goes into the password key below.
                    JSONObject jsonObject = new JSONObject();
                    // JSONObject.put throws only for a null key or a non-finite number; here every
                    // key is a literal and every value a string.
                    try {
                        jsonObject.put("account", account);
                        jsonObject.put("code", verifyCode);
                        jsonObject.put("fromSource", "4");
                        jsonObject.put("password", new String(encode));
                    } catch (Exception ignored) {

                    }
                    ApiRequest.verifyPassword(activity, jsonObject.toString(), new JsonCallback<ObjectDataBase<Object>>(activity) {
                        @Override
                        public void onError(Response<ObjectDataBase<Object>> response) {
                            super.onError(response);
                            ToastUtil.INSTANCE.toastBottom(response.getException().toString());
                        }

                        @Override
                        public void onSuccess(Response<ObjectDataBase<Object>> response) {
                            if (response != null) {
                                // On "200" the success toast is shown and the screen finishes; the
                                // server message is toasted after it in every case.
                                if ("200".equals(response.body().code)) {
                                    ToastUtil.INSTANCE.toastBottom("密码修改成功！由于该密码同步电脑开机，故请及时重启电脑，并使用新密码登陆");
                                    finish();
                                }
                                ToastUtil.INSTANCE.toastBottom(response.body().message);
                            }
                        }
                    });
                }
                break;

            case R.id.img_finish:
                finish();
                break;

            case R.id.img_register_clear_password:
                etForgetNewPassword.setText("");
                break;

            case R.id.img_register_clear_userName:
                etForgetName.setText("");
                break;

            default:
                break;
        }
    }


    @Override
    protected void handleIntentExtras(Bundle extras) {
        super.handleIntentExtras(extras);
        // A missing key leaves userName null, which initView treats the same as empty.
        userName = extras.getString("USER_EDIT_INPUT");
    }

    /**
     * Starts the countdown: onSubscribe greys out and disables the get-code button, onNext shows
     * the remaining seconds, and onError and onComplete both restore the enabled primary-colour
     * button. Because the button is disabled in onSubscribe, it cannot start a second timer while
     * one is running.
     */
    private void subscribeCountdown() {
        countdownObservable.subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registering the subscription lets onDestroy cancel the timer, so later ticks do
                // not update the views of a destroyed screen.
                disposables.add(d);
                btnForgetGetCode.setEnabled(false);
                btnForgetGetCode.setTextColor(getResources().getColor(R.color.text_hint_gray));
                btnForgetGetCode.setShapeColor(R.color.text_hint_gray, false);
            }

            @Override
            public void onNext(Long v) {
                btnForgetGetCode.setText("重新获取" + "(" + v + ")");
            }

            @Override
            public void onError(Throwable e) {
                btnForgetGetCode.setText("重新获取");
                btnForgetGetCode.setEnabled(true);
                btnForgetGetCode.setTextColor(getResources().getColor(R.color.colorPrimary));
                btnForgetGetCode.setShapeColor(R.color.colorPrimary, true);
            }

            @Override
            public void onComplete() {
                btnForgetGetCode.setText("重新获取");
                btnForgetGetCode.setEnabled(true);
                btnForgetGetCode.setTextColor(getResources().getColor(R.color.colorPrimary));
                btnForgetGetCode.setShapeColor(R.color.colorPrimary, true);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_password;
    }
}
