/*
 * Shows a horizontal bar with a close icon, a tax text and a button, all configured from XML. The
 * close icon calls the OnBackListener. The button opens a policy dialog, which is built on the
 * first tap from the stored title and content and reused after that.
 */
package com.jalrevio.erp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.jalrevio.erp.R;
import com.jalrevio.erp.utils.DialogUtils;
import com.jalrevio.erp.utils.ThrottledClickListener;

public class CustomTaxBarView extends LinearLayout {

    private TextView infoTextView;
    private CharSequence dialogContent;
    private String dialogTitle;

    public CustomTaxBarView(Context context) {
        this(context, null);
    }

    public CustomTaxBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTaxBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView runs after super returns, so field initializers such as clickListener have
        // already run and the listeners it attaches are not null.
        initView(context, attrs);
    }

    private AlertDialog dialog;

    private void initView(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.HORIZONTAL);
        // Styleable indices: 0 is the dialog content, 1 the dialog title and 2 the bar text.
        TypedArray array = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.CustomTaxBarView, 0, 0);
        String tax = array.getString(2);
        dialogTitle = array.getString(1);
        dialogContent = array.getString(0);
        array.recycle();

        // The title is required, and without it inflation fails with a RuntimeException; the
        // content may be null.
        if (TextUtils.isEmpty(dialogTitle)) {
            throw new RuntimeException("请在xml中设置ctb_dialog_title属性");
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.action_bar_policy_tax, this, true);
        ImageView closeImg = view.findViewById(R.id.item_main_store_home_policy_tax_bar_back_button);
        infoTextView = view.findViewById(R.id.item_main_store_home_policy_tax_bar_text_view);
        Button button = (ShapeButton) view.findViewById(R.id.item_main_store_home_policy_tax_bar_button);

        infoTextView.setText(tax);

        closeImg.setOnClickListener(clickListener);
        button.setOnClickListener(clickListener);
    }

    ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public void onThrottledClick(View v) {
            // Both views share this listener and are told apart by the clicked view's id; any
            // other id does nothing.
            switch (v.getId()) {
                case R.id.item_main_store_home_policy_tax_bar_back_button:
                    if (backListener != null) {
                        backListener.onBack();
                    }
                    break;
                case R.id.item_main_store_home_policy_tax_bar_button:
                    // The dialog is built only once, from the title and content held at that
                    // moment. Later setDialogContent calls only change the field.
                    if (dialog == null) {
                        dialog = DialogUtils.showPolicyDialog(getContext(), dialogTitle, dialogContent);
                    }
                    // Skips show when the dialog is already visible, so repeated taps do not show
                    // it again.
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                    break;
            }
        }
    };

    private OnBackListener backListener;

    public void setBackListener(OnBackListener backListener) {
        this.backListener = backListener;
    }

    /**
     * Read only when the dialog is first built, so it must be set before the first button tap to
     * take effect.
     */
    public void setDialogContent(CharSequence dialogContent){
        this.dialogContent = dialogContent;
    }

    public interface OnBackListener {
        void onBack();
    }

}
