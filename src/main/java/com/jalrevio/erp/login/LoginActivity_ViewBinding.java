/*
 * Connects LoginActivity's view fields to the views in its layout and sends clicks from ten of
 * those views to the activity's single onClick method. The constructor looks up each view by id
 * and casts it to the field's type. For each clickable view it also keeps the view in a private
 * field and attaches a debouncing listener that forwards to onClick. unbind may be called only
 * once, after construction: it nulls the activity's fields first and then detaches every listener
 * this class attached.
 */
package com.jalrevio.erp.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrevio.erp.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets it to null, which is how a second unbind call is detected.
   */
  private LoginActivity target;

  /**
   * Each of these ten fields holds a clickable view, so unbind can still remove its listener after
   * the activity's own field for that view has been cleared.
   */
  private View btnLoginView;

  private View ivClearUsernameView;

  private View ivClearPasswordView;

  private View tvForgetPasswordView;

  private View imgShowPasswordView;

  private View ivCodeView;

  private View ivRefreshCodeView;

  private View tvSecretView;

  private View tvAgreeView;

  private View tvProtocolView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.mEtUsername = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'mEtUsername'", EditText.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
    // The view variable is reused for each clickable widget: the view is found once, cast into the
    // activity field, remembered for unbind, then given its listener.
    View view;
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin' and method 'onClick'");
    target.mBtnLogin = Utils.castView(view, R.id.btn_login, "field 'mBtnLogin'", Button.class);
    btnLoginView = view;
    // The anonymous listener captures target, so the view holds a reference to the activity until
    // unbind clears the listener. Every click passes the clicked view, so onClick can tell the ten
    // sources apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_clear_username, "field 'mIvClearUsername' and method 'onClick'");
    target.mIvClearUsername = Utils.castView(view, R.id.iv_clear_username, "field 'mIvClearUsername'", ImageView.class);
    ivClearUsernameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_clear_password, "field 'mIvClearPassword' and method 'onClick'");
    target.mIvClearPassword = Utils.castView(view, R.id.iv_clear_password, "field 'mIvClearPassword'", ImageView.class);
    ivClearPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget_password, "field 'tvForgetPassword' and method 'onClick'");
    target.tvForgetPassword = Utils.castView(view, R.id.tv_forget_password, "field 'tvForgetPassword'", TextView.class);
    tvForgetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_showpwd, "field 'imgShowPassword' and method 'onClick'");
    target.imgShowPassword = Utils.castView(view, R.id.img_showpwd, "field 'imgShowPassword'", ImageView.class);
    imgShowPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // ll_code, line_code and et_code get no listener. line_code is looked up without a cast, so it
    // stays a plain View.
    target.ll_code = Utils.findRequiredViewAsType(source, R.id.ll_code, "field 'll_code'", LinearLayout.class);
    target.line_code = Utils.findRequiredView(source, R.id.line_code, "field 'line_code'");
    target.et_code = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'et_code'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_code, "field 'iv_code' and method 'onClick'");
    target.iv_code = Utils.castView(view, R.id.iv_code, "field 'iv_code'", ImageView.class);
    ivCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_refresh_code, "field 'iv_refresh_code' and method 'onClick'");
    target.iv_refresh_code = Utils.castView(view, R.id.iv_refresh_code, "field 'iv_refresh_code'", ImageView.class);
    ivRefreshCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The checkbox with id cb_agree is stored in rbRead and has no click binding here; only the
    // three text views that follow it forward clicks.
    target.rbRead = Utils.findRequiredViewAsType(source, R.id.cb_agree, "field 'rbRead'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tv_secret, "field 'tvSecret' and method 'onClick'");
    target.tvSecret = Utils.castView(view, R.id.tv_secret, "field 'tvSecret'", TextView.class);
    tvSecretView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_agree, "field 'tvAgree' and method 'onClick'");
    target.tvAgree = Utils.castView(view, R.id.tv_agree, "field 'tvAgree'", TextView.class);
    tvAgreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_protocol, "field 'tvProtocol' and method 'onClick'");
    target.tvProtocol = Utils.castView(view, R.id.tv_protocol, "field 'tvProtocol'", TextView.class);
    tvProtocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Copies target into a local before nulling the field, so the rest of the method can still clear
   * the activity's fields. A second call finds null and throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtUsername = null;
    target.mEtPassword = null;
    target.mBtnLogin = null;
    target.mIvClearUsername = null;
    target.mIvClearPassword = null;
    target.tvForgetPassword = null;
    target.imgShowPassword = null;
    target.ll_code = null;
    target.line_code = null;
    target.et_code = null;
    target.iv_code = null;
    target.iv_refresh_code = null;
    target.rbRead = null;
    target.tvSecret = null;
    target.tvAgree = null;
    target.tvProtocol = null;

    // Removing each listener drops the view's reference to the activity held by the anonymous
    // class. Nulling the stored view releases this binder's hold on the view hierarchy.
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    ivClearUsernameView.setOnClickListener(null);
    ivClearUsernameView = null;
    ivClearPasswordView.setOnClickListener(null);
    ivClearPasswordView = null;
    tvForgetPasswordView.setOnClickListener(null);
    tvForgetPasswordView = null;
    imgShowPasswordView.setOnClickListener(null);
    imgShowPasswordView = null;
    ivCodeView.setOnClickListener(null);
    ivCodeView = null;
    ivRefreshCodeView.setOnClickListener(null);
    ivRefreshCodeView = null;
    tvSecretView.setOnClickListener(null);
    tvSecretView = null;
    tvAgreeView.setOnClickListener(null);
    tvAgreeView = null;
    tvProtocolView.setOnClickListener(null);
    tvProtocolView = null;
  }
}
