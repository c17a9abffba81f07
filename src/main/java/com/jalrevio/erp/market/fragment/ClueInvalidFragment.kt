/*
 * Marks a clue as invalid. The clue id comes from the fragment arguments in initView. Once the
 * enter animation ends, the tag list is fetched on the IO dispatcher and drawn into a tag flow
 * layout, and tapping a tag stores its id in invalidReason. invalidReason is the only link between
 * that tag callback and submitInvalid. Submitting sends the clue id, the reason and the memo text
 * as JSON. A "200" reply posts an event and closes the page.
 */
package com.jalrevio.erp.market.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import api.ApiRequest
import api.ApiRequests
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.market.entity.ClueTagNet
import com.jalrevio.erp.market.entity.CooporationResult
import com.jalrevio.erp.utils.EventBusUtil
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.setupTagFlowLayout
import com.jalrevio.erp.widget.CustomMemoLayout
import com.jalrevio.erp.widget.ShapeButton
import com.jalrevio.erp.widget.flowlayout.TagFlowLayout
import com.lzy.okgo.model.Response
import callback.JsonCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 无效线索处理界面
 */

class ClueInvalidFragment : BaseFragment() {

    /**
     * Read from the "MARKET_CLUE_ID" argument in initView and sent as csId on submit.
     */
    private var clueId:String? = null

    //无效线索标签
    var clueTags:List<ClueTagNet>? = null
    //无效线索原因id
    var invalidReason = -2

    override fun getLayoutId(): Int = R.layout.fragment_clue_invalid

    override fun initView(
        inflater: View,
        container: Bundle?,
    ) {
        clueId = arguments?.getString("MARKET_CLUE_ID")
        // A null, empty or whitespace-only id shows a toast and asks the activity to go back.
        if (clueId.isNullOrBlank()){
            ToastUtil.toastBottom("未获取到线索详情的id,退出当前页面")
            _mActivity.onBackPressed()
        }
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_page_title).text = "无效线索"
        // The coroutine runs in lifecycleScope, so it is cancelled with the fragment's lifecycle.
        // The request runs on IO, and the code after withContext runs back on the launching
        // dispatcher.
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO){
                ApiRequests.getClueTags(mFragment, "18095")
            }
            // The status code is compared as the string "200". Any other code only shows the
            // server message, and the tags stay empty.
            if ("200" == result.code){
                clueTags = result.content
                requireView().findViewById<TagFlowLayout>(R.id.tf_clue_invalid)
                    .setupTagFlowLayout(_mActivity, clueTags){
                        // The id of the first element the selection callback receives replaces any
                        // earlier reason.
                        invalidReason = it[0].id
                    }
            } else {
                ToastUtil.toastBottom(result.message)
            }
        }
        requireView().findViewById<ShapeButton>(R.id.sb_clue_invalid_submit)
            .setOnClickListener(::submitInvalid)
        requireView().findViewById<ImageView>(R.id.iv_title_left)
            .setOnClickListener(::onBackClick)
    }

    /**
     * 提交无效线索
     */
    private fun submitInvalid(view: View){
        // -2 is the starting value, so it means no tag has been tapped since the page opened.
        if (invalidReason == -2){
            ToastUtil.toastBottom("请选择原因")
            return
        }
        val memoContent = requireView().findViewById<CustomMemoLayout>(R.id.cml_memo)
            .memoContent
        val submitJson = JSONObject()
        submitJson.put("csId", clueId) //线索id
        submitJson.put("distributeFollowType", 0)
        submitJson.put("state", 1)
        submitJson.put("distributeReplay", memoContent)
        submitJson.put("distributeType", 0)
        submitJson.put("invalidReason", invalidReason)
        // The body is the JSON text built above. The callback receives the activity for
        // JsonCallback.
        ApiRequest.submitDistributeClue(
            mFragment,
            submitJson.toString(),
            object : JsonCallback<ObjectDataBase<CooporationResult>>(_mActivity) {
                override fun onSuccess(response: Response<ObjectDataBase<CooporationResult>>?) {
                    val result = response?.body()?.code
                    // Only a "200" code posts Event(361) through EventBusUtil and closes the page.
                    // The server message is shown as a toast on every success response, whatever
                    // its code.
                    if ("200" == result){
                        EventBusUtil.post(Event<Any>(361))
                        _mActivity.onBackPressed() //关闭无效线索页面
                    }
                    ToastUtil.toastBottom(response?.body()?.message)
                }

                override fun onError(response: Response<ObjectDataBase<CooporationResult>>?) {
                    super.onError(response)
                    // Shows the exception message after the base class has handled the error.
                    ToastUtil.toastBottom(response?.exception?.message)
                }
            }
        )
    }

    /**
     * 关闭无效线索界面
     */
    private fun onBackClick(view: View){
        _mActivity.onBackPressed()
    }


    companion object {
        /**
         * Same as newInstance. The bundle should carry "MARKET_CLUE_ID", or initView leaves the
         * page.
         */
        fun getInstance(bundle: Bundle?) = newInstance(bundle)
        fun newInstance(bundle: Bundle?): ClueInvalidFragment {
            val instance = ClueInvalidFragment()
            instance.arguments = bundle
            return instance
        }
    }
}
