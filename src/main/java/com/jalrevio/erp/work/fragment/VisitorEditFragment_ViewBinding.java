/*
 * Connects VisitorEditFragment to its layout. The constructor looks up each form view by id,
 * stores it in the fragment's fields, and attaches a debouncing click listener to nine of them
 * that forwards the tapped view to the fragment's onViewClicked. unbind reverses this by nulling
 * the fragment's fields and then detaching those nine listeners through the views kept here. The
 * constructor expects a fully inflated layout on the UI thread, and unbind may be called only
 * once.
 */
package com.jalrevio.erp.work.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrevio.erp.R;
import com.jalrevio.erp.widget.CustomEditTextClearView;
import com.jalrevio.erp.widget.CustomNumSelectView;

public class VisitorEditFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private VisitorEditFragment target;

    /**
     * Own references to the nine clickable views; unbind nulls the fragment's fields before
     * removing listeners, so it needs these to still reach the views.
     */
    private View viewIvTitleLeft;
    private View viewIvTitleRight;
    private View viewTvVisitorStartTime;
    private View viewTvVisitorEndTime;
    private View viewImgVisitorContact;
    private View viewTvVisitorType;
    private View viewTvVisitorReminder;
    private View viewTvVistorTarget;
    private View viewImgAddMore;

    @UiThread
    public VisitorEditFragment_ViewBinding(final VisitorEditFragment target, View source) {
        this.target = target;

        View view;
        // Clickable views are first found as plain View, so the same reference can be both cast
        // into the field and kept for unbind; the description names the field and the method, so
        // an error for a missing id reports both.
        view = Utils.findRequiredView(source, R.id.iv_title_left, "field 'ivTitleLeft' and method 'onViewClicked'");
        target.ivTitleLeft = Utils.castView(view, R.id.iv_title_left, "field 'ivTitleLeft'", ImageView.class);
        viewIvTitleLeft = view;
        // DebouncingOnClickListener drops a click that arrives before the re-enable it posts after
        // a handled click has run, so a fast double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Views without a click handler use findRequiredViewAsType, which checks presence and type
        // in one call.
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
        view = Utils.findRequiredView(source, R.id.tv_visitor_start_time, "field 'tvVisitorStartTime' and method 'onViewClicked'");
        target.tvVisitorStartTime = Utils.castView(view, R.id.tv_visitor_start_time, "field 'tvVisitorStartTime'", TextView.class);
        viewTvVisitorStartTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_visitor_end_time, "field 'tvVisitorEndTime' and method 'onViewClicked'");
        target.tvVisitorEndTime = Utils.castView(view, R.id.tv_visitor_end_time, "field 'tvVisitorEndTime'", TextView.class);
        viewTvVisitorEndTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The visitor text inputs are CustomEditTextClearView; etVisitorBackUp further down is the
        // only plain EditText among them.
        target.tvVisitorDestination = Utils.findRequiredViewAsType(source, R.id.tv_visitor_destination, "field 'tvVisitorDestination'", CustomEditTextClearView.class);
        target.etVisitorName = Utils.findRequiredViewAsType(source, R.id.et_visitor_name, "field 'etVisitorName'", CustomEditTextClearView.class);
        view = Utils.findRequiredView(source, R.id.img_visitor_contact, "field 'imgVisitorContact' and method 'onViewClicked'");
        target.imgVisitorContact = Utils.castView(view, R.id.img_visitor_contact, "field 'imgVisitorContact'", ImageView.class);
        viewImgVisitorContact = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.etVisitorPhone = Utils.findRequiredViewAsType(source, R.id.et_visitor_phone, "field 'etVisitorPhone'", CustomEditTextClearView.class);
        target.etVisitorCompany = Utils.findRequiredViewAsType(source, R.id.et_visitor_company, "field 'etVisitorCompany'", CustomEditTextClearView.class);
        target.tvVisitorPosition = Utils.findRequiredViewAsType(source, R.id.tv_visitor_position, "field 'tvVisitorPosition'", CustomEditTextClearView.class);
        target.customViewSelectNum = Utils.findRequiredViewAsType(source, R.id.custom_view_select_num, "field 'customViewSelectNum'", CustomNumSelectView.class);
        view = Utils.findRequiredView(source, R.id.tv_visitor_type, "field 'tvVisitorType' and method 'onViewClicked'");
        target.tvVisitorType = Utils.castView(view, R.id.tv_visitor_type, "field 'tvVisitorType'", TextView.class);
        viewTvVisitorType = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_visitor_reminder, "field 'tvVisitorReminder' and method 'onViewClicked'");
        target.tvVisitorReminder = Utils.castView(view, R.id.tv_visitor_reminder, "field 'tvVisitorReminder'", TextView.class);
        viewTvVisitorReminder = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.etVisitorBackUp = Utils.findRequiredViewAsType(source, R.id.et_visitor_backUp, "field 'etVisitorBackUp'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_vistor_target, "field 'tvVistorTarget' and method 'onViewClicked'");
        target.tvVistorTarget = Utils.castView(view, R.id.tv_vistor_target, "field 'tvVistorTarget'", TextView.class);
        viewTvVistorTarget = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.llContainerMore = Utils.findRequiredViewAsType(source, R.id.ll_container_more, "field 'llContainerMore'", LinearLayout.class);
        // This is the last clickable view; like the others, its listener is removed in unbind
        // through viewImgAddMore.
        view = Utils.findRequiredView(source, R.id.img_add_more, "field 'imgAddMore' and method 'onViewClicked'");
        target.imgAddMore = Utils.castView(view, R.id.img_add_more, "field 'imgAddMore'", ImageView.class);
        viewImgAddMore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The two toggle buttons and the car field are bound as fields only; nothing in this class
        // reacts to their changes.
        target.togBtnMain = Utils.findRequiredViewAsType(source, R.id.togBtn_main, "field 'togBtnMain'", ToggleButton.class);
        target.togBtnBranch = Utils.findRequiredViewAsType(source, R.id.togBtn_branch, "field 'togBtnBranch'", ToggleButton.class);
        target.mCecVisitorCar = Utils.findRequiredViewAsType(source, R.id.cec_visitor_car, "field 'mCecVisitorCar'", CustomEditTextClearView.class);
    }

    /**
     * Clears the fields first and the listeners second; each setOnClickListener(null) drops a
     * listener whose captured target would otherwise keep the fragment reachable from its views.
     */
    @Override
    @CallSuper
    public void unbind() {
        VisitorEditFragment target = this.target;
        // Calling unbind twice fails here, before the already-nulled view references below are
        // used.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // All 21 bound fields are nulled, clickable and plain alike, so the fragment holds no
        // views once unbinding ends.
        target.ivTitleLeft = null;
        target.tvPageTitle = null;
        target.ivTitleRight = null;
        target.tvVisitorStartTime = null;
        target.tvVisitorEndTime = null;
        target.tvVisitorDestination = null;
        target.etVisitorName = null;
        target.imgVisitorContact = null;
        target.etVisitorPhone = null;
        target.etVisitorCompany = null;
        target.tvVisitorPosition = null;
        target.customViewSelectNum = null;
        target.tvVisitorType = null;
        target.tvVisitorReminder = null;
        target.etVisitorBackUp = null;
        target.tvVistorTarget = null;
        target.llContainerMore = null;
        target.imgAddMore = null;
        target.togBtnMain = null;
        target.togBtnBranch = null;
        target.mCecVisitorCar = null;

        // Each view's listener is detached before its reference is dropped, because the field is
        // the only way left to reach that view.
        viewIvTitleLeft.setOnClickListener(null);
        viewIvTitleLeft = null;
        viewIvTitleRight.setOnClickListener(null);
        viewIvTitleRight = null;
        viewTvVisitorStartTime.setOnClickListener(null);
        viewTvVisitorStartTime = null;
        viewTvVisitorEndTime.setOnClickListener(null);
        viewTvVisitorEndTime = null;
        viewImgVisitorContact.setOnClickListener(null);
        viewImgVisitorContact = null;
        viewTvVisitorType.setOnClickListener(null);
        viewTvVisitorType = null;
        viewTvVisitorReminder.setOnClickListener(null);
        viewTvVisitorReminder = null;
        viewTvVistorTarget.setOnClickListener(null);
        viewTvVistorTarget = null;
        viewImgAddMore.setOnClickListener(null);
        viewImgAddMore = null;
    }
}
