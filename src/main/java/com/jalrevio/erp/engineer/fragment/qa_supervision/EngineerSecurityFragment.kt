/*
 * Shows a project's safety dashboard with four sections: inspection and visit counts, a hazard
 * score, area check statistics for one check cycle, and safety problem totals. onLazyInitView
 * reads the project id from the arguments and sends one request. Its SecurityInfoCallback fills
 * each section that has data and attaches click handlers that open detail fragments through
 * startInParent. A cycle-switch event (code 305) fetches that cycle's area data and sends it
 * through the same showAreaData path. teWorkId is the shared state: showAreaData writes it, and
 * the check-overview click and getTeWorkIdValue read it.
 */
package com.jalrevio.erp.engineer.fragment.qa_supervision

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.entity.AreaRes
import com.jalrevio.erp.engineer.entity.CheckCycle
import com.jalrevio.erp.engineer.entity.SecurityInfoBean
import com.jalrevio.erp.engineer.fragment.SourceRiskFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.TaskType
import com.jalrevio.erp.utils.DensityUtil
import com.jalrevio.erp.utils.SpanTextBuilder
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.lzy.okgo.model.Response

import api.ApiRequest
import callback.JsonCallback

/**
 * 功   能: 工程安全信息展示
 */
class EngineerSecurityFragment : BaseFragment() {

    /**
     * Assigned only in onLazyInitView. Every listener that reads it is attached later, in the
     * response callback, so the lateinit value is always set by the time a click happens.
     */
    lateinit var projectId:String
    /**
     * Stays null until showAreaData gets a non-null AreaRes, and is replaced each time a cycle's
     * area data arrives.
     */
    private var teWorkId:String?=null

    companion object{
        /**
         * A null id is stored as is and becomes "" when onLazyInitView reads it back.
         */
        fun newInstance(engineerProjectId:String?):EngineerSecurityFragment{
            val fragment=EngineerSecurityFragment()
            val bundle=Bundle()
            bundle.putString("ENGINEER_PROJECT_ID",engineerProjectId)
            fragment.arguments=bundle
            return fragment
        }
    }

    /**
     * Builds the bundle from the fragment's projectId when clicked, not when created, and opens
     * the result list with check type 0 for the safety inspection count.
     */
    private class  SafeCheckClickListener (private val fragment:EngineerSecurityFragment):ThrottledClickListener() {
        override fun onThrottledClick(v: View?) {
            val bundle=Bundle()
            bundle.putString("ENGINEER_PROJECT_ID",fragment.projectId)
            bundle.putInt("ENGINEER_CHECK_TYPE",0)
            fragment.startInParent(SafeResultListFragment.newInstance(bundle))
        }
    }

    /**
     * Same as the inspection listener, but uses check type 1 for the safety visit count.
     */
    private class SafeInterviewClickListener(private val fragment: EngineerSecurityFragment):ThrottledClickListener(){
        override fun onThrottledClick(v: View?) {
            val bundle=Bundle()
            bundle.putInt("ENGINEER_CHECK_TYPE",1)
            bundle.putString("ENGINEER_PROJECT_ID",fragment.projectId)
            fragment.startInParent(SafeResultListFragment.newInstance(bundle))
        }
    }

    /**
     * Same as the inspection listener, but uses check type 2 for the warehouse inspection count.
     */
    private class StorageInterviewClickListener(private val fragment: EngineerSecurityFragment):ThrottledClickListener(){
        override fun onThrottledClick(v: View?) {
            val bundle=Bundle()
            bundle.putString("ENGINEER_PROJECT_ID",fragment.projectId)
            bundle.putInt("ENGINEER_CHECK_TYPE",2)
            fragment.startInParent(SafeResultListFragment.newInstance(bundle))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_engineer_security
    }


    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // A missing argument gives "", and the request is still sent with that empty id.
        projectId=arguments?.getString("ENGINEER_PROJECT_ID")?:""
        // All three dashboard sections are filled from this single response, inside
        // SecurityInfoCallback.
        ApiRequest.getHiddenDangerTab(this, projectId, SecurityInfoCallback(mActivity))
    }


    /**
     * Declared inner so it can reach requireView, projectId and startInParent on the enclosing
     * fragment.
     */
    private inner class SecurityInfoCallback(activity: FragmentActivity):JsonCallback<ObjectDataBase<SecurityInfoBean>>(activity){
        @SuppressLint("SetTextI18n")
        override fun onSuccess(response: Response<ObjectDataBase<SecurityInfoBean>>?) {
            val objectDataBase=response?.body()
            // Only code "0" counts as success. Any other code, or a null body, shows a toast with
            // the server message, which may be null.
            if(objectDataBase!=null&&objectDataBase.code=="0"){
                val data=objectDataBase.data
                val dangerScore=data.dangerScore
                val areaRes=data.areaRes
                val securityRes=data.securityRes
                val saveCount=data.saveCount
                // When saveCount is null, the three count texts keep their layout defaults and get
                // no listeners, so those rows do nothing when tapped.
                if(saveCount!=null){
                    // A null count is shown as "0". The number is 18sp dark text, and the label
                    // follows on a new line at 14sp.
                    var spanCheckTimes=SpanTextBuilder.spanString(true, saveCount.inspectCount?:"0",
                            R.color.span_text_dark,DensityUtil.sp2px(18f),"\n安全巡检(次)",R.color.text_main_black,DensityUtil.sp2px(14f))
                    val spanInterviewTimes=SpanTextBuilder.spanString(true, saveCount.interviewCount?:"0",
                            R.color.span_text_dark,DensityUtil.sp2px(18f),"\n安全走访(次)",R.color.text_main_black,DensityUtil.sp2px(14f))
                    val spanStorageInterviewTimes=SpanTextBuilder.spanString(true, saveCount.warehouseCount?:"0",
                            R.color.span_text_dark,DensityUtil.sp2px(18f),"\n仓库巡检(次)",R.color.text_main_black,DensityUtil.sp2px(14f))
                    requireView().findViewById<TextView>(R.id.tv_safe_interview).text=spanInterviewTimes
                    requireView().findViewById<TextView>(R.id.tv_safe_check).text=spanCheckTimes
                    requireView().findViewById<TextView>(R.id.tv_storage_interview).text=spanStorageInterviewTimes
                    // Each count row opens the same SafeResultListFragment and differs only in the
                    // check type it passes.
                    requireView().findViewById<TextView>(R.id.tv_safe_check).setOnClickListener(SafeCheckClickListener(this@EngineerSecurityFragment))
                    requireView().findViewById<TextView>(R.id.tv_safe_interview).setOnClickListener(SafeInterviewClickListener(this@EngineerSecurityFragment))
                    requireView().findViewById<TextView>(R.id.tv_storage_interview).setOnClickListener(StorageInterviewClickListener(this@EngineerSecurityFragment))
                }
                //危险源的端
                if(dangerScore!=null){
                    //有数据展示
                    requireView().findViewById<LinearLayout>(R.id.ll_danger_warning).visibility=View.VISIBLE
                    //处理分数
                    var colorRes:Int
                    // Maps the score's color code to a severity color. For example, "1" gives
                    // danger_level_middle, and any other value, null included, falls back to
                    // span_text_gray.
                    colorRes=when(dangerScore.color){
                        "0"->R.color.danger_level_low
                        "1"->R.color.danger_level_middle
                        "2"->R.color.danger_level_high
                        else -> R.color.span_text_gray
                    }
                    // Puts the score in the severity color at 18sp, followed by a black 16sp unit
                    // suffix.
                    val spanScore=SpanTextBuilder.spanString(true, dangerScore.score,colorRes,DensityUtil.sp2px(18f),"分",android.R.color.black,DensityUtil.sp2px(16f))
                    requireView().findViewById<TextView>(R.id.tv_danger_score).text=spanScore
                    // The lambda captures this response's dangerScore, so the hazard page opens
                    // with that score's workId, enter type 0 and task index 2.
                    requireView().findViewById<LinearLayout>(R.id.ll_danger_warning).setOnClickListener {
                        val bundle=Bundle()
                        bundle.putString("QUALITY_DISCLOSURE_ID",dangerScore.workId)
                        bundle.putInt("CONSTRUCT_ENTER_TYPE",0)
                        bundle.putInt("ENGINEER_TASK_INDEX",2)
                        startInParent(SourceRiskFragment.newInstance(bundle))
                    }
                }
                //区域检查统计
                showAreaData(areaRes,true)
                // Attached on every successful load, even when areaRes is null, so the cycle
                // picker can always be opened for this project's security checks.
                requireView().findViewById<TextView>(R.id.tv_danger_phase).setOnClickListener {
                    val bundle=Bundle()
                    bundle.putString("ENGINEER_PROJECT_ID",projectId)
                    bundle.putInt("ENGINEER_WORK_TAKS_TYPE",TaskType.SECURITY_CHECK)
                    startInParent(SeQaCheckCycleFragment.newInstance(bundle))
                }

                //安全问题
                if(securityRes!=null){
                    //有安全问题展示
                    val spanProblemCount=SpanTextBuilder.spanString(true, securityRes.allCount, android.R.color.black,
                            DensityUtil.sp2px(18f),"\n总数(个)",R.color.span_label_gray,DensityUtil.sp2px(14f))
                    // The three problem counts are shown only here. When securityRes is null, only
                    // the no-data text becomes visible and the counts stay hidden.
                    requireView().findViewById<TextView>(R.id.tv_all_total_count).visibility=View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_all_total_count).text=spanProblemCount
                    val spanSolvedProblem=SpanTextBuilder.spanString(true,  securityRes.closedCount, android.R.color.black,
                            DensityUtil.sp2px(18f),"\n已闭环(个)",R.color.span_label_gray,DensityUtil.sp2px(14f))
                    requireView().findViewById<TextView>(R.id.tv_close_problem).visibility=View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_close_problem).text=spanSolvedProblem
                    requireView().findViewById<TextView>(R.id.tv_open_problem).visibility=View.VISIBLE
                    // The unclosed count is drawn in holo_red_dark, unlike the black total and
                    // closed counts.
                    val spanYetProblem=SpanTextBuilder.spanString(true,securityRes.unclosedCount, android.R.color.holo_red_dark,
                            DensityUtil.sp2px(18f),"\n未闭环(个)",R.color.span_label_gray,DensityUtil.sp2px(14f))
                    requireView().findViewById<TextView>(R.id.tv_open_problem).text=spanYetProblem
                    // Tapping the overview opens the statistics page for this project with the
                    // SECURITY_CHECK task type.
                    requireView().findViewById<RelativeLayout>(R.id.rl_security_over_view).setOnClickListener {
                        val bundle=Bundle()
                        bundle.putString("ENGINEER_PROJECT_ID",projectId)
                        bundle.putInt("ENGINEER_WORK_TAKS_TYPE",TaskType.SECURITY_CHECK)
                        startInParent(SeQaCheckStatisticFragment.newInstance(bundle))
                    }
                }else requireView().findViewById<TextView>(R.id.tv_no_security_data).visibility=View.VISIBLE

            }else ToastUtil.toastBottom(objectDataBase?.message)
        }

        /**
         * Runs the base error handling first, then toasts the exception message, which may be
         * null.
         */
        override fun onError(response: Response<ObjectDataBase<SecurityInfoBean>>?) {
            super.onError(response)
            ToastUtil.toastBottom(response?.exception?.message)
        }
    }

    /**
     * The cast below assumes every code-305 event carries a CheckCycle. Any other payload would
     * throw ClassCastException.
     */
    @SuppressLint("SetTextI18n")
    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        //检查周期切换
        if(event.code==305){
            val CheckCycle=event.date as CheckCycle
            // The period label changes at once from rowNumber, before the request below returns,
            // so it can show the new period while the area counts still belong to the old one.
            requireView().findViewById<TextView>(R.id.tv_danger_phase).text="第"+CheckCycle.rowNumber+"期"
            // Passes false to showAreaData so the rowNumber label set above is not overwritten by
            // teWorkIdIndex.
            ApiRequest.getCheckCycleDetail(this,CheckCycle.teWorkId,object:JsonCallback<ObjectDataBase<AreaRes>>(mActivity){
                override fun onSuccess(response: Response<ObjectDataBase<AreaRes>>?) {
                    val areaRes=response?.body()
                    // On a non-"0" code, the previous area counts and teWorkId stay as they were,
                    // and only a toast appears.
                    if(areaRes!=null&&areaRes.code=="0"){
                        showAreaData(areaRes.data,false)
                    }else ToastUtil.toastBottom(areaRes?.message)
                }

                override fun onError(response: Response<ObjectDataBase<AreaRes>>?) {
                    super.onError(response)
                    ToastUtil.toastBottom(response?.exception?.message)
                }

            })
        }
    }


    /**
     * Returns null until area data has loaded, and after that the teWorkId of the cycle loaded
     * most recently.
     */
    fun getTeWorkIdValue():String?{
        return teWorkId
    }

    /**
     * Shows the four area counts and hides the empty text when given data. When given null, it
     * only shows the empty text and leaves earlier counts and teWorkId in place. With
     * changeCheckCycle true and teWorkIdIndex 3, the label becomes "第3期". The cycle-switch path
     * passes false, so it keeps its rowNumber label.
     */
    @SuppressLint("SetTextI18n")
    private fun showAreaData(areaRes: AreaRes?,changeCheckCycle:Boolean) {
        if (areaRes != null) {
            requireView().findViewById<TextView>(R.id.tv_empty_data_resource).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_total_count).visibility = View.VISIBLE
            val spanTotal = SpanTextBuilder.spanString(true, areaRes.allCount,
                    android.R.color.black, DensityUtil.sp2px(18f),
                    "\n总数", R.color.span_label_gray, DensityUtil.sp2px(14f))
            requireView().findViewById<TextView>(R.id.tv_total_count).text = spanTotal
            requireView().findViewById<TextView>(R.id.tv_checked_count).visibility = View.VISIBLE
            val spanCheckedCount = SpanTextBuilder.spanString(true, areaRes.checkedCount,
                    android.R.color.black, DensityUtil.sp2px(18f),
                    "\n已查", R.color.span_label_gray, DensityUtil.sp2px(14f))
            requireView().findViewById<TextView>(R.id.tv_checked_count).text = spanCheckedCount
            requireView().findViewById<TextView>(R.id.tv_uncheck_count).visibility = View.VISIBLE
            val spanUncheckCount = SpanTextBuilder.spanString(true, areaRes.uncheckedCount,
                    R.color.tab_text_normal, DensityUtil.sp2px(18f),
                    "\n未查", R.color.span_label_gray, DensityUtil.sp2px(14f))
            requireView().findViewById<TextView>(R.id.tv_uncheck_count).text = spanUncheckCount
            val spanUnpassCount = SpanTextBuilder.spanString(true, areaRes.unPassCount,
                    android.R.color.holo_red_dark, DensityUtil.sp2px(18f),
                    "\n不达标", R.color.span_label_gray, DensityUtil.sp2px(14f))
            requireView().findViewById<TextView>(R.id.tv_un_reached).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_un_reached).text = spanUnpassCount
            requireView().findViewById<TextView>(R.id.tv_danger_phase).visibility = View.VISIBLE
            //设置点击监听
            requireView().findViewById<LinearLayout>(R.id.ll_check_over_view).setOnClickListener {
                // The lambda reads the teWorkId field when tapped, not when attached, so the
                // opened page always uses the latest cycle even though the field is set after this
                // listener.
                val bundle = Bundle()
                bundle.putString("TE_WORK_ID", teWorkId)
                startInParent(QaSafeCheckResultFragment.newInstance(bundle))
            }
            if(changeCheckCycle){
                requireView().findViewById<TextView>(R.id.tv_danger_phase).text = "第"+areaRes.teWorkIdIndex+"期"
            }
            // Set last, but the click handler above still sees this value because it reads the
            // field only when tapped.
            this.teWorkId=areaRes.teWorkId
        } else {
            requireView().findViewById<TextView>(R.id.tv_empty_data_resource).visibility = View.VISIBLE
        }

    }

    /**
     * Left empty because all views are looked up through requireView in the callbacks.
     */
    override fun initView(inflateView: View?, savedInstanceState: Bundle?) {}

    /**
     * Returning true is what lets onEventReceived get the cycle-switch event.
     */
    override fun usesEventBus(): Boolean {
        return true
    }

}
