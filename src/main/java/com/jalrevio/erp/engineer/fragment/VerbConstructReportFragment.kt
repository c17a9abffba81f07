/*
 * Shows one construction-value report or task, loaded from the server, in a swipe-back fragment.
 * The "CONSTRUCT_ENTER_TYPE" argument picks the mode: 1 is a read-only report view, and anything
 * else is a task view that adds a "汇报记录" link and a collapsible explanation. After the enter
 * animation, one `getBuildProcessMerge` request fills every section. Each list field is assigned
 * just before its lazy adapter is first read, so an adapter is never built over an unset list. A
 * failed request or a non-"0" code shows a toast and leaves the screen.
 */
package com.jalrevio.erp.engineer.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequest
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.adapter.AttachmentAdapter
import com.jalrevio.erp.engineer.adapter.ConstructForecastAdapter
import com.jalrevio.erp.engineer.adapter.ConstructReportAdapter
import com.jalrevio.erp.engineer.adapter.PictureShowAdapter
import com.jalrevio.erp.entity.Attachment
import com.jalrevio.erp.entity.ConstructReport
import com.jalrevio.erp.entity.ForecastItem
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.ReportItem
import com.jalrevio.erp.utils.DensityUtil
import com.jalrevio.erp.utils.NumberUtils
import com.jalrevio.erp.utils.RecyclerHelper
import com.jalrevio.erp.utils.SpanTextBuilder
import com.jalrevio.erp.utils.StringUtil
import com.jalrevio.erp.utils.ToastUtil
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.fragment_verb_project_detail.*
import util.PhoneUtil

class VerbConstructReportFragment : BaseSwipeBackFragment() {

    /**
     * Inflating the stub happens once, on first access, and copies `information` into the text
     * view. If the "全部" toggle is tapped before a load succeeds, the text starts empty and the
     * success handler fills it in.
     */
    private val explainView: View by lazy {
        view_stub_engineer_info_explain.inflate().apply {
            findViewById<TextView>(R.id.tv_engineer_explain_content).text = information
        }
    }

    private var information: String = ""

    private val forecastAdapter: ConstructForecastAdapter by lazy {
        ConstructForecastAdapter(_mActivity, completeList).apply {
            addHeaderView(LayoutInflater.from(_mActivity).inflate(R.layout.header_view_construct_forecast, null))
        }
    }

    /**
     * Set only when the response carries a non-empty complete list. Otherwise it stays
     * uninitialised and `forecastAdapter` is never read.
     */
    private lateinit var completeList: List<ForecastItem>

    private val reportAdapter: ConstructReportAdapter by lazy {
        ConstructReportAdapter(_mActivity, processList).apply {
            addHeaderView(LayoutInflater.from(_mActivity).inflate(R.layout.header_view_construct_report, null))
        }
    }

    private lateinit var processList: List<ReportItem>

    /**
     * Both picture adapters pass `false` as a third argument. Each image and file adapter depends
     * on its list being assigned in the matching non-empty branch of `onSuccess`.
     */
    private val startImgAdapter: PictureShowAdapter by lazy {
        PictureShowAdapter(mFragment, startImgList, false)
    }

    private lateinit var startImgList: List<Attachment>

    private val startFileAdapter: AttachmentAdapter by lazy {
        AttachmentAdapter(mFragment, startFileList)
    }

    private lateinit var startFileList: List<Attachment>

    private val reportImgAdapter: PictureShowAdapter by lazy {
        PictureShowAdapter(mFragment, reportImgList, false)
    }

    private lateinit var reportImgList: List<Attachment>

    private val reportFileAdapter: AttachmentAdapter by lazy {
        AttachmentAdapter(mFragment, reportFileList)
    }

    private lateinit var reportFileList: List<Attachment>

    override fun getLayoutId(): Int {
        return R.layout.fragment_verb_project_detail
    }

    /**
     * Left empty. All view wiring waits for `onEnterAnimationEnd`, so the request is not sent
     * while the transition is still running.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {

    }

    @SuppressLint("InflateParams")
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        // If the arguments or the key are missing, `getInt` yields 0, so the screen falls to the
        // task branch and not the detail one.
        when (arguments?.getInt("CONSTRUCT_ENTER_TYPE") ?: 0) {
            // Detail mode hides the complete-value block, the explanation block and the info text.
            // The request below still fills them, but they stay invisible.
            1 -> {  // 详情
                tv_center_title.text = "汇报详情"
                tv_right_label.visibility = View.GONE
                fl_engineer_complete.visibility = View.GONE
                fl_engineer_explain.visibility = View.GONE
                tv_quality_detail_info.visibility = View.GONE

            }
            else -> {
                tv_center_title.text = "任务详情"
                tv_right_label.text = "汇报记录"
                tv_right_label.setTextColor(resources.getColor(R.color.colorAccent))
                // This reads the project id from "ENGINEER_PROJECT_ID" and passes it on under
                // "QUALITY_DISCLOSURE_ID". List type 2 and the task type go with it to the change
                // list screen.
                tv_right_label.setOnClickListener {
                    val projectId = arguments?.getString("ENGINEER_PROJECT_ID") ?: ""
                    val taskType = arguments?.getInt("ENGINEER_WORK_TAKS_TYPE") ?: 0
                    val bundle = Bundle()
                    bundle.putInt("ENGINEER_WORK_TAKS_TYPE", taskType)
                    bundle.putString("QUALITY_DISCLOSURE_ID", projectId)
                    bundle.putInt("CONSTRUCT_CHANGE_LIST", 2)
                    start(ConstructChangeListFragment.newInstance(bundle))
                }
                tv_engineer_title.text = "施工产值汇报"
                // Toggles on the label text itself: "全部" expands and "收起" collapses. The first
                // expand inflates the stub through `explainView`.
                tv_quality_explain.setOnClickListener {
                    if (tv_quality_explain.text.toString() == "全部") {
                        tv_quality_explain.text = "收起"
                        tv_quality_explain.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_detail_open, 0)
                        explainView.visibility = View.VISIBLE
                    } else {
                        tv_quality_explain.text = "全部"
                        tv_quality_explain.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_detail_close, 0)
                        explainView.visibility = View.GONE
                    }
                }
            }
        }
        img_left_back.setOnClickListener {
            _mActivity.onBackPressed()
        }
        // The report is fetched by "QUALITY_DISCLOSURE_ID", not by the "ENGINEER_PROJECT_ID" used
        // for the record link. A missing id is sent as an empty string.
        val projectId = arguments?.getString("QUALITY_DISCLOSURE_ID") ?: ""
        ApiRequest.getBuildProcessMerge(mFragment, projectId,
            object : JsonCallback<ObjectDataBase<ConstructReport>>(_mActivity) {
                override fun onError(response: Response<ObjectDataBase<ConstructReport>>?) {
                    super.onError(response)
                    ToastUtil.toastBottom(response?.exception?.message)
                    // Any transport or parse error closes the screen after the toast, so a
                    // half-filled page is never left up.
                    _mActivity.onBackPressed()
                }

                override fun onSuccess(response: Response<ObjectDataBase<ConstructReport>>?) {
                    val result = response?.body()
                    // Only a body code of "0" counts as success. A null body or any other code
                    // takes the else branch, which toasts the server message and goes back.
                    if (result?.code == "0") {
                        val data = result.data as ConstructReport
                        tv_engineer_time.text = data.endDate
                        PhoneUtil.setDateColor(tv_engineer_time, data.colorDate)
                        tv_quality_detail_info.text = data.info
                        // The text is cached for `explainView` in case the stub is inflated later.
                        // The next line updates an already-inflated stub; before inflation the
                        // lookup finds nothing and does nothing.
                        information = data.info ?: ""
                        view?.findViewById<TextView>(R.id.tv_engineer_explain_content)?.text = information
                        // An empty or null complete list hides its recycler. The process list
                        // below has no such else, so its recycler keeps its layout visibility with
                        // no adapter.
                        if (!data.completeList.isNullOrEmpty()) {
                            completeList = data.completeList
                            RecyclerHelper.setupLinear(rcv_complete_value)
                            rcv_complete_value.adapter = forecastAdapter
                        } else {
                            rcv_complete_value.visibility = View.GONE
                        }
                        // The percentage text uses one decimal while the progress bar takes
                        // `toInt()`, which drops the fraction. For example, 45.67 shows as "45.7%"
                        // in text and 45 on the bar.
                        tv_construct_percent.text = StringUtil.concat(NumberUtils.formatOneDecimal(data.projectSchedule), "%")
                        pg_construct_value.progress = data.projectSchedule.toInt()
                        tv_construct_value.text = data.projectCurrentValue
                        if (!data.processList.isNullOrEmpty()) {
                            processList = data.processList
                            RecyclerHelper.setupLinear(rcv_process)
                            rcv_process.adapter = reportAdapter
                        }
                        // With an empty or null description, only the plain title line is shown,
                        // without the two-colour span.
                        if (!TextUtils.isEmpty(data.desc)) {
                            val titleSize = DensityUtil.sp2px(15f)
                            val contentSize = DensityUtil.sp2px(15f)
                            tv_live_desc.text = SpanTextBuilder.spanString(
                                "现场进度描述\n", R.color.colorAccent, titleSize,
                                (data.desc ?: ""), R.color.color_text_black, contentSize
                            )
                        } else {
                            tv_live_desc.text = "现场进度描述\n"
                        }
                        // A null `agreeSum` is shown as 0 with two decimals plus "元".
                        tv_agree_sum.text = "${NumberUtils.formatTwoDecimals(data.agreeSum ?: 0f)}元"
                        // The contract-node block becomes visible only when `isShow` is exactly 1.
                        // For any other value its views keep whatever visibility the layout gives
                        // them.
                        if (data.isShow == 1) {
                            tv_process_info.visibility = View.VISIBLE
                            ll_process_content.visibility = View.VISIBLE
                            val titleSize = DensityUtil.sp2px(15f)
                            val contentSize = DensityUtil.sp2px(14f)
                            // The title is 15sp and the body 14sp. The node, type and percent each
                            // sit on their own line, and a null percent is formatted as 0.
                            tv_process_info.text = SpanTextBuilder.spanString(
                                "合同节点选择\n", R.color.colorAccent, titleSize,
                                "节点：${data.porcess}" +
                                        "\n类型：${data.type}" +
                                        "\n比例：${NumberUtils.formatTwoDecimals(data.percent ?: 0f)}%",
                                R.color.color_text_black, contentSize
                            )
                            tv_process_content.text = data.content
                        }
                        if (!data.startImgList.isNullOrEmpty()) {
                            startImgList = data.startImgList
                            RecyclerHelper.setupGrid(rcv_start_img, 3, RecyclerView.VERTICAL)
                            rcv_start_img.adapter = startImgAdapter
                        }
                        if (!data.startFileList.isNullOrEmpty()) {
                            startFileList = data.startFileList
                            RecyclerHelper.setupLinear(rcv_start_file)
                            rcv_start_file.adapter = startFileAdapter
                        }
                        // The start-section heading is hidden only when both the image and file
                        // lists are empty. If either has items, the heading stays.
                        if (data.startImgList.isNullOrEmpty() && data.startFileList.isNullOrEmpty()) {
                            tv_start_info.visibility = View.GONE
                        }
                        if (!data.reportImgList.isNullOrEmpty()) {
                            reportImgList = data.reportImgList
                            RecyclerHelper.setupGrid(rcv_report_img, 3, RecyclerView.VERTICAL)
                            rcv_report_img.adapter = reportImgAdapter
                        }
                        if (!data.reportFileList.isNullOrEmpty()) {
                            reportFileList = data.reportFileList
                            RecyclerHelper.setupLinear(rcv_report_file)
                            rcv_report_file.adapter = reportFileAdapter
                        }
                        // Same rule for the report section: the heading goes only when neither
                        // report images nor report files exist.
                        if (data.reportImgList.isNullOrEmpty() && data.reportFileList.isNullOrEmpty()) {
                            tv_report_info.visibility = View.GONE
                        }
                    } else {
                        ToastUtil.toastBottom(result?.message)
                        _mActivity.onBackPressed()
                    }
                }
            })
    }

    companion object {

        /**
         * The given bundle becomes the arguments unchanged. It should carry "CONSTRUCT_ENTER_TYPE"
         * and "QUALITY_DISCLOSURE_ID", plus "ENGINEER_PROJECT_ID" and "ENGINEER_WORK_TAKS_TYPE"
         * for the record link.
         */
        fun newInstance(bundle: Bundle?) = VerbConstructReportFragment().apply {
            arguments = bundle
        }
    }
}
