/*
 * Shows one worker's project performance record, looked up by an id taken from the fragment
 * arguments. When the lazy init runs it sets the page title and the back button, then requests the
 * record; the callback either fills the layout through showProjectInfo or shows a toast. Each view
 * lookup is forced with !!, so it throws if the fragment has no view or the id is missing from the
 * layout.
 */
package com.jalrevio.erp.engineer.fragment.team_management

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import api.ApiRequest
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.entity.WorkerInProject
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.CustomShowInfoLayout
import com.jalrevio.erp.widget.PictureSelectRecyclerView
import com.lzy.okgo.model.Response

class WorkerPerformanceFragment : BaseSwipeBackFragment() {
    companion object {
        /**
         * The bundle is attached unchanged, so null args leave workerPerformanceId null, and that
         * null is passed on to the request.
         */
        fun newInstance(args:Bundle?) = WorkerPerformanceFragment().also {
            it.arguments = args
        }
    }

    /**
     * The lazy delegate reads the key once, on first access, and caches the result for the life of
     * the fragment.
     */
    val workerPerformanceId by lazy {
        arguments?.getString("WORKER_PERFORMANCE_ID")
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_worker_performance
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        view?.findViewById<TextView>(R.id.tv_page_title)!!.text = "工程业绩"
        view?.findViewById<ImageView>(R.id.iv_title_left)!!.setOnClickListener { handleBackClick(it) }
        loadProjectData()
    }

    private fun loadProjectData() {
        ApiRequest.getWorkerSingleProject(
            this@WorkerPerformanceFragment,
            workerPerformanceId,
            object : JsonCallback<ObjectDataBase<WorkerInProject>>() {
                override fun onError(response: Response<ObjectDataBase<WorkerInProject>>?) {
                    super.onError(response)
                    ToastUtil.showShort(response?.exception?.message)
                }

                override fun onSuccess(response: Response<ObjectDataBase<WorkerInProject>>?) {
                    // Only a body code of exactly "200" counts as success. Any other code, or a
                    // null body, shows the server message instead, and that message may itself be
                    // null.
                    if (response?.body()?.code == "200") {
                        showProjectInfo(response?.body()?.data)
                    } else {
                        ToastUtil.showShort(response?.body()?.message)
                    }
                }
            }
        )
    }

    private fun handleBackClick(view: View) {
        mActivity.onBackPressed()
    }

    private fun showProjectInfo(project: WorkerInProject?) {
        // If project is null, the string template produces "null年" here, while the other rows
        // receive null.
        view?.findViewById<CustomShowInfoLayout>(R.id.csi_construction_year)!!.setRightText("${project?.constructionYear}年")
        view?.findViewById<CustomShowInfoLayout>(R.id.csi_project_name)!!.setRightText(project?.projectName)
        view?.findViewById<CustomShowInfoLayout>(R.id.csi_team_name)!!.setRightText(project?.teamName)
        view?.findViewById<CustomShowInfoLayout>(R.id.csi_team_leader)!!.setRightText(project?.teamBossName)
        view?.findViewById<CustomShowInfoLayout>(R.id.csi_construction_area)!!.setRightText(project?.constructionArea)
        view?.findViewById<CustomShowInfoLayout>(R.id.csi_contract_amount)!!.setRightText(project?.contractAmount)
        // The service company row takes constructionUnitName, while the project name row above takes
        // projectName.
        view?.findViewById<CustomShowInfoLayout>(R.id.csi_service_company)!!.setRightText(project?.constructionUnitName)
        view?.findViewById<TextView>(R.id.tv_award)!!.text = project?.awards
        // The safe-call chain makes isNullOrEmpty true for a null project as well as for a null or
        // empty list, so the picture list is only set up when there is at least one file.
        if (!project?.projectFileList.isNullOrEmpty()) {
            val prv = view?.findViewById<PictureSelectRecyclerView>(R.id.prv_list)!!
            // Only the display flag is passed; the remaining options keep their defaults
            prv.initView(this@WorkerPerformanceFragment, project?.projectFileList?.size ?: 0, isRead = true)
            prv.setPictures(project?.projectFileList)
        }
    }
}
