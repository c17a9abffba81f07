/*
 * Base for tip screens that share one layout with an image, two texts, a help link, a next button
 * and a confirm checkbox, and that send their clicks to hooks in subclasses. onCreateView inflates
 * that layout once and caches it in rootView, and calls onInitData only on that first inflation.
 * initViews looks the views up in a given root and registers this fragment as their click
 * listener. After each checkbox click, the next button's enabled state follows the checkbox.
 */
package com.mm.android.deviceaddmodule.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalrevio.erp.R;

public abstract class BaseTipFragment extends BaseDevAddFragment implements View.OnClickListener {
    protected View rootView;
    protected ImageView tipImage;
    protected TextView tipText;
    protected TextView tipText2;
    protected TextView helpTip;
    protected TextView nextButton;
    protected CheckBox confirmCheckBox;

    @Override
    protected void initViews(View rootView) {
        tipImage = rootView.findViewById(R.id.tip_img);
        tipText = rootView.findViewById(R.id.tip_txt);
        tipText2 = rootView.findViewById(R.id.tip_txt2);
        helpTip = rootView.findViewById(R.id.help_tip);
        nextButton = rootView.findViewById(R.id.tv_next);
        confirmCheckBox = rootView.findViewById(R.id.cb_confirm);
        nextButton.setOnClickListener(this);
        confirmCheckBox.setOnClickListener(this);
        helpTip.setOnClickListener(this);
    }


    protected void adjustImageLayout() {
        // The cast requires tipImage to sit inside a RelativeLayout; any other parent type makes
        // it throw ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tipImage.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.setMargins(0, 0, 0, 0);
    }

    @Override
    protected void onPrepareData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_next) {
            onNextClicked();
        } else if (id == R.id.cb_confirm) {
            // Mirrors the checkbox: checked enables the next button and unchecked disables it.
            nextButton.setEnabled(confirmCheckBox.isChecked());
        } else if (id == R.id.help_tip) {
            onHelpClicked();
        }
    }


    protected abstract void onNextClicked();

    protected abstract void onHelpClicked();

    protected abstract void onInitData();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuse the already inflated view, detaching it from its previous parent
        if (rootView != null) {
            // On later calls the cached view may still be attached to an earlier container, and it
            // must be removed from that parent before it can be returned and attached again.
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_base_tip, container, false);
            onInitData();
        }
        return rootView;
    }


}
