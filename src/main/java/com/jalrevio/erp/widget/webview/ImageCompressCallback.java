/*
 * Finishes the compress-then-upload step for images picked in a WebViewFragment. On success it
 * stores the compressed files on the fragment and uploads them through the fragment's
 * uploadCallback. On failure it offers a retry that compresses again.
 */
package com.jalrevio.erp.widget.webview;

import com.jalrevio.erp.utils.DialogUtils;
import com.jalrevio.erp.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import compress.ImageCompressListener;

class ImageCompressCallback extends ImageCompressListener {
  final WebViewFragment fragment;

  /**
   * The original, uncompressed selection, kept so a compression retry starts again from these
   * files.
   */
  final ArrayList selectedFiles;

  @Override
  public void onSuccess(List<File> fileList) {
    fragment.dismissLoadingDialog();
    //将压缩后的图片保存起来，上传失败时用来重新上传
    WebViewFragment.setUploadFiles(this.fragment, fileList);
    fragment.uploadFiles(fileList, fragment.uploadCallback);
  }

  @Override
  public void onError(Throwable e) {
    fragment.dismissLoadingDialog();
    LogUtils.logDebug("错误的原因：%s", e.getMessage());
    if (fragment.activity != null) {
      DialogUtils.showAlertDialog(this.fragment.activity, "注意", "图片压缩失败，是否尝试重新压缩?", true,
          new ImageCompressRetryListener(this));
    }
  }

  ImageCompressCallback(WebViewFragment fragment_all,  ArrayList fileList) {
    super();
    this.fragment = fragment_all;
    this.selectedFiles =fileList;
  }
}
