/*
 * Binds FindPassWordActivity to its layout: the constructor looks up nine views in source, assigns
 * them to the activity's fields, and routes clicks on six of them to onViewClicked. Each click
 * listener is a DebouncingOnClickListener, which drops clicks that follow too closely on one still
 * being handled. The six clickable views are kept here so unbind can detach their listeners;
 * unbind then nulls every bound field and may be called only once.
 */
package com.jalrevio.erp.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrevio.erp.R;
import com.jalrevio.erp.widget.ShapeButton;

public class FindPassWordActivity_ViewBinding implements Unbinder {
    /**
     * Cleared in unbind; a null value marks the bindings as already released.
     */
    private FindPassWordActivity target;

    /**
     * Views that received a click listener, kept only so unbind can remove those listeners.
     */
    private View getCodeView;
    private View showPasswordView;
    private View loginView;
    private View finishView;
    private View clearPasswordView;
    private View clearUserNameView;

    @UiThread
    public FindPassWordActivity_ViewBinding(final FindPassWordActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws, naming the quoted field, if the id is missing or the view
        // has another type, so a mismatched layout fails at bind time.
        target.etForgetName = Utils.findRequiredViewAsType(source, R.id.et_forget_name, "field 'etForgetName'", EditText.class);
        target.etForgetValidCode = Utils.findRequiredViewAsType(source, R.id.et_forget_validCode, "field 'etForgetValidCode'", EditText.class);
        // For clickable views the lookup and cast are separate steps, so the raw View can be
        // stored and given a listener.
        view = Utils.findRequiredView(source, R.id.btn_forget_getCode, "field 'btnForgetGetCode' and method 'onViewClicked'");
        target.btnForgetGetCode = Utils.castView(view, R.id.btn_forget_getCode, "field 'btnForgetGetCode'", ShapeButton.class);
        getCodeView = view;
        // All six listeners call the same onViewClicked, which switches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.etForgetNewPassword = Utils.findRequiredViewAsType(source, R.id.et_forget_NewPassword, "field 'etForgetNewPassword'", EditText.class);
        view = Utils.findRequiredView(source, R.id.img_forget_showPassword, "field 'imgForgetShowPassword' and method 'onViewClicked'");
        target.imgForgetShowPassword = Utils.castView(view, R.id.img_forget_showPassword, "field 'imgForgetShowPassword'", ImageView.class);
        showPasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_forget_login, "field 'btnForgetLogin' and method 'onViewClicked'");
        target.btnForgetLogin = Utils.castView(view, R.id.btn_forget_login, "field 'btnForgetLogin'", Button.class);
        loginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_finish, "field 'imgFinish' and method 'onViewClicked'");
        target.imgFinish = Utils.castView(view, R.id.img_finish, "field 'imgFinish'", ImageView.class);
        finishView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_register_clear_password, "field 'imgClearPassword' and method 'onViewClicked'");
        target.imgClearPassword = Utils.castView(view, R.id.img_register_clear_password, "field 'imgClearPassword'", ImageView.class);
        clearPasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_register_clear_userName, "field 'imgClearUserName' and method 'onViewClicked'");
        target.imgClearUserName = Utils.castView(view, R.id.img_register_clear_userName, "field 'imgClearUserName'", ImageView.class);
        clearUserNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FindPassWordActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etForgetName = null;
        target.etForgetValidCode = null;
        target.btnForgetGetCode = null;
        target.etForgetNewPassword = null;
        target.imgForgetShowPassword = null;
        target.btnForgetLogin = null;
        target.imgFinish = null;
        target.imgClearPassword = null;
        target.imgClearUserName = null;

        // The anonymous listeners capture target, so detaching them stops the views from keeping
        // the activity reachable.
        getCodeView.setOnClickListener(null);
        getCodeView = null;
        showPasswordView.setOnClickListener(null);
        showPasswordView = null;
        loginView.setOnClickListener(null);
        loginView = null;
        finishView.setOnClickListener(null);
        finishView = null;
        clearPasswordView.setOnClickListener(null);
        clearPasswordView = null;
        clearUserNameView.setOnClickListener(null);
        clearUserNameView = null;
    }
}
