/*
 * Shows one of two screens in the same container, chosen by the integer extra FRAGMENT_ENTRY_TYPE.
 * The value 1 shows the repair list, and the value 3 shows a web page whose URL, title and title
 * visibility come from further extras. Any other value, or missing extras, shows a toast and
 * closes the activity. Permission results are passed on to CompatPermissionManager after the base
 * handling.
 */
package com.jalrevio.erp.shortcut.repair;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jalrevio.erp.R;
import com.jalrevio.erp.base.BaseActivity;
import com.jalrevio.erp.utils.ToastUtil;
import com.jalrevio.erp.utils.permission.CompatPermissionManager;
import com.jalrevio.erp.widget.webview.WebViewCompatFragment;

public class ITRepairHomeActivity extends BaseActivity {

  @Override
  protected void initView(Bundle bundle) {
    Bundle extras = getIntent().getExtras();
    // Stays 0 when there are no extras, which leads to the default branch, so case 3 can read
    // extras without its own null check.
    int fragmentType = 0;
    if (extras != null) {
      fragmentType = extras.getInt("FRAGMENT_ENTRY_TYPE");
    }
    switch (fragmentType) {
      case 1:
        // Loading only when no fragment of this class is present keeps a recreated activity from
        // stacking a second copy over the restored one.
        if (findFragment(ITRepairListFragment.class) == null) {
          loadRootFragment(R.id.fl_container, ITRepairListFragment.newInstance());
        }
        break;
      case 3:
        String url = extras.getString("webviewUrl");
        String title = extras.getString("webviewTitle", "");
        boolean showTitle = extras.getBoolean("WEBVIEW_SHOW_TITLE", true);
        if (TextUtils.isEmpty(url)) {
          ToastUtil.INSTANCE.toastBottom("网址不合法，关闭当前页面");
          finish();
          return;
        }
        if (findFragment(WebViewCompatFragment.class) == null) {
          WebViewCompatFragment fragment = WebViewCompatFragment.newInstanceWithOptions(url, title, showTitle, false);
          // The title-bar button labelled as application records pushes a new list fragment on top
          // of the web page.
          fragment.setRightButton("申请记录", v -> ITRepairHomeActivity.this.start(ITRepairListFragment.newInstance()));
          loadRootFragment(R.id.fl_container, fragment);
        }
        break;
      default:
        ToastUtil.INSTANCE.toastBottom("没得到相应的值，关闭当前页面");
        finish();
        break;
    }
  }

  @Override
  protected void initData() {

  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_common_home;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    CompatPermissionManager.INSTANCE.handleResult(requestCode, permissions, grantResults);
  }
}
