/*
 * Shows the list of IT repair requests, with a title bar and a floating add button. initView only
 * sets the title text and icons. Once the enter animation ends, the three buttons are wired to one
 * shared listener, and a RepairList is built on the swipe-refresh layout that supplies the
 * adapter. Tapping a list item dials the phone number stored on that request, and an event with
 * code 229 reloads the list.
 */
package com.jalrevio.erp.shortcut.repair;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalrevio.erp.R;
import com.jalrevio.erp.base.BaseFragment;
import com.jalrevio.erp.entity.Event;
import com.jalrevio.erp.entity.ITRepair;
import com.jalrevio.erp.utils.CalendarHelper;
import com.jalrevio.erp.utils.ThrottledClickListener;
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout;
import com.jalrevio.erp.widget.webview.WebViewCompatFragment;
import com.jalrevio.erp.widget.webview.WebViewLauncher;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.repair.RepairList;

public class ITRepairListFragment extends BaseFragment {
  @BindView(R.id.tv_page_title)
  TextView tvPageTitle;
  @BindView(R.id.iv_title_left)
  ImageView ivTitleLeft;
  @BindView(R.id.iv_title_right)
  ImageView ivTitleRight;
  @BindView(R.id.fab_repair_add)
  FloatingActionButton fabRepairAdd;
  @BindView(R.id.bsrl_repair)
  BetterSwipeRefreshLayout bsrlRepair;

  /**
   * Created in onEnterAnimationEnd and used by onEventReceived to reload, so it is null until the
   * enter animation has ended.
   */
  private RepairList listLoader;

  ThrottledClickListener clickListener = new ThrottledClickListener() {
    @Override
    public void onThrottledClick(View view) {
      // One listener serves three views and chooses the action by view id: the add button and the
      // help icon each open a web page, and the back icon hands off to the activity's back
      // handling.
      switch (view.getId()) {
        case R.id.fab_repair_add:
          // The create page opens with no token, as does the help page below.
          start(WebViewCompatFragment.newInstanceWithTitle("http://mobile.vendor.example:9086/ITBX/dist/html/create.html", "", false));
          break;
        case R.id.iv_title_left:
          (ITRepairListFragment.this).activity.onBackPressed();
          break;
        case R.id.iv_title_right:
          // The help page opens through WebViewLauncher with currentFragment as its host, while
          // the create page above is pushed with start.
          new WebViewLauncher.Builder()
            .url("http://mobile.vendor.example:9086/ITBX/dist/html/info.html")
            .title("报修申请帮助")
            .fragment(currentFragment)
            .build()
            .open(false);
          break;
      }
    }
  };

  /**
   * Both the host activity and the web page's right button create the list this way, with an empty
   * argument bundle.
   */
  public static ITRepairListFragment newInstance(){
    Bundle args = new Bundle();
    ITRepairListFragment fragment = new ITRepairListFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected void initView(View view, Bundle savedInstanceState) {
    ivTitleLeft.setImageResource(R.mipmap.arrow_back_ios);
    ivTitleRight.setImageResource(R.mipmap.question_symbol);
    tvPageTitle.setText("报修申请");
  }

  @Override
  public void onEnterAnimationEnd(@Nullable Bundle savedInstanceState) {
    super.onEnterAnimationEnd(savedInstanceState);
    ivTitleLeft.setOnClickListener(clickListener);
    ivTitleRight.setOnClickListener(clickListener);
    fabRepairAdd.setOnClickListener(clickListener);

    // The loader receives the activity and the refresh layout, and it exposes the adapter whose
    // item clicks are routed to onItemClick.
    listLoader = new RepairList(activity,bsrlRepair);
    listLoader.getAdapter().setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
  }

  private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    // BaseQuickAdapter.getItem returns null for a position outside its data, and the check below
    // turns that case into a no-op; the cast assumes that every item is an ITRepair.
    ITRepair repair = (ITRepair) adapter.getItem(position);
    if (repair != null) {
      CalendarHelper.dialPhone(activity, repair.RepairPhoneNumber);
    }
  }

  @Override
  protected void onEventReceived(@NonNull Event<?> event) {
    super.onEventReceived(event);
    // Only code 229 triggers a reload; every other event stops at the base class.
    if (event.code == 229){
      listLoader.refreshData();
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_itrepair;
  }

  @Override
  protected boolean usesEventBus() {
    return true;
  }
}
