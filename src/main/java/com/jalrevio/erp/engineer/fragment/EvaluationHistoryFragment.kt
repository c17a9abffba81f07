/*
 * Shows the past evaluation for one project work item, along with the list of individual score
 * records, and lets the user open a record's replies. The project and quality-disclosure ids
 * arrive in the fragment arguments. On first lazy init, loadProjectInfo sends them to the server.
 * The success callback then fills the header views and copies the returned scores into scoreList,
 * which the adapter already holds. Tapping a row pushes EvaluationReplyFragment with that row's
 * scoreId.
 */
package com.jalrevio.erp.engineer.fragment

import android.os.Bundle
import android.view.View
import api.ApiRequest
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.EngineerHomeActivity
import com.jalrevio.erp.engineer.adapter.EvaluationHistoryAdapter
import com.jalrevio.erp.engineer.entity.ProjectInfo
import com.jalrevio.erp.engineer.entity.Score
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.setScoreText
import com.jalrevio.erp.utils.setupLinearLayoutWithDivider
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.fragment_evaluation_history.*

/**
 * 历史评分
 *
 */
class EvaluationHistoryFragment : BaseSwipeBackFragment() {
    // The adapter is built around this same list instance, so it is only cleared and refilled in
    // place, never reassigned, and the adapter then sees the new rows.
    private val scoreList: MutableList<Score> by lazy { ArrayList<Score>() }
    private val adapter: EvaluationHistoryAdapter  by lazy {
        EvaluationHistoryAdapter(scoreList)
    }
    // Both ids are null when the key is missing from the arguments, and they are passed to the
    // request unchanged.
    private val projectId by lazy { arguments?.getString("ENGINEER_PROJECT_ID") }
    private val qualityDisclosureId by lazy {
        arguments?.getString("QUALITY_DISCLOSURE_ID")
    }

    companion object {
        /**
         * Stores the caller's bundle as arguments unchanged; it should carry ENGINEER_PROJECT_ID
         * and QUALITY_DISCLOSURE_ID.
         */
        fun newInstance(bundle: Bundle): EvaluationHistoryFragment {
            val fragment = EvaluationHistoryFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    // Restores the host's evaluate buttons when this fragment is destroyed; the cast requires the
    // host activity to be an EngineerHomeActivity.
    override fun onDestroy() {
        super.onDestroy()
        (_mActivity as EngineerHomeActivity).setEvaluateButtonsVisible(true)
    }

    // Sets up the title bar and starts the single history request.
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        tv_page_title.text = "评价历史"
        iv_title_left.setOnClickListener(backClickListener)

        loadProjectInfo();
    }

    /**
     * 加载历史评价
     *
     */
    private fun loadProjectInfo() {
        ApiRequest.getHistoryScoreData(this@EvaluationHistoryFragment,
            projectId,
            qualityDisclosureId,
            object : JsonCallback<ObjectDataBase<ProjectInfo>>() {
                override fun onError(response: Response<ObjectDataBase<ProjectInfo>>?) {
                    super.onError(response)
                    ToastUtil.showShort(response?.exception?.message)
                }

                override fun onSuccess(response: Response<ObjectDataBase<ProjectInfo>>?) {
                    val info = response?.body()
                    // Only a body whose code is the string "200" is rendered; any other body, or a
                    // missing body, shows its message as a toast.
                    if (info != null && info.code == "200") {
                        // A "200" response with no data returns silently, leaving the screen empty
                        // and showing no toast.
                        val project: ProjectInfo = info.data ?: return
                        tv_project_name.text = project.projectName
                        tv_work_item_name.text = project.workItemName
                        tv_work_process.text = project.workStage
                        val workScore: String? = project.workScore
                        // An empty or absent score leaves the rating bar and score description at
                        // their layout defaults.
                        if (!workScore.isNullOrEmpty()) {
                            rb_rateing.rating = workScore.toFloat();
                            setScoreText(tv_score_des, workScore.toFloat())
                        }

                        // This local shadows the fragment's scoreList field, which is why the
                        // field is reached through this@EvaluationHistoryFragment below.
                        val scoreList = project.scoreList
                        // With no score records, the recycler view is never given an adapter or
                        // layout, so the list area stays blank.
                        if (scoreList != null && scoreList.size > 0) {
                            rv_evaluation_history.setupLinearLayoutWithDivider()
                            // The position indexes the fragment's list, the same one the adapter
                            // displays, so the tapped row and its scoreId match.
                            adapter.setOnItemClickListener { _, _, position ->
                                val bundle = Bundle()
                                bundle.putString("TASK_SCORE_ID", this@EvaluationHistoryFragment.scoreList[position].scoreId)
                                start(EvaluationReplyFragment.newInstance(bundle))
                            }
                            rv_evaluation_history.adapter = adapter
                            // Clearing first means a repeated load replaces the rows instead of
                            // appending duplicates.
                            this@EvaluationHistoryFragment.scoreList.run {
                                clear()
                                addAll(scoreList)
                            }
                            adapter.notifyDataSetChanged()
                        }

                    } else {
                        ToastUtil.showShort(info?.message)
                    }

                }

            })
    }

    // Throttled so rapid taps on the back icon do not trigger several back presses.
    private val backClickListener = object : ThrottledClickListener() {
        override fun onThrottledClick(v: View?) {
            when (v?.id) {
                R.id.iv_title_left -> _mActivity.onBackPressed()
            }
        }
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_evaluation_history
    }
}
