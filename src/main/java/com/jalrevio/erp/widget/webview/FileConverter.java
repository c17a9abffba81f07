/*
 * Writes an HTTP response body to a file and sends throttled download progress to an optional OkGo
 * callback. convertResponse first works out the target directory and file name, deletes any
 * existing file with that name, then copies the body in 2 KB chunks. Each progress update is
 * posted through OkGo's delivery instead of being made on the reading thread. FileCallback
 * registers itself with the converter through setCallback.
 */
package com.jalrevio.erp.widget.webview;

import android.text.TextUtils;

import com.jalrevio.erp.utils.ErpUiFileUtilsKt;
import com.jalrevio.erp.utils.StringUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.utils.OkLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

public class FileConverter implements Converter<File> {

    private String directory;//文件保存的文件夹
    private String fileName;//文件保存的文件名
    private AbsCallback callback; //下载回调

    public FileConverter(String directory, String fileName) {
        this.directory = directory;
        this.fileName = fileName;
    }

    @Override
    public File convertResponse(Response response) throws Throwable {
        // A blank directory or name is filled in on the first call and kept in the field, so later
        // calls on the same converter reuse it. StringUtil derives the name from the response and
        // its request URL.
        if (TextUtils.isEmpty(directory)) directory = ErpUiFileUtilsKt.getAppDirectory("download");
        if (TextUtils.isEmpty(fileName)) fileName = StringUtil.resolveFileNameFromResponse(response, response.request().url().toString());

        File dir = new File(directory);
        if (!dir.exists()) dir.mkdirs();

        File file = new File(dir, fileName);
        if (file.exists()) file.delete();

        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();
            // contentLength() is -1 when the length is unknown, so sum never equals total and the
            // reported fraction stays 0.
            final long total = response.body().contentLength();
            long sum = 0, lastRefreshTime = 0, lastWriteBytes = 0;
            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                sum += len;
                fos.write(buf, 0, len);
                if (callback != null) {
                    // lastRefreshTime starts at 0, so the first chunk always passes the time check
                    // and triggers an update.
                    long curTime = System.currentTimeMillis();
                    //符合刷新条件才进行刷新
                    if (curTime - lastRefreshTime >= OkGo.REFRESH_TIME || sum == total) {
                        //计算这段时间的下载速度
                        long diffTime = curTime - lastRefreshTime;
                        // Keeps the division below from dividing by zero when two updates fall in
                        // the same millisecond.
                        if (diffTime == 0) diffTime += 1;//防止时间为0不能被整除
                        long diffBytes = sum - lastWriteBytes;
                        // Bytes per second over the interval, e.g. 4096 bytes in 200 ms gives 4096
                        // * 1000 / 200 = 20480.
                        final long speed = diffBytes * 1000 / diffTime;
                        // The values are copied into finals because the posted Runnable runs
                        // later, after sum has moved on.
                        final long fileSize = total;
                        final long writeBytes = sum;
                        //回调到ui线程
                        OkGo.getInstance().getDelivery().post(new Runnable() {
                            @Override
                            public void run() {
                                Progress progress = new Progress();
                                progress.speed = speed;
                                progress.totalSize = fileSize;
                                // A zero or unknown size gives a fraction of 0. Otherwise, e.g.
                                // 1024 of 4096 bytes gives 0.25.
                                progress.fraction = fileSize > 0 ? writeBytes * 1.0f / fileSize : 0;
                                callback.downloadProgress(progress);
                            }
                        });
                        // The time and byte marks are reset after each post, so the next speed
                        // covers only the new interval.
                        lastRefreshTime = System.currentTimeMillis();
                        lastWriteBytes = sum;
                    }
                }
            }
            fos.flush();
            return file;
        } catch (Throwable e) {
            // Failures pass to the caller unchanged, and the finally block still closes both
            // streams.
            throw e;
        } finally {
            try {
                // Close failures are only logged, so they never replace the method's result or its
                // exception.
                if (is != null) is.close();
            } catch (IOException e) {
                OkLogger.e(e.getMessage());
            }
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
                OkLogger.e(e.getMessage());
            }
        }
    }

    /**
     * Must be called before convertResponse for progress to be sent. A null callback skips all
     * progress work.
     */
    public void setCallback(AbsCallback callback) {
        this.callback = callback;
    }
}
