/*
 * Connects VisitorSelectAddressActivity's annotated fields and click method to its layout. The
 * constructor looks up every view by id, checks and casts its type, and stores it into the target
 * fields. It attaches a debouncing click listener to the four views bound to onViewClicked. unbind
 * nulls those fields, detaches the listeners and can run only once. Binding must happen after the
 * layout is inflated into source, because any missing id or wrong view type throws at lookup time.
 */
package com.jalrevio.erp.work.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrevio.erp.R;

public class VisitorSelectAddressActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; a null value marks the bindings as cleared.
     */
    private VisitorSelectAddressActivity target;

    /**
     * The clickable views are kept separately so unbind can remove their listeners after the
     * target fields are nulled.
     */
    private View viewImgVisitorFinish;
    private View viewTvVisitorAddAddress;
    private View viewIvTitleLeft;
    private View viewIvTitleRight;

    @UiThread
    public VisitorSelectAddressActivity_ViewBinding(final VisitorSelectAddressActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with the given description if the id is absent, naming both the
        // field and the method that need it.
        view = Utils.findRequiredView(source, R.id.img_visitor_finish, "field 'imgVisitorFinish' and method 'onViewClicked'");
        target.imgVisitorFinish = Utils.castView(view, R.id.img_visitor_finish, "field 'imgVisitorFinish'", ImageView.class);
        viewImgVisitorFinish = view;
        // The debouncing listener ignores further clicks until its reset is posted to the main
        // thread, so a quick double tap reaches onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_visitor_add_address, "field 'tvVisitorAddAddress' and method 'onViewClicked'");
        target.tvVisitorAddAddress = Utils.castView(view, R.id.tv_visitor_add_address, "field 'tvVisitorAddAddress'", TextView.class);
        viewTvVisitorAddAddress = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Views without click handling are found and type-checked in one call.
        target.rcvVisitor = Utils.findRequiredViewAsType(source, R.id.rcv_visitor, "field 'rcvVisitor'", RecyclerView.class);
        target.llVisitorSelect = Utils.findRequiredViewAsType(source, R.id.ll_visitor_select, "field 'llVisitorSelect'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_title_left, "field 'ivTitleLeft' and method 'onViewClicked'");
        target.ivTitleLeft = Utils.castView(view, R.id.iv_title_left, "field 'ivTitleLeft'", ImageView.class);
        viewIvTitleLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvPageTitle = Utils.findRequiredViewAsType(source, R.id.tv_page_title, "field 'tvPageTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_title_right, "field 'ivTitleRight' and method 'onViewClicked'");
        target.ivTitleRight = Utils.castView(view, R.id.iv_title_right, "field 'ivTitleRight'", ImageView.class);
        viewIvTitleRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.etAddNewAddress = Utils.findRequiredViewAsType(source, R.id.et_add_new_address, "field 'etAddNewAddress'", EditText.class);
        // The cast fails, with the description in the message, if the layout element under this id
        // is not a LinearLayout.
        target.flVisitorSelect = Utils.findRequiredViewAsType(source, R.id.fl_visitor_select, "field 'flVisitorSelect'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        VisitorSelectAddressActivity target = this.target;
        // A second unbind throws instead of nulling fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so the guard above trips even if a later step fails.
        this.target = null;

        target.imgVisitorFinish = null;
        target.tvVisitorAddAddress = null;
        target.rcvVisitor = null;
        target.llVisitorSelect = null;
        target.ivTitleLeft = null;
        target.tvPageTitle = null;
        target.ivTitleRight = null;
        target.etAddNewAddress = null;
        target.flVisitorSelect = null;

        // The anonymous listeners capture target, so removing them stops the views from keeping
        // the activity reachable.
        viewImgVisitorFinish.setOnClickListener(null);
        viewImgVisitorFinish = null;
        viewTvVisitorAddAddress.setOnClickListener(null);
        viewTvVisitorAddAddress = null;
        viewIvTitleLeft.setOnClickListener(null);
        viewIvTitleLeft = null;
        viewIvTitleRight.setOnClickListener(null);
        viewIvTitleRight = null;
    }
}
