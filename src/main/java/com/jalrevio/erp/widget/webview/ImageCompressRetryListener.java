/*
 * Answers the retry dialog after a failed compression by compressing and uploading the originally
 * selected files again.
 */
package com.jalrevio.erp.widget.webview;

import com.jalrevio.erp.utils.DialogUtils;

class ImageCompressRetryListener implements DialogUtils.ChoiceCallback {
  final ImageCompressCallback owner;

  ImageCompressRetryListener(ImageCompressCallback owner) {
    this.owner = owner;
  }

  @Override
  public void onChoice(int checkWitch) {
   WebViewFragment.startUpload(this.owner.fragment, this.owner.selectedFiles);
  }
}
