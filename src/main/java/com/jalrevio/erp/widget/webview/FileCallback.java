/*
 * Saves a download to a file by handing the response to a FileConverter. The callback is
 * registered with the converter, so its downloadProgress receives updates while the file is
 * written.
 */
package com.jalrevio.erp.widget.webview;

import com.lzy.okgo.callback.AbsCallback;

import java.io.File;

import okhttp3.Response;

public abstract class FileCallback extends AbsCallback<File> {

    private FileConverter converter;

    public FileCallback() {
        this(null);
    }

    public FileCallback(String fileName) {
        this(null, fileName);
    }

    /**
     * A null directory or name makes the converter choose a default when the download starts.
     */
    public FileCallback(String destFileDir, String destFileName) {
        converter = new FileConverter(destFileDir, destFileName);
        converter.setCallback(this);
    }

    @Override
    public File convertResponse(Response response) throws Throwable {
        File file = converter.convertResponse(response);
        response.close();
        return file;
    }
}
