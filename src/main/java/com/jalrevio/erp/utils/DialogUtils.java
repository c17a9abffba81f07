/*
 * Most methods here build, show and return the app's dialogs, which come in three styles. Themed
 * AlertDialogs have a title, a message and standard buttons. AlertDialogs wrapped around an
 * inflated layout get a transparent window background. Full-screen Dialogs set their content after
 * show(), sit at the bottom, and most of them play an entrance animation. Button presses reach
 * callers as ChoiceCallback codes or through ConfirmCallback, and ButterKnife fills the view
 * holders through the generated _ViewBinding classes. createLoadingDialog only creates its dialog,
 * and the methods near the end forward to others under other names.
 */
package com.jalrevio.erp.utils;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrevio.erp.R;
import com.jalrevio.erp.entity.ContactListBean;
import com.jalrevio.erp.entity.ObjectDataBase;
import com.jalrevio.erp.market.adapter.ClueSimilarityAdapter;
import com.jalrevio.erp.market.entity.ClueSimilarity;
import com.jalrevio.erp.shortcut.networkplatform.ContactListAdapter;
import com.jalrevio.erp.utils.permission.PermissionEnum;
import com.jalrevio.erp.utils.permission.PermissionSettingsUtils;
import com.jalrevio.erp.widget.ShapeButton;
import com.jalrevio.erp.widget.webview.WebViewLauncher;
import com.lzy.okgo.model.Response;

import api.ApiRequest;

import callback.JsonCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import imageloader.ImageLoader;

/**
 * 弹窗工具类
 */
public class DialogUtils {

    /**
     * 显示日期选择弹窗
     */
    public static DatePickerDialog showDatePicker(Context context, DatePickerDialog.OnDateSetListener listener) {
        // Reads today's date in the default time zone. Calendar.MONTH is zero-based, which is what
        // DatePickerDialog expects, so March arrives as 2 and the picker opens on today.
        Calendar c = Calendar.getInstance();
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH);
        int d = c.get(Calendar.DAY_OF_MONTH);

        // The picker is shown at once; the returned instance only lets the caller dismiss or
        // adjust it.
        DatePickerDialog pickerDialog = new DatePickerDialog(context, R.style.dialog_DatePicker, listener, y, m, d);
        pickerDialog.show();
        return pickerDialog;
    }

    /**
     * Activity 是否销毁
     *
     * @param activity 传入的当前Activity
     * @return 传入的Activity 是 null 或者 调用 isDestroyed() 或者 isFinishing() 方法，只要其中一个返回是true，那就表示 已经销毁了
     */
    public static boolean isActivityDestroyed(Activity activity) {
        if (activity == null) {
            return true;
        }
        return activity.isDestroyed() || activity.isFinishing();
    }

    /*常规带标题弹窗 AlertDialog，点击确定时回调 callback*/
    public static AlertDialog showAlertDialog(Context context, String title, CharSequence msg, boolean cancelable, ChoiceCallback callback) {
        // Only the positive button calls back, through dispatchChoice, and which is
        // DialogInterface.BUTTON_POSITIVE (-1), not the 0/1 codes of the custom layouts. The 取消
        // button, and back or outside taps when cancelable, just close the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogTheme);
        builder.setCancelable(cancelable)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确定", (dialog, which) -> dispatchChoice(callback, dialog, which))
                .setNegativeButton("取消", null);   // 置为null 就是不要取消按钮的回调

        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * Forwards the button id unchanged and ignores a null callback, so a caller may pass null when
     * it only needs the message shown.
     */
    private static void dispatchChoice(ChoiceCallback callback, DialogInterface dialog, int which) {
        if (callback != null) {
            callback.onChoice(which);
        }
    }

    /*关于权限的弹窗*/
    public static void showPermissionDialog(ArrayList<PermissionEnum> permissionEnumList, Context context, boolean finish) {
        // Nothing is shown for a null or empty list, or for a null context.
        if (permissionEnumList == null || permissionEnumList.isEmpty()){return;}
        if (context == null) {
            return;
        }
        StringBuilder builder1 = new StringBuilder();
        int size = permissionEnumList.size();
        // Joins the Chinese permission names with commas and no trailing comma: names A, B and C
        // become "A,B,C", and a single name is used as is.
        for (int i = 0; i < size; i++) {
            if (i != permissionEnumList.size() - 1) {
                builder1.append(permissionEnumList.get(i).getName_cn() + ",");
            } else {
                builder1.append(permissionEnumList.get(i).getName_cn());
            }
        }
        String permissionName = builder1.toString();
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogTheme);
        // String.format fills the permission_reject string resource with the joined names.
        builder.setTitle("警告").setMessage(String.format(context.getResources().getString(R.string.permission_reject), permissionName)).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the system settings page for the fixed package name, where the user can
                // grant the refused permissions.
                PermissionSettingsUtils.openAppSettings(context, "com.jalrevio.erp");
            }
        }).setNegativeButton("不用了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // When finish is true the context must be an Activity, or this cast throws
                // ClassCastException.
                if (finish) {
                    ((Activity) context).finish();
                }
            }
        }).setCancelable(false);
        final Dialog dialog = builder.create();
        // setCancelable(false) plus this listener consuming BACK means the dialog closes only
        // through its two buttons.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        dialog.show();
    }

    /*带单个按钮的弹窗，点击按钮回调 0*/
    public static AlertDialog showSingleButtonDialog(Context context, String name, String buttonText, int centerColor, String preValue, String centerValue, String endValue, ChoiceCallback callback) {
        // Custom single-button dialog. It cannot be cancelled by back or outside taps, and its
        // button reports 0.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.alerdialog_single_layout, null);
        builder.setView(view);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            // The transparent window background lets the inflated layout draw its own background
            // instead of the dialog's default one.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        TextView tvContent = view.findViewById(R.id.dialog_content);
        TextView tvTitle = view.findViewById(R.id.title);
        TextView tvCancel = view.findViewById(R.id.closeButton);
        tvCancel.setText(buttonText);
        tvTitle.setText(name);

        // centerValue gets its own color argument, centerColor. The neighbouring color arguments
        // are R.color ids, so callers pass a resource id here, not a parsed color int. Both sizes
        // are 16dp converted to pixels for this screen.
        tvContent.setText(
                SpanTextBuilder.buildThreeSegmentText(
                        preValue,
                        endValue,
                        R.color.color_default_theme,
                        ScreenUtils.dpToPxWithContext(context, 16),
                        centerValue,
                        centerColor,
                        ScreenUtils.dpToPxWithContext(context, 16)
                )
        );

        tvCancel.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View clickedView) {
                // callback is used without a null check, so it must be non-null. It runs before
                // dismiss(), while the dialog is still showing.
                callback.onChoice(0);
                dialog.dismiss();
            }
        });

        dialog.show();

        return dialog;
    }

    /*带两个按钮的弹窗：关闭按钮回调 0，继续按钮回调 1*/
    public static AlertDialog showTwoButtonDialog(Context context, String name, String leftText, String rightNetxt, String preValue, String centerValue, String endValue, ChoiceCallback callback) {
        // Same pattern as showSingleButtonDialog but with two buttons: the middle text uses
        // R.color.cq_highlight, close reports 0 and continue reports 1. callback must be non-null
        // because both buttons call it unchecked.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // View.inflate with a null parent, like LayoutInflater.inflate(..., null), so the root's
        // XML layout parameters are ignored.
        @SuppressLint("InflateParams") View view = View.inflate(context, R.layout.alerdialog_layout, null);
        builder.setView(view);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        TextView tvContent = view.findViewById(R.id.dialog_content);
        TextView tvTitle = view.findViewById(R.id.title);
        TextView tvContinue = view.findViewById(R.id.continue_btn);
        TextView tvCancel = view.findViewById(R.id.closeButton);
        tvContinue.setText(rightNetxt);
        tvCancel.setText(leftText);
        tvTitle.setText(name);

        tvContent.setText(
                SpanTextBuilder.buildThreeSegmentText(
                        preValue,
                        endValue,
                        R.color.color_default_theme,
                        ScreenUtils.dpToPxWithContext(context, 16),
                        centerValue,
                        R.color.cq_highlight,
                        ScreenUtils.dpToPxWithContext(context, 16)
                )
        );


        tvCancel.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View clickedView) {
                callback.onChoice(0);
                dialog.dismiss();
            }
        });

        tvContinue.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View clickedView) {
                callback.onChoice(1);
                dialog.dismiss();
            }
        });


        dialog.show();

        return dialog;
    }

    /*常规带标题弹窗 AlertDialog，只有一个确定按钮，按钮文字由调用方传入*/
    public static AlertDialog showConfirmDialog(Context context, String title, CharSequence msg, String posiName, boolean cancelable, ChoiceCallback callback) {
        // One button only, labelled posiName. Its click reports DialogInterface.BUTTON_POSITIVE
        // through dispatchChoiceSecond, and with a null callback it just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogTheme);
        builder.setCancelable(cancelable).setTitle(title)
                .setMessage(msg).setPositiveButton(posiName, (dialog, which) -> dispatchChoiceSecond(callback, dialog, which));
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /*带自定义 确定、取消 按钮文字的弹窗：确定时回调，取消只关闭*/
    public static AlertDialog showConfirmDialog(Context context, String title, String posiName, String negName, CharSequence msg, boolean cancelable, ChoiceCallback callback) {
        // This overload differs from the other showConfirmDialog overloads by parameter order and
        // count: here both button labels come before msg. The negative button has no listener, so
        // it only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogTheme);
        builder.setCancelable(cancelable).setTitle(title).setMessage(msg)
                .setPositiveButton(posiName, (dialog, which) -> dispatchChoiceSecond(callback, dialog, which))
                .setNegativeButton(negName, null);
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * Behaves exactly like dispatchChoice: it forwards which and skips a null callback.
     */
    private static void dispatchChoiceSecond(ChoiceCallback callback, DialogInterface dialog, int which) {
        if (callback != null) {
            callback.onChoice(which);
        }
    }

    /*带自定义 确定、取消 按钮文字的弹窗*/
    public static AlertDialog showPositiveNegativeDialog(Context context, String title, String posiName, String negName, CharSequence msg, boolean cancelable, ConfirmCallback callback) {
        // Each button calls back only when callback is non-null. Cancelling by back or an outside
        // touch, allowed when cancelable is true, calls neither onPositive nor onNegative.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogTheme);
        builder.setCancelable(cancelable).setTitle(title)
                .setMessage(msg).setPositiveButton(posiName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null){
                   callback.onPositive();
                }
            }
        }).setNegativeButton(negName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null){
                    callback.onNegative();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /*简单好用的 选择列表**/
    public static AlertDialog showSimpleItemsDialog(Context context, String title, @NonNull String[] items, DialogInterface.OnClickListener listener) {
        // Picking an item calls listener with its index and closes the dialog; cancelability is
        // fixed to true.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogTheme);
        builder.setTitle(title).setCancelable(true).setItems(items, listener);
        AlertDialog dialog = builder.create();
        dialog.show();
        Window window = dialog.getWindow();
        // More than seven items caps the window at 80% of the display height: a 2000 px display
        // gives 1600 px. Seven or fewer items keep the default wrap height.
        if (items.length > 7 && window != null) {
            int height = ScreenUtils.getDisplayHeight(context);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.height = (int) (0.8 * height);
            dialog.getWindow().setAttributes(layoutParams);
        }
        return dialog;
    }

    /*简单好用的 选择列表，可设置是否可取消**/
    public static AlertDialog showItemsDialog(Context context, String title, boolean cancel, @NonNull String[] items, DialogInterface.OnClickListener listener) {
        // Same as showSimpleItemsDialog, including the 80% cap above seven items, except that
        // cancel decides whether back or an outside touch may close the list.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogTheme);
        builder.setTitle(title).setCancelable(cancel).setItems(items, listener);
        AlertDialog dialog = builder.create();
        dialog.show();
        Window window = dialog.getWindow();
        if (items.length > 7 && window != null) {
            int height = ScreenUtils.getDisplayHeight(context);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.height = (int) (0.8 * height);
            dialog.getWindow().setAttributes(layoutParams);
        }
        return dialog;
    }

    /*
     * 登录结果弹框,success 表示是否成功，失败时显示失败图标和提示
     * */
    public static AlertDialog showLoginFailDialog(Context context, String tips, boolean success, boolean success1) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.loginfail_dialog, null);
        builder.setView(view);
        // success1, not success, controls whether the dialog can be cancelled.
        builder.setCancelable(success1);
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        ImageView iv_icon = view.findViewById(R.id.iv_icon);
        TextView tv_title = view.findViewById(R.id.tv_fail_title);
        TextView tv_content = view.findViewById(R.id.tv_fail_content);

        // When success is true, the layout's own icon and title stay and tips is never shown. Only
        // a failure swaps in icon_fail, the 登录失败 title and the now visible tips text.
        if (!success) {
            iv_icon.setImageResource(R.mipmap.icon_fail);
            tv_title.setText("登录失败");
            tv_content.setText(tips);
            tv_content.setVisibility(View.VISIBLE);
        }
        dialog.show();
        return dialog;
    }

    /*
     * 部分信息识别失败弹框
     * */
    public static AlertDialog showPhotoFailDialog(Context context, ChoiceCallback callback) {
        // Fixed-text variant of the two-button layout: the middle phrase is colored cq_fe497b,
        // close reports 0 and continue reports 1. callback must be non-null.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.alerdialog_layout, null);
        builder.setView(view);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        TextView tvContent = view.findViewById(R.id.dialog_content);
        TextView tvContinue = view.findViewById(R.id.continue_btn);
        TextView tvCancel = view.findViewById(R.id.closeButton);

        tvContent.setText(
                SpanTextBuilder.buildThreeSegmentText(
                        "您拍摄的照片，",
                        "；为不影响审批，请重新拍摄，谢谢！",
                        R.color.color_default_theme,
                        ScreenUtils.dpToPxWithContext(context, 16),
                        "部分信息识别失败",
                        R.color.cq_fe497b,
                        ScreenUtils.dpToPxWithContext(context, 16)
                )
        );

        tvCancel.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View view) {
                callback.onChoice(0);
                dialog.dismiss();
            }
        });

        tvContinue.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View view) {
                callback.onChoice(1);
                dialog.dismiss();
            }
        });

        dialog.show();
        return dialog;
    }

    /**
     * 带标记的 提示弹框，最上方是标题
     *
     * @param context
     * @param title   标题
     * @param content 内容
     * @return
     */
    public static AlertDialog showNoticeDialog(Context context, String title, String content, ChoiceCallback callback) {
        // Close reports 0 and then dismisses. Continue only dismisses and never calls back, so
        // callers get no signal from it. callback must be non-null because the close button uses
        // it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.notice_dialog_layout, null);
        builder.setView(view);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        TextView tv_title = view.findViewById(R.id.tv_notice_title);
        TextView tv_content = view.findViewById(R.id.tv_notice_content);
        TextView tvContinue = view.findViewById(R.id.continue_btn);
        TextView tvCancel = view.findViewById(R.id.closeButton);

        tv_content.setText(content);
        tv_title.setText(title);
        tvCancel.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View clickedView) {
                callback.onChoice(0);
                dialog.dismiss();
            }
        });
        tvContinue.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View clickedView) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * 疑似重复弹框
     * 只显示当前相似度的前5条
     * 按钮 ： 取消，继续提交
     */
    public static AlertDialog showSimilarClueDialog(Context context, List<ClueSimilarity> clueSimilarityList, ChoiceCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.item_clue_similarity_dialog, null);
        builder.setView(view);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        // Copies at most the first five entries into a new list for the adapter. With eight
        // entries, indices 0 to 4 are kept; with five or fewer, all are copied. A null list throws
        // NullPointerException at size().
        List<ClueSimilarity> data = new ArrayList<>();
        if (clueSimilarityList.size() > 5) {
            data.add(clueSimilarityList.get(0));
            data.add(clueSimilarityList.get(1));
            data.add(clueSimilarityList.get(2));
            data.add(clueSimilarityList.get(3));
            data.add(clueSimilarityList.get(4));
        } else {
            data.addAll(clueSimilarityList);
        }

        RecyclerView rvSimilarity = view.findViewById(R.id.rv_similarity);
        RecyclerViewUtil.setupLayoutManager(rvSimilarity);
        ClueSimilarityAdapter adapter = new ClueSimilarityAdapter(data);
        rvSimilarity.setAdapter(adapter);
        TextView tvContinue = view.findViewById(R.id.continue_btn);
        TextView tvClose = view.findViewById(R.id.closeButton);

        // Close reports 0 and continue reports 1, then the dialog dismisses; callback must be
        // non-null.
        tvClose.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View view) {
                callback.onChoice(0);
                dialog.dismiss();
            }
        });

        tvContinue.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View view) {
                callback.onChoice(1);
                dialog.dismiss();
            }
        });

        dialog.show();
        return dialog;
    }

    /**
     * 用于显示不带取消按钮的政策提示
     */
    public static AlertDialog showPolicyDialog(Context context, String title, CharSequence content) {
        // cancel = true hides the cancel icon and lets back or outside taps close the dialog; with
        // a null callback the confirm button only dismisses.
        return showTaxPolicyDialog(context, title, content, true, null);
    }

    /*税费政策弹框*/
    private static AlertDialog showTaxPolicyDialog(Context context, String title, CharSequence content, boolean cancel, ChoiceCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        @SuppressLint("InflateParams") View childView = LayoutInflater.from(context).inflate(R.layout.dialog_policy, null);
        builder.setView(childView);
        builder.setCancelable(cancel);

        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        // The display height is read here so the posted Runnable can compare against it after
        // layout.
        int height = ScreenUtils.getDisplayHeight(context);

        TaxPolicyViewHolder viewHolder = new TaxPolicyViewHolder(childView);
        viewHolder.policyTitle.setText(title);
        viewHolder.policyContent.setText(content);
        // cancel does double duty. A cancelable dialog hides the icon; a non-cancelable one wires
        // the icon to report 2, while confirm always reports 1.
        if (cancel) {
            viewHolder.policyCancel.setVisibility(View.GONE);
        } else {
            viewHolder.policyCancel.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View view) {
                    // The isShowing check means a click after dismissal reports nothing, so each
                    // showing calls back at most once.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onChoice(2);
                        }
                    }
                }
            });
        }

        viewHolder.policyConfirm.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View view) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onChoice(1);
                    }
                }
            }
        });

        // Lets the content scroll inside its TextView once the height cap below applies.
        viewHolder.policyContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        // post() runs after the TextView has been attached and laid out, which happens once the
        // dialog is shown, so getHeight() returns the real text height rather than 0.
        viewHolder.policyContent.post(new Runnable() {
            @Override
            public void run() {
                // 获取 textView 的高度
                int viewHeight = viewHolder.policyContent.getHeight();
                // The cap is 60% of the display. With a 2000 px display it is 1200 px: 1500 px of
                // text is clamped to 1200 px and scrolls, while 900 px keeps its own height.
                int maxHeight = (int) (0.6 * height);

                // 超过屏幕高度的60%时，限制为该高度，内容可滚动
                if (viewHeight > maxHeight) {
                    ViewGroup.LayoutParams params = viewHolder.policyContent.getLayoutParams();
                    params.height = maxHeight;
                    viewHolder.policyContent.setLayoutParams(params);
                }
            }
        });

        dialog.show();
        return dialog;
    }

    /*点击判断是否有版本更新的时候*/
    public static boolean checkAppUpdate(Activity activity, @NonNull String message) {
        // The HAS_APP_UPDATE flag is read from SpUtil with false as default and cast to boolean;
        // this method never sets it.
        boolean appUpdate = (boolean) SpUtil.get("HAS_APP_UPDATE", false);
        //有更新
        if (appUpdate) {
            // Only confirming starts AppUpdate.checkUpdate, and cancelling does nothing. The
            // returned flag is true whether or not the user confirms.
            DialogUtils.showAlertDialog(activity, "注意", message, true, new ChoiceCallback() {
                @Override
                public void onChoice(int which) {
                    //点击确定
                    AppUpdate.checkUpdate(activity);
                }
            });
        }
        return appUpdate;
    }

    /*加载中弹窗，带帧动画，弹窗关闭时停止动画*/
    public static AlertDialog createLoadingDialog(Context context, String msg, boolean cancelable) {
        // Null, empty or the exact text 加载中 becomes "loading..."; any other message, such as 提交中,
        // is shown unchanged.
        String text = TextUtils.isEmpty(msg) || "加载中".equals(msg) ? "loading..." : msg;
        View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null, false);
        ((TextView) view.findViewById(R.id.tv_loading)).setText(text);
        // Assumes the iv_loading image holds an AnimationDrawable, or this cast throws. The
        // animation starts here, before the dialog even exists.
        AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView) view.findViewById(R.id.iv_loading)).getDrawable();
        animationDrawable.start();
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dialog_loading);
        // Stops the frame animation whenever the dialog is dismissed or cancelled.
        builder.setView(view).setCancelable(cancelable).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (animationDrawable != null && animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
                LogUtils.logDebug("帧动画关闭了");
            }
        });
        // The dialog is created but not shown, so the caller must call show() and later dismiss
        // it.
        return builder.create();
    }

    /*显示生日弹窗*/
    public static Dialog showBirthdayDialog(Activity activity) {
        // Full-screen Dialog that shows one of seven birthday images at random, marks
        // IS_BIRTHDAY_PLAYED in SpUtil, and slides the content in with child_page_in.
        Dialog dialog = new Dialog(activity, R.style.dialog_FullWidth_none_radius);
        View v = LayoutInflater.from(activity).inflate(R.layout.birt_dialog_layout, null, false);
        ImageView cancel = v.findViewById(R.id.iv_close);
        ImageView img = v.findViewById(R.id.iv_birthday);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel() takes the cancel path and then dismisses; the isShowing check makes
                // repeated taps do nothing.
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });

        // 随机展示一张图片
        Random random = new Random();
        int[] resInt = new int[]{R.mipmap.ic_birth_1, R.mipmap.ic_birth_2, R.mipmap.ic_birth_3,
                R.mipmap.ic_birth_4, R.mipmap.ic_birth_5, R.mipmap.ic_birth_6, R.mipmap.ic_birth_7};
        // nextInt(7) returns 0 to 6, one index per entry of resInt, so adding an image means
        // raising this bound as well.
        int radom = random.nextInt(7);
        img.setImageResource(resInt[radom]);

        dialog.show();

        // The flag is stored right after show(), whether or not the user looks at the dialog.
        SpUtil.put("IS_BIRTHDAY_PLAYED", true);    //记录已经展示过

        View dialog_view = v;
        // Window settings and content are applied after show(): the window fills its parent, is
        // pinned to the bottom and hosts the inflated view.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;//父窗口的高宽

        Window window = dialog.getWindow();
        window.setAttributes(lp);
        window.setContentView(dialog_view);
        window.setGravity(Gravity.BOTTOM);
        // 动画
        Animation childPageIn = AnimationUtils.loadAnimation(activity, R.anim.child_page_in);
        dialog_view.startAnimation(childPageIn);

        return dialog;
    }

    /*展示年终账单的 DIalog*/
    public static Dialog showYearReportDialog(Activity activity, String url, String icon, String spKey) {
        // A null activity returns null without showing anything, so callers must null-check the
        // result.
        if (activity == null) {
            return null;
        }
        View v = LayoutInflater.from(activity).inflate(R.layout.year_report_dialog_layout, null, false);
        YearReportDailogViewHolder holder = new YearReportDailogViewHolder(v);
        ImageLoader.load(holder.img, icon);

        Dialog YearDialog = new Dialog(activity, R.style.dialog_FullWidth_none_radius);
        YearDialog.show();
        // Consuming BACK means the dialog closes only through a tap on the image or on the close
        // icon.
        YearDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        // A tap on the image reports under spKey, opens url, and only then cancels the dialog, so
        // closing does not wait for the request.
        holder.img.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // 上报展示记录
                ApiRequest.saveAppShowRecord(activity, spKey, new JsonCallback<ObjectDataBase<String>>() {
                    // 目前不处理接口的回调
                    @Override
                    public void onSuccess(Response<ObjectDataBase<String>> response) {
                    }
                });

                // 跳转到 h5 页面 ,需要带上 token
                new WebViewLauncher.Builder().url(url).
                        title("").    // 年终账单没有 title
                        context(activity).
                        showTitle(false).   // 不展示标题区域
                        voicePlay(true).    // 自动播放语音
                        build().   // 构建对象
                        launchWithToken();  // 跳转
                // 主动关闭 dialog
                if (YearDialog != null && YearDialog.isShowing()) {
                    YearDialog.cancel();
                }
            }
        });

        // 关闭按钮的点击事件
        holder.imgCancel.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // 主动关闭 dialog
                if (YearDialog != null && YearDialog.isShowing()) {
                    YearDialog.cancel();
                }
            }
        });

        // Same full-screen, bottom-gravity window setup as the birthday dialog, done after show(),
        // but with no entrance animation.
        WindowManager.LayoutParams lp = YearDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;//父窗口的高宽

        Window window = YearDialog.getWindow();
        window.setAttributes(lp);
        if (v != null) {
            window.setContentView(v);
        }
        window.setGravity(Gravity.BOTTOM);  // 把 dialog 放到最下面

        return YearDialog;
    }

    /*个人晋升弹框*/
    public static Dialog showPostPromotionDialog(Activity activity, String strPromotionName, String strTitle) {
        // Returns null for a null activity.
        if (activity == null) {
            return null;
        }
        Dialog PromotionDialog = new Dialog(activity, R.style.dialog_FullWidth_none_radius);
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_post_promotion, null, false);
        PostPromotionViewHolder holder = new PostPromotionViewHolder(v);
        holder.ivClose.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View view) {
                if (PromotionDialog != null && PromotionDialog.isShowing()) {
                    PromotionDialog.cancel();
                }
            }
        });

        // Only the greeting is tinted. For a 2-character name the text has 6 characters and the
        // span covers 2 to 6, so 祝贺您！ turns #E1BD96 while the name keeps the default color. A null
        // name becomes "null祝贺您！" and then throws at length().
        String strName = strPromotionName + "祝贺您！";
        SpannableStringBuilder spannableName = new SpannableStringBuilder(strName);
        ForegroundColorSpan spanNickName = new ForegroundColorSpan(Color.parseColor("#E1BD96"));
        spannableName.setSpan(spanNickName, strPromotionName.length(), strName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tvName.setText(spannableName);

        String strContent = "晋升为" + strTitle;
        SpannableStringBuilder spannableContent = new SpannableStringBuilder(strContent);
        // The same span object colors 晋升为, characters 0 to 3, while strTitle keeps the default
        // color.
        spannableContent.setSpan(spanNickName, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tvContent.setText(spannableContent);

        // Shown before the window is resized and given its content, like the other full-screen
        // dialogs.
        PromotionDialog.show();

        WindowManager.LayoutParams lp = PromotionDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;//父窗口的高宽

        Window window = PromotionDialog.getWindow();
        window.setAttributes(lp);
        if (v != null) {
            window.setContentView(v);
        }
        window.setGravity(Gravity.BOTTOM);
        // 动画
        Animation childPageIn = AnimationUtils.loadAnimation(activity, R.anim.child_page_in);
        v.startAnimation(childPageIn);

        return PromotionDialog;
    }

    /*0-9的提示数字*/
    public static Dialog showNumberDialog(Activity activity, int count) {
        // Ten digit images indexed by value, so countResInt[d] is the picture of digit d.
        int[] countResInt = new int[]{R.mipmap.ic_number_0, R.mipmap.ic_number_1, R.mipmap.ic_number_2,
                R.mipmap.ic_number_3, R.mipmap.ic_number_4, R.mipmap.ic_number_5, R.mipmap.ic_number_6,
                R.mipmap.ic_number_7, R.mipmap.ic_number_8, R.mipmap.ic_number_9};
        Dialog dialog = new Dialog(activity, R.style.dialog_FullWidth_none_radius);
        View v = LayoutInflater.from(activity).inflate(R.layout.number_dialog_layout, null, false);
        ImageView cancel = v.findViewById(R.id.iv_close);
        ImageView img_left = v.findViewById(R.id.img_left);
        ImageView img_right = v.findViewById(R.id.img_right);
        ImageView img_float = v.findViewById(R.id.img_float);

        // 关闭按钮的点击事件
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });

        // 十位数字，只在 1-9 时显示
        int merge10 = count / 10;
        // The tens digit shows only for 1 to 9. A count of 27 gives 2; 5 gives 0 and 100 gives 10,
        // so those two leave img_left as the layout has it.
        if (merge10 > 0 && merge10 < 10) {
            img_left.setImageResource(countResInt[merge10]);
        }
        // 个位数字
        int megre1 = count % 10;
        // The units digit of 27 is 7 and of 100 is 0. A negative count such as -3 gives -3 here,
        // fails the check and sets neither digit, because -3 / 10 is 0.
        if (megre1 >= 0) {
            img_right.setImageResource(countResInt[megre1]);
        }

        dialog.show();

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;//父窗口的高宽

        Window window = dialog.getWindow();
        window.setAttributes(lp);
        window.setContentView(v);
        window.setGravity(Gravity.BOTTOM);
        // 动画
        Animation childPageIn = AnimationUtils.loadAnimation(activity, R.anim.child_page_in);
        v.startAnimation(childPageIn);

        // 进场动画结束后，浮动图片向上移动
        childPageIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ObjectAnimator moveIn = ObjectAnimator.ofFloat(img_float, "translationY", 0f, -350f);
                moveIn.setDuration(2500);
                moveIn.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        return dialog;
    }

    /**
     * Fields are package-private and annotated so the generated
     * DialogUtils$TaxPolicyViewHolder_ViewBinding, in the same package, can assign them.
     * ButterKnife.bind fills all four or throws if a view is missing.
     */
    static class TaxPolicyViewHolder {
        @BindView(R.id.policy_title)
        TextView policyTitle;
        @BindView(R.id.policy_content)
        TextView policyContent;
        @BindView(R.id.policy_confirm)
        ShapeButton policyConfirm;
        @BindView(R.id.policy_cancel)
        ImageView policyCancel;

        TaxPolicyViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    static class ApprovalViewHolder {
    }

    /**
     * 联系人列表的 dialog
     */
    public static Dialog showContactListDialog(Context context, List<ContactListBean.DataBean.ListBean> contactListBean, ChoiceCallback callback) {
        // Lists the given contacts through ContactListAdapter. The dialog cannot be cancelled, and
        // the close text reports 0 and dismisses, so callback must be non-null.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.contact_list_dialog, null);
        builder.setView(view);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        RecyclerView contact_rv = view.findViewById(R.id.contact_rv);
        RecyclerViewUtil.setupLayoutManager(contact_rv);
        ContactListAdapter contactListAdapter = new ContactListAdapter(contactListBean, context);
        contact_rv.setAdapter(contactListAdapter);

        TextView tvClose = view.findViewById(R.id.tv_contact_close);
        tvClose.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View view) {
                callback.onChoice(0);
                dialog.dismiss();
            }
        });

        dialog.show();
        return dialog;
    }

    /**
     * 这个布局的弹框什么都不处理，
     *
     * @param context
     * @return
     */
    public static AlertDialog showEmptyDialog(Context context) {
        // Shows the item_empty_dialog layout with no listeners; back, an outside touch or the
        // returned reference are the only ways to close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.item_empty_dialog, null);
        builder.setView(view);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.show();
        return dialog;
    }

    /**
     * which is DialogInterface.BUTTON_POSITIVE (-1) from the standard AlertDialogs, 0 for close
     * and 1 for continue in the custom layouts, and 1 for confirm or 2 for cancel in the policy
     * dialog.
     */
    public interface ChoiceCallback {
        void onChoice(int which);
    }

    /**
     * Used by showPositiveNegativeDialog: onPositive for the positive button, onNegative for the
     * negative one.
     */
    public interface ConfirmCallback {
        void onPositive();

        void onNegative();
    }

    /**
     * A ConfirmCallback whose buttons may also be handled as onConfirm and onCancel.
     */
    public interface ContactDialogListener extends ConfirmCallback {
        /**
         * Both defaults are empty, so implementers override only the handler they need; the button
         * callbacks below route to them.
         */
        default void onConfirm() {
        }

        default void onCancel() {
        }

        @Override
        default void onPositive() {
            onConfirm();
        }

        @Override
        default void onNegative() {
            onCancel();
        }
    }

    /**
     * A ChoiceCallback whose choice may also be handled as onClick.
     */
    public interface OnDialogClickListener extends ChoiceCallback {
        /**
         * onClick is the single abstract method, so a lambda can serve wherever a ChoiceCallback
         * is expected and receives the same which value.
         */
        void onClick(int which);

        @Override
        default void onChoice(int which) {
            onClick(which);
        }
    }

    /*
     * The dialogs above under the names part of the callers use.
     */
    public static boolean isActivityInvalid(Activity activity) {
        // Alias of isActivityDestroyed; the methods after it likewise only forward to methods
        // above under other names.
        return isActivityDestroyed(activity);
    }

    public static DatePickerDialog showDatePickerDialog(Context context, DatePickerDialog.OnDateSetListener listener) {
        return showDatePicker(context, listener);
    }

    /**
     * This overload forwards to showAlertDialog, so unlike the posiName overload it has the fixed
     * 确定 and 取消 buttons.
     */
    public static AlertDialog showConfirmDialog(Context context, String title, CharSequence msg, boolean cancelable, ChoiceCallback callback) {
        return showAlertDialog(context, title, msg, cancelable, callback);
    }

    /**
     * Forwards to the single-button showConfirmDialog overload.
     */
    public static AlertDialog showTipDialog(Context context, String title, CharSequence msg, String posiName, boolean cancelable, ChoiceCallback callback) {
        return showConfirmDialog(context, title, msg, posiName, cancelable, callback);
    }

    public static AlertDialog showTitleDialog(Context context, String name, String buttonText, int centerColor, String preValue, String centerValue, String endValue, ChoiceCallback callback) {
        return showSingleButtonDialog(context, name, buttonText, centerColor, preValue, centerValue, endValue, callback);
    }

    public static AlertDialog showHighlightTextDialog(Context context, String name, String leftText, String rightText, String preValue, String centerValue, String endValue, ChoiceCallback callback) {
        return showTwoButtonDialog(context, name, leftText, rightText, preValue, centerValue, endValue, callback);
    }

    public static AlertDialog showListDialog(Context context, String title, @NonNull String[] items, DialogInterface.OnClickListener listener) {
        return showSimpleItemsDialog(context, title, items, listener);
    }

    public static void showPermissionDeniedDialog(ArrayList<PermissionEnum> permissionEnumList, Context context, boolean finish) {
        showPermissionDialog(permissionEnumList, context, finish);
    }

    /**
     * 权限说明弹窗，根据权限显示对应的标题和说明，显示在顶部
     *
     * @param context
     * @param msg     权限名
     * @return
     */
    public static AlertDialog showPermissionExplainDialog(Context context, String msg) {
        // msg is a Manifest permission name and picks the title and explanation text. A null msg
        // throws NullPointerException in the string switch, and unknown names get the generic
        // text.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogTheme);
        View layout = LayoutInflater.from(context).inflate(R.layout.item_permission_explain, null, false);
        TextView tv_title = layout.findViewById(R.id.tv_permission_title);
        TextView tv_content = layout.findViewById(R.id.tv_permission_content);

        switch (msg) {
            case Manifest.permission.WRITE_CALENDAR:
                //日历权限复用了
            case Manifest.permission.READ_CALENDAR:
                tv_title.setText("访问日历权限说明");
                tv_content.setText("用于选择日期、创建代办等功能");
                break;

            case Manifest.permission.ACCESS_COARSE_LOCATION:
            case Manifest.permission.ACCESS_FINE_LOCATION:
                tv_title.setText("位置权限说明");
                tv_content.setText("用于检索当前所在位置附近的项目、编辑项目时选择地址等功能");
                break;

            case Manifest.permission.CHANGE_NETWORK_STATE:
                tv_title.setText("网络状态权限说明");
                tv_content.setText("用于检测网络状态以保证应用在正常的网络中运行等功能");
                break;

            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                tv_title.setText("存储及访问文件权限说明");
                tv_content.setText("用于选择相册图片、上传资料、设置头像、保存图片等功能");
                break;

            case Manifest.permission.READ_PHONE_STATE:
                tv_title.setText("电话状态权限说明");
                tv_content.setText("用于获取设备信息、设备网络状态等，检测账号异常登录和使用网络状态等功能");
                break;

            case Manifest.permission.CAMERA:
                tv_title.setText("相机权限说明");
                tv_content.setText("用于拍摄图片实现材料上传、扫一扫实现扫码登录、打开活动页面、证件识别等功能");
                break;

            case Manifest.permission.VIBRATE:
                tv_title.setText("震动权限说明");
                tv_content.setText("用于敏感操作时短暂的震动提醒等功能");
                break;

            case Manifest.permission.RECORD_AUDIO:
                tv_title.setText("录音权限说明");
                tv_content.setText("用于语音通话、语音输入等功能");
                break;

            case Manifest.permission.READ_CONTACTS:
                tv_title.setText("联系人权限说明");
                tv_content.setText("用于登记访客时选择公司联系人等功能");
                break;

            case Manifest.permission.ACCESS_BACKGROUND_LOCATION:
                tv_title.setText("后台定位权限说明");
                tv_content.setText("用于项目定位中，应用进入后台时正常定位等功能");
                break;

            default:
                tv_title.setText("权限说明");
                tv_content.setText("用于上传文件、项目定位、语音转文字等功能");
                break;
        }

        builder.setView(layout);
        AlertDialog dialog = builder.create();
        // Gravity is set on the created window before show(), placing the explanation at the top
        // of the screen; cancelability stays at the builder default of true.
        dialog.getWindow().setGravity(Gravity.TOP);
        dialog.show();
        return dialog;
    }

    static class BirthdayViewHolder {
    }

    static class YearReportDailogViewHolder {
        /**
         * Filled by ButterKnife through the generated
         * DialogUtils$YearReportDailogViewHolder_ViewBinding, which assigns these package-private
         * fields directly.
         */
        @BindView(R.id.img)
        ImageView img;
        @BindView(R.id.imgCancel)
        ImageView imgCancel;

        YearReportDailogViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    static class PostPromotionViewHolder {
        /**
         * Filled through DialogUtils$PostPromotionViewHolder_ViewBinding; binding throws if any of
         * the three views is missing from the layout.
         */
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.iv_close)
        ImageView ivClose;

        public PostPromotionViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

}
