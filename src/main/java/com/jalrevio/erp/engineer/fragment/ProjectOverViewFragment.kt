/*
 * Shows a project overview screen that loads its data from two requests. When the fragment's view
 * is first lazily initialised, it reads a project id and a manager flag from its arguments and
 * sends both requests at once. The first request fills fixed views with the address, contacts,
 * contract dates, amount, progress and scope, and leaves the screen on any failure. The second
 * fills a list with at most six detail items and only shows a toast on failure. The two callbacks
 * share only the arguments and the inflated view, so they may complete in either order.
 */
package com.jalrevio.erp.engineer.fragment

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import api.getProjectTotal
import api.getProjectView
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.adapter.EngineerDetailAdapter
import com.jalrevio.erp.entity.Engineer
import com.jalrevio.erp.entity.EngineerDetail
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.ProjectOverView
import com.jalrevio.erp.entity.QualityRequestJson
import com.jalrevio.erp.utils.RecyclerHelper
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.TextGravityFixer
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.spanString
import com.lzy.okgo.model.Response
import phone.PhoneUtil

class ProjectOverViewFragment : BaseFragment() {
    companion object {
        /**
         * Delegates to create, so both factories produce the same argument bundle.
         */
        fun newInstance(projectId: String?, isManager: String?) = create(projectId, isManager)

        /**
         * Stores both values under the keys that onLazyInitView reads back; null values are stored
         * as given and replaced by defaults when read.
         */
        fun create(projectId: String?,isManager: String?): ProjectOverViewFragment {
            val fragment = ProjectOverViewFragment()
            val bundle = Bundle()
            bundle.putString("ENGINEER_PROJECT_ID", projectId)
            bundle.putString("ENGINEER_IS_MANAGER", isManager)
            fragment.arguments = bundle
            return fragment
        }

    }
    /**
     * Both requests are sent on every call; a missing project id falls back to "" and a missing
     * manager flag to "0".
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        val projectId = arguments?.getString("ENGINEER_PROJECT_ID") ?: ""
        val isManager = arguments?.getString("ENGINEER_IS_MANAGER") ?: "0"
        val projectOverViewRequestBody = QualityRequestJson.getProjectOverView(projectId)
        getProjectView(currentFragment,projectOverViewRequestBody,object: JsonCallback<ObjectDataBase<ProjectOverView>>(_mActivity){
            override fun onError(response: Response<ObjectDataBase<ProjectOverView>>?) {
                super.onError(response)
                ToastUtil.toastBottom(response?.exception?.message)
                // Backing out on error keeps the user from staying on a half-filled page.
                _mActivity.onBackPressed()
            }
            override fun onSuccess(response: Response<ObjectDataBase<ProjectOverView>>?) {
                val body = response?.body()
                // Only code "0" counts as success; a null body or any other code goes to the else
                // branch, which also backs out.
                if (body != null && body.code == "0") {
                    // The cast throws if data is null even though the code was "0".
                    val projectOverView = body.data as ProjectOverView

                    // view!! throws if the fragment's view is gone by the time the response
                    // arrives; every lookup below relies on it.
                    view!!.findViewById<TextView>(R.id.tv_project_address).run {
                        text = projectOverView.address
                        // The fixer is posted, so it runs from the view's message queue after the
                        // new text has been set.
                        post(TextGravityFixer(this))
                    }
                    view!!.findViewById<TextView>(R.id.tv_manager_info).run {
                        text = projectOverView.pmManager
                        // Puts the call icon in the end (right) drawable slot; tapping the text
                        // dials the manager's mobile number.
                        setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            R.mipmap.quality_common_call,
                            0
                        )
                        setOnClickListener {
                            PhoneUtil.call(_mActivity, projectOverView.pmManagerMobile)
                        }
                    }
                    view!!.findViewById<TextView>(R.id.tv_sales_info).run {
                        text = projectOverView.salesName
                        setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            R.mipmap.quality_common_call,
                            0
                        )
                        setOnClickListener {
                            PhoneUtil.call(_mActivity, projectOverView.salesMobile)
                        }
                    }
                    // 12sp is converted to pixels once and used for both parts of every date, so
                    // value and label share one size.
                    val totalSp = 12f
                    val totalSpPx = ScreenUtils.spToPx(totalSp)
                    // Builds the date value followed by its label on a new line, with a separate
                    // colour for each part.
                    val startDate = spanString(
                        projectOverView.startDate,
                        R.color.quality_common_value_color,
                        totalSpPx,
                        "\n合同开工日",
                        R.color.quality_common_unit_color,
                        totalSpPx

                    )
                    val endDate = spanString(
                        projectOverView.completeDate,
                        R.color.quality_common_value_color,
                        totalSpPx,
                        "\n合同竣工日",
                        R.color.quality_common_unit_color,
                        totalSpPx

                    )
                    // The actual start date may be null; the placeholder text is then shown as the
                    // value, with the same styling.
                    val realDate = spanString(
                        projectOverView.actualStartDate ?: "暂无日期",
                        R.color.quality_common_value_color,
                        totalSpPx,
                        "\n实际开工日",
                        R.color.quality_common_unit_color,
                        totalSpPx
                       )
                    // The owner-required date uses the same null fallback as the actual start
                    // date.
                    val requireDate = spanString(
                        projectOverView.requiredDate ?: "暂无日期",
                        R.color.quality_common_value_color,
                        totalSpPx,
                        "\n业主要求完工日",
                        R.color.quality_common_unit_color,
                        totalSpPx

                    )
                    view!!.findViewById<TextView>(R.id.tv_project_money).run {
                        text = projectOverView.amount
                    }
                    view!!.findViewById<TextView>(R.id.tv_project_name).run {
                        text = projectOverView.orgName
                        post(TextGravityFixer(this))
                    }
                    view!!.findViewById<TextView>(R.id.tv_start_date).run {
                        text = startDate
                    }
                    view!!.findViewById<TextView>(R.id.tv_end_date).run {
                        text = endDate
                    }
                    view!!.findViewById<TextView>(R.id.tv_real_date).run {
                        text = realDate
                    }
                    view!!.findViewById<TextView>(R.id.tv_require_date).run {
                        text = requireDate
                    }
                    view!!.findViewById<TextView>(R.id.tv_project_type).run {
                        text = projectOverView.projectType
                        post(TextGravityFixer(this))
                    }
                    view!!.findViewById<TextView>(R.id.tv_complete_value).run {
                        text = projectOverView.completeAmountValue
                    }
                    // The progress value is converted with toInt before it is assigned to the bar.
                    view!!.findViewById<ProgressBar>(R.id.pg_construct_value).run {
                        progress = projectOverView.pmProgressValue.toInt()
                    }
                    view!!.findViewById<TextView>(R.id.tv_construct_scope).run {
                        text = projectOverView.constructScope
                    }
                    // The staff screen for the same project is started through the parent
                    // fragment; the cast throws if the parent is not a BaseFragment.
                    view!!.findViewById<TextView>(R.id.tv_person_more).setOnClickListener {
                        (currentFragment.parentFragment as BaseFragment).start(
                            OverViewStaffFragment.newInstance(projectId)
                        )
                    }
                } else {
                    ToastUtil.toastBottom(body?.message)
                    _mActivity.onBackPressed()
                }
            }
        })
        // The list is configured before its request is sent, so the adapter can be attached as
        // soon as data arrives.
        RecyclerHelper.setup(view!!.findViewById<RecyclerView>(R.id.rcv_project_base), 3, 1)
        val  engineerDetailRequestJson = Engineer.getEngineerDetailData(projectId,isManager)
        getProjectTotal(currentFragment,engineerDetailRequestJson,object :
            JsonCallback<ListDataBase<EngineerDetail>>(_mActivity) {
            override fun onError(response: Response<ListDataBase<EngineerDetail>>?) {
                super.onError(response)
                ToastUtil.toastBottom(response?.exception?.message)
            }

            override fun onSuccess(response: Response<ListDataBase<EngineerDetail>>?) {
                val body = response?.body()
                // The safe call makes a null body fail this check, so body is non-null inside the
                // branch.
                if (body?.code == "0") {
                    //shrink data size to 6
                    val engineerDetailList = body.content.subList(0, minOf(6, body.content.size))
                    val engineerDetailListAdapter =
                        EngineerDetailAdapter(_mActivity, engineerDetailList)
                    // The list is made visible only after a successful response.
                    view!!.findViewById<RecyclerView>(R.id.rcv_project_base).visibility = View.VISIBLE
                    view!!.findViewById<RecyclerView>(R.id.rcv_project_base).adapter = engineerDetailListAdapter
                } else {
                    ToastUtil.toastBottom(body?.message)
                }
            }
        }
        )
    }

    /**
     * Left empty; all view setup happens in onLazyInitView after the view exists.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {

    }

    /**
     * This layout must contain every view id looked up in the callbacks above.
     */
    override fun getLayoutId(): Int = R.layout.fragment_engineer_project_overview


}
