/*
 * Shows the details of one construction progress report, loaded once from
 * ApiRequest.getBuildProcess with the QUALITY_DISCLOSURE_ID argument. Views are wired and the
 * request is sent in onEnterAnimationEnd, not in initView. The success callback fills the header,
 * progress bar, descriptions and up to five lists. Each list adapter is lazy and reads a lateinit
 * list field, so that field must be assigned before the adapter is first touched. The expandable
 * explanation reads information, which the same callback sets.
 */
package com.jalrevio.erp.engineer.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequest
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.adapter.AttachmentAdapter
import com.jalrevio.erp.engineer.adapter.ConstructReportAdapter
import com.jalrevio.erp.engineer.adapter.PictureShowAdapter
import com.jalrevio.erp.entity.Attachment
import com.jalrevio.erp.entity.ConstructReport
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.ReportItem
import com.jalrevio.erp.utils.DensityUtil
import com.jalrevio.erp.utils.NumberUtils
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.StringUtils
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.spanString
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.layout_construct_report_detail.*
import util.PhoneUtil

class ConstructReportFragment  : BaseSwipeBackFragment()  {
    companion object
    /**
     * Written by the success callback and read once, when explainView is first built.
     */
    private var information: String = ""

    /**
     * The view stub is inflated on first access only, which is the first toggle. The text is
     * copied from information at that moment, and stays empty if onSuccess has not yet
     * assigned information.
     */
    private val explainView: View by lazy {
        view_stub_engineer_info_explain.inflate().apply {
            (findViewById<View>(R.id.tv_quality_detail_info) as TextView).text = information
        }
    }
    /**
     * Assigned only when the response has a non-empty processList, just before processAdapter is
     * first read; reading the adapter earlier would throw for an uninitialised lateinit.
     */
    private lateinit var reportList: List<ReportItem>
    /**
     * The header view is added once, when the adapter is created, so it stays above the report
     * rows.
     */
    private val processAdapter: ConstructReportAdapter by lazy {
        ConstructReportAdapter(_mActivity, reportList).apply {
            addHeaderView(LayoutInflater.from(_mActivity).inflate(R.layout.header_construct_report, null))
        }
    }
    /**
     * The same rule holds for this list and the three below: each is set from the response only
     * when non-empty, right before its lazy adapter is attached.
     */
    private lateinit var startImgList: List<Attachment>
    private val startImgAdapter: PictureShowAdapter by lazy {
        PictureShowAdapter(mFragment,startImgList,false)
    }
    private lateinit var startFileList: List<Attachment>
    private val startFileAdapter: AttachmentAdapter by lazy {
        AttachmentAdapter(mFragment, startFileList )
    }
    private lateinit var reportImgList: List<Attachment>
    private val reportImgAdapter: PictureShowAdapter by lazy {
        PictureShowAdapter(mFragment,reportImgList,false)
    }
    private lateinit var reportFileList: List<Attachment>
    private val reportFileAdapter: AttachmentAdapter by lazy {
        AttachmentAdapter(mFragment, reportFileList )
    }
    override fun getLayoutId(): Int {
        return R.layout.layout_construct_report_detail
    }

    /**
     * Left empty because all view setup waits until the enter animation has finished.
     */
    override fun initView(container: View?, savedInstanceState: Bundle?) {

    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        // A missing arguments bundle or key gives 0, which selects the task detail layout.
        val enterType = arguments?.getInt("CONSTRUCT_ENTER_TYPE")?:0
        // Type 1 is the read-only report view: the record link, completion and explanation blocks,
        // and the detail text are hidden, so no toggle listener is set.
        if(enterType == 1){
            tv_center_title.text="汇报详情"
            tv_right_label.visibility= View.GONE
            fl_engineer_complete.visibility= View.GONE
            fl_engineer_explain.visibility= View.GONE
            tv_quality_detail_info.visibility= View.GONE

        }else{
            tv_center_title.text="任务详情"
            tv_right_label.text="汇报记录"
            tv_right_label.setTextColor(resources.getColor(R.color.colorAccent))
            // Only the task layout opens the report record list and wires the explanation toggle.
            tv_right_label.setOnClickListener { openChangeList(it) }
            tv_engineer_title.text="施工产值汇报"
            tv_quality_explain.setOnClickListener{toggleQualityExplain(it)}
        }
        img_left_back.setOnClickListener { onBackClick(it) }
        val qualityId= arguments?.getString("QUALITY_DISCLOSURE_ID")?:""
        ApiRequest.getBuildProcess(mFragment,qualityId,object : JsonCallback<ObjectDataBase<ConstructReport>>(_mActivity){
            override fun onSuccess(response: Response<ObjectDataBase<ConstructReport>>?) {
                val body = response?.body()
                // Success is the string code "0"; a null body or any other code goes to the else
                // branch.
                if (body?.code == "0") {
                    // Inside run, bare names such as startImgList resolve to the response data's
                    // own properties, which is why the fragment fields are qualified with
                    // this@ConstructReportFragment below.
                    body.data.run {
                        tv_engineer_time.text=endDate
                        PhoneUtil.setColorDate(tv_engineer_time,colorDate)
                        tv_quality_detail_info.text=info
                        // A null info is stored as an empty string, so the lazily inflated
                        // explanation shows blank text.
                        information=info?:""
                        tv_construct_percent.text= StringUtils.concat(NumberUtils.formatOneDecimal(projectSchedule),"%")
                        // toInt truncates the schedule, so 45.7 sets progress 45 while the label
                        // shows the formatted value.
                        pg_construct_value.progress=projectSchedule.toInt()
                        tv_construct_value.text=projectCurrentValue
                        // An empty or null process list leaves rcv_process without an adapter.
                        if(!processList.isNullOrEmpty()){
                            reportList= processList
                            RecyclerViewUtil.initVertical(rcv_process)
                            rcv_process.adapter=processAdapter
                        }
                        // With an empty desc, only the heading line is shown.
                        if (!TextUtils.isEmpty(desc)) {
                            val spannableString = spanString(
                                "现场进度描述" + "\n",
                                R.color.colorBlackLight,
                                DensityUtil.sp2px(15f),
                                desc?:"",
                                R.color.colorBlackLighter,
                                DensityUtil.sp2px(15f))
                            tv_live_desc.text=spannableString
                        } else {
                            tv_live_desc.text= "现场进度描述" + "\n"
                        }

                        // A null agreed sum is shown as 0 formatted with two decimals, followed by
                        // the currency suffix.
                        tv_agree_sum.text=NumberUtils.formatTwoDecimals(agreeSum?:0.0f)+"元"
                        // The contract node block is made visible only when isShow is 1; otherwise
                        // these views keep the visibility set in the layout.
                        if(isShow ==1){
                            tv_process_info.visibility=View.VISIBLE
                            ll_process_content.visibility=View.VISIBLE
                            view_process_content.visibility=View.VISIBLE

                            val spannableString = spanString(
                                "合同节点选择" + "\n",
                                R.color.colorBlackLight,
                                DensityUtil.sp2px(15f),
                                "节点："+porcess+"\n"+ "类型：" + type+"\n"+ "比例："+NumberUtils.formatTwoDecimals(percent?:0.0f)+"%",
                                R.color.colorBlackLighter,
                                DensityUtil.sp2px(14f))
                            tv_process_info.text=spannableString
                            tv_process_content.text=content
                        }
                        // Each non-empty list is copied into the fragment field first, then its
                        // grid or vertical RecyclerView is set up and the lazy adapter is
                        // attached.
                        if(!startImgList.isNullOrEmpty()){
                            this@ConstructReportFragment.startImgList= startImgList
                            RecyclerViewUtil.initGrid(rcv_start_img,3,RecyclerView.VERTICAL)
                            rcv_start_img.adapter=startImgAdapter
                        }
                        if(!startFileList.isNullOrEmpty()){
                            this@ConstructReportFragment.startFileList= startFileList
                            RecyclerViewUtil.initVertical(rcv_start_file)
                            rcv_start_file.adapter=startFileAdapter
                        }
                        // The start attachments heading is hidden only when both the start images
                        // and the start files are empty or null.
                        if(startImgList.isNullOrEmpty() ){
                            if(startFileList.isNullOrEmpty()){
                                tv_start_info.visibility=View.GONE
                            }
                        }
                        if(!reportImgList.isNullOrEmpty()){
                            this@ConstructReportFragment.reportImgList= reportImgList
                            RecyclerViewUtil.initGrid(rcv_report_img,3,RecyclerView.VERTICAL)
                            rcv_report_img.adapter=reportImgAdapter
                        }
                        if(!reportFileList.isNullOrEmpty()){
                            this@ConstructReportFragment.reportFileList= reportFileList
                            RecyclerViewUtil.initVertical(rcv_report_file)
                            rcv_report_file.adapter=reportFileAdapter
                        }
                        // Same rule for the report section: its heading disappears only when both
                        // report lists are empty or null.
                        if(reportImgList.isNullOrEmpty() ){
                            if(reportFileList.isNullOrEmpty()){
                                tv_report_info.visibility=View.GONE
                            }
                        }

                    }
                } else {
                    // The server message is shown and the screen is closed, so nothing stays half
                    // filled.
                    ToastUtil.toastBottom(body?.message)
                    _mActivity.onBackPressed()
                }
            }

            override fun onError(response: Response<ObjectDataBase<ConstructReport>>?) {
                // The base handler runs first, then the exception message is shown and the
                // fragment is popped.
                super.onError(response)
                ToastUtil.toastBottom(response?.exception?.message)
                _mActivity.onBackPressed()
            }
        })
    }
    private fun onBackClick(view: View) {
        _mActivity.onBackPressed()
    }
    private fun openChangeList(view: View) {
        // The project id argument is passed on under the QUALITY_DISCLOSURE_ID key, along with the
        // work type and list mode 2.
        val qualityId= arguments?.getString("ENGINEER_PROJECT_ID")?:""
        val workType= arguments?.getInt("ENGINEER_WORK_TAKS_TYPE")?:0
        Bundle().apply {
            putInt("ENGINEER_WORK_TAKS_TYPE",workType)
            putString("QUALITY_DISCLOSURE_ID",qualityId)
            putInt("CONSTRUCT_CHANGE_LIST",2)
            // Called inside apply, so this is the Bundle just filled.
            start(ConstructChangeListFragment.newInstance(this))
        }

    }
    /**
     * The label text holds the toggle state: "全部" means collapsed. Any other text takes the
     * collapse branch, and because explainView is lazy, the stub is inflated on the first click in
     * either branch.
     */
    private fun toggleQualityExplain(view: View) {
        if (tv_quality_explain.text.toString() == "全部") {
            tv_quality_explain.text = "收起"
            tv_quality_explain.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_holder_close, 0)
            explainView.visibility = View.VISIBLE
        } else {
            tv_quality_explain.text = "全部"
            tv_quality_explain.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_holder_all, 0)
            explainView.visibility = View.GONE
        }
    }
}
