/*
 * Shows the people of one project from the overview. After the enter animation it requests the
 * project's people using the id from the arguments. It then builds a sectioned list with a
 * project-member header and its rows, followed by a sales header and its rows. A successful but
 * fully empty response, a non-"0" code or a request error shows a toast and closes the screen.
 * Tapping a row's call button dials that person's mobile through PhoneUtil; newInstance puts the
 * project id under the key read here.
 */
package com.jalrevio.erp.engineer.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequest
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.adapter.OverViewStaffAdapter
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.OverViewStaffList
import com.jalrevio.erp.entity.ProjectStaff
import com.jalrevio.erp.entity.ProjectStaffSection
import com.jalrevio.erp.entity.QualityRequestJson
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ToastUtil
import com.lzy.okgo.model.Response
import phone.PhoneUtil

/**
 * desc:总览里面的   项目人员名单
 */
class OverViewStaffFragment : BaseSwipeBackFragment() {
    /**
     * All setup runs here, because initView is empty; the request starts only once the enter
     * animation has ended.
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener {
            _mActivity.onBackPressed()
        }
        requireView().findViewById<TextView>(R.id.tv_title).text = "项目人员名单"
        // A missing or null id is sent as an empty string, and the response decides what follows.
        val projectId = arguments?.getString("ENGINEER_PROJECT_ID") ?: ""
        val json = QualityRequestJson.getProjectOverView(projectId)
        ApiRequest.getProjectPeople(
            mFragment, json, object : JsonCallback<ObjectDataBase<OverViewStaffList>>(_mActivity) {
                override fun onSuccess(response: Response<ObjectDataBase<OverViewStaffList>>?) {
                    val data = response?.body()
                    if (data != null && "0" == data.code) {
                        // The screen closes only when both lists are null or empty; if just one is
                        // empty, its header still appears with no rows under it.
                        if (data.data.staffList.isNullOrEmpty() && data.data.salesList.isNullOrEmpty()) {
                            ToastUtil.toastBottom("数据为空")
                            _mActivity.onBackPressed()
                            return
                        }
                        RecyclerViewUtil.setup(requireView().findViewById(R.id.rcv_over_staff))
                        // The order fixes the positions: e.g. 2 staff and 1 sales person give 5
                        // entries, with headers at positions 0 and 3, staff at 1 and 2, and sales
                        // at 4.
                        val entities = mutableListOf<ProjectStaffSection>()
                        entities.add(ProjectStaffSection(true, "项目成员"))
                        data.data.staffList?.forEach {
                            entities.add(ProjectStaffSection(it))
                        }
                        entities.add(ProjectStaffSection(true, "营销人员"))
                        data.data.salesList?.forEach {
                            entities.add(ProjectStaffSection(it))
                        }
                        val adapter = OverViewStaffAdapter(entities)
                        requireView().findViewById<RecyclerView>(R.id.rcv_over_staff).adapter =
                                adapter
                        // Only taps on the call button act; the row at that position has its t
                        // cast to ProjectStaff to read the mobile number.
                        adapter.setOnItemChildClickListener { adapter, view, position ->
                            if (view.id == R.id.btn_over_view_staff_call) {
                                val item = adapter.getItem(position) as ProjectStaffSection
                                PhoneUtil.call(
                                        _mActivity,
                                        (item.t as ProjectStaff).mobile
                                )
                            }
                        }
                    } else {
                        ToastUtil.toastBottom(data?.message)
                        _mActivity.onBackPressed()
                    }
                }

                // On a request failure, the base handling runs first, then the exception message
                // is toasted and the screen is popped.
                override fun onError(response: Response<ObjectDataBase<OverViewStaffList>>?) {
                    super.onError(response)
                    ToastUtil.toastBottom(response?.exception?.message)
                    _mActivity.onBackPressed()
                }
            }
        )
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    override fun getLayoutId() = R.layout.fragment_over_view_staff

    companion object {
        /**
         * The id may be null; it is still stored, and onEnterAnimationEnd then turns it into an
         * empty string.
         */
        fun newInstance(projectId: String?): OverViewStaffFragment {
            return OverViewStaffFragment().apply {
                val bundle = Bundle()
                bundle.putString("ENGINEER_PROJECT_ID", projectId)
                arguments = bundle
            }
        }
    }
}
