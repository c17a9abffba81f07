/*
 * Checks whether a newer build of the app exists and guides the user through downloading and
 * installing it. checkUpdate asks the server for an UpdateObject and compares its versionName with
 * the installed one. It stores the result under "HAS_APP_UPDATE" and then shows the dialog. If a
 * file already downloaded for the same URL has the server's versionName, the dialog installs that
 * file directly. Otherwise any stale file is deleted and the dialog starts a DownloadTask instead.
 * Cancelling either dialog stores "SHOW_UPDATE_DIALOG" as false and saves the declined versionName
 * under "APP_VERSION_CODE".
 */
package com.jalrevio.erp.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalrevio.erp.R;
import com.jalrevio.erp.app.ErpApp;
import com.jalrevio.erp.entity.UpdateObject;
import com.lzy.okgo.model.Response;

import api.ApiRequest;

import callback.JsonCallback;

import java.io.File;

public class AppUpdate {

    /**
     * 判断版本是否需要更新，当前版本大于服务器版本则不需要更新
     */
    public static int compareVersion(String c, String s) {
        // If either side is empty the result is 0, the same as "equal". That is why an installed
        // version that can't be read never counts as needing an update here.
        if (TextUtils.isEmpty(c) || TextUtils.isEmpty(s)) {
            return 0;
        }
        if (c.equals(s)) {
            return 0;
        }
        // The dot is escaped because split takes a regex. Segments compare as numbers, not text,
        // so "1.2.10" against "1.2.9" matches on 1 and 2, then 10 > 9 gives 1.
        String[] cInt = c.split("\\.");
        String[] sInt = s.split("\\.");
        int length = Math.min(cInt.length, sInt.length);
        for (int i = 0; i < length; i++) {
            // A pair in which either segment is not an integer is skipped and the loop goes on.
            // For example, "1.x.3" against "1.y.4" ignores the middle pair and returns -1 from 3 <
            // 4.
            try {
                int cNum = Integer.parseInt(cInt[i]);
                int sNum = Integer.parseInt(sInt[i]);
                if (cNum != sNum) {
                    return cNum > sNum ? 1 : -1;
                }
            } catch (NumberFormatException ignored) {
            }
        }

        // When every shared segment is equal, the version with more segments counts as newer, so
        // "1.2" against "1.2.0" returns -1.
        if (cInt.length < sInt.length) {
            return -1;
        } else if (cInt.length > sInt.length) {
            return 1;
        }

        return 0;
    }

    /**
     * The file is saved as "示例应用_<versionName>.apk" and the system notification is turned off. The
     * task is started at once.
     */
    public static void downloadApk(String versionName, String apkDownloadUrl, Context context) {
        DownloadTask task = new DownloadTask(context, apkDownloadUrl, "示例应用", String.format("示例应用_%s.apk", versionName));
        task.setShowNotification(false);
        task.start();
    }

    /**
     * Reads versionName from an APK file on disk, using the application context rather than a
     * caller's. It returns "" when the path is empty, the file is missing, or the archive gives no
     * version name.
     */
    public static String getApkVersion(String filePath) {
        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            PackageManager pm = ErpApp.getAppContext().getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
            if (info == null || TextUtils.isEmpty(info.versionName)) {
                return "";
            } else {
                return info.versionName;
            }
        } else {
            return "";
        }
    }

    /**
     * Returns "" if the package can't be found, which compareVersion treats as equal to anything.
     */
    private static String getInstalledVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The checks run in order. An empty download URL shows a toast and stops. An empty server
     * version stops silently. An installed version that is equal or newer, or that can't be
     * compared, shows the "already latest" toast and stops. Only after these does any dialog
     * appear.
     */
    private static void showUpdateDialog(UpdateObject result, Context context) {
        String versionName = result.versionName;
        String decsContent = result.decsContent;
        int needForce = result.needForceUpdate;
        String apkDownloadUrl = result.apkDownloadUrl;
        if (TextUtils.isEmpty(apkDownloadUrl)) {
            ToastUtil.INSTANCE.toastBottom("下载地址为空，无法下载，请联系8000");
            return;
        }

        if (TextUtils.isEmpty(versionName)) {
            return;
        }
        if (AppUpdate.compareVersion(getInstalledVersion(context), versionName) >= 0) {
            //当前已经是最新文件
            ToastUtil.INSTANCE.toastBottom("当前app的版本是最新版本");
            return;
        }

        /*
            检查更新时应该检测缓存目录中是否存在最新版的更新包，如果存在，不需要重新下载更新包。直接覆盖安装
         */
        File apkFile = DownloadTask.getDownloadedFile(apkDownloadUrl);
        //获取更新文件位置

        if (apkFile != null && apkFile.exists() && apkFile.isFile()) {
            // A cached file whose name does not end in ".apk" is neither used nor deleted. The
            // code then falls through to the download dialog.
            if (apkFile.getName().endsWith(".apk")) {
                //判断更新包版本与服务器返回的是否一致
                String downloadVersionName = AppUpdate.getApkVersion(apkFile.getAbsolutePath());
                // The match must be exact. If the archive can't be read, getApkVersion gives "",
                // which never equals the non-empty server version, so that file is deleted below.
                if (TextUtils.equals(downloadVersionName, versionName)) {
                    //当前已经存在最新版本
                    AlertDialog dialog = null;

                    View view = LayoutInflater.from(context).inflate(R.layout.dialog_update,null,true);
                    TextView title = view.findViewById(R.id.tvTitle) ;
                    TextView content =view.findViewById(R.id.tvContent) ;
                    Button ok = view.findViewById(R.id.btnUpdate) ;
                    Button cancel = view.findViewById(R.id.btnCancel) ;

                    // The cancel button is hidden only when needForceUpdate is 0. INVISIBLE keeps
                    // its space in the layout.
                    if (needForce==0){
                        cancel.setVisibility(View.INVISIBLE);
                    }

                    title.setText(StringUtils.concat(versionName,"版本上线啦"));
                    content.setText(decsContent);

                    AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.AlertDialog);
                    builder.setView(view)
                            .setCancelable(false);
                    AlertDialog dialog1 = builder.create();
                    dialog1.show();

                    dialog = dialog1;
                    // The anonymous listener can only capture an effectively final local, which is
                    // why this copy exists.
                    AlertDialog finalDialog = dialog;
                    cancel.setOnClickListener(new ThrottledClickListener() {
                        @Override
                        public void onThrottledClick(View v) {
                            if (finalDialog.isShowing()) {
                                finalDialog.cancel();
                            }
                            SpUtil.put("SHOW_UPDATE_DIALOG", false);
                            SpUtil.put("APP_VERSION_CODE",versionName);
                        }
                    });

                    AlertDialog finalDialog1 = dialog;
                    ok.setOnClickListener(new ThrottledClickListener() {
                        @Override
                        public void onThrottledClick(View v) {
                            if (finalDialog1.isShowing()) {
                                    finalDialog1.cancel();
                            }
                            // Installs the cached file that was already checked against the server
                            // version.
                            ErpApp.getInstance().installApk(apkFile);
                        }
                    });

                    // Returning here stops the download dialog below from also being shown.
                    return;
                } else {
                    // The cached file holds some other version, so it is removed and the user is
                    // offered a fresh download.
                    apkFile.delete();
                }
            }
        }
        /*--------------------创建下载更新文件的弹出提示框--------------------*/

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update,null,true);
        TextView title = view.findViewById(R.id.tvTitle);
        TextView content = view.findViewById(R.id.tvContent);
        Button ok = view.findViewById(R.id.btnUpdate);
        Button cancel = view.findViewById(R.id.btnCancel);

        if (needForce==0){
            cancel.setVisibility(View.INVISIBLE);
        }

        title.setText(StringUtils.concat(versionName,"版本上线啦"));
        content.setText(decsContent);

        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.AlertDialog);
        builder.setView(view)
                .setCancelable(false);
        AlertDialog dialog1 = builder.create();
        dialog1.show();

        AlertDialog dialog = dialog1;

        cancel.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
                SpUtil.put("SHOW_UPDATE_DIALOG", false);
                SpUtil.put("APP_VERSION_CODE",versionName);
            }
        });


        // Unlike the cancel listener, this one is built with the argument 30000.
        ok.setOnClickListener(new ThrottledClickListener(30000) {
            @Override
            public void onThrottledClick(View v) {
                // If a download for this URL is already running, the method returns before the
                // close step below, so the dialog stays open.
                if (DownloadTask.isDownloading(apkDownloadUrl)) {

                    ToastUtil.INSTANCE.toastBottom(context, "正在下载最新版。。。");
                    return;
                } else {
                    if (DownloadTask.isDownloading(apkDownloadUrl)) {
                        ToastUtil.INSTANCE.toastBottom(context, "请稍后，正在下载最新版。。。");
                    } else {
                        AppUpdate.downloadApk(versionName, apkDownloadUrl, context);
                    }
                }

                // The dialog closes after starting a download only when needForceUpdate is 1. For
                // any other value it stays on screen.
                if (1==needForce) {
                    if (dialog.isShowing()) {
                        dialog.cancel();
                    }
                }
            }
        });
    }

    static void showUpdate(UpdateObject result,Context context) {
        AppUpdate.showUpdateDialog(result,context);
    }

    public static void checkUpdate(Context context){
        ApiRequest.getAppVersion(context,new JsonCallback<UpdateObject>() {
            @Override
            public void onError(Response<UpdateObject> response) {
                super.onError(response);
                ToastUtil.INSTANCE.toastBottom("获取版本更新信息接口失败");
            }

            @Override
            public void onSuccess(Response<UpdateObject> response) {
                UpdateObject result = response.body();
                // "HAS_APP_UPDATE" is true only when the installed version compares lower. The
                // dialog is requested either way and repeats the comparison itself.
                int res = AppUpdate.compareVersion(getInstalledVersion(context), result.versionName);
                //保存是否需要升级的状态
                SpUtil.put("HAS_APP_UPDATE",res<0);
                AppUpdate.showUpdate(result,context);
            }
        });
    }
}
