/*
 * Shows toasts whose view is a freshly built TextView with white text, padding and the bg_toast
 * background. Two static toasts are kept: the show methods reuse one through initToast, and
 * toastBottom reuses the other through showApprovalSuccess with a fixed short duration. Each toast
 * is created on first use, and later calls only swap in a new text view, set the duration and show
 * it again.
 */
package com.jalrevio.erp.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.jalrevio.erp.R;
import com.jalrevio.erp.app.ErpApp;

public enum ToastUtil {
  INSTANCE;

  private static Toast toast;
  /**
   * These static fields are set when the class loads, and the drawable reads the application
   * context, so ErpApp must already have its context before this class is first used.
   */
  private static final int padding18 = ScreenUtils.dpToPx(18f);
  private static final int padding10 = ScreenUtils.dpToPx(10f);
  private static final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
  private static final Drawable tvBackGround = ContextCompat.getDrawable(ErpApp.getAppContext(),R.drawable.bg_toast);

  /**
   * The static toast is created only once, and later calls only swap its view. The duration
   * is set again on every call.
   */
  private static Toast initToast(CharSequence message,int duration) {
    if (toast == null) {
      toast = Toast.makeText(ErpApp.getAppContext(), message, duration);
    }
    toast.setDuration(duration);
    TextView tv = new TextView(ErpApp.getAppContext());
    tv.setText(message);
    tv.setPadding(padding18, padding10, padding18, padding10);
    tv.setGravity(Gravity.CENTER_VERTICAL);
    tv.setTextColor(Color.WHITE);
    tv.setLayoutParams(layoutParams);
    tv.setBackground(tvBackGround);
    toast.setView(tv);
    return toast;
  }

  private static Toast mToast;

  public static void show(CharSequence message,int duration) {
    // Null or empty text is dropped before any toast is built.
    if (null != message && !TextUtils.isEmpty(message.toString())) {
      initToast(message, duration).show();
    }
  }

  public static void showShort(CharSequence message) {
    if (null != message && !TextUtils.isEmpty(message.toString())) {
      initToast(message, Toast.LENGTH_SHORT).show();
    }
  }

  public static void showLong(CharSequence message) {
    if (null != message && !TextUtils.isEmpty(message.toString())) {
      initToast(message, Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Unlike the text overloads it has no empty check, and the id must name an existing resource or
   * getText throws.
   */
  public static void showShort(int message) {
    initToast(ErpApp.getAppContext().getResources().getText(message),Toast.LENGTH_SHORT).show();
  }

  private static void showApprovalSuccess(Context context, String message) {
    // A null context or an empty message returns without touching mToast.
    if (context == null || TextUtils.isEmpty(message)) {
      return;
    }
    if (mToast == null) {
      // The context given on first use creates mToast, and toastBottom always passes an
      // application context here.
      mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }

    TextView tv = new TextView(ErpApp.getAppContext());
    tv.setText(message);
    tv.setPadding(padding18, padding10, padding18, padding10);
    tv.setGravity(Gravity.CENTER_VERTICAL);
    tv.setTextColor(Color.WHITE);
    tv.setLayoutParams(layoutParams);
    tv.setBackground(tvBackGround);

    mToast.setView(tv);
    mToast.setDuration(Toast.LENGTH_SHORT);
    mToast.show();
  }

  public static void toastBottom(Context context, String tip){
    // context must not be null, because its application context is taken before
    // showApprovalSuccess runs its own check.
    showApprovalSuccess(context.getApplicationContext(), tip);
  }

  /**
   * 显示在底部
   */
  public static void toastBottom(String text) {
    showApprovalSuccess(ErpApp.getAppContext(), text);
  }
}
