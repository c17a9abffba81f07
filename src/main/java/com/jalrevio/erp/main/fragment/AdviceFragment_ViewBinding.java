/*
 * Connects AdviceFragment's annotated fields and its back-icon click to the views in source. The
 * constructor finds each view by id, throws if one is missing or of the wrong type, and stores it
 * in the fragment's field. Taps on the back icon go to target.onClick through a debouncing
 * listener. unbind clears the fields and the listener; it may run once per binding, and a second
 * call throws IllegalStateException.
 */
package com.jalrevio.erp.main.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrevio.erp.R;

public class AdviceFragment_ViewBinding implements Unbinder {
    private AdviceFragment target;

    private View clickView;

    @UiThread
    public AdviceFragment_ViewBinding(final AdviceFragment target, View source) {
        this.target = target;

        View view;
        // The description string only appears in the exception thrown when the id is absent from
        // source.
        view = Utils.findRequiredView(source, R.id.iv_title_left, "field 'mIvTitleLeft' and method 'onClick'");
        target.mIvTitleLeft = Utils.castView(view, R.id.iv_title_left, "field 'mIvTitleLeft'", ImageView.class);
        // Kept so unbind can detach the click listener afterwards.
        clickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvPageTitle = Utils.findRequiredViewAsType(source, R.id.tv_page_title, "field 'mTvPageTitle'", TextView.class);
        target.mTvTitleRight = Utils.findRequiredViewAsType(source, R.id.tv_page_title_right, "field 'mTvTitleRight'", TextView.class);
        target.mEtAdvice = Utils.findRequiredViewAsType(source, R.id.ev_advice, "field 'mEtAdvice'", EditText.class);
        target.mTvAdviceTextNum = Utils.findRequiredViewAsType(source, R.id.tv_advice_text_num, "field 'mTvAdviceTextNum'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AdviceFragment target = this.target;
        // target is cleared before the fields, so any repeated unbind hits this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvTitleLeft = null;
        target.mTvPageTitle = null;
        target.mTvTitleRight = null;
        target.mEtAdvice = null;
        target.mTvAdviceTextNum = null;

        // Removing the listener drops the anonymous listener's reference to the fragment.
        clickView.setOnClickListener(null);
        clickView = null;
    }
}
