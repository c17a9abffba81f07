/*
 * Lists the safety check records for one project, with checkType choosing which kind of record is
 * shown. onLazyInitView maps checkType to a page title, a request url and a listType, wires the
 * back button and the item click, then calls loadRecords. The records list is shared by the
 * adapter and the click handler, and loadRecords replaces its contents in place. Tapping a record
 * opens its detail page in a web view that carries the token.
 */
package com.jalrevio.erp.engineer.fragment.qa_supervision

import android.os.Bundle
import android.view.View
import api.ApiRequest
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.entity.SafeCheckBean
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.main.adapter.SafeRecordListAdapter
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.webview.WebViewLauncher
import com.lzy.okgo.model.Response
import callback.JsonCallback
import kotlinx.android.synthetic.main.fragment_safe_result_list.*

class SafeResultListFragment : BaseSwipeBackFragment() {

    companion object {
        fun newInstance(bundle: Bundle): SafeResultListFragment {
            val fragment = SafeResultListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    // Becomes "" when there are no arguments or no "ENGINEER_PROJECT_ID" key.
    val projectId by lazy { arguments?.getString("ENGINEER_PROJECT_ID") ?: "" }
    // Bundle.getInt already returns 0 for a missing key, so the elvis only applies when arguments
    // is null. In both cases the value is 0.
    val checkType by lazy { arguments?.getInt("ENGINEER_CHECK_TYPE")?: 0}
    // Backs recordAdapter and is also indexed directly by the click handler, so both always see
    // the same data.
    val records by lazy { mutableListOf<SafeCheckBean>() }
    val recordAdapter: SafeRecordListAdapter by lazy {
        SafeRecordListAdapter(records,checkType)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_safe_result_list
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // Types 0 and 1 both send listType 0, and type 2 sends 1. Any other value leaves url null
        // and listType 0, with no title set.
        when(checkType){
            0 -> {
                tv_page_title.text = "安全巡检"
                url = "http://mobile.example:7090/api/ProjectSaveInspect/GetInspectList"
                listType = 0
            }
            1 -> {
                tv_page_title.text = "安全走访"
                url = "http://mobile.example:7090/api/ProjectSaveInspect/GetInterviewList"
                listType = 0
            }
            2 -> {
                tv_page_title.text = "仓库巡检"
                url = "http://mobile.example:7090/api/ProjectSaveInspect/WarehouseInspectionList"
                listType = 1
            }
        }
        iv_title_left.setOnClickListener(object :ThrottledClickListener(){
            override fun onThrottledClick(v: View?) {
                _mActivity.onBackPressed()
            }

        })
        RecyclerViewUtil.initRecyclerView(rv_safe_result)
        // position is used directly as an index into records, which only works because the adapter
        // is built on this same list. The detail url is built from the record's id.
        recordAdapter.setOnItemClickListener { adapter, view, position ->
            val safeCheckBean = records[position]
            val url = "https://a.example/mobile/apps/#/call/detail/${safeCheckBean.id}"
            WebViewLauncher.Builder()
                .url(url)
                .title("记录详情")
                .fragment(this@SafeResultListFragment)
                .mainPage(true)
                .build()
                .launchWithToken()
        }
        rv_safe_result.adapter = recordAdapter
        // This must come after the when block, because loadRecords reads the url and listType that
        // the block assigns.
        loadRecords()
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
    }

    // Stays null until onLazyInitView assigns it from checkType.
    private var url:String? = null
    // list type sent with the request: 1 for the warehouse list, 0 otherwise
    private var listType = 0

    private fun loadRecords() {
        ApiRequest.getSafeCheckList(this,
            projectId,
            url,
            listType,
            object : JsonCallback<ListDataBase<SafeCheckBean>>(_mActivity) {
                // On error the page stays open and the existing records are kept.
                override fun onError(response: Response<ListDataBase<SafeCheckBean>>?) {
                    super.onError(response)
                    ToastUtil.toastBottom(response?.exception?.message)
                }

                override fun onSuccess(response: Response<ListDataBase<SafeCheckBean>>?) {
                    val responseData = response?.body()
                    val newRecords = responseData?.content
                    // A null or empty content leaves the current records and the adapter
                    // unchanged.
                    if (!newRecords.isNullOrEmpty()) {
                        records.clear()
                        records.addAll(newRecords)
                        // The whole list has been replaced, so the adapter does a full refresh.
                        recordAdapter.notifyDataSetChanged()
                    }
                }
            })
    }

}
