/*
 * Shows and edits the quality and period penalty clauses of one opportunity. Arguments give the
 * opportunity and clue ids; once the enter animation ends, the detail request fills both memo
 * fields and shows the edit label if the user's authority allows it. Tapping the edit label swaps
 * it for the submit button. A successful submit posts both memo texts, stores them back and
 * returns to the read-only state.
 */
package com.jalrevio.erp.market.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import api.ApiRequest
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.market.entity.Authority
import com.jalrevio.erp.market.entity.ClueOpportunity
import com.jalrevio.erp.market.entity.CsOpportunityExtend
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.CustomMemoLayout
import com.jalrevio.erp.widget.ShapeButton
import com.lzy.okgo.model.Response
import callback.JsonCallback
import org.json.JSONObject

/**
 * 违约处罚条款
 */
class PenaltyContractFragment : BaseFragment() {
    private var opportunityId: String? = null
    private var clueId: String? = null
    /**
     * Last known clause texts, filled from the detail response and replaced by the memo contents
     * after a successful submit.
     */
    private var qualityPenaltyClause: String? = null
    private var periodPenaltyClause: String? = null
    /**
     * Value passed to setMemoMode on both memo layouts: false while editing, true after a
     * successful submit.
     */
    private var editMode = true;
    override fun getLayoutId(): Int {
        return R.layout.fragment_market_penalty_contract
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        // Both ids come from the Bundle given to newInstance; missing keys leave them null.
        opportunityId = arguments?.getString("MARKET_CLUE_OPPORTUNITY_ID")
        clueId = arguments?.getString("MARKET_CLUE_ID")
        // Only a toast is shown; the fragment stays open and the detail request still runs with
        // whatever id was read.
        if (opportunityId.isNullOrBlank() || clueId.isNullOrBlank()) {
            ToastUtil.toastBottom("未获取到商机id或者线索的id")
        }
    }

    /**
     * Listeners and the detail request are set up here, after the enter animation, so the view
     * already exists when requireView is called.
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        requireView().findViewById<ImageView>(R.id.img_left_back).setOnClickListener { onBackClick(it) }
        requireView().findViewById<TextView>(R.id.tv_center_title).text = "违约处罚条款"
        requireView().findViewById<TextView>(R.id.tv_right_label).text = "编辑"
        //默认不可以修改
        requireView().findViewById<TextView>(R.id.tv_right_label).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_right_label).setTextColor(ContextCompat.getColor(activity!!, R.color.delete_red))
        requireView().findViewById<TextView>(R.id.tv_right_label).setOnClickListener { onEditClick(it) }
        requireView().findViewById<ShapeButton>(R.id.sb_submit_penalty).setOnClickListener { onSubmitClick(it) }
        //请求接口
        ApiRequest.getOpportunityDetail(currentFragment, opportunityId, object : JsonCallback<ObjectDataBase<ClueOpportunity>>() {
            // The status code must be the string "200"; a null response, a null body or any other
            // code counts as failure.
            override fun onSuccess(response: Response<ObjectDataBase<ClueOpportunity>>?) {
                //请求成功
                val code = if (null == response) null else
                    if (null == response.body()) null else response.body().code
                if ("200" == code) {
                    // The !! cannot fail here: code could only be "200" if both response and body
                    // were non-null.
                    val csOpportunityExtend: CsOpportunityExtend? = response!!.body().data.csOpportunityExtend
                    qualityPenaltyClause = csOpportunityExtend?.qualityPenaltyClause
                    periodPenaltyClause = csOpportunityExtend?.periodPenaltyClause
                    //初始化数据
                    requireView().findViewById<CustomMemoLayout>(R.id.cml_quality).setMemoContext(qualityPenaltyClause)
                    requireView().findViewById<CustomMemoLayout>(R.id.cml_duration).setMemoContext(periodPenaltyClause)
                    //判断权限
                    val authority: Authority? = response.body().data.authority
                    if (authority!=null){
                        // A status of -1 marks the opportunity as lost, which hides the edit label
                        // whatever the authority says.
                        val lost = response.body().data?.opportunityStatus == -1
                        // The == true and == false checks mean a null flag never grants editing;
                        // all three conditions must hold.
                        if (!lost && authority.commonOpportunityMember == true && authority.isReview == false){
                            //有权限时显示编辑按钮
                            requireView().findViewById<TextView>(R.id.tv_right_label).visibility = View.VISIBLE
                        }
                    }
                } else {
                    //请求错误
                    val message = if (null == response) null else
                        if (null == response.body()) null else response.body().message
                    // The server's message is shown, or null when there was no response or body.
                    ToastUtil.toastBottom(message)
                }
            }

            // Network or parse failure: the exception message, if any, is shown.
            override fun onError(response: Response<ObjectDataBase<ClueOpportunity>>?) {
                super.onError(response)
                ToastUtil.toastBottom(response?.exception?.message)
            }
        })
    }


    private fun onBackClick(it: View?) {
        activity!!.onBackPressed()
    }

    /**
     * Entering edit mode hides the edit label so it cannot be tapped twice, and shows the submit
     * button.
     */
    private fun onEditClick(it: View?) {
        //可以修改编辑
        editMode = false
        //隐藏编辑按钮
        requireView().findViewById<TextView>(R.id.tv_right_label).visibility = View.GONE
        //显示提交按钮
        requireView().findViewById<ShapeButton>(R.id.sb_submit_penalty).visibility = View.VISIBLE
        //配置填写框为可以编辑模式
        requireView().findViewById<CustomMemoLayout>(R.id.cml_duration).setMemoMode(editMode)
        requireView().findViewById<CustomMemoLayout>(R.id.cml_quality).setMemoMode(editMode)

    }

    private fun onSubmitClick(it: View?) {
        // The request body carries both ids plus the current text of each memo, whether or not it
        // was changed.
        val jsonObject = JSONObject()
        jsonObject.put("csId", clueId)
        jsonObject.put("opportunityId", opportunityId)
        jsonObject.put("qualityPenaltyClause", requireView().findViewById<CustomMemoLayout>(R.id.cml_quality).memoContent)
        jsonObject.put("periodPenaltyClause", requireView().findViewById<CustomMemoLayout>(R.id.cml_duration).memoContent)
        //请求接口
        ApiRequest.updateOpportunityRequest(currentFragment, jsonObject.toString(), object : JsonCallback<ObjectDataBase<Any?>>(activity!!) {
            // The server message is shown for every reply with a body, on success and on failure
            // alike.
            override fun onSuccess(response: Response<ObjectDataBase<Any?>>?) {
                //请求成功
                val code = if (null == response) null else
                    if (null == response.body()) null else response.body().code
                // Only on code "200" does the screen leave edit mode; on failure the fields stay
                // editable so the user can retry.
                if ("200" == code) {
                    //恢复为不可编辑
                    editMode = true
                    //显示编辑按钮
                    requireView().findViewById<TextView>(R.id.tv_right_label).visibility = View.VISIBLE
                    //隐藏提交按钮
                    requireView().findViewById<ShapeButton>(R.id.sb_submit_penalty).visibility = View.GONE
                    //更新数据
                    qualityPenaltyClause = requireView().findViewById<CustomMemoLayout>(R.id.cml_quality).memoContent
                    // The stored clauses are read from the memos after the save, so they match
                    // what was sent.
                    periodPenaltyClause = requireView().findViewById<CustomMemoLayout>(R.id.cml_duration).memoContent
                    //配置填写框为不可编辑模式
                    requireView().findViewById<CustomMemoLayout>(R.id.cml_duration).setMemoMode(editMode)
                    requireView().findViewById<CustomMemoLayout>(R.id.cml_quality).setMemoMode(editMode)
                }
                val message = if (null == response) null else
                    if (null == response.body()) null else response.body().message
                ToastUtil.toastBottom(message)
            }

            // On error the edit state is left unchanged and only the exception message is shown.
            override fun onError(response: Response<ObjectDataBase<Any?>>?) {
                super.onError(response)
                ToastUtil.toastBottom(response?.exception?.message)
            }
        })
    }

    companion object {
        /**
         * The given Bundle is set as arguments unchanged; it must carry MARKET_CLUE_OPPORTUNITY_ID
         * and MARKET_CLUE_ID for the requests to name the right records.
         */
        fun newInstance(extras: Bundle?): PenaltyContractFragment {
            val fragment = PenaltyContractFragment()
            fragment.arguments = extras
            return fragment
        }
    }
}
