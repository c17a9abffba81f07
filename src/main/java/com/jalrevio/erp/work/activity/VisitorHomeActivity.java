/*
 * Hosts one of three visitor screens in a single container, chosen by the integer
 * FRAGMENT_ENTRY_TYPE in the launching intent's extras: 1 loads the list, 2 loads the detail with
 * a copy of the extras, and 3 loads the apply form. Any other value, including a missing extra,
 * shows a toast and finishes. The layout's clickKnown and permission results are passed on to the
 * loaded fragments' helpers.
 */
package com.jalrevio.erp.work.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.jalrevio.erp.R;
import com.jalrevio.erp.base.BaseActivity;
import com.jalrevio.erp.utils.ToastUtil;
import com.jalrevio.erp.utils.permission.CompatPermissionManager;
import com.jalrevio.erp.work.fragment.VisitorDetailFragment;
import com.jalrevio.erp.work.fragment.VisitorListFragment;
import com.jalrevio.erp.work.fragment.VistorApplyFragment;

public class VisitorHomeActivity extends BaseActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {

        Bundle bundle = getIntent().getExtras();
        // Stays 0 without extras, which falls to the default branch and closes the screen.
        int fragType = 0;
        if (bundle != null) {
            fragType = bundle.getInt("FRAGMENT_ENTRY_TYPE");
        }
        switch (fragType) {
            case 1:  //来访列表界面 （首页）
                // Each case loads its fragment only if none of that class is already found, so the
                // root is not added a second time.
                if (findFragment(VisitorListFragment.class) == null) {
                    loadRootFragment(R.id.fl_container, VisitorListFragment.newInstance());
                }
                break;
            case 2:  //来访列表某一项的详情
                if (findFragment(VisitorDetailFragment.class) == null) {
                    // bundle is non-null here, since fragType can only be 2 when extras exist; the
                    // detail fragment receives a copy rather than the intent's own bundle.
                    Bundle extra = new Bundle(bundle);
                    loadRootFragment(R.id.fl_container, VisitorDetailFragment.Companion.newInstance(extra));
                }
                break;
            case 3:  //来访新增或编辑
                if (findFragment(VistorApplyFragment.class) == null) {
                    loadRootFragment(R.id.fl_container, VistorApplyFragment.Companion.newInstance());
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
        return R.layout.activity_base_container;
    }

    /**
     * Forwards the click to the list fragment; nothing happens when that fragment isn't loaded.
     */
    public void clickKnown(View view) {
        VisitorListFragment fragment = findFragment(VisitorListFragment.class);
        if (fragment != null) {
            fragment.clickKnown(view);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs after the framework handling so CompatPermissionManager can resolve the pending
        // request by its code.
        CompatPermissionManager.INSTANCE.handleResult(requestCode, permissions, grantResults);
    }
}
