/*
 * A single input row that can switch between an editable field and a read-only text. The
 * 3-argument constructor calls initAttrs, which reads styled attributes and inflates a layout
 * holding a left label, an EditText, a read-only TextView, a clear icon, a right image and a right
 * label. etEnabled decides whether the EditText or the TextView is visible, and whether the clear
 * icon may appear. The text watcher and the focus listener show the clear icon only while the
 * editable field holds non-blank text. Clicking the icon empties the field and then notifies
 * OnEditTextClearListener, and the *Auto methods send reads and writes to whichever view etEnabled
 * selects.
 */
package com.jalrevio.erp.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.jalrevio.erp.R;
import com.jalrevio.erp.utils.EmojiManager;
import com.jalrevio.erp.utils.ScreenUtils;
import com.jalrevio.erp.utils.SimpleTextWatcher;

/**
 * 包含再次点击清除EditText的控件
 */
public class CustomEditTextClearView extends FrameLayout {

  private EditText editText;
  private TextView textView;
  /**
   * Read by the focus handler, the text watcher and the *Auto methods. When it is false, those
   * handlers never show the clear icon, and text goes to the TextView instead of the EditText.
   */
  private boolean etEnabled;//编辑或不可编辑
  /**
   * Written from the attribute and by setDrawableRightShow, and read once during init to decide
   * whether textView gets the right arrow.
   */
  private boolean drawableRightShown;

  private ImageView clearImage;
  private TextWatcher textWatcher;
  private TextView leftLabel;
  private ImageView rightImage;
  private TextView tvRightLabel;
  private OnEditTextClearListener clearListener;

  public CustomEditTextClearView(Context context) {
    this(context, null);
  }

  private void initAttrs(AttributeSet attrs) {
    // In the layout preview this returns before inflating, so every view field stays null.
    if (isInEditMode()) {
      return;
    }

    final Resources.Theme theme = getContext().getTheme();
    // No default style is applied. The array is recycled only after every attribute has been
    // copied into locals, and before any view is touched.
    TypedArray ta =
        theme.obtainStyledAttributes(attrs, R.styleable.CustomEditTextClearView, 0, 0);

    //公共属性
    float defSize = getResources().getDimension(R.dimen.font_size_policy);

    int dTextColor = ContextCompat.getColor(getContext(), R.color.text_normal_def);
    int textColor = ta.getColor(R.styleable.CustomEditTextClearView_text_color, dTextColor);

    float textSize = ta.getDimension(R.styleable.CustomEditTextClearView_text_size, defSize);
    String hint = ta.getString(R.styleable.CustomEditTextClearView_edittext_hint);
    // Integer.MAX_VALUE as the default makes the LengthFilter added later impose no practical
    // limit.
    int maxLen = ta.getInt(R.styleable.CustomEditTextClearView_edittext_maxLength, Integer.MAX_VALUE);
    // -1 means no attribute was given, and the clear icon keeps the image from the layout.
    int clearImageId = ta.getResourceId(R.styleable.CustomEditTextClearView_edittext_img_clear, -1);
    // 0 means no background override, so the view keeps its default background.
    int drawableId = ta.getResourceId(R.styleable.CustomEditTextClearView_drawable_background, 0);
    String defText = ta.getString(R.styleable.CustomEditTextClearView_edittext_webString);

    //左侧label
    float leftPolicyTextSize =
        ta.getDimension(R.styleable.CustomEditTextClearView_tv_left_textsize, defSize);

    int leftTextColor = ta.getColor(R.styleable.CustomEditTextClearView_tv_left_text_color,
        ContextCompat.getColor(getContext(), R.color.text_normal_mg));
    boolean leftLabelVis = ta.getBoolean(R.styleable.CustomEditTextClearView_tv_left_label_visible, true);
    String leftLabelText = ta.getString(R.styleable.CustomEditTextClearView_tv_left_label_text);

    //**控制不可编辑时************************************************************************
    //编辑或不可编辑
    etEnabled = ta.getBoolean(R.styleable.CustomEditTextClearView_edittext_enable, true);

    //textview控制
    String tvHint = ta.getString(R.styleable.CustomEditTextClearView_textview_hint);

    int tvDTextColor = ContextCompat.getColor(getContext(), R.color.text_normal_def);
    int tvTextColor = ta.getColor(R.styleable.CustomEditTextClearView_textview_text_color, tvDTextColor);//不可编辑字体颜色
    //editText左侧图标
    boolean showEditTextIcon = ta.getBoolean(R.styleable.CustomEditTextClearView_edittext_icon_show, false);
    drawableRightShown = ta.getBoolean(R.styleable.CustomEditTextClearView_textView_drawRight, false);
    //textview左侧图标
    boolean showTextViewIcon = ta.getBoolean(R.styleable.CustomEditTextClearView_textview_icon_show, false);
    // This default icon is only used when showTextViewIcon is true.
    int textViewIconId = ta.getResourceId(R.styleable.CustomEditTextClearView_textview_icon, R.drawable.search_item_condition);

    //******************************************************************************************

    //右侧text
    boolean rightLabVisiable =
        ta.getBoolean(R.styleable.CustomEditTextClearView_tv_right_label_visible, false);
    String rightLabelText = ta.getString(R.styleable.CustomEditTextClearView_tv_right_label_text);

    //右侧图片
    int rightImageId = ta.getResourceId(R.styleable.CustomEditTextClearView_right_img_id, -1);
    boolean rightImageVisible =
        ta.getBoolean(R.styleable.CustomEditTextClearView_right_img_visiable, false);
    //左侧label间距
    int leftMarginSize = ta.getDimensionPixelSize(R.styleable.CustomEditTextClearView_tv_left_label_margin, ScreenUtils.dpToPx(20));
    // 0 means the label keeps the width set in the layout XML.
    int leftWidth = ta.getDimensionPixelSize(R.styleable.CustomEditTextClearView_tv_left_label_width, 0);
    ta.recycle();

    if (drawableId != 0) {
      this.setBackgroundResource(drawableId);
    }
    // attachToRoot is true, so myView is this view itself and the lookups below search the
    // inflated children.
    View myView = LayoutInflater.from(getContext()).inflate(R.layout.layout_custom_edittext_clear_view, this, true);
    editText = myView.findViewById(R.id.et_custom_content);
    clearImage = myView.findViewById(R.id.iv_layout_custom_edit_clear);

    leftLabel = myView.findViewById(R.id.tv_custom_edit_layout_left_label);
    textView = myView.findViewById(R.id.tv_custom_edit_layout_content);
    rightImage = myView.findViewById(R.id.iv_custom_edit_layout_right_img);
    tvRightLabel = myView.findViewById(R.id.tv_custom_edit_layout_right_label);
    //左侧label
    leftLabel.setVisibility(leftLabelVis ? View.VISIBLE : View.GONE);
    leftLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftPolicyTextSize);
    leftLabel.setTextColor(leftTextColor);
    textView.setTextColor(tvTextColor);

    // The cast requires leftLabel's parent in the inflated layout to be a LinearLayout.
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) leftLabel.getLayoutParams();

    //调整间距
    params.rightMargin = leftMarginSize;
    if (leftWidth != 0) {
      params.width = leftWidth;
    }

    leftLabel.setLayoutParams(params);

    if (showTextViewIcon) {//设置图标
      //设置textview左侧图标
      textView.setCompoundDrawablesWithIntrinsicBounds(textViewIconId, 0, 0, 0);
      textView.setCompoundDrawablePadding(ScreenUtils.dpToPx(6.0F));//拉开间距
    }

    // The image is shown only when both the visibility flag and an image id are given. For
    // example, a visible flag with no id still hides the image.
    if (rightImageVisible && rightImageId != -1) {
      rightImage.setVisibility(View.VISIBLE);
      rightImage.setImageResource(rightImageId);
    } else {
      rightImage.setVisibility(View.GONE);
    }

    if (!TextUtils.isEmpty(leftLabelText)) {
      leftLabel.setText(leftLabelText);
    }
    //content
    editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    editText.setTextColor(textColor);
    editText.setHintTextColor(ContextCompat.getColor(getContext(), R.color.text_normal_lg));

    // Only the visibility and the TextView hint change here. The EditText below still gets
    // defText, the filters and the watcher.
    if (!etEnabled) {//不可编辑
      editText.setVisibility(View.GONE);
      textView.setVisibility(View.VISIBLE);

      textView.setHint(tvHint);
    }

    // defText is set before the filters and the watcher are attached. So it is neither
    // length-limited nor emoji-filtered, and it does not make the clear icon appear.
    editText.setText(defText);
    editText.setFilters(new InputFilter[]{ EmojiManager.INSTANCE.getEmojiFilter(), new InputFilter.LengthFilter(maxLen) });

    if (!TextUtils.isEmpty(hint)) {
      editText.setHint(hint);
    }

    if (clearImageId != -1) {
      clearImage.setImageResource(clearImageId);
    }

    // The watcher is created once and reused.
    if (textWatcher == null) {
      initTextWatcher();
    }

    editText.addTextChangedListener(textWatcher);

    clearImage.setOnClickListener(view -> onClearClicked(view));

    if (showEditTextIcon) {//设置图标
      //设置edittext的item样式，drawable为png
      editText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_item_condition, 0, 0, 0);
      editText.setCompoundDrawablePadding(ScreenUtils.dpToPx(6.0F));//拉开间距
    }

    // This call replaces all four compound drawables of textView. When textview_icon_show is also
    // true, the left icon set above is cleared and only the right arrow stays.
    if (drawableRightShown) {
      textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right, 0);
    }

    // This only ever makes the label visible; otherwise the layout's visibility is kept. The text
    // below is assigned even when it is null.
    if (rightLabVisiable) {
      tvRightLabel.setVisibility(VISIBLE);
    }

    tvRightLabel.setText(rightLabelText);

    editText.setOnFocusChangeListener((view, b) -> onFocusChanged(view, b));
  }

  /**
   * Example: focus gained with text "  " trims to empty, so the icon is hidden. Focus gained with
   * "ab" shows it only if etEnabled. Losing focus always hides it.
   */
  private void onFocusChanged(View view, boolean b) {

    int visible = clearImage.getVisibility();

    if (b) {//获取焦点
      String text = editText.getText().toString().trim();
      if (!TextUtils.isEmpty(text)) {
        if (etEnabled) {
          clearImage.setVisibility(View.VISIBLE);
        } else {
          clearImage.setVisibility(View.GONE);
        }
      } else {
        clearImage.setVisibility(View.GONE);
      }
    } else {
      if (visible != View.GONE) {
        clearImage.setVisibility(View.GONE);
      }
    }
  }

  /**
   * 判断是否可编辑，返回edittext或者textview
   */
  public String getTextStringAuto() {
    // Both branches return trimmed text.
    if (etEnabled == true) {
      return getEditTextString();
    } else {
      return getTextViewString();
    }
  }

  /**
   * setText("") already makes the watcher hide the icon. The explicit hide keeps it hidden
   * regardless, and the listener is called only after the field is empty.
   */
  private void onClearClicked(View view) {//清除所有内容

    editText.setText("");
    clearImage.setVisibility(View.GONE);

    if (clearListener != null) {
      clearListener.onClear();
    }
  }

  /**
   * 设置textview右侧的图片显示隐藏
   */
  public void setDrawableRightShow(boolean isShow) {
    // Both branches reset all compound drawables of textView, so any left icon is removed as well.
    drawableRightShown = isShow;

    if (isShow) {
      textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right, 0);
    } else {
      textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }
  }

  /**
   * 控制edittext是否可编辑
   */
  public void setEtEnable(boolean isEdit) {
    // Only swaps visibility. Text is not copied between the two views, and the clear icon's
    // current visibility is left unchanged.
    etEnabled = isEdit;
    if (!isEdit) {
      editText.setVisibility(GONE);
      textView.setVisibility(View.VISIBLE);
    } else {
      editText.setVisibility(VISIBLE);
      textView.setVisibility(View.GONE);
    }
  }

  /** The text of whichever view is current, so textAuto can be read as it is set. */
  public CharSequence getTextAuto() {
    return getTextStringAuto();
  }

  /**
   * 判断是否可编辑，设置文字
   */
  public void setTextAuto(CharSequence charSequence) {
    // A null argument is ignored rather than clearing the text.
    if (charSequence == null) {
      return;
    }

    if (etEnabled == true) {
      setText(charSequence);
    } else {
      setTextViewString(charSequence.toString());
    }
  }

  public CustomEditTextClearView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CustomEditTextClearView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // The shorter constructors chain here, so initAttrs runs exactly once per instance.
    initAttrs(attrs);
  }

  private void initTextWatcher() {
    textWatcher = new SimpleTextWatcher() {

      @Override
      public void afterTextChanged(Editable editable) {
        // Trimming makes whitespace-only text count as empty. When the field is disabled and has
        // text, the icon's visibility is left as it was.
        String s = editable.toString().trim();

        if (TextUtils.isEmpty(s)) {
          clearImage.setVisibility(View.GONE);
        } else if (etEnabled) {//可编辑
          clearImage.setVisibility(View.VISIBLE);
        }
      }
    };
  }

  public EditText getEditText() {
    return editText;
  }

  public String getEditTextString() {
    // Trimmed copy. getText below returns the live, untrimmed Editable.
    return editText.getText().toString().trim();
  }

  public TextView getLeftLabelView() {
    return leftLabel;
  }

  public CharSequence getText() {
    return editText.getText();
  }

  public TextView getTextView() {
    return textView;
  }

  public String getTextViewString() {
    return textView.getText().toString().trim();
  }

  public CharSequence getTvLeftLabel() {
    return leftLabel.getText();
  }

  public TextView getTvRightLabel() {
    return tvRightLabel;
  }

  public void setDrawableBackground(@DrawableRes int res) {
    setBackgroundResource(res);
  }

  public void setHint(CharSequence charSequence) {
    editText.setHint(charSequence);
  }

  public void setImgClear(boolean visible) {
    // Direct override. The next text edit or focus change can reset it.
    clearImage.setVisibility(visible ? VISIBLE : GONE);
  }

  public void setInputType(int inputType) {
    editText.setInputType(inputType);
  }

  public void setOnEditTextClearListener(OnEditTextClearListener onEditTextClearListener) {
    clearListener = onEditTextClearListener;
  }

  public void setRightImgVisible(boolean visibility) {
    rightImage.setVisibility(visibility ? VISIBLE : GONE);
  }

  public void setRightTextLabelVisible(boolean visibility) {
    tvRightLabel.setVisibility(visibility ? VISIBLE : GONE);
  }

  public void setText(CharSequence charSequence) {
    // Goes through the text watcher, so non-blank text shows the clear icon when etEnabled, even
    // without focus.
    editText.setText(charSequence);
  }

  /**
   * 设置非可编辑文字
   */
  public void setTextViewString(String content) {
    textView.setText(content);
  }

  /**
   * 设置非可编辑hint
   */
  public void setTvHint(CharSequence charSequence) {
    textView.setHint(charSequence);
  }

  public void setTvLeftLabel(CharSequence charSequence) {
    leftLabel.setText(charSequence);
  }

  /**
   * Invoked by onClearClicked after the field has been emptied.
   */
  public interface OnEditTextClearListener {
    void onClear();
  }
}
