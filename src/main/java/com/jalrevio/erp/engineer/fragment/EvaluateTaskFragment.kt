/*
 * Shows a rating form for one work item of a project. When it is lazily initialised, it loads the
 * project and work-item names from the server and keeps the star rating in score. On submit it
 * checks the score and the remark, asks for confirmation and posts the evaluation as JSON. Both
 * requests use the project id and the QUALITY_DISCLOSURE_ID value taken from the fragment
 * arguments. A successful post goes back, and destroying the fragment makes the evaluate buttons
 * on EngineerHomeActivity visible again.
 */
package com.jalrevio.erp.engineer.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import api.ApiRequest
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.EngineerHomeActivity
import com.jalrevio.erp.engineer.entity.ProjectInfo
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.setScoreText
import com.jalrevio.erp.widget.ShapeButton
import com.lzy.okgo.model.Response
import com.willy.ratingbar.BaseRatingBar
import org.json.JSONObject

class EvaluateTaskFragment : BaseSwipeBackFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_engineer_evaluate_task
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
    }

    /**
     * Setup runs in onLazyInitView while initView stays empty; one listener instance serves both
     * the back icon and the submit button and dispatches on the view id.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_page_title).text = "工作项评价"
        requireView().findViewById<ImageView>(R.id.iv_title_left).setOnClickListener(clickListener)
        requireView().findViewById<ShapeButton>(R.id.sb_commit).setOnClickListener(clickListener)
        // The info request is asynchronous, so its result fills the header views after the rating
        // listener below has been set.
        loadProjectInfo()
        // Each rating change updates score, which the submit check and the posted Score field both
        // read, and refreshes the description text through setScoreText.
        requireView().findViewById<BaseRatingBar>(R.id.rb_rateing).setOnRatingChangeListener { _, rating, _ ->
            score = rating
            val scoreText = requireView().findViewById<TextView>(R.id.tv_score_des)
            setScoreText(scoreText, rating)
        }
    }

    companion object {
        fun newInstance(bundle: Bundle): EvaluateTaskFragment {
            val fragment = EvaluateTaskFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Read from the arguments on first access and then cached; null when the arguments or the key
     * are absent.
     */
    private val projectIdLazy: String? by lazy { arguments?.getString("ENGINEER_PROJECT_ID") }
    private fun getProjectId(): String? = projectIdLazy
    /**
     * getWorkId returns this value, so the WorkId sent to the server is the QUALITY_DISCLOSURE_ID
     * argument.
     */
    private val qualityIdLazy: String? by lazy { arguments?.getString("QUALITY_DISCLOSURE_ID") }
    private fun getWorkId(): String? = qualityIdLazy
    /**
     * Starts at 0, which the submit check treats as not yet rated.
     */
    private var score: Float? = 0f
    /**
     * Built on ThrottledClickListener, so taps arrive through onThrottledClick.
     */
    private val clickListener: ThrottledClickListener = object : ThrottledClickListener() {
        override fun onThrottledClick(v: View?) {
            when (v?.id) {
                R.id.iv_title_left -> {
                    _mActivity.onBackPressed()
                }
                R.id.sb_commit -> {
                    // Submit stops here with a toast until the rating bar reports a non-zero
                    // rating.
                    if (score == 0f) {
                        ToastUtil.showShort("评分不能为0，请重新打分！")
                        return
                    }
                    val remark = requireView().findViewById<EditText>(R.id.et_remarks).text.toString()
                    // The remark is trimmed before the emptiness check, and the trimmed text is
                    // what gets posted, so input made only of whitespace is rejected.
                    val desc = remark.trim()
                    if (TextUtils.isEmpty(desc)) {
                        ToastUtil.showShort("请输入评价描述！")
                        return
                    }
                    DialogUtils.showAlertDialog(_mActivity, "评价发布", "确定需要发布该评价吗？", true, object : DialogUtils.ChoiceCallback{
                        override fun onChoice(index: Int) {
                            // The payload fields are ProjectId, WorkId, Score and Memo; org.json
                            // drops a key whose value is null, so a missing argument leaves that
                            // field out.
                            val jsonObject = JSONObject()
                            jsonObject.put("ProjectId", getProjectId())
                            jsonObject.put("WorkId", getWorkId())
                            jsonObject.put("Score", score)
                            jsonObject.put("Memo" , desc)
                            postEvaluate(jsonObject.toString())
                        }
                    })
                }
            }
        }
    }

    /**
     * 提交评价
     */
    private fun postEvaluate(jsonStr: String) {
        // Posts the JSON body through ApiRequest.releaseEvaluation; on failure the exception
        // message is shown as a toast.
        ApiRequest.releaseEvaluation(this, jsonStr, object : JsonCallback<ObjectDataBase<Any?>>(_mActivity) {
            override fun onError(response: Response<ObjectDataBase<Any?>>?) {
                super.onError(response)
                ToastUtil.showShort(response?.exception?.message)
            }

            override fun onSuccess(response: Response<ObjectDataBase<Any?>>?) {
                val body = response?.body()
                ToastUtil.showShort(body?.message)
                // The server message is shown as a toast for any response, but only code 200
                // closes the screen through a back press; other codes keep the form open for
                // another try.
                if (body?.code == "200") {
                    _mActivity.onBackPressed()
                }
            }
        })
    }

    /**
     * The host activity is cast to EngineerHomeActivity, so this fragment must live there; its
     * evaluate buttons are made visible again whenever this fragment is destroyed, whether or not
     * an evaluation was posted.
     */
    override fun onDestroy() {
        super.onDestroy()
        (_mActivity as EngineerHomeActivity).setEvaluateButtonsVisible(true)
    }

    private fun loadProjectInfo() {
        // Requests project data by project id and work id to fill the read-only header of the
        // form.
        ApiRequest.getProjectMseData(this, getProjectId(), getWorkId(), object : JsonCallback<ObjectDataBase<ProjectInfo>>() {
            override fun onError(response: Response<ObjectDataBase<ProjectInfo>>?) {
                super.onError(response)
                ToastUtil.showShort(response?.exception?.message)
            }

            override fun onSuccess(response: Response<ObjectDataBase<ProjectInfo>>?) {
                val body = response?.body()
                if (body?.code == "200") {
                    val data = body?.data
                    // With code 200 but no data, the header keeps its layout defaults and no
                    // message appears.
                    if (data != null) {
                        requireView().findViewById<TextView>(R.id.tv_project_name).text = data.projectName
                        requireView().findViewById<TextView>(R.id.tv_work_item_name).text = data.workItemName
                        requireView().findViewById<TextView>(R.id.tv_work_process).text = data.workStage
                    }
                } else {
                    // Any code other than 200 shows the server's message and leaves the header
                    // unfilled.
                    ToastUtil.showShort(response?.body()?.message)
                }
            }
        })
    }
}
