/*
 * Search bar that inflates its own layout into this frame and reports keywords through
 * SearchKeyListener.onKeywordChanged. Typing reports the raw text on every change, including an
 * empty string after clearing, while the keyboard's search action reports the trimmed text and
 * hides the keyboard. The cancel view forwards to BackCancelListener and the clear button empties
 * the field. Both listeners may be set at any time and are null-checked when an event arrives.
 */
package com.jalrevio.erp.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevio.erp.R;
import com.jalrevio.erp.utils.ToastUtil;

public class MarketCustomSearchActionBar extends FrameLayout {

    private EditText searchEditText;
    private ImageView clearButton;
    private LinearLayout containerLayout;
    private TextView cancelView;
    /**
     * Set only through setHintContent; setEditText checks it, so text can be set only after a
     * non-empty hint.
     */
    private String hintContent;

    private BackCancelListener backCancelListener;
    private SearchKeyListener searchKeyListener;


    public MarketCustomSearchActionBar(Context context) {
        super(context);
        initView(null);
    }

    public MarketCustomSearchActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public MarketCustomSearchActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    /**
     * Does nothing until a non-empty hint is stored. Text set here passes through the text
     * watcher, which reports it as a keyword change.
     */
    public void setEditText(CharSequence editText){
        if(TextUtils.isEmpty(hintContent)){
            return;
        }
        searchEditText.setText(editText);
    }

    /**
     * Stores the value even when it is empty, which then blocks setEditText, but only a non-empty
     * value replaces the field's hint.
     */
    public void setHintContent(String content){
        hintContent = content;
        if(TextUtils.isEmpty(content)){
            return;
        }
        searchEditText.setHint(content);
    }

    /**
     * Registers the listener only if the container is already clickable; otherwise the call has no
     * effect.
     */
    public void setOnClickFrame(OnClickListener mListener){
        if(containerLayout.isClickable()) {
            containerLayout.setOnClickListener(mListener);
        }
    }

    private void initView(AttributeSet attrs){
        // Inflates with this view as root, attaching the layout, so the lookups below find the
        // inflated children.
        View view= LayoutInflater.from(getContext()).inflate(R.layout.action_bar_search_ui_version_2_0, this);

        searchEditText = view.findViewById(R.id.bar_et_search);
        clearButton = view.findViewById(R.id.bar_btn_clear);
        containerLayout = view.findViewById(R.id.layout_search_container);
        cancelView = view.findViewById(R.id.tv_cancel);
        // Must run after the lookups, since every listener is bound to one of the views found
        // above.
        bindListeners();
    }



    private void bindListeners(){

        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != backCancelListener){
                    backCancelListener.cancel();
                }
            }
        });


        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") also triggers afterTextChanged, which hides the button again and
                // reports an empty keyword.
                searchEditText.setText("");
                clearButton.setVisibility(GONE);
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (TextUtils.isEmpty(text)) {
                    clearButton.setVisibility(GONE);
                    if(null != searchKeyListener){
                        searchKeyListener.onKeywordChanged("");
                    }
                } else {
                    clearButton.setVisibility(VISIBLE);
                    // More than 15 characters only shows a toast; the text is not cut and is still
                    // reported in full.
                    if(text.length() > 15){
                        ToastUtil.INSTANCE.toastBottom(getContext(), "搜索关键字不能超过15个字符哦~");
                    }
                    if(null != searchKeyListener){
                        searchKeyListener.onKeywordChanged(text);
                    }
                }
            }
        });


        searchEditText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //点击搜索按钮
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Trimmed, so input of only spaces counts as empty; returning true consumes
                    // the action either way.
                    String searchWord = searchEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(searchWord)) {
                        ToastUtil.INSTANCE.toastBottom(getContext(), "搜索关键字不能为空哦~");
                        return true;
                    }
                    //执行搜索
                    if(null != searchKeyListener){
                        searchKeyListener.onKeywordChanged(searchWord);
                    }

                    //隐藏软键盘
                    if(null != getContext() && getContext() instanceof Activity  ){
                        // Runs only when the context is an Activity, since the focused view's
                        // window token is taken from it.
                        InputMethodManager imm2 = (InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm2.hideSoftInputFromWindow(((Activity) getContext()).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    return true;
                }
                // Other editor actions are left to the default handling.
                return false;
            }
        });

    }

    public void setOnBackCancelListenr(BackCancelListener listenr){
        this.backCancelListener = listenr;
    }

    public void setSearchKeyListener(SearchKeyListener searchKeyListener){
        this.searchKeyListener = searchKeyListener;
    }

    public interface BackCancelListener {
        void cancel();
    }

    public interface SearchKeyListener{
        void onKeywordChanged(String changeWord);
    }
}
