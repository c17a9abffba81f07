/*
 * Shows a searchable picker list whose title, search hint and data source depend on an integer
 * list type passed in the fragment's arguments. initView reads the arguments, sets the title and
 * hint, backs out with a toast when a type that needs the id gets an empty one, and records the
 * third container's laid-out position. onEnterAnimationEnd wires the click handlers, builds the
 * DataListRecyclerView helper that fits the type, and then binds the input listeners. The header
 * switches between a tappable search hint (first status) and a live input with a cancel button
 * (second status) through 300 ms animations. Search-key presses and clearing the input pass the
 * keyword to the helper.
 */
package com.jalrevio.erp.market.manager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.jalrevio.erp.R;
import com.jalrevio.erp.base.BaseSwipeBackFragment;
import com.jalrevio.erp.utils.ToastUtil;
import com.jalrevio.erp.utils.SimpleTextWatcher;
import com.jalrevio.erp.utils.ThrottledClickListener;
import com.jalrevio.erp.utils.ScreenUtils;
import com.jalrevio.erp.utils.RecyclerViewUtil;
import com.jalrevio.erp.widget.CustomEditTextClearView;
import com.jalrevio.erp.widget.refreshRecyclerView.VerticalRefreshLayout;

import app.datalist.DataListRecyclerView;

/**
 * Picker screen driven by the arguments built in the two factories; the view fields below are
 * filled by DataListFragment_ViewBinding.
 */
public class DataListFragment extends BaseSwipeBackFragment {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_search_input)
    TextView tvSearchInput;
    @BindView(R.id.et_input)
    CustomEditTextClearView etInput;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.rcv_search_item)
    VerticalRefreshLayout rcvSearchItem;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ll_first_status)
    FrameLayout llFirstStatus;
    @BindView(R.id.ll_second_status)
    LinearLayout llSecondStatus;
    @BindView(R.id.ll_third_container)
    LinearLayout llThirdContainer;

    /**
     * Selects the title, hint and helper constructor. A value with no case, such as 2, keeps the
     * layout title and creates no helper.
     */
    private int dataListType;
    /**
     * X and y of llThirdContainer at first layout. Both animations end by restoring them, which
     * removes the 50dp shift each one applies.
     */
    private float savedTranslationX;
    private float savedTranslationY;
    /**
     * Built on the first switch and replayed afterwards, so each set gets its end listener only
     * once.
     */
    private AnimatorSet toFirstStatusAnimator, toSecondStatusAnimator;
    /**
     * Stays null until onEnterAnimationEnd, and stays null for types that no branch there handles.
     */
    private DataListRecyclerView searchHelper;
    /**
     * Id forwarded to the helper. Types 0, 4, 5, 6, 9, 10, 11, 12 and 14 require it to be
     * non-empty.
     */
    private String salesManagerInfoId;

    /**
     * Closes the keyboard before every action. Cancel clears the text, which makes the text
     * watcher pass a null keyword to the helper, and then returns to the first status.
     */
    ThrottledClickListener clickListener = new ThrottledClickListener(100) {
        @Override
        public void onThrottledClick(View v) {
            hideSoftInput();
            switch (v.getId()) {
                case R.id.img_back:
                    activity.onBackPressed();
                    break;
                case R.id.tv_cancel:
                    // Clearing only non-empty text keeps the watcher from firing a null keyword
                    // when nothing changed.
                    if (!TextUtils.isEmpty(etInput.getEditTextString())) {
                        etInput.getEditText().setText("");
                    }
                    switchToFirstStatus();
                    break;
                case R.id.tv_search_input:
                    switchToSecondStatus();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Hides cancel during the fade. The second header slides down 50dp while fading out, the first
     * header fades in, and the third container moves down by the same distance.
     */
    private void switchToFirstStatus() {
        tvCancel.setVisibility(View.INVISIBLE);
        // 50dp converted to pixels for the current screen density.
        float disY = ScreenUtils.dpToPx(50.0F);
        ObjectAnimator bottomTranslationY = ObjectAnimator.ofFloat(llSecondStatus, "translationY", 0F, disY);
        ObjectAnimator bottomAlpha = ObjectAnimator.ofFloat(llSecondStatus, "alpha", 1F, 0F);
        ObjectAnimator topAlpha = ObjectAnimator.ofFloat(llFirstStatus, "alpha", 0F, 1F);
        ObjectAnimator thirdTranslationY = ObjectAnimator.ofFloat(llThirdContainer, "translationY", 0F, disY);
        if (toFirstStatusAnimator == null) {
            toFirstStatusAnimator = new AnimatorSet();
            toFirstStatusAnimator.play(bottomTranslationY).with(bottomAlpha).with(topAlpha).with(thirdTranslationY);
            toFirstStatusAnimator.setDuration(300L);
            toFirstStatusAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    llSecondStatus.setX(0);
                    llSecondStatus.setY(0);
                    llFirstStatus.setVisibility(View.VISIBLE);
                    llSecondStatus.setVisibility(View.GONE);
                    tvCancel.setVisibility(View.VISIBLE);
                    tvSearchInput.setVisibility(View.VISIBLE);
                    llThirdContainer.setX(savedTranslationX);
                    llThirdContainer.setY(savedTranslationY);
                }
            });
        }
        // Skipping start while running keeps a second tap from restarting the fade midway.
        if (!toFirstStatusAnimator.isRunning()) toFirstStatusAnimator.start();
    }

    private void switchToSecondStatus() {
        float disY = ScreenUtils.dpToPx(50.0F);
        // Starts from the container's current translation and moves it up 50dp as the first header
        // fades out.
        ObjectAnimator thirdTranslationY = ObjectAnimator.ofFloat(llThirdContainer, "translationY", llThirdContainer.getTranslationY(), -disY);
        ObjectAnimator topAlpha = ObjectAnimator.ofFloat(llFirstStatus, "alpha", 1F, 0F);
        ObjectAnimator bottomAlpha = ObjectAnimator.ofFloat(llSecondStatus, "alpha", 0F, 1F);
        if (toSecondStatusAnimator == null) {
            toSecondStatusAnimator = new AnimatorSet();
            toSecondStatusAnimator.play(thirdTranslationY).with(topAlpha).with(bottomAlpha);
            toSecondStatusAnimator.setDuration(300L);
            toSecondStatusAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    llFirstStatus.setVisibility(View.GONE);
                    llSecondStatus.setVisibility(View.VISIBLE);
                    tvSearchInput.setVisibility(View.GONE);
                    llThirdContainer.setX(savedTranslationX);
                    llThirdContainer.setY(savedTranslationY);
                    // The keyboard opens only once the input header is visible.
                    showKeyboard(etInput.getEditText());
                }
            });
        }
        if (!toSecondStatusAnimator.isRunning()) toSecondStatusAnimator.start();
    }

    /**
     * Keeps the caller's whole bundle. Types 11, 12 and 14 hand it to the helper as is, and type
     * 14 also reads RECTIFY_SECURITY_QUALITY from it.
     */
    public static DataListFragment newInstanceFromBundle(Bundle bundle) {
        DataListFragment fragment = new DataListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The keys written here must match those read in initView.
     */
    public static DataListFragment newInstanceForList(String salesManagerInfoId, int dataListType) {
        Bundle bundle = new Bundle();
        bundle.putString("SALES_MANAGER_INFO_ID", salesManagerInfoId);
        bundle.putInt("DATA_LIST_TYPE", dataListType);
        DataListFragment fragment = new DataListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_data_list;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // A missing type reads as 0 from Bundle.getInt, which then requires a non-empty id.
        dataListType = getArguments().getInt("DATA_LIST_TYPE");
        salesManagerInfoId = getArguments().getString("SALES_MANAGER_INFO_ID");
        // Example: type 4 with a null id shows a toast, presses back and returns. That skips the
        // position listener and the IME setup.
        switch (dataListType) {
            case 0:
                tvTitle.setText("选择业务人员");
                if (TextUtils.isEmpty(salesManagerInfoId)) {
                    ToastUtil.INSTANCE.toastBottom("未获取到业务人员的相关信息");
                    activity.onBackPressed();
                    return;
                }
                break;
            case 1:
                tvTitle.setText("选择设计单位");
                break;
            case 3:
                tvTitle.setText("选择设计公司");
                break;
            case 4:
                tvTitle.setText("选择设计部门");
                if (TextUtils.isEmpty(salesManagerInfoId)) {
                    ToastUtil.INSTANCE.toastBottom("未获取到设计公司的相关信息");
                    activity.onBackPressed();
                    return;
                }
                break;
            case 5:
                tvTitle.setText("选择施工区域");
                if (TextUtils.isEmpty(salesManagerInfoId)) {
                    ToastUtil.INSTANCE.toastBottom("未获取到公司的相关信息");
                    activity.onBackPressed();
                    return;
                }
                break;
            case 6:
                tvTitle.setText("选择经办人");
                if (TextUtils.isEmpty(salesManagerInfoId)) {
                    ToastUtil.INSTANCE.toastBottom("未获取到经办人的相关信息");
                    activity.onBackPressed();
                    return;
                }
                break;
            case 7:
            case 8:
                tvTitle.setText("选择收款单位");
                break;
            case 9:
                tvTitle.setText("项目选择");
                tvSearchInput.setHint("请输入项目名称或项目编号");
                if (TextUtils.isEmpty(salesManagerInfoId)) {
                    ToastUtil.INSTANCE.toastBottom("未获取到工程项目的相关信息");
                    activity.onBackPressed();
                    return;
                }
                break;
            case 10:
                tvTitle.setText("选择合同信息");
                tvSearchInput.setHint("请输入合同名称或合同编号");
                if (TextUtils.isEmpty(salesManagerInfoId)) {
                    ToastUtil.INSTANCE.toastBottom("未获取到项目的合同相关信息");
                    activity.onBackPressed();
                    return;
                }
                break;
            case 11:
                tvTitle.setText("选择班组");
                if (TextUtils.isEmpty(salesManagerInfoId)) {
                    ToastUtil.INSTANCE.toastBottom("未获取到项目的班组相关信息");
                    activity.onBackPressed();
                    return;
                }
                break;
            case 12:
                tvTitle.setText("选择供应商");
                if (TextUtils.isEmpty(salesManagerInfoId)) {
                    ToastUtil.INSTANCE.toastBottom("未获取到项目的供应商相关信息");
                    activity.onBackPressed();
                    return;
                }
                break;
            case 13:
                tvTitle.setText("项目列表");
                tvSearchInput.setHint("请输入项目名称/项目编号");
                break;
            case 14:
                // A value of 1 switches the wording to the rectification person. A missing key
                // reads as 0 and shows the assignee wording.
                if (getArguments().getInt("RECTIFY_SECURITY_QUALITY") == 1) {
                    tvTitle.setText("整改责任人");
                    tvSearchInput.setHint("请输入整改责任人姓名");
                } else {
                    tvTitle.setText("指派人");
                    tvSearchInput.setHint("请输入指派人姓名");
                }
                if (TextUtils.isEmpty(salesManagerInfoId)) {
                    ToastUtil.INSTANCE.toastBottom("未获取到该项目的相关信息");
                    activity.onBackPressed();
                    return;
                }
                break;
            default:
                break;
        }

        // 记住第三个容器当前的x和y坐标
        llThirdContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes it run once, so layouts during the animations
                // cannot overwrite the saved position.
                llThirdContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                savedTranslationX = llThirdContainer.getX();
                savedTranslationY = llThirdContainer.getY();
            }
        });
        // Shows a search action on the keyboard. The key listener below handles its enter event.
        etInput.getEditText().setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }

    @Override
    public void onEnterAnimationEnd(@Nullable Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // Clicks take effect only from this point, after the enter animation.
        imgBack.setOnClickListener(clickListener);
        tvSearchInput.setOnClickListener(clickListener);
        tvCancel.setOnClickListener(clickListener);
        RecyclerViewUtil.setup(rcvSearchItem.getRecyclerView());
        // 数据列表模块加载各种数据展示
        if (searchHelper == null) {
            // The first group needs the id, the second builds from the type alone, and the third
            // passes the whole bundle.
            if (dataListType == 0
                    || dataListType == 4
                    || dataListType == 5
                    || dataListType == 6
                    || dataListType == 9
                    || dataListType == 10
            ) {
                searchHelper = new DataListRecyclerView(currentFragment, rcvSearchItem, dataListType, salesManagerInfoId);
            } else if (dataListType == 1
                    || dataListType == 3
                    || dataListType == 7
                    || dataListType == 8
                    || dataListType == 13
            ) {
                searchHelper = new DataListRecyclerView(currentFragment, rcvSearchItem, dataListType);
            } else if (dataListType == 11
                    || dataListType == 12
                    || dataListType == 14
            ) {
                // With no arguments the helper stays null and searches do nothing.
                if (getArguments() != null)
                    searchHelper = new DataListRecyclerView(currentFragment, rcvSearchItem, getArguments());
            }
        }

        bindInputListeners();
    }

    private void bindInputListeners() {
        etInput.getEditText().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Checking ACTION_DOWN runs one search per key press, not one for both the down
                // and the up event.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // 隐藏输入法
                    hideSoftInput();
                    String keyword = etInput.getEditTextString();
                    // An empty keyword only shows a toast and leaves the current list untouched.
                    if (TextUtils.isEmpty(keyword)) {
                        ToastUtil.INSTANCE.toastBottom("请输入需要查询的关键字");
                    } else {
                        applySearchKeyword(keyword);
                    }
                }
                return false;//false是输入框依然解析输入法的回车事件，true是输入框不解析输入法的回车事件
            }
        });

        etInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Emptying the field, by typing or through cancel, passes null to the helper.
                if (TextUtils.isEmpty(s.toString())) applySearchKeyword(null);
            }
        });
    }

    private void applySearchKeyword(String keyword) {
        // Does nothing while the helper is null.
        if (searchHelper != null) searchHelper.setKeyword(keyword);
    }
}
