package com.jalrevio.erp.main.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrevio.erp.R;

/**
 * Binds HelpCenterFragment's views and routes the back arrow and the phone icon to onClick. unbind may run only once.
 */
public class HelpCenterFragment_ViewBinding implements Unbinder {
    private HelpCenterFragment target;

    private View backView;

    private View phoneView;

    @UiThread
    public HelpCenterFragment_ViewBinding(final HelpCenterFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_title_left, "field 'ivTitleLeft' and method 'onClick'");
        target.ivTitleLeft = Utils.castView(view, R.id.iv_title_left, "field 'ivTitleLeft'", ImageView.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvPageTitle = Utils.findRequiredViewAsType(source, R.id.tv_page_title, "field 'mTvPageTitle'", TextView.class);
        target.tvInnerPhone = Utils.findRequiredViewAsType(source, R.id.tv_inner_phone, "field 'tvInnerPhone'", TextView.class);
        target.tvServerTime = Utils.findRequiredViewAsType(source, R.id.tv_server_phone, "field 'tvServerTime'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_help_phone, "method 'onClick'");
        phoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        HelpCenterFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivTitleLeft = null;
        target.mTvPageTitle = null;
        target.tvInnerPhone = null;
        target.tvServerTime = null;

        backView.setOnClickListener(null);
        backView = null;
        phoneView.setOnClickListener(null);
        phoneView = null;
    }
}
