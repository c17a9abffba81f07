/*
 * Shows a list of records for one work item and opens a detail screen when a row is tapped.
 * onEnterAnimationEnd reads the work id, task type and list type from the arguments, sets the
 * title and sends one of two requests. Both requests are answered by the same lazily built
 * callback. On a response with code "0" the callback stores the records in dataList, sets up the
 * RecyclerView and attaches the adapter, whose click listener picks the target fragment from
 * listType. Any error or other code shows the message and leaves the screen.
 */
package com.jalrevio.erp.engineer.fragment

import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.adapter.ChangeListAdapter
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.entity.RecordBean
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ToastUtil
import com.lzy.okgo.model.Response
import api.ApiRequest
import callback.JsonCallback
import kotlinx.android.synthetic.main.fragment_construct_list_change.*

class ConstructChangeListFragment : BaseSwipeBackFragment() {
    // Read from QUALITY_DISCLOSURE_ID; a missing argument gives an empty string, so the property
    // is always initialised before a request is sent.
    lateinit var workId: String
    var taskType: Int = 0
        private set
    // Selects both the request that is sent and where a tapped row leads; a value outside 0 to 4
    // loads the change records, and tapping a row then does nothing.
    var listType: Int = 0
        private set
    lateinit var dataList: List<RecordBean>
    // The adapter captures dataList when it is first read, so it must not be touched before
    // onSuccess assigns the list, or the lateinit access throws.
    private val adapter by lazy {
        ChangeListAdapter(this, dataList).apply {
            setEmptyView(R.layout.empty_view,rcv_change)
        }
    }
    // Kept as one lazy instance so that either request path in onEnterAnimationEnd reuses the same
    // success and error handling.
    private val callback by lazy {
        object :
            JsonCallback<ListDataBase<RecordBean>>(_mActivity) {
            override fun onError(response: Response<ListDataBase<RecordBean>>?) {
                super.onError(response)
                ToastUtil.toastBottom(response?.exception?.message)
                _mActivity.onBackPressed()
            }

            override fun onSuccess(response: Response<ListDataBase<RecordBean>>?) {
                val bean = response?.body()
                // Only a body with code "0" counts as success; a null body or any other code falls
                // to the else branch.
                if (bean != null && bean.code == "0") {
                    // Assigned before rcv_change.adapter is set below, which is the moment the
                    // lazy adapter is built from this list.
                    dataList = bean.content
                    RecyclerViewUtil.initRecyclerView(rcv_change)
                    rcv_change.adapter = adapter
                    adapter.onItemClickListener =
                        BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
                            val item = adapter.data[position] as RecordBean
                            // Every target receives the task type; the other keys depend on
                            // listType. Types 0 and 4 pass the row id as RECORD_ID and workId as
                            // QUALITY_DISCLOSURE_ID, and types 1 to 3 pass the row id as
                            // QUALITY_DISCLOSURE_ID.
                            val bundle = Bundle()
                            bundle.putInt("ENGINEER_WORK_TAKS_TYPE", taskType)
                            when (listType) {
                                0 -> {
                                    bundle.putString("RECORD_ID", item.recordId)
                                    bundle.putInt("PAGE_VIEW_TYPE",410)
                                    bundle.putString("QUALITY_DISCLOSURE_ID", workId)
                                    bundle.putInt("ENGINEER_TASK_INDEX",2)
                                    start(ProcessConfirmFragment.newInstance(bundle))
                                }
                                1 -> {
                                    bundle.putString("QUALITY_DISCLOSURE_ID", item.recordId)
                                    // CONSTRUCT_ENTER_TYPE 1 makes ConstructForecastFragment hide
                                    // its task controls and show the forecast detail title.
                                    bundle.putInt("CONSTRUCT_ENTER_TYPE",1)
                                    start(ConstructForecastFragment.newInstance(bundle))
                                }
                                2 -> {
                                    bundle.putString("QUALITY_DISCLOSURE_ID", item.recordId)
                                    bundle.putInt("CONSTRUCT_ENTER_TYPE",1)
                                    start(VerbConstructReportFragment.newInstance(bundle))
                                }
                                3 -> {
                                    bundle.putString("QUALITY_DISCLOSURE_ID", item.recordId)
                                    bundle.putInt("CONSTRUCT_ENTER_TYPE",1)
                                    start(VerbSimpleConstructReportFragment.newInstance(bundle))
                                }
                                4 -> {
                                    bundle.putString("RECORD_ID", item.recordId)
                                    bundle.putString("QUALITY_DISCLOSURE_ID", workId)
                                    bundle.putInt("CONSTRUCT_ENTER_TYPE", 1)
                                    bundle.putInt("ENGINEER_TASK_INDEX", 2)
                                    start(SourceRiskFragment.newInstance(bundle))
                                }
                            }
                        }
                } else {
                    ToastUtil.toastBottom(bean?.message)
                    _mActivity.onBackPressed()
                }
            }
        }
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        img_back.setOnClickListener { _mActivity.onBackPressed() }
        workId = arguments?.getString("QUALITY_DISCLOSURE_ID") ?: ""
        taskType = arguments?.getInt("ENGINEER_WORK_TAKS_TYPE") ?: 0
        listType = arguments?.getInt("CONSTRUCT_CHANGE_LIST") ?: 0
        // list type 4 shows the history records, every other type the change records
        if (listType == 4) {
            tv_title.text = "历史记录"
            ApiRequest.getHideDangerHistory( this, workId, callback)
        } else {
            tv_title.text = "变更记录"
            ApiRequest.getConstructionProcessRecords(
                this, workId, taskType, callback
            )
        }

    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_construct_list_change
    }

    companion object {
        fun newInstance(bundle: Bundle): ConstructChangeListFragment {
            val fragment = ConstructChangeListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
