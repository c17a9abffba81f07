/*
 * Inflates a search bar with back, text field, clear and search controls and turns them into calls
 * on one OnSearchListener. Typing toggles the clear button and reports an emptied field as a
 * search for "". The search button and the keyboard search action both pass the trimmed, non-empty
 * text. The listener is read when each event happens, so it can be set or replaced after
 * construction; while none is set, searches are dropped.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevio.erp.R;
import com.jalrevio.erp.utils.ToastUtil;

public class CustomSearchActionBar extends FrameLayout {

    private EditText searchEditText;
    private ImageView clearButton, backButton;
    private Button searchButton;
    /**
     * Set through setHintContent; setEditText does nothing until this holds non-empty text.
     */
    private String hintContent;

    private OnSearchListener searchListener;
    /**
     * Frame looked up from the layout; it receives a listener only when it is clickable.
     */
    private FrameLayout clickableFrame;

    public CustomSearchActionBar(Context context) {
        super(context);
        // The one-argument constructor has no attributes, and initView does not read them in
        // either case.
        initView(null);
    }

    public CustomSearchActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public CustomSearchActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    private void bindListeners() {
        // 返回
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default back action finishes the hosting Activity only when the context is
                // one; any other context ignores the tap. setImgBackListener replaces this
                // handler.
                if (getContext() == null) {
                    return;
                }
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });

        // 清除
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires afterTextChanged, which reports the empty search to
                // the listener.
                searchEditText.setText("");
                clearButton.setVisibility(GONE);
            }
        });

        // 输入框内容变化
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // An empty field, whether from the clear button or from deleting, sends
                // onSearch("") so the listener can drop any filter.
                if (TextUtils.isEmpty(content)) {
                    clearButton.setVisibility(GONE);
                    if (searchListener != null) {
                        searchListener.onSearch("");
                    }
                } else {
                    clearButton.setVisibility(VISIBLE);

                    // More than 15 characters only shows a toast; the text is kept and nothing is
                    // cut.
                    if (s.length() > 15) {
                        ToastUtil.INSTANCE.toastBottom(getContext(), "搜索关键字不能超过15个字符哦~");
                    }

                }
            }
        });

        // 搜索
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so text made only of spaces counts as empty and is
                // rejected with a toast.
                String content = searchEditText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.INSTANCE.toastBottom(getContext(), "搜索关键字不能为空哦~");
                    return;
                }
                hideKeyboard(searchEditText);
                if (searchListener != null) {
                    searchListener.onSearch(content);
                }
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //如果actionId是搜索的id，则进行下一步的操作
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //点击搜索要进行的操作
                    String content = searchEditText.getText().toString().trim();
                    // Same empty check as the search button. Returning true marks the action as
                    // handled even when it is rejected.
                    if (TextUtils.isEmpty(content)) {
                        ToastUtil.INSTANCE.toastBottom(getContext(), "搜索关键字不能为空哦~");
                        return true;
                    }
                    if (searchListener != null) {
                        searchListener.onSearch(content);
                    }

                    // 隐藏输入键盘
                    if (getContext() == null) {
                        return true;
                    }
                    // Hides the keyboard with the window token of the Activity's current focus,
                    // unlike hideKeyboard, which uses the field's own token. This is skipped when
                    // the context is not an Activity.
                    if (getContext() instanceof Activity) {
                        InputMethodManager imm = (InputMethodManager) searchEditText.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(((Activity) getContext()).getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    return true;
                }
                // Other editor actions return false, so the EditText applies its default
                // behaviour.
                return false;
            }
        });
    }

    private void initView(AttributeSet attrs) {
        // Inflated with this view as the root, so the child views are attached inside the frame
        // and found through the returned view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_search_action_bar, this);

        backButton = view.findViewById(R.id.activity_search_action_bar_back_button);
        searchEditText = view.findViewById(R.id.item_search_action_bar_edit_text);
        clearButton = view.findViewById(R.id.item_search_action_bar_clear_button);
        searchButton = view.findViewById(R.id.item_search_action_bar_search_button);
        clickableFrame = view.findViewById(R.id.item_main_store_clickable_frame);

        // Must run after every lookup, because the listeners are attached to those fields.
        bindListeners();
    }

    /**
     * Hides the soft keyboard for the window that the given view is attached to.
     */
    public void hideKeyboard(EditText v) {
        // 隐藏输入键盘
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public void setEditText(CharSequence text) {
        // Text is applied only after a non-empty hint has been set; before that, calls are
        // ignored.
        if (TextUtils.isEmpty(hintContent)) {
            return;
        }
        searchEditText.setText(text);
    }

    public void setHintContent(String hintContent) {
        // Stored even when empty, which turns setEditText off again; only a non-empty value
        // changes the visible hint.
        this.hintContent = hintContent;
        if (TextUtils.isEmpty(hintContent)) {
            return;
        }
        searchEditText.setHint(hintContent);
    }

    public void setSearchListener(OnSearchListener searchListener) {
        this.searchListener = searchListener;
    }

    public void setImgBackListener(OnClickListener listener) {
        if (backButton != null) {
            // Replaces the default handler that finishes the Activity.
            backButton.setOnClickListener(listener);
        }
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setLeftImgVisible(int visiable) {
        backButton.setVisibility(visiable);
    }

    public void setRightBtnVisible(int visiable) {
        searchButton.setVisibility(visiable);
    }

    public void setOnClickFrame(OnClickListener listener) {
        // Clickability comes from the layout or from earlier calls; a frame that is not clickable
        // gets no listener.
        if (clickableFrame.isClickable()) {
            clickableFrame.setOnClickListener(listener);
        }
    }

    public interface OnSearchListener {
        void onSearch(String searchContent);
    }

}
