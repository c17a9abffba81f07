/*
 * Lets the user pick a visitor address from a list or type a new one. Either choice is posted as
 * an Event with code 220 carrying the address in its date field, and then the activity closes. The
 * list starts from four fixed entries, and each row can be deleted. A panel, flVisitorSelect,
 * holds the input field: the add-address text opens it, and the back arrow or the back key closes
 * it before the back key would leave the screen. initViews must fill addresses before building the
 * adapter, because the adapter is created over that list.
 */
package com.jalrevio.erp.work.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalrevio.erp.R;
import com.jalrevio.erp.base.BaseNoFragmentActivity;
import com.jalrevio.erp.entity.Event;
import com.jalrevio.erp.utils.EventBusUtil;
import com.jalrevio.erp.utils.RecyclerViewUtil;
import com.jalrevio.erp.utils.ThrottledClickListener;
import com.jalrevio.erp.utils.ToastUtil;
import com.jalrevio.erp.widget.powerfulRVAdapter.CommonAdapter;
import com.jalrevio.erp.widget.powerfulRVAdapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class VisitorSelectAddressActivity extends BaseNoFragmentActivity {

    @BindView(R.id.img_visitor_finish)
    ImageView imgVisitorFinish;
    @BindView(R.id.tv_visitor_add_address)
    TextView tvVisitorAddAddress;
    @BindView(R.id.rcv_visitor)
    RecyclerView rcvVisitor;
    @BindView(R.id.ll_visitor_select)
    LinearLayout llVisitorSelect;
    @BindView(R.id.iv_title_left)
    ImageView ivTitleLeft;
    @BindView(R.id.tv_page_title)
    TextView tvPageTitle;
    @BindView(R.id.iv_title_right)
    ImageView ivTitleRight;
    @BindView(R.id.et_add_new_address)
    EditText etAddNewAddress;
    @BindView(R.id.fl_visitor_select)
    LinearLayout flVisitorSelect;

    private CommonAdapter<String> adapter;
    private List<String> addresses;

    /**
     * Created once; the row handlers capture the address string of the bound row.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new CommonAdapter<String>(activity, R.layout.item_visitor_address, addresses) {
                @Override
                public void convert(ViewHolder holder, final String address) {
                    holder.setVisible(R.id.tv_visitor_address, true);
                    holder.setText(R.id.tv_visitor_address, address);
                    holder.setOnClickListener(R.id.img_common_address_delete, new ThrottledClickListener() {
                        @Override
                        public void onThrottledClick(View view) {
                            // The index is read before removal so the right row is animated out;
                            // with duplicate strings, indexOf and remove(Object) both act on the
                            // first match.
                            int ind = addresses.indexOf(address);
                            addresses.remove(address);
                            adapter.notifyItemRemoved(ind);
                        }
                    });
                    holder.setOnClickListener(R.id.tv_visitor_address, new ThrottledClickListener() {
                        @Override
                        public void onThrottledClick(View view) {
                            // Code 220 identifies an address result for subscribers, which read
                            // the chosen text from date.
                            Event event = new com.jalrevio.erp.entity.Event(220);
                            event.date = address;
                            EventBusUtil.post(event);
                            finish();
                            finish();
                        }
                    });

                }
            };
        }

    }

    private void initAddressData() {
        // Filled only on first call, so later calls keep any deletions.
        if (addresses == null) {
            addresses = new ArrayList<>();
            addresses.add("示例路100号");
            addresses.add("企业总部");
            addresses.add("示例市示例区示例园A座三楼");
            addresses.add("示例省示例市示例县示例镇示例省示例市示例县示例镇示例省示例市示例县示例镇示例省示例市示例县示例镇");
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        tvPageTitle.setText("新增来访地址");
        ivTitleLeft.setImageResource(R.mipmap.icon_go_back);
        ivTitleRight.setImageResource(R.mipmap.ic_reminder_done);

        RecyclerViewUtil.init(rcvVisitor);
        initAddressData();
        initAdapter();
        rcvVisitor.setAdapter(adapter);
    }

    @Override
    protected void hideSoftInput() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_visitor_select_address;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the add panel is open, back only hides it and consumes the key.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && flVisitorSelect.getVisibility() == View.VISIBLE) {
            flVisitorSelect.setVisibility(View.GONE);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @OnClick({R.id.img_visitor_finish, R.id.tv_visitor_add_address, R.id.iv_title_left, R.id.iv_title_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_visitor_finish:
                finish();
                break;
            case R.id.tv_visitor_add_address:
                flVisitorSelect.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_title_left:
                flVisitorSelect.setVisibility(View.GONE);
                break;
            case R.id.iv_title_right:
                // Input is trimmed, so whitespace-only text counts as empty and shows the toast
                // instead of posting.
                String address = etAddNewAddress.getEditableText().toString().trim();
                if (TextUtils.isEmpty(address)) {
                    ToastUtil.INSTANCE.toastBottom("地址不能为空~");
                } else {
                    Event address1 = new com.jalrevio.erp.entity.Event(220);
                    address1.date = address;
                    EventBusUtil.post(address1);
                    finish();
                }
                break;
        }
    }
}
