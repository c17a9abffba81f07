/*
 * Routes throttled clicks on the worker entry screen to their actions: going back, opening
 * SearchRecyclerviewFragment with a Bundle built from the fragment's project, team, worker and
 * identity-card values, showing the entry-time dialog, and submitting. On submit, the worker's
 * illegal records are fetched on an IO dispatcher inside the fragment's lifecycleScope, between
 * showLoading and dismissLoadingDialog. When records exist, a confirmation dialog is built and
 * saved in fragment.alertDialog, and later submit taps reshow it instead of querying again. With
 * no records, validateAndSubmit runs at once.
 */
package com.jalrevio.erp.engineer.fragment.team_management

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.jalrevio.erp.R
import com.jalrevio.erp.engineer.entity.ConstForEngineer
import com.jalrevio.erp.engineer.fragment.SearchRecyclerviewFragment
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.buildSearchBundle
import com.jalrevio.erp.utils.spanString
import com.jalrevio.erp.widget.CustomEditTextClearView
import api.ApiRequests
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WorkerEntryApplyClickListener(private val fragment: WorkerEntryApplyFragment) : ThrottledClickListener(100){
    override fun onThrottledClick(view: View) {
        // The branch is chosen by the clicked view's id; ids not listed here are ignored.
        when (view.id){
            //点击返回
            R.id.layout_head_return -> fragment.mActivity.onBackPressed()
            //班组公司名称搜索
            R.id.cec_group_com_search -> {
                // The team name is read from the cec_team_name field; a blank value (empty or only
                // whitespace) shows a toast and returns without navigating.
                val requireView = fragment.requireView()
                val content = requireView.findViewById<CustomEditTextClearView>(R.id.cec_team_name).textViewString
                if (content.isBlank()){
                    ToastUtil.toastBottom("请选择班组名称")
                    return
                }
                // The search receives the project id and the fragment's classId along with its
                // search type.
                val bundle = Bundle()
                bundle.putString("ENGINEER_PROJECT_ID",fragment.projectId)
                bundle.putString("TEAM_TEAM_ID",fragment.classId)
                bundle.putInt("RECYCLER_SEARCH_TYPE",3)
                fragment.start(SearchRecyclerviewFragment.newInstance(bundle))
            }
            //插入人员搜索
            R.id.cec_worker_search ->{
                // Unlike the other searches, this one is keyed by the identity card and worker
                // type, and sends no project id and has no team-name check.
                val bundle = Bundle()
                bundle.putString("USER_IDENTITYCARD",fragment.identityCard)
                bundle.putString("WORKER_TYPE",fragment.workerType)
                bundle.putInt("RECYCLER_SEARCH_TYPE",ConstForEngineer.DETAILS_WORKER_TYPE)
                fragment.start(SearchRecyclerviewFragment.newInstance(bundle))
            }
            //介绍人选择
            R.id.cec_introducer_search -> {
                // buildSearchBundle creates the bundle from two display strings and the introducer
                // search type, and the project id is added afterward.
                val bundle = buildSearchBundle("介绍人选择", "请输入姓名或手机号", ConstForEngineer.RECYCLER_SEARCH_INTRODUCER)
                bundle.putString("ENGINEER_PROJECT_ID",fragment.projectId)
                fragment.start(SearchRecyclerviewFragment.newInstance(bundle))
            }
            //进场时间
            R.id.cec_enter_site_time -> {
                // The isShowing check stops repeated taps from showing entryTimeDialog again while
                // it is open.
                if (!fragment.entryTimeDialog.isShowing){
                    fragment.entryTimeDialog.show()
                }
            }
            //班组搜索
            R.id.cec_team_search -> {
                // This search needs only the project id and, unlike the team-member search, does
                // not require a team name.
                val bundle = Bundle()
                bundle.putString("ENGINEER_PROJECT_ID",fragment.projectId)
                bundle.putInt("RECYCLER_SEARCH_TYPE",ConstForEngineer.RECYCLER_SEARCH_APPLY)
                fragment.start(SearchRecyclerviewFragment.newInstance(bundle))
            }
            //班组内人员搜索，需先选择班组名称
            R.id.cec_team_worker_search -> {
                // Uses the same blank team-name guard as the company search, then sends workerId
                // together with the project and team ids.
                val requireView = fragment.requireView()
                val content = requireView.findViewById<CustomEditTextClearView>(R.id.cec_team_name).textViewString
                if (content.isBlank()){
                    ToastUtil.toastBottom("请选择班组名称")
                    return
                }
                val bundle = Bundle()
                bundle.putString("ENGINEER_PROJECT_ID",fragment.projectId)
                bundle.putString("TEAM_WORKER_ID",fragment.workerId)
                bundle.putString("TEAM_TEAM_ID",fragment.classId)
                bundle.putInt("RECYCLER_SEARCH_TYPE",ConstForEngineer.RECYCLER_SEARCH_LEADER)
                fragment.start(SearchRecyclerviewFragment.newInstance(bundle))
            }
            //提交
            R.id.btn_team_worker_submit -> {
                //有存过
                if (fragment.alertDialog != null) {
                    // A saved dialog is reshown without a new request; this listener saves one
                    // only after a successful check that found records.
                    if (!fragment.alertDialog!!.isShowing) {
                        fragment.alertDialog!!.show()
                    }
                }else {
                    // The coroutine belongs to the fragment's lifecycleScope, so it is cancelled
                    // when that lifecycle is destroyed.
                    fragment.lifecycleScope.launch {
                        fragment.showLoading()
                        // The request runs on Dispatchers.IO, and the coroutine then resumes on
                        // the scope's main dispatcher for the UI work below.
                        val illegalRecords =
                            withContext(Dispatchers.IO){ ApiRequests.getBuilderIllegalRecords(
                                fragment.mFragment,
                                fragment.identityCard
                            )}
                        // The loading indicator covers only the network call; it is dismissed
                        // before the result is checked.
                        fragment.dismissLoadingDialog()

                        // Only the string code "200" counts as success.
                        if ("200" == illegalRecords.code) {
                            val content = illegalRecords.content
                            // A non-empty content list means records exist. Each entry's toString
                            // is appended with no separator, so entries A and B give the lead-in
                            // text followed by AB.
                            if(content.isNotEmpty()){
                                val sBuilder = StringBuilder()
                                sBuilder.append("该工人已经在")
                                for (value in content){
                                    sBuilder.append(value.toString())
                                }
                                // spanString receives the built text, two more phrases, two color
                                // resources and two sizes, each 16dp converted to pixels for this
                                // context.
                                val spanTextBuilder =
                                    spanString(sBuilder.toString(),
                                        "，请确认是否继续进场？",
                                        R.color.call_black,
                                        ScreenUtils.dpToPxWithContext(fragment.context,16f),
                                        "出具出罚单",
                                        R.color.red,
                                        ScreenUtils.dpToPxWithContext(fragment.context,16f))
                                // Saving the dialog on the fragment lets later submit taps reuse
                                // it; its callback ignores its argument i and calls
                                // validateAndSubmit.
                                fragment.alertDialog = DialogUtils.showAlertDialog(fragment.mActivity, "进场提醒", spanTextBuilder,false
                                ) { i ->
                                    //确认进场
                                    fragment.validateAndSubmit()

                                }
                            }else{
                                //无历史
                                fragment.validateAndSubmit()
                            }
                        }else{
                            // On any other code no dialog is saved and nothing is submitted, so
                            // the next tap sends the request again.
                            ToastUtil.toastBottom(illegalRecords.message)
                        }

                    }
                }
            }
        }
    }
}
