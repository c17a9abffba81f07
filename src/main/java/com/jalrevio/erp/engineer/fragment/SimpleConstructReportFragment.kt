/*
 * Shows one construction progress report read-only. After the enter animation it sets up the title
 * bar from an enter-type argument, requests the report by id, and fills in the schedule, the
 * description, node details, amounts, an image grid and an attachment list. The lazy explanation
 * view and both adapters read lateinit fields, so they may only be touched after onSuccess has
 * assigned those fields. A failed request, or a response whose code is not "0", shows a toast and
 * leaves the page.
 */
package com.jalrevio.erp.engineer.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.adapter.AttachmentAdapter
import com.jalrevio.erp.engineer.adapter.PictureShowAdapter
import com.jalrevio.erp.entity.Attachment
import com.jalrevio.erp.entity.ConstructReport
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.utils.NumberUtils
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpanTextBuilder
import com.jalrevio.erp.utils.StringUtils
import com.jalrevio.erp.utils.ToastUtil
import ui.PhoneUtil
import api.ApiRequest
import callback.JsonCallback
import com.lzy.okgo.model.Response

/**
 * 施工进度汇报情况（仅展示）
 */
class SimpleConstructReportFragment : BaseSwipeBackFragment() {

    companion object

    /**
     * Set from the report's info, with "" when it is null; toggleQualityExplain checks whether it
     * is initialized so the explanation cannot be inflated before data arrives.
     */
    private lateinit var information: String
    /**
     * Assigned only when the response has a non-empty image list; pictureAdapter reads it on first
     * access.
     */
    private lateinit var reportImgList: List<Attachment>
    private lateinit var reportFileList: List<Attachment>

    /**
     * The first access inflates the ViewStub, which can happen only once, and copies information
     * into the text at that moment; later changes to information are not shown here.
     */
    private val explainView: View by lazy {
        requireView().findViewById<ViewStub>(R.id.view_stub_engineer_info_explain).inflate().apply {
            (findViewById<View>(R.id.tv_construct_info) as TextView).text = information
        }
    }

    /**
     * Created on first access, so it must be read only after reportImgList has been assigned in
     * onSuccess.
     */
    private val pictureAdapter by lazy {
        PictureShowAdapter(
            currentFragment,
            reportImgList,
            false
        )
    }

    /**
     * Like pictureAdapter, it must be read only after reportFileList has been assigned.
     */
    private val attachmentAdapter by lazy {
        AttachmentAdapter(
            currentFragment,
            reportFileList
        )
    }


    override fun getLayoutId() = R.layout.fragment_construct_report


    /**
     * Left empty; all view setup and the request are done in onEnterAnimationEnd.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {

    }

    /**
     * Nothing is filled in or requested until the enter animation has finished.
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        // A missing key or null arguments gives 0, so any value but 1 takes the task-detail
        // branch.
        val enterType = arguments?.getInt("CONSTRUCT_ENTER_TYPE") ?: 0
        // The report-detail mode hides the record link, the completion and explanation frames and
        // the info text.
        if (enterType == 1) {//汇报详情
            requireView().findViewById<TextView>(R.id.tv_center_title).text = "汇报详情"
            requireView().findViewById<TextView>(R.id.tv_right_label).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.fl_engineer_complete).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.fl_engineer_explain).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_quality_detail_info).visibility = View.GONE
        } else {
            // The task-detail mode turns the right label into a link to the report records and
            // wires the expand or collapse toggle.
            requireView().findViewById<TextView>(R.id.tv_center_title).text = "任务详情"

            requireView().findViewById<TextView>(R.id.tv_right_label).text = "汇报记录"
            requireView().findViewById<TextView>(R.id.tv_right_label).setTextColor(resources.getColor(R.color.colorAccent))
            requireView().findViewById<TextView>(R.id.tv_right_label)
                .setOnClickListener { openChangeList(it) }

            requireView().findViewById<TextView>(R.id.tv_engineer_title).text = "施工产值汇报"
            requireView().findViewById<TextView>(R.id.tv_quality_explain)
                .setOnClickListener { toggleQualityExplain(it) }
        }
        requireView().findViewById<ImageView>(R.id.img_left_back).setOnClickListener { onBackClicked(it) }
        // If the key is absent, an empty id is still sent to the request.
        val projectId = arguments?.getString("QUALITY_DISCLOSURE_ID") ?: ""
        ApiRequest.getSimpleBuildProcess(currentFragment, projectId, object : JsonCallback<ObjectDataBase<ConstructReport>>(activity) {
            // Shows the exception message, if any, then pops this page.
            override fun onError(response: Response<ObjectDataBase<ConstructReport>>?) {
                super.onError(response)
                ToastUtil.toastBottom(response?.exception?.message)
                activity.onBackPressed()
            }

            override fun onSuccess(response: Response<ObjectDataBase<ConstructReport>>?) {
                val base = response?.body()
                // Only the code "0" counts as success; a null body or any other code goes to the
                // else branch.
                if (base != null && base.code == "0") {
                    // Expects data to be present; a null data here cannot be cast to the non-null
                    // type.
                    val constructReport = base.data as ConstructReport

                    //完工时间
                    requireView().findViewById<TextView>(R.id.tv_engineer_time).text =
                        constructReport.endDate
                    PhoneUtil.setColorDate(
                        requireView().findViewById(R.id.tv_engineer_time),
                        constructReport.colorDate
                    )
                    //说明
                    requireView().findViewById<TextView>(R.id.tv_quality_detail_info)
                        .text = constructReport.info
                    // Stored with an empty fallback so that expanding the explanation works even
                    // when info is null.
                    information = constructReport.info ?: ""
                    //施工进度
                    requireView().findViewById<TextView>(R.id.tv_construct_percent)
                        .text = StringUtils.concat(
                        NumberUtils.formatOneDecimal(constructReport.projectSchedule),
                        "%"
                    )
                    //施工进度条
                    requireView().findViewById<ProgressBar>(R.id.pg_construct_value).progress =
                        constructReport.projectSchedule.toInt()
                    //现场进度描述
                    if (!TextUtils.isEmpty(constructReport.desc)) {
                        // With a description, the heading is in green3 and the text in gray, both
                        // at 15sp.
                        val msg = SpanTextBuilder.buildColoredText(
                            "现场进度描述\n",
                            R.color.green3,
                            ScreenUtils.spToPx(15f),
                            constructReport.desc ?: "",
                            R.color.textColorGray6,
                            ScreenUtils.spToPx(15f)
                        )
                        requireView().findViewById<TextView>(R.id.tv_live_desc).text = msg
                    } else {
                        // Without a description, only the plain heading is shown.
                        requireView().findViewById<TextView>(R.id.tv_live_desc).text = "现场进度描述\n"
                    }
                    //节点信息
                    if (constructReport.isShow == 1) {
                        // The node section is made visible only when isShow is 1; otherwise it
                        // keeps the visibility set in the layout.
                        requireView().findViewById<TextView>(R.id.tv_process_info).visibility =
                            View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.ll_process_content).visibility =
                            View.VISIBLE
                        requireView().findViewById<View>(R.id.view_process_content).visibility =
                            View.VISIBLE
                        // A null percent is shown as 0; the node and type values are placed in the
                        // string as they are.
                        val msg = SpanTextBuilder.buildColoredText(
                            "合同节点选择\n",
                            R.color.green3,
                            ScreenUtils.spToPx(15f),
                            "节点：${constructReport.porcess}\n类型：${constructReport.type}\n比例：${NumberUtils.formatTwoDecimals(
                                constructReport.percent ?: 0f
                            )}%",
                            R.color.textColorGray6,
                            ScreenUtils.spToPx(14f)
                        )
                        requireView().findViewById<TextView>(R.id.tv_process_info).text = msg

                        requireView().findViewById<TextView>(R.id.tv_process_content).text =
                            constructReport.content
                    }
                    //总计金额
                    requireView().findViewById<TextView>(R.id.tv_total_sum).text =
                        NumberUtils.formatTwoDecimals(constructReport.totalSum
                            ?: 0f) + "元"
                    //认可金额
                    requireView().findViewById<TextView>(R.id.tv_agree_sum).text =
                        NumberUtils.formatTwoDecimals(constructReport.agreeSum
                            ?: 0f) + "元"

                    //加载图片
                    if (!constructReport.reportImgList.isNullOrEmpty()) {
                        // The non-null assertion relies on the isNullOrEmpty check just above.
                        reportImgList = constructReport.reportImgList!!
                        // Three columns, scrolling vertically.
                        RecyclerViewUtil.setGridLayoutManager(
                            requireView().findViewById(R.id.rcv_report_img),
                            3,
                            RecyclerView.VERTICAL
                        )
                        // Setting the adapter triggers its lazy creation with the list assigned
                        // just above; if this callback ran again, the adapter would keep the first
                        // list.
                        requireView().findViewById<RecyclerView>(R.id.rcv_report_img).adapter =
                                pictureAdapter

                    }
                    //加载附件
                    if (!constructReport.reportFileList.isNullOrEmpty()) {
                        // Same pattern as the images: assign the list first, then create the
                        // adapter lazily.
                        reportFileList = constructReport.reportFileList!!
                        RecyclerViewUtil.setLinearLayoutManager(
                            requireView().findViewById(R.id.rcv_report_file)
                        )
                        requireView().findViewById<RecyclerView>(R.id.rcv_report_file).adapter =
                                attachmentAdapter
                    }
                    // The report-info label is hidden only when both the images and the files are
                    // missing or empty.
                    if (constructReport.reportImgList.isNullOrEmpty() && constructReport.reportFileList.isNullOrEmpty()) {
                        requireView().findViewById<TextView>(R.id.tv_report_info).visibility =
                            View.GONE
                    }

                } else {
                    // A null body leads to a toast with a null message before leaving the page.
                    ToastUtil.toastBottom(base?.message)
                    activity.onBackPressed()
                }

            }
        })
    }

    /**
     * The back arrow behaves like the system back action.
     */
    private fun onBackClicked(view: View) {
        activity.onBackPressed()
    }


    /**
     * Builds the arguments for ConstructChangeListFragment; the id is read from
     * ENGINEER_PROJECT_ID but passed on under QUALITY_DISCLOSURE_ID, and CONSTRUCT_CHANGE_LIST is
     * fixed to 3.
     */
    private fun openChangeList(view: View) {
        val projectId = arguments?.getString("ENGINEER_PROJECT_ID") ?: ""
        val openType = arguments?.getInt("ENGINEER_WORK_TAKS_TYPE") ?: 0
        val bundle = Bundle().apply {
            putInt("ENGINEER_WORK_TAKS_TYPE", openType)
            putString("QUALITY_DISCLOSURE_ID", projectId)
            putInt("CONSTRUCT_CHANGE_LIST", 3)
        }
        start(ConstructChangeListFragment.newInstance(bundle))
    }

    /**
     * The state is kept only in the label text: "全部" means collapsed, and any other text is
     * treated as expanded.
     */
    private fun toggleQualityExplain(view: View) {
        // Does nothing until the report has loaded, since explainView reads information when it is
        // inflated.
        if (!::information.isInitialized) return
        if (requireView().findViewById<TextView>(R.id.tv_quality_explain).text.toString() == "全部") {
            requireView().findViewById<TextView>(R.id.tv_quality_explain).text = "收起"
            requireView().findViewById<TextView>(R.id.tv_quality_explain)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_up_black, 0)
            // The first expansion inflates the stub through the lazy property; later toggles only
            // change its visibility.
            explainView.visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_quality_explain).text = "全部"
            requireView().findViewById<TextView>(R.id.tv_quality_explain)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_down_black, 0)
            explainView.visibility = View.GONE
        }
    }


}
