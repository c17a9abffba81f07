/*
 * Wraps a dialog built by a Parcelable creator in a DialogFragment, with a Serializable cancel
 * listener and a cancelable flag. All three travel in the fragment arguments, which the framework
 * keeps when it recreates the fragment. newInstance fills those arguments and onCreate reads them
 * back, so the fragment expects to be built through newInstance. onCreateDialog then asks the
 * creator for the dialog, and onCancel passes cancellation on to the listener.
 */
package com.jalrevio.erp.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.jalrevio.erp.utils.LogUtils;

import java.io.Serializable;

public class CommonDialogFragment extends DialogFragment {

    private OnDialogCancelListener cancelListener;
    private DialogCreator creator;

    public static CommonDialogFragment newInstance(DialogCreator creator, boolean cancelable,
                                                   OnDialogCancelListener listener) {
        CommonDialogFragment f = new CommonDialogFragment();

        Bundle args = new Bundle();
        // The creator is stored under the key "dialog_CANCEL", and onCreate must read it back with
        // the same key strings.
        args.putParcelable("dialog_CANCEL", creator);
        args.putSerializable("dialog_listener", listener);
        args.putBoolean("cancelable", cancelable);

        f.setArguments(args);

        return f;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);

        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A null listener is allowed; onCancel then skips the callback.
        cancelListener = (OnDialogCancelListener) args.getSerializable("dialog_listener");
        creator = args.getParcelable("dialog_CANCEL");
        setCancelable(args.getBoolean("cancelable"));

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without a creator, the default DialogFragment dialog is returned instead.
        if(creator == null){
            return super.onCreateDialog(savedInstanceState);
        }

        // getActivity() is the context the creator builds with, so the creator must not keep it
        // beyond the dialog's life.
        return creator.createDialog(getActivity());
    }
    @Override
    public void onStart() {
        super.onStart();
        getDialog();
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        try {
            super.show(fragmentManager, tag);
        } catch (Exception e) {
            // Any exception from showing is logged by its message only; the dialog then does not
            // appear and the caller is not told.
            LogUtils.logError(e.getMessage());
        }
    }

    public interface OnDialogCancelListener extends Serializable {
        /**
         * Interface fields are implicitly static and final, so this value is fixed once, when the
         * interface is initialised.
         */
        public long serialVersionUID = System.currentTimeMillis();

        void onCancel();

    }

    public interface DialogCreator extends Parcelable {
        public Dialog createDialog(Context context);
    }
}
