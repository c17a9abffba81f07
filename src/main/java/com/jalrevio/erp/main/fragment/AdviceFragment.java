/*
 * Shows a feedback form. A TextWatcher shows the typed length against 100, and the title bar's
 * right text sends the content. Sending trims the text and rejects it when empty, 10 characters or
 * shorter, or without a network connection. Otherwise it posts the stored job code, user id and
 * content. Success shows a toast, hides the keyboard and leaves the screen; an error shows a toast
 * and stays. initView uses the bound view fields, so view binding must run before it.
 */
package com.jalrevio.erp.main.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalrevio.erp.R;
import com.jalrevio.erp.app.ErpApp;
import com.jalrevio.erp.base.BaseSwipeBackFragment;
import com.jalrevio.erp.utils.EmojiManager;
import com.jalrevio.erp.utils.ToastUtil;
import com.jalrevio.erp.utils.NetworkUtils;
import com.jalrevio.erp.utils.ThrottledClickListener;
import com.jalrevio.erp.utils.ScreenUtils;
import com.jalrevio.erp.utils.SpUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

@Deprecated
public class AdviceFragment extends BaseSwipeBackFragment {

    @BindView(R.id.iv_title_left)
    ImageView mIvTitleLeft;
    @BindView(R.id.tv_page_title)
    TextView mTvPageTitle;
    @BindView(R.id.tv_page_title_right)
    TextView mTvTitleRight;

    @BindView(R.id.ev_advice)
    EditText mEtAdvice;
    @BindView(R.id.tv_advice_text_num)
    TextView mTvAdviceTextNum;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_advice;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The status bar spacer is resized to the real status bar height. Its color depends on API
        // level: accent color below 23, theme color from 23 up.
        View viewTitle = view.findViewById(R.id.view_status_bar);
        int currentapiVersion = Build.VERSION.SDK_INT;
        viewTitle.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = viewTitle.getLayoutParams();
        layoutParams.height = ScreenUtils.getStatusBarHeight(activity);
        viewTitle.setLayoutParams(layoutParams);
        if (currentapiVersion < 23) {
            viewTitle.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        } else {
            viewTitle.setBackgroundColor(getResources().getColor(R.color.themeColor));
        }
        mTvPageTitle.setText("意见反馈");
        mTvTitleRight.setText("发送");
        mTvTitleRight.setVisibility(View.VISIBLE);
        mTvTitleRight.setTextColor(getResources().getColor(R.color.color_black));
        // The 100 passed here matches the limit the counter below displays.
        mEtAdvice.setFilters(EmojiManager.INSTANCE.getEmojiFilter(100));

        setupListeners();
    }

    private void setupListeners() {
        mEtAdvice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the untrimmed text, so leading and trailing spaces show in the counter
                // but not in the send check. Example: 12 characters shows "12/100".
                mTvAdviceTextNum.setText(s.toString().length() + "/100");
            }
        });

        mTvTitleRight.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                String advice = mEtAdvice.getText().toString().trim();
                if (TextUtils.isEmpty(advice)) {
                    ToastUtil.showShort("意见反馈不能为空");
                    return;
                }
                // Exactly 10 characters after trimming is rejected and 11 passes. For example, "
                // abcdefghij  " trims to 10 and is refused.
                if (advice.length() <= 10) {
                    ToastUtil.showShort("请输入10字以上的内容，谢谢");
                    return;
                }

                if (!NetworkUtils.isWifiOrMobileConnected(ErpApp.getAppContext())) {
                    ToastUtil.showShort("无网络连接,请检查网络设置");
                    return;
                }

                // Missing stored values fall back to the empty-string defaults, so the post still
                // goes out. The request is tagged with currentFragment, so it can be cancelled by
                // that tag.
                HttpParams httpParams = new HttpParams();
                httpParams.put("Job_Code", (String) SpUtil.get("USER_JOB_CODE", ""));
                httpParams.put("User_Id", (String) SpUtil.get("USER_ID", ""));
                httpParams.put("Content", advice);

                ((PostRequest) OkGo.post("http://mobile.company.example:7090/api/SuggestionAPI/Add").tag(currentFragment)).params(
                        httpParams).execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        // The keyboard is hidden before activity.onBackPressed so it does not stay
                        // open over the previous screen.
                        ToastUtil.showShort("意见反馈成功，谢谢您的反馈！");
                        hideSoftInput();
                        activity.onBackPressed();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // The base callback's error handling runs first, then the failure toast.
                        super.onError(response);
                        ToastUtil.showShort("意见反馈上传失败");
                    }
                });

            }
        });
    }

    /**
     * Also reached through AdviceFragment_ViewBinding, which forwards debounced taps on the back
     * icon to this method.
     */
    @OnClick(R.id.iv_title_left)
    public void onClick(View view) {
        if (view.getId() == R.id.iv_title_left) {
            activity.onBackPressed();
        }
    }
}
