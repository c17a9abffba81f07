/*
 * Shows one construction report, fetched by the disclosure id from the fragment arguments once the
 * enter animation ends. onEnterAnimationEnd first sets up the title bar by CONSTRUCT_ENTER_TYPE,
 * then calls ApiRequest.getBuildProcessMerge. On success it fills the text views and stores the
 * report's lists in lateinit fields that the lazy adapters read on first access, so each list must
 * be assigned before its adapter is touched. A non-"0" code or a request error shows a toast and
 * leaves the screen. The explanation panel is inflated from a ViewStub only on its first toggle,
 * using the stored info text.
 */
package com.jalrevio.erp.engineer.fragment

import android.os.Bundle
import android.text.SpannableStringBuilder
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
import com.jalrevio.erp.engineer.adapter.PictureShowAdapter
import com.jalrevio.erp.entity.Attachment
import com.jalrevio.erp.entity.ConstructReport
import com.jalrevio.erp.entity.ForecastItem
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.utils.NumberUtils
import com.jalrevio.erp.utils.RecyclerHelper
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpanTextBuilder
import com.jalrevio.erp.utils.StringUtil
import com.jalrevio.erp.utils.ToastUtil
import com.lzy.okgo.model.Response
import util.PhoneUtil

/**
 * 工作详情
 */
class VerbSimpleConstructReportFragment : BaseSwipeBackFragment() {

    companion object {
        /**
         * The bundle becomes the arguments unchanged and may be null; every argument read then
         * falls back to 0 or an empty string.
         */
        fun newInstance(bundle: Bundle?): VerbSimpleConstructReportFragment {
            val fragment = VerbSimpleConstructReportFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set only in onSuccess, with a null info stored as an empty string; onQualityExplainClick
     * checks isInitialized so the explain panel is never built before data arrives.
     */
    private lateinit var information: String

    /**
     * A ViewStub can be inflated only once, and lazy makes sure of that; the info text is copied
     * in at that moment, and later toggles only change visibility.
     */
    private val explainView: View by lazy {
        val inflate = view!!.findViewById<ViewStub>(R.id.view_stub_engineer_info_explain).inflate()
        (inflate.findViewById<View>(R.id.tv_quality_info) as TextView).text = information
        inflate
    }

    private lateinit var completeList: List<ForecastItem>

    /**
     * Reads completeList on first access, so it may only be touched after onSuccess assigns a
     * non-empty list; otherwise the lateinit read throws. The header is inflated with a null
     * parent and added before the adapter is attached.
     */
    private val forecastAdapter: ConstructForecastAdapter by lazy {
        val adapter = ConstructForecastAdapter(_mActivity, completeList)
        val inflate = LayoutInflater.from(_mActivity).inflate(R.layout.header_construct_complete, null)
        adapter.addHeaderView(inflate)
        adapter
    }

    private lateinit var reportImgList: List<Attachment>

    /**
     * Reads reportImgList lazily, so it is only used inside the non-empty branch that assigns the
     * list.
     */
    private val pictureAdapter: PictureShowAdapter by lazy {
        PictureShowAdapter(currentFragment, reportImgList, false)
    }

    private lateinit var reportFileList: List<Attachment>

    private val attachmentAdapter: AttachmentAdapter by lazy {
        AttachmentAdapter(currentFragment, reportFileList)
    }

    /**
     * Nothing is bound here; all view setup and the request run in onEnterAnimationEnd.
     */
    override fun initView(view: View?, bundle: Bundle?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_verb_simple_construct_report
    }


    override fun onEnterAnimationEnd(bundle: Bundle?) {
        super.onEnterAnimationEnd(bundle)
        // Type 1 is the read-only report view, which hides the right label, completion,
        // explanation and detail-info views. Any other value, including a missing argument (0),
        // gives the task view, with a link to the report records and the explanation toggle.
        val constructEnterType = arguments?.getInt("CONSTRUCT_ENTER_TYPE") ?: 0
        if (constructEnterType == 1) {
            view!!.findViewById<TextView>(R.id.tv_center_title).text = "汇报详情"
            view!!.findViewById<TextView>(R.id.tv_right_label).visibility = View.GONE
            view!!.findViewById<FrameLayout>(R.id.fl_engineer_complete).visibility = View.GONE
            view!!.findViewById<FrameLayout>(R.id.fl_engineer_explain).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.tv_quality_detail_info).visibility = View.GONE
        } else {
            view!!.findViewById<TextView>(R.id.tv_center_title).text = "任务详情"
            view!!.findViewById<TextView>(R.id.tv_right_label).text = "汇报记录"
            view!!.findViewById<TextView>(R.id.tv_right_label).setTextColor(resources.getColor(R.color.colorAccent))
            view!!.findViewById<TextView>(R.id.tv_right_label).setOnClickListener { onRightLabelClick(it) }
            view!!.findViewById<TextView>(R.id.tv_engineer_title).text = "施工产值汇报"
            view!!.findViewById<TextView>(R.id.tv_quality_explain).setOnClickListener { onQualityExplainClick(it) }
        }
        view!!.findViewById<ImageView>(R.id.img_left_back).setOnClickListener { onBackClick(it) }
        // A missing id becomes an empty string, and the request is still sent.
        val disclosureId = arguments?.getString("QUALITY_DISCLOSURE_ID") ?: ""
        ApiRequest.getBuildProcessMerge(currentFragment, disclosureId, object : JsonCallback<ObjectDataBase<ConstructReport>>(_mActivity) {
            override fun onSuccess(response: Response<ObjectDataBase<ConstructReport>>?) {
                val jsonBase = response?.body()
                // Success needs both a parsed body and code "0"; anything else shows the server
                // message and goes back.
                if (null != jsonBase && jsonBase.code == "0") {
                    val constructReport: ConstructReport = jsonBase.data
                    view!!.findViewById<TextView>(R.id.tv_engineer_time).text = constructReport.endDate
                    PhoneUtil.setTextColorByDate(view!!.findViewById(R.id.tv_engineer_time), constructReport.colorDate)
                    view!!.findViewById<TextView>(R.id.tv_quality_detail_info).text = constructReport.info
                    information = constructReport.info?:""
                    // For a null or empty list the recycler is hidden and forecastAdapter is never
                    // created.
                    if (!constructReport.completeList.isNullOrEmpty()) {
                        completeList = constructReport.completeList
                        RecyclerHelper.setLinearManager(view!!.findViewById(R.id.rcv_construct_value))
                        view!!.findViewById<RecyclerView>(R.id.rcv_construct_value).adapter = forecastAdapter
                    } else {
                        view!!.findViewById<RecyclerView>(R.id.rcv_construct_value).visibility = View.GONE
                    }
                    view!!.findViewById<TextView>(R.id.tv_construct_percent).text = StringUtil.concat(NumberUtils.formatOneDecimal(constructReport.projectSchedule), "%")
                    // toInt truncates toward zero, so a schedule of 45.9 fills the bar to 45 while
                    // the label shows the one-decimal text.
                    view!!.findViewById<ProgressBar>(R.id.pg_construct_value).progress = constructReport.projectSchedule.toInt()
                    // With a description, a grey 15sp heading is followed by darker 15sp body
                    // text; without one, only the plain heading is shown.
                    if (!TextUtils.isEmpty(constructReport.desc)) {
                        val builder: SpannableStringBuilder = SpanTextBuilder.buildColoredText("现场进度描述\n", R.color.color_666666, ScreenUtils.spToPx(15f).toInt(),
                                constructReport.desc ?: "", R.color.color_333333, ScreenUtils.spToPx(15f).toInt())
                        view!!.findViewById<TextView>(R.id.tv_live_desc).text = builder
                    } else {
                        view!!.findViewById<TextView>(R.id.tv_live_desc).text = "现场进度描述\n"
                    }
                    // Only isShow == 1 reveals the contract-node section; other values leave those
                    // views as the layout defines them. A null percent is shown as 0 with two
                    // decimals, and the body uses 14sp text.
                    if (constructReport.isShow == 1) {
                        view!!.findViewById<TextView>(R.id.tv_process_info).visibility = View.VISIBLE
                        view!!.findViewById<LinearLayout>(R.id.ll_process_content).visibility = View.VISIBLE
                        val builder: SpannableStringBuilder = SpanTextBuilder.buildColoredText("合同节点选择\n", R.color.color_666666, ScreenUtils.spToPx(15f).toInt(),
                                "节点：${constructReport.porcess}\n类型：${constructReport.type}\n比例：${NumberUtils.formatTwoDecimals(constructReport.percent ?: 0f)}%", R.color.color_333333, ScreenUtils.spToPx(14f).toInt())
                        view!!.findViewById<TextView>(R.id.tv_process_info).text = builder
                        view!!.findViewById<TextView>(R.id.tv_process_content).text = constructReport.content
                    }
                    view!!.findViewById<TextView>(R.id.tv_total_sum).text = constructReport.projectCurrentValue + "元"
                    // A null agreed sum is shown as 0 formatted to two decimals, followed by the
                    // currency unit.
                    view!!.findViewById<TextView>(R.id.tv_agree_sum).text = NumberUtils.formatTwoDecimals(constructReport.agreeSum
                            ?: 0f) + "元"
                    if (!constructReport.reportImgList.isNullOrEmpty()) {
                        reportImgList = constructReport.reportImgList
                        // Images are laid out in a three-column vertical grid.
                        RecyclerHelper.setGridManager(view!!.findViewById(R.id.rcv_report_img), 3, RecyclerView.VERTICAL)
                        view!!.findViewById<RecyclerView>(R.id.rcv_report_img).adapter = pictureAdapter
                    }
                    if (!constructReport.reportFileList.isNullOrEmpty()) {
                        reportFileList = constructReport.reportFileList
                        RecyclerHelper.setLinearManager(view!!.findViewById(R.id.rcv_report_file))
                        view!!.findViewById<RecyclerView>(R.id.rcv_report_file).adapter = attachmentAdapter
                    }
                    // The attachment section is hidden only when both lists are empty; if just one
                    // has items, the other recycler stays visible with no adapter.
                    if (constructReport.reportImgList.isNullOrEmpty() && constructReport.reportFileList.isNullOrEmpty()) {
                        view!!.findViewById<TextView>(R.id.tv_report_info).visibility = View.GONE
                        view!!.findViewById<RecyclerView>(R.id.rcv_report_img).visibility = View.GONE
                        view!!.findViewById<RecyclerView>(R.id.rcv_report_file).visibility = View.GONE
                    }
                } else {
                    ToastUtil.toastBottom(jsonBase?.message)
                    _mActivity.onBackPressed()
                }
            }

            // After the base handling runs, the exception message is toasted and the screen is
            // popped, the same as for a failed code.
            override fun onError(response: Response<ObjectDataBase<ConstructReport>>?) {
                super.onError(response)
                ToastUtil.toastBottom(response?.exception?.message)
                _mActivity.onBackPressed()
            }
        })
    }

    /**
     * The project id is forwarded under the QUALITY_DISCLOSURE_ID key rather than the disclosure
     * id, together with the task type and a fixed CONSTRUCT_CHANGE_LIST value of 3.
     */
    private fun onRightLabelClick(view: View) {
        val projectId = arguments?.getString("ENGINEER_PROJECT_ID") ?: ""
        val type = arguments?.getInt("ENGINEER_WORK_TAKS_TYPE") ?: 0
        val bundle = Bundle()
        bundle.putInt("ENGINEER_WORK_TAKS_TYPE", type)
        bundle.putString("QUALITY_DISCLOSURE_ID", projectId)
        bundle.putInt("CONSTRUCT_CHANGE_LIST", 3)
        start(ConstructChangeListFragment.newInstance(bundle))
    }

    /**
     * The state is read from the label text: "全部" expands the panel and switches to "收起" with an
     * up icon, and any other text collapses it. Returning early before the data loads keeps the
     * ViewStub from being inflated without its text.
     */
    private fun onQualityExplainClick(view: View) {
        if (!::information.isInitialized) return
        val tv_quality_explain = this.view!!.findViewById<TextView>(R.id.tv_quality_explain)
        if (tv_quality_explain.text.toString() == "全部") {
            tv_quality_explain.text = "收起"
            tv_quality_explain.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_up, 0)
            explainView.visibility = View.VISIBLE
        } else {
            tv_quality_explain.text = "全部"
            tv_quality_explain.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_down, 0)
            explainView.visibility = View.GONE
        }
    }

    /**
     * Behaves the same as the system back action.
     */
    private fun onBackClick(view: View) {
        _mActivity.onBackPressed()
    }

}
