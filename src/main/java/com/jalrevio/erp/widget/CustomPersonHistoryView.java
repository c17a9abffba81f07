/*
 * A person-search history panel. It loads stored SearchHistory entries through GreenDaoHelper into
 * a RecyclerView. Tapping an entry hides the keyboard, shows a loading dialog, stores the entry
 * again and sends a request: an encrypted checkUserSelect when isRemote is true, otherwise
 * getContactByUserName. networkCallback dismisses the dialog, parses a ListDataBase<UserInfo> and
 * reports to OnSearchResultListener with the tapped keyword. historyList is shared by the adapter,
 * the per-item delete buttons and the header clear button; the clear button, after the
 * confirmation dialog, wipes both the database and the list and then hides the section.
 */
package com.jalrevio.erp.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrevio.erp.R;
import com.jalrevio.erp.entity.ListDataBase;
import com.jalrevio.erp.greendao.GreenDaoHelper;
import com.jalrevio.erp.greendao.GreenDaoManager;
import com.jalrevio.erp.greendao.SearchHistory;
import com.jalrevio.erp.greendao.UserInfo;
import com.jalrevio.erp.utils.CryptoUtils;
import com.jalrevio.erp.utils.DialogUtils;
import com.jalrevio.erp.utils.LogUtils;
import com.jalrevio.erp.utils.ResponseParser;
import com.jalrevio.erp.utils.ThrottledClickListener;
import com.jalrevio.erp.widget.powerfulRVAdapter.CommonAdapter;
import com.jalrevio.erp.widget.powerfulRVAdapter.ViewHolder;
import com.jalrevio.erp.widget.refreshRecyclerView.RecycleViewDivider;

import api.ApiRequest;
import api.RequestCallback;

import java.util.List;

import okhttp3.Response;

/**
 * 人员搜索历史记录控件
 */
public class CustomPersonHistoryView extends FrameLayout {

  private RecyclerView recyclerView;
  private List<SearchHistory> historyList;
  private CommonAdapter<SearchHistory> adapter;
  private GreenDaoHelper daoHelper;
  private ImageView clearButton;
  private LinearLayout historyLayout;
  private boolean isRemote;//远程或本地
  /**
   * Set on each tap and read by the callback when the response arrives. A second tap before the
   * first response overwrites it, so both results report the newer keyword.
   */
  private String keyword;
  private OnSearchResultListener listener;
  public interface OnSearchResultListener {
    void onSearchResult(boolean isSuccess, String keyword, List<UserInfo> list);
  }
  public void setOnSearchResultListener(OnSearchResultListener listener) {
    this.listener = listener;
  }
  public CustomPersonHistoryView(Context context) {
    this(context, null);
  }

  public CustomPersonHistoryView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CustomPersonHistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context, attrs);
  }

  private void hideKeyboard() {
    //隐藏输入法
    View view = ((Activity) getContext()).getWindow().peekDecorView();
    if (view != null) {
      InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }

  private void initView(Context context, AttributeSet attrs) {
    // Inflated without a parent and added afterwards, so the root's layout_ attributes from the
    // XML are not applied.
    View inflate = LayoutInflater.from(context).inflate(R.layout.layout_history_record_view, null);

    clearButton = inflate.findViewById(R.id.iv_title_person_clear);
    recyclerView = inflate.findViewById(R.id.rv_history_record);
    historyLayout = inflate.findViewById(R.id.ll_record_history_layout);

    // 设置布局管理器
    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
    layoutManager.setSmoothScrollbarEnabled(true);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.addItemDecoration(new RecycleViewDivider(context, LinearLayoutManager.HORIZONTAL));

    addView(inflate);

    daoHelper = GreenDaoManager.INSTANCE.getDaoHelper();

    clearButton.setOnClickListener(new ThrottledClickListener() {
      @Override
      public void onThrottledClick(View view) {

        DialogUtils.showAlertDialog(context, "注意", "", true, new DialogUtils.ChoiceCallback() {
          @Override
          public void onChoice(int which) {
            // When nothing is loaded the callback returns early. This also avoids touching
            // adapter, which stays null when the history started empty.
            if (historyList == null || historyList.isEmpty()) {
              return;
            }

            //删除所有的历史记录
            GreenDaoHelper daoHelper = GreenDaoManager.INSTANCE.getDaoHelper();
            // The database rows go first, then the shared list, then the adapter refresh, and
            // finally the whole section is hidden.
            daoHelper.deleteHistoryList();
            historyList.clear();
            adapter.notifyDataSetChanged();
            historyLayout.setVisibility(GONE);
          }
        });
      }
    });
    //加载历史
    loadHistory();
  }


  private void setupAdapter() {
    // The adapter receives the same historyList reference, so removals and clears on that list are
    // what it displays.
    adapter = new CommonAdapter<SearchHistory>(getContext(), R.layout.item_person_record_history, historyList) {
      @Override
      public void convert(ViewHolder holder, SearchHistory it) {

        holder.setText(R.id.tv_item_record, it.getKeyWords());

        //删除搜索记录
        holder.setOnClickListener(R.id.iv_item_history_delete, new ThrottledClickListener() {
          @Override
          public void onThrottledClick(View view) {
            historyList.remove(it);

            // The removed row is animated out, and the following rows are rebound so their stored
            // positions stay current.
            notifyItemRemoved(holder.getLayoutPosition());
            notifyItemRangeChanged(holder.getLayoutPosition(), historyList.size());

            // Also removes the entry from the database, matched by its keyword text.
            daoHelper.deleteHistorySearchByWord(it.getKeyWords());
          }
        });

        holder.setOnClickListener(R.id.tv_item_record, new ThrottledClickListener() {

          @Override
          public void onThrottledClick(View view) {
            //根据单击内容发起数据请求
            hideKeyboard();
            showDefaultDialog();
            daoHelper.saveHistorySearch(it);

            keyword = it.getKeyWords();
            if (isRemote) {
              String encode = CryptoUtils.encrypt(keyword, CryptoUtils.getKey());
              // The request is built with clearButton as its view and the shared networkCallback
              // for both request kinds.
              ApiRequest request = new ApiRequest<>(clearButton, networkCallback);
              request.checkUserSelect(encode);
            } else {
              ApiRequest request = new ApiRequest<>(clearButton, networkCallback);
              request.getContactByUserName(keyword);
            }
          }
        });
      }
    };

    recyclerView.setAdapter(adapter);
  }


  private void loadHistory() {
    // The adapter is created only when entries exist. An empty result just hides the section and
    // leaves adapter null.
    historyList = daoHelper.getSearchHistoryList();

    if (historyList == null || historyList.isEmpty()) {
      historyLayout.setVisibility(GONE);
    } else {
      historyLayout.setVisibility(VISIBLE);
      setupAdapter();
    }
  }

  /**
   * Created lazily on the first showDialog and then reused. The message and touch settings from
   * that first call stay; for example, a later showDialog("B", true) still shows the first
   * dialog's message.
   */
  private AlertDialog dialog;

  public void dismissDialog() {
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
  }

  public void showDialog(String message, boolean touch) {
    if (dialog == null) {
      dialog = DialogUtils.createLoadingDialog(getContext(), message, touch);
    }
    if (!dialog.isShowing()) {
      dialog.show();
    }
  }

  public void showDefaultDialog() {
    showDialog("", false);
  }

  //网络结果
  RequestCallback networkCallback = new RequestCallback() {
    @Override
    public void onError(int code, Exception e) {
      // The loading dialog is dismissed before anything else, and the listener gets a failure with
      // a null list.
      dismissDialog();
      super.onError(code, e);
      if (listener != null) {
        listener.onSearchResult(false, keyword, null);
      }
    }

    @Override
    public void onSuccess(Response response) {
      dismissDialog();
      super.onSuccess(response);

      //解析数据
      ListDataBase<UserInfo> usersData = null;
      // If parsing throws, the error is only logged. usersData stays null, and the listener is not
      // called at all for that response.
      try {
        usersData = new ResponseParser<ListDataBase<UserInfo>>() {
        }.parse(response);
      } catch (Exception e) {
        LogUtils.logError(e.getMessage());
      }

      if (usersData != null) {
        List<UserInfo> list = usersData.content;
        // A parsed response with a null or empty content list is reported as a failure with a null
        // list.
        if (list == null || list.isEmpty()) {
          if (listener != null) {
            listener.onSearchResult(false, keyword, null);
          }

          return;
        }

        if (listener != null) {
          listener.onSearchResult(true, keyword, list);
        }
      }
    }

  };
}
