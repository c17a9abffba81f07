/*
 * Shows a construction forecast for one record, either in a read-only detail mode or in a task
 * mode. The CONSTRUCT_ENTER_TYPE argument picks the mode: value 1 hides the record link,
 * completion and explanation controls, and any other value wires a link to the record list and an
 * expand/collapse toggle for the explanation. Both modes then request the forecast by
 * QUALITY_DISCLOSURE_ID. On code "0" the fragment fills the date, progress and value views, keeps
 * the info text in information, and attaches the list adapter when the forecast has items. Errors
 * and other codes show the message and close the screen.
 */
package com.jalrevio.erp.engineer.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.adapter.ConstructForecastAdapter
import com.jalrevio.erp.entity.ConstructForecast
import com.jalrevio.erp.entity.ForecastItem
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.utils.NumberUtils
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.StringUtils
import com.jalrevio.erp.utils.ToastUtil
import com.lzy.okgo.model.Response
import api.ApiRequest
import callback.JsonCallback
import kotlinx.android.synthetic.main.fragment_construct_forecast.*
import util.PhoneUtil

class ConstructForecastFragment : BaseSwipeBackFragment() {
    /**
     * A ViewStub can be inflated only once, and lazy guarantees that. The text is copied from
     * information at first access and again each time the view is shown; information stays empty
     * until onSuccess sets it.
     */
    private val explainView by lazy {
        view_stub_engineer_info_explain.inflate().apply {
            (findViewById<View>(R.id.tv_explain_info) as TextView).text = information
        }
    }
    /**
     * Assigned only in onSuccess, and only for a non-empty list; the lazy adapter reads it at
     * creation, so the adapter is never built when the list is null or empty.
     */
    private lateinit var forecastList: List<ForecastItem>
    /**
     * The header row is added once, when the adapter is first built.
     */
    private val adapter by lazy {
        ConstructForecastAdapter(_mActivity, forecastList).apply {
            val header =
                LayoutInflater.from(_mActivity).inflate(R.layout.header_construct_forecast, null)
            addHeaderView(header)
        }
    }
    var information: String = ""
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        // Defaults to 0 when there are no arguments, which selects task mode.
        val isFromReport = arguments?.getInt("CONSTRUCT_ENTER_TYPE") ?: 0
        if (isFromReport == 1) {
            tv_center_title.text = "预报详情"
            tv_right_label.visibility = View.GONE
            fl_engineer_complete.visibility = View.GONE
            fl_engineer_explain.visibility = View.GONE
            tv_quality_detail_info.visibility = View.GONE
        } else {
            tv_center_title.text = "任务详情"
            tv_right_label.text = "预报记录"
            tv_right_label.setTextColor(resources.getColor(R.color.colorAccent))
            // Opens the record list as list type 1, whose rows lead back to this fragment in
            // detail mode with CONSTRUCT_ENTER_TYPE 1.
            tv_right_label.setOnClickListener {
                val projectId = arguments?.getString("ENGINEER_PROJECT_ID") ?: ""
                val taskType = arguments?.getInt("ENGINEER_WORK_TAKS_TYPE") ?: 0
                val bundle = Bundle()
                bundle.putInt("ENGINEER_WORK_TAKS_TYPE", taskType)
                bundle.putString("QUALITY_DISCLOSURE_ID", projectId)
                bundle.putInt("CONSTRUCT_CHANGE_LIST", 1)
                start(ConstructChangeListFragment.newInstance(bundle))
            }
            tv_engineer_title.text = "施工产值预报"
            tv_quality_explain.setOnClickListener {
                val textView = it as TextView
                // The label text itself holds the toggle state: "全部" means collapsed, so a tap
                // expands the view and switches the label and arrow, while any other text
                // collapses it.
                if (textView.text.toString() == "全部") {
                    textView.text = "收起"
                    textView.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, R.mipmap.ic_arrow_up, 0
                    )
                    (explainView.findViewById<View>(R.id.tv_explain_info) as TextView).text = information
                    explainView.visibility = View.VISIBLE
                } else {
                    textView.text = "全部"
                    textView.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, R.mipmap.ic_arrow_down, 0
                    )
                    explainView.visibility = View.GONE
                }
            }
        }
        val qualityId = arguments?.getString("QUALITY_DISCLOSURE_ID") ?: ""
        img_left_back.setOnClickListener { _mActivity.onBackPressed() }
        // Sent in both modes; qualityId is an empty string when the argument is missing.
        ApiRequest.getForecastProcess(mFragment,qualityId,object :
            JsonCallback<ObjectDataBase<ConstructForecast>>(_mActivity) {
            override fun onError(response: Response<ObjectDataBase<ConstructForecast>>?) {
                super.onError(response)
                ToastUtil.toastBottom(response?.exception?.message)
                _mActivity.onBackPressed()
            }

            override fun onSuccess(response: Response<ObjectDataBase<ConstructForecast>>?) {
                val bean = response?.body()
                if (bean != null && bean.code == "0") {
                    val data = bean.data
                    tv_engineer_time.text = data.endDate
                    PhoneUtil.setDateColor(
                        tv_engineer_time,
                        data.colorDate
                    )
                    tv_quality_detail_info.text = data.info
                    // information is a non-null String, so a null info is stored as an empty
                    // string.
                    information = data.info ?: ""
                    tv_construct_percent.text =
                        StringUtils.concat(
                            NumberUtils.formatOneDecimal(data.projectSchedule), "%"
                        )
                    // The progress bar takes an Int, so the fraction is dropped: a schedule of
                    // 67.8 sets progress 67, while the label above shows the formatted value
                    // followed by a percent sign.
                    pg_construct_value.progress = data.projectSchedule.toInt()
                    tv_construct_value.text = data.projectCurrentValue
                    // With a null or empty completelist, the RecyclerView is left without an
                    // initialised layout or adapter.
                    if (!data.completelist.isNullOrEmpty()) {
                        forecastList = data.completelist
                        RecyclerViewUtil.initRecyclerView(rcv_construct_value)
                        rcv_construct_value.adapter = adapter
                    }
                } else {
                    ToastUtil.toastBottom(bean?.message)
                    _mActivity.onBackPressed()
                }
            }
        })
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_construct_forecast
    }

    companion object {
        fun newInstance(bundle: Bundle?): ConstructForecastFragment {
            val fragment = ConstructForecastFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
