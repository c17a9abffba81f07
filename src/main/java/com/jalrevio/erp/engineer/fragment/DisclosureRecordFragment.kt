/*
 * Shows a list of records fetched from the server on a swipe-back screen, using an integer
 * argument to choose which request to send and which adapter renders the result. All wiring waits
 * until the enter animation ends: the back button, RecyclerView setup and title are set there, and
 * then one of the two loaders runs. Both loaders share one callback pattern. On success with code
 * "0", they attach a fresh adapter that has an empty-state view. Any failure shows a toast and
 * closes the screen.
 */
package com.jalrevio.erp.engineer.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import api.ApiRequest
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.adapter.DisclosureRecordAdapter
import com.jalrevio.erp.engineer.adapter.EmergencyRecordAdapter
import com.jalrevio.erp.entity.DisclosureRecord
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.entity.QualityRequestJson
import com.jalrevio.erp.entity.TaskType
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ToastUtil
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.engineer_fragment_disclosure_record.*

class DisclosureRecordFragment : BaseSwipeBackFragment() {

    companion object Factory {
        fun newInstance(args: Bundle?) = DisclosureRecordFragment().apply {
            arguments = args
        }

    }

    override fun initView(view: View, savedInstanceState: Bundle?) {

    }

    override fun getLayoutId() = R.layout.engineer_fragment_disclosure_record


    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        img_back.setOnClickListener(this::onBackClick)
        RecyclerViewUtil.setup(rcv_disclosure_record)
        // 412: disclosure records, 413: records titled by ENGINEER_RECORD_NAME
        val type = arguments?.getInt("ENGINEER_RECORD_TYPE") ?: 412
        if (type == 412) {
            tv_title.text = "交底记录"
            loadDisclosureRecords()
        } else if (type == 413) {
            val title = arguments?.getString("ENGINEER_RECORD_NAME")
            tv_title.text = title
            loadEmergencyRecords()
        }
    }

    private fun loadDisclosureRecords() {
        // Missing ids fall back to empty strings rather than aborting, so the request is still
        // sent.
        val childId = arguments?.getString("DISCLOSURE_CHILD_ID") ?: ""
        val disclosureId = arguments?.getString("QUALITY_DISCLOSURE_ID") ?: ""
        // Like the type above, getInt gives 0 for an absent key, so TaskType.QUALITY_DISCLOSURE is
        // used only when there are no arguments at all.
        val taskType = arguments?.getInt("ENGINEER_WORK_TAKS_TYPE") ?: TaskType.QUALITY_DISCLOSURE
        val disclosureRequest = QualityRequestJson.getDisclosureRecord(childId, disclosureId, taskType)
        // The response is parsed as ListDataBase<DisclosureRecord>, so the body's content list
        // feeds the adapter directly.
        ApiRequest.getQualityEndAttachList(this.mFragment,
                disclosureRequest,
                object : JsonCallback<ListDataBase<DisclosureRecord>>(_mActivity) {
                    override fun onError(response: Response<ListDataBase<DisclosureRecord>>?) {
                        super.onError(response)
                        // Network or parse failures leave the screen instead of showing an empty
                        // list.
                        ToastUtil.toastBottom(response?.exception?.message)
                        _mActivity.onBackPressed()
                    }

                    override fun onSuccess(response: Response<ListDataBase<DisclosureRecord>>?) {
                        val body = response?.body()
                        // Only the string "0" counts as success. A null body or any other code
                        // falls through to the toast-and-close branch. The null-safe comparison
                        // also lets body be used without ?. inside the branch.
                        if (body?.code == "0") {
                            rcv_disclosure_record.apply {
                                val adapter = DisclosureRecordAdapter(mFragment, body.content).apply {
                                    // parent here is the RecyclerView's parent, because this block
                                    // runs inside rcv_disclosure_record.apply. The empty layout
                                    // appears when content has no items.
                                    setEmptyView(R.layout.engineer_item_disclosure_empty, parent as ViewGroup)
                                }
                                // this.adapter is needed because the local val adapter shadows the
                                // RecyclerView property.
                                this.adapter = adapter
                            }
                        } else {
                            ToastUtil.toastBottom(body?.message)
                            _mActivity.onBackPressed()
                        }
                    }
                }
        )
    }

    private fun loadEmergencyRecords() {
        val disclosureId = arguments?.getString("QUALITY_DISCLOSURE_ID") ?: ""
        // This request sends only the disclosure id. No child id or task type is read on this
        // path.
        ApiRequest.getCheckAndDrillRecords(this.mFragment,
                disclosureId,
                object : JsonCallback<ListDataBase<DisclosureRecord>>(_mActivity) {
                    override fun onError(response: Response<ListDataBase<DisclosureRecord>>?) {
                        super.onError(response)
                        ToastUtil.toastBottom(response?.exception?.message)
                        _mActivity.onBackPressed()
                    }

                    override fun onSuccess(response: Response<ListDataBase<DisclosureRecord>>?) {
                        val body = response?.body()
                        if (body?.code == "0") {
                            rcv_disclosure_record.apply {
                                val adapter = EmergencyRecordAdapter(mFragment, body.content).apply {
                                    // empty-state layout resource
                                    setEmptyView(R.layout.view_list_empty, parent as ViewGroup)
                                }
                                this.adapter = adapter
                            }
                        } else {
                            ToastUtil.toastBottom(body?.message)
                            _mActivity.onBackPressed()
                        }
                    }
                })
    }

    // The unused View parameter lets this function be passed as a click-listener method reference.
    private fun onBackClick(view: View) {
        _mActivity.onBackPressed()
    }

}
