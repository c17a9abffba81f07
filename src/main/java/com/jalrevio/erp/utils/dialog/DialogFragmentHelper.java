/*
 * Builds AlertDialogs inside anonymous Creator objects and hands them to CommonDialogFragment,
 * which asks createDialog for the dialog with a context. Confirm runs a Runnable on the positive
 * button, and input passes the EditText's text to a ResultCallback; the negative buttons only
 * dismiss.
 */
package com.jalrevio.erp.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Parcel;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import app.callback.ResultCallback;

/**
 * Shows the confirm and input dialogs a web page asks for, as CommonDialogFragments.
 */
public class DialogFragmentHelper {

    /**
     * Every dialog is shown under this one fragment tag.
     */
    private static final String TAG = "DialogFragmentHelper";

    /**
     * onConfirm must be non-null; it runs on the positive button, and nothing is called on cancel.
     */
    public static void showConfirmDialog(FragmentManager fragmentManager, String message, Runnable onConfirm, boolean cancelable) {
        show(fragmentManager, new Creator() {
            @Override
            public Dialog createDialog(Context context) {
                return new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setPositiveButton("确定", (dialog, which) -> onConfirm.run())
                        .setNegativeButton("取消", null)
                        .create();
            }
        }, cancelable);
    }

    /**
     * The callback gets the text even when it is empty; cancelling calls nothing.
     */
    public static void showInputDialog(FragmentManager fragmentManager, String message, ResultCallback<String> callback, boolean cancelable) {
        show(fragmentManager, new Creator() {
            @Override
            public Dialog createDialog(Context context) {
                // Each createDialog call makes a fresh EditText, and its text is read only when
                // the positive button is pressed.
                EditText input = new EditText(context);
                return new AlertDialog.Builder(context)
                        .setTitle(message)
                        .setView(input)
                        .setPositiveButton("确定", (dialog, which) -> callback.onResult(input.getText().toString()))
                        .setNegativeButton("取消", null)
                        .create();
            }
        }, cancelable);
    }

    private static void show(FragmentManager fragmentManager, Creator creator, boolean cancelable) {
        CommonDialogFragment.newInstance(creator, cancelable, null).show(fragmentManager, TAG);
    }

    /**
     * The dialog is built again from the live creator; nothing of it is written to a parcel.
     */
    private abstract static class Creator implements CommonDialogFragment.DialogCreator {
        @Override
        public int describeContents() {
            // 0 means the contents hold no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }
    }
}
