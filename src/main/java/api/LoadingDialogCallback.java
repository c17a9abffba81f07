/*
 * Keeps a loading dialog up while a request runs. The dialog is created once for the given
 * activity, shown in onStart, and dismissed in onError or onSuccess. Each step first checks that
 * the activity is still alive, so a callback that arrives after the page closes does nothing.
 */
package api;

import android.app.Activity;
import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

import com.jalrevio.erp.utils.DialogUtils;
import com.lzy.okgo.request.base.Request;

import okhttp3.Response;

public class LoadingDialogCallback extends RequestCallback{
    private AlertDialog loadingDialog;
    private Activity act;
    public LoadingDialogCallback(Activity activity) {
        initDialog(activity);
    }

    private void initDialog(Activity activity) {
        act = activity;
        // If the activity is already destroyed, loadingDialog stays null, and the null checks in
        // the hooks below skip showing and dismissing it.
        if(DialogUtils.isActivityDestroyed(activity)){//调用的activity页面已空，则不执行
            return;
        }
        if(loadingDialog==null)
            loadingDialog = DialogUtils.createLoadingDialog(activity, "加载中",false);
    }

    @Override
    public void onStart(Request request) {
        super.onStart(request);
        if(!DialogUtils.isActivityDestroyed(act)) {
            Dialog dialog = loadingDialog;
            if (dialog != null && !dialog.isShowing())
                loadingDialog.show();
        }
    }

    @Override
    public void onError(int code, Exception e) {
        super.onError(code, e);
        if(!DialogUtils.isActivityDestroyed(act)) {
            Dialog dialog = loadingDialog;
            if (dialog != null && dialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void onSuccess(Response response) {
        super.onSuccess(response);
        if(!DialogUtils.isActivityDestroyed(act)) {
            Dialog dialog = loadingDialog;
            if(dialog!=null)
                if(dialog.isShowing())
                    loadingDialog.dismiss();
        }
    }
}
