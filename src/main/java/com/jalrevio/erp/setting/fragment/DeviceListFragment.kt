/*
 * Shows the device management list, with the account's master device in a header view and the
 * other devices as adapter rows. loadDeviceList fetches the records. bindDeviceList splits out the
 * master, decides whether this phone is the master and refreshes the shared deviceList that the
 * adapter reads. Tapping a row or the header opens an edit screen chosen by isMaster, and an event
 * with code 261 triggers a reload.
 */
package com.jalrevio.erp.setting.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.entity.DeviceRecord
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.setting.adapter.DeviceRecordAdapter
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpHelper
import com.jalrevio.erp.utils.SpanTextBuilder
import com.jalrevio.erp.utils.StringUtils
import com.jalrevio.erp.utils.ToastUtil
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.fragment_device_list.*

import api.ApiRequest
import callback.JsonCallback

class DeviceListFragment : BaseSwipeBackFragment() {
    companion object {
        fun newInstance(args: Bundle? = null): DeviceListFragment {
            return DeviceListFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * Set to true in bindDeviceList when the master record's deviceId equals currentDeviceId, and
     * copied into the adapter before each refresh.
     */
    var isMaster = false
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place rather
     * than replaced.
     */
    val deviceList: MutableList<DeviceRecord> by lazy { mutableListOf() }
    val adapter: DeviceRecordAdapter by lazy { DeviceRecordAdapter(mFragment, deviceList) }
    val headerView: View by lazy {
        LayoutInflater.from(mActivity).inflate(
            R.layout.adapter_header_device_record,
            null
        )
    }
    /**
     * Read from preferences once, on first access; an absent key yields the default passed to
     * SpHelper.
     */
    val currentDeviceId: String by lazy { SpHelper.get("APP_DEVICE_ID", "") as String }

    override fun getLayoutId(): Int = R.layout.fragment_device_list

    override fun usesEventBus(): Boolean = true

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        RecyclerViewUtil.initRecyclerView(rcv_device_login)
        rcv_device_login.adapter = adapter
        // Must be assigned before the first row binds, because the adapter's field is lateinit;
        // the list stays empty until the load returns.
        adapter.currentDeviceId = currentDeviceId
        tv_title.text = "设备管理"
        img_back.setOnClickListener {
            mActivity.onBackPressed()
        }
        loadDeviceList()
        // A master phone can edit any listed device. A non-master can open only its own row, and
        // only when no other user has bound it as master; otherwise a toast names that user.
        adapter.setOnItemClickListener { quickAdapter, _, position ->
            val device = quickAdapter.data[position] as DeviceRecord
            if (isMaster) {
                val bundle = Bundle()
                bundle.putParcelable(
                    "DEVICE_OBJECT",
                    device
                )
                bundle.putBoolean("DEVICE_IS_MASTER", isMaster)
                start(SlaveDeviceEditFragment.newInstance(bundle))
            } else {
                if (currentDeviceId == device.deviceId) {
                    if (!TextUtils.isEmpty(device.isOtherMaster)) {
                        ToastUtil.toastBottom("该设备已被用户${device.isOtherMaster}绑定为主设备")
                        return@setOnItemClickListener
                    }
                    val bundle = Bundle()
                    bundle.putParcelable(
                        "DEVICE_OBJECT",
                        device
                    )
                    bundle.putBoolean("DEVICE_IS_MASTER", isMaster)
                    start(SlaveDeviceEditFragment.newInstance(bundle))
                }
            }
        }
    }

    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when (event.code) {
            261 -> {
                loadDeviceList()
            }
        }
    }

    private fun loadDeviceList() {
        ApiRequest.getDeviceList(mFragment, object :
            JsonCallback<ListDataBase<DeviceRecord>>(mActivity) {
            // A null response, a null body, or null or empty content leaves the current list and
            // header unchanged.
            override fun onSuccess(response: Response<ListDataBase<DeviceRecord>>?) {
                response?.body()?.content?.let {
                    if (it.isNotEmpty()) {
                        bindDeviceList(it, null)
                    }
                }
            }
        })
    }

    private fun bindDeviceList(
        data: MutableList<DeviceRecord>,
        masterDeviceInfo: DeviceRecord?
    ) {
        var master: DeviceRecord? = masterDeviceInfo
        // Each record with isMaster == 1 fills the header; if several do, the last one's values
        // remain in the header and in master.
        for (index in data) {
            // 设备类型：1主设备 0从设备
            if (index.isMaster == 1) {
                val tvDeviceName: TextView = headerView.findViewById<TextView>(R.id.tv_device_name)
                tvDeviceName.text = index.alias
                tvDeviceName.setCompoundDrawablesWithIntrinsicBounds(
                    R.mipmap.ic_device_master, 0, 0, 0
                )
                headerView.findViewById<TextView>(R.id.tv_device_info).text =
                    StringUtils.concat("设备型号：", index.deviceType, "\n最近登录：", index.lastLoginDate)
                master = index
                // Only when the master is this phone does the header show the pop image and the
                // current-device suffix, and get a click that opens MasterDeviceEditFragment with
                // that record.
                if (index.deviceId == currentDeviceId) {
                    isMaster = true
                    headerView.findViewById<ImageView>(R.id.img_pop).visibility = View.VISIBLE
                    tvDeviceName.text = SpanTextBuilder.buildColoredText(
                        index.alias,
                        R.color.span_text_dark,
                        ScreenUtils.spToPx(14f),
                        "（当前设备）",
                        R.color.colorAccent,
                        ScreenUtils.spToPx(14f)
                    )
                    headerView.setOnClickListener {
                        val bundle = Bundle()
                        bundle.putParcelable(
                            "DEVICE_OBJECT",
                            master
                        )
                        start(MasterDeviceEditFragment.newInstance(bundle))
                    }
                }
            }
        }
        // Master records are removed so that the rows and the count cover only the others; for
        // example, 4 records with one master give 授权设备（3）.
        data.removeAll {
            it.isMaster == 1
        }
        headerView.findViewById<TextView>(R.id.tv_login_device_info).text = StringUtils.concat(
            "授权设备（",
            data.size.toString(),
            "）"
        )
        // Removing before adding keeps exactly one header across repeated loads.
        adapter.removeAllHeaderView()
        adapter.addHeaderView(headerView)
        deviceList.clear()
        deviceList.addAll(data)
        adapter.isMaster = isMaster
        adapter.notifyDataSetChanged()
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }
}
