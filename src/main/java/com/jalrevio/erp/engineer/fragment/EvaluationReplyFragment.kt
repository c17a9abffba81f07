/*
 * Shows one score record in detail, including the project, evaluator, department, rating and memo,
 * followed by the replies to it. The record id comes from TASK_SCORE_ID in the arguments. The
 * lazy-init hook calls loadScore, and its success callback fills the views and refills replyList.
 * The adapter wraps replyList, so the callback clears and refills it in place, then notifies the
 * adapter.
 */
package com.jalrevio.erp.engineer.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import api.ApiRequest
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.adapter.EvaluationReplyAdapter
import com.jalrevio.erp.engineer.entity.Reply
import com.jalrevio.erp.engineer.entity.Score
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.setScoreText
import com.jalrevio.erp.utils.setupLinearLayout
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.fragment_evaluation_reply.*

/**
 * 回复查看
 *
 */
class EvaluationReplyFragment : BaseSwipeBackFragment() {
    private val replyList: MutableList<Reply> by lazy { ArrayList<Reply>() }
    private val adapter: EvaluationReplyAdapter  by lazy {
        EvaluationReplyAdapter(replyList)
    }

    // Null when the caller's bundle lacks TASK_SCORE_ID; it is still sent to getReplyData as-is.
    private val taskScoreId by lazy { arguments?.getString("TASK_SCORE_ID") }

    companion object {
        fun newInstance(bundle: Bundle): EvaluationReplyFragment {
            val fragment = EvaluationReplyFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    // Runs the single detail request the first time the fragment is initialised.
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        tv_page_title.text = "回复详情"
        iv_title_left.setOnClickListener(backClickListener)

        loadScore()
    }

    /**
     * 加载评分详情
     */
    private fun loadScore() {
        // Unlike the history screen, this response is not checked against a "200" code; only the
        // presence of data decides whether the screen is filled.
        ApiRequest.getReplyData(this@EvaluationReplyFragment,
            taskScoreId,
            object : JsonCallback<ObjectDataBase<Score>>() {
                override fun onError(response: Response<ObjectDataBase<Score>>?) {
                    super.onError(response)
                    ToastUtil.showShort(response?.exception?.message)
                }

                override fun onSuccess(response: Response<ObjectDataBase<Score>>?) {
                    val body = response?.body()
                    // Missing data shows the server's message, if any, and returns from onSuccess,
                    // so no view is touched.
                    val scoreDetail: Score = body?.data ?: run {
                        ToastUtil.showShort(body?.message)
                        return
                    }
                    tv_project_name.text = scoreDetail.projectName
                    tv_work_item_name.text = scoreDetail.workTypeName
                    tv_work_process.text = scoreDetail.workStage
                    tv_evaluator_name.text = scoreDetail.userName
                    tv_department.text = scoreDetail.deptName
                    val workScoreDetail: String? = scoreDetail.workScoreDetail
                    // An empty score skips the rating bar and score text, leaving their defaults.
                    if (!TextUtils.isEmpty(workScoreDetail)) {
                        rb_rateing.rating = workScoreDetail!!.toFloat();
                        setScoreText(tv_score_des, workScoreDetail.toFloat())
                    }
                    tv_memo.text = scoreDetail.memo
                    //回复列表
                    rv_evaluation_reply.setupLinearLayout()
                    rv_evaluation_reply.adapter = adapter
                    // Clearing before adding means a null reply list leaves an empty list instead
                    // of stale rows from an earlier load.
                    replyList.clear()
                    val replies: List<Reply>? = scoreDetail.replyList
                    if (replies != null) {
                        replyList.addAll(replies)
                    }
                    adapter.notifyDataSetChanged()
                }

            })
    }

    // Throttled handler for the title-bar back icon.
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
        return R.layout.fragment_evaluation_reply
    }
}
