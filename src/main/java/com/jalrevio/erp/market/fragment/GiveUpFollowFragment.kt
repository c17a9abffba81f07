/*
 * Lets the user give a reason for no longer following up a market opportunity, then submits it.
 * The opportunity id comes from the arguments that newInstance attaches. onLazyInitView wires the
 * title, the back button and the submit listener. Submitting checks the memo, disables the button
 * and posts a JSON body off the main thread. A "200" reply broadcasts an event and closes the
 * screen; any other reply re-enables the button.
 */
package com.jalrevio.erp.market.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import api.ApiRequests
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.utils.EventBusUtil
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.CustomMemoLayout
import com.jalrevio.erp.widget.ShapeButton
import kotlinx.android.synthetic.main.fragment_give_up_follow.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class GiveUpFollowFragment : BaseFragment() {
    /**
     * 市场机会id
     */
    private val opportunityId by lazy { arguments?.getString("MARKET_CLUE_OPPORTUNITY_ID") }
    override fun getLayoutId(): Int {
        return R.layout.fragment_give_up_follow
    }
    override fun initView(view: View?, savedInstanceState: Bundle?) {}
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        tv_page_title.text = getString(R.string.puti_forgo_products)
        iv_title_left.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View?) {
                hideSoftInput()
                mActivity.onBackPressed()
            }
        })
        setCommitClickListener()
    }


    /**
     * 设置提交按钮事件
     */
    private fun setCommitClickListener() {
        sb_commit.setOnClickListener(clickListener)
    }

    /**
     * The when only handles sb_commit, so other views that use this listener are ignored.
     */
    private val clickListener = object : ThrottledClickListener() {
        override fun onThrottledClick(v: View?) {
            when (v?.id) {
                R.id.sb_commit -> {
                    val memoContent = cml_give_up_follow.memoContent
                    // isEmpty is true for both null and "", so the !! below cannot throw; a reason
                    // of only spaces still passes.
                    if (TextUtils.isEmpty(memoContent)) {
                        ToastUtil.showShort("原因不能为空！")
                        return
                    }
                    // Disabled first so repeated taps cannot send duplicate requests while one is
                    // running.
                    sb_commit.isEnabled = false
                    postCancelJson(memoContent!!)
                }
            }
        }
    }

    private fun postCancelJson(cancelReason: String) {
        val json = JSONObject()
        json.put("cancelReason", cancelReason)
        json.put("opportunityId", opportunityId)
        lifecycleScope.launch {
            showLoading()
            //网络请求
            val info = withContext(Dispatchers.IO) {
                ApiRequests.saveOpportunityCancel(mFragment, json.toString())
            }
            dismissLoadingDialog()
            info.apply {
                // The server message is shown whether the save succeeded or not.
                ToastUtil.showLong(message)
                if (this.code == "200") {
                    EventBusUtil.post(Event<Any>(412))
                    mActivity.onBackPressed()
                } else {
                    sb_commit.isEnabled = true
                }
            }
        }
    }

    companion object {
        fun newInstance(args: Bundle?): GiveUpFollowFragment {
            val instance = GiveUpFollowFragment()
            instance.arguments = args
            return instance
        }
    }
}
