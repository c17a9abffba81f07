/*
 * Lets the user confirm a market clue as valid by picking a follower and submitting a
 * distribution, then registering a pending task for that follower. initView reads the clue id from
 * the arguments. onEnterAnimationEnd wires the title, the follower picker and the submit button.
 * The picker opens a search fragment, and its choice comes back through the event bus as event
 * code 387, which fills followerId. Submit sends two requests in a chain: the distribution first,
 * then, only if that returns code "200", a pending-task record built from the bill it returned.
 */
package com.jalrevio.erp.market.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import api.ApiRequest
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.entity.ConstForEngineer
import com.jalrevio.erp.engineer.entity.SearchBase
import com.jalrevio.erp.engineer.fragment.SearchRecyclerviewFragment
import com.jalrevio.erp.entity.BillFlowEntity
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.market.entity.CooporationResult
import com.jalrevio.erp.utils.EventBusUtil
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.SpHelper
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.buildSearchBundle
import com.jalrevio.erp.widget.CustomMemoLayout
import com.jalrevio.erp.widget.ShapeButton
import com.lzy.okgo.model.Response
import org.json.JSONObject

class ClueValidFragment : BaseFragment() {
    private var clueId: String? = null
    private var followerId: String? = null
    /**
     * Read lazily from SpHelper on first access, defaulting to an empty string; userId and
     * userName are only used as the sender fields of the pending-task record.
     */
    private val userId: String by lazy { SpHelper.get("USER_ID", "") as String }
    private val userName: String by lazy { SpHelper.get("USER_CHINESE_NAME", "") as String }

    /**
     * The returned bill id is appended as "id=<billId>", so billId 42 gives a link ending in
     * "edit?id=42".
     */
    private val workflowUrl = "https://erp.example/sales/#/wf/private/edit?"

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        clueId = arguments?.getString("MARKET_CLUE_ID")
        // Without a clue id the submit request would have no csId, so the page is popped right
        // away.
        if (clueId.isNullOrBlank()) {
            ToastUtil.toastBottom("未获取到线索详情的id,退出当前页面")
            mActivity.onBackPressed()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_market_clue_valid

    override fun useEventBus(): Boolean = true

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        view!!.findViewById<TextView>(R.id.tv_page_title).text = "有效线索"

        // The clue id and follower type travel with the search bundle, and the chosen person
        // returns asynchronously via onEventReceived rather than as a result value.
        view!!.findViewById<TextView>(R.id.tv_clue_valid_follower).setOnClickListener {
            val bundle = buildSearchBundle("跟进人", "请输入跟进人名字/部门", ConstForEngineer.RECYCLER_SEARCH_CLUE_VALID_FOLLOWER)
            bundle.putString("MARKET_CLUE_ID",clueId)
            bundle.putString("MARKET_FOLLOWER_TYPE", "FOLLOWER_FRAGMENT")
            start(SearchRecyclerviewFragment.newInstance(bundle))
        }

        view!!.findViewById<ShapeButton>(R.id.sb_clue_valid_submit).setOnClickListener {
            // followerId is only set by an event-code-387 delivery, so no request is sent until a
            // follower has been picked.
            if (followerId.isNullOrBlank()){
                ToastUtil.toastBottom("请选择跟进人")
                return@setOnClickListener
            }
            // The loading dialog opened here is dismissed on every terminal path of both callbacks
            // below.
            showLoading()
            val memo = view!!.findViewById<CustomMemoLayout>(R.id.cml_valid_memo).memoContent
            val jsonObject = JSONObject()
            jsonObject.put("csId", clueId)
            jsonObject.put("distributeFollowType", 0)
            jsonObject.put("state", 1)
            jsonObject.put("distributeReplay", memo)
            jsonObject.put("distributeType", 1)
            jsonObject.put("distributeUserId", followerId)
            // Every distribution field except csId, distributeReplay and distributeUserId is sent
            // as a fixed constant.
            ApiRequest.submitDistributeClue(currentFragment, jsonObject.toString(), object : JsonCallback<ObjectDataBase<CooporationResult>>() {
                override fun onSuccess(response: Response<ObjectDataBase<CooporationResult>>?) {
                    val code = response?.body()?.code
                    if ("200" == code) {
                        val billId = response?.body()?.data?.billId
                        val billCode = response?.body()?.data?.billCode
                        // The handler of the new pending task is the chosen follower, while the
                        // current user is recorded as its sender; the title joins the returned
                        // bill code with a fixed suffix.
                        val bean = BillFlowEntity(billCode, billId, workflowUrl + "id=" + billId, userName, userId, billCode + "，线索分配", "线索跟进人确认", followerId, "1")
                        ApiRequest.submitWaitHandle(currentFragment, GsonUtil.toJson(bean), object : JsonCallback<ObjectDataBase<Any>>() {
                            override fun onSuccess(response: Response<ObjectDataBase<Any>>?) {
                                dismissLoadingDialog()
                                val code = response?.body()?.code
                                if ("200" == code) {
                                    // On success, event 361 is broadcast to other listeners before
                                    // the page closes; the server message is toasted whether or
                                    // not the code was "200".
                                    EventBusUtil.post(Event<Any>(361))
                                    mActivity.onBackPressed()
                                }
                                ToastUtil.toastBottom(response?.body()?.message)
                            }

                            override fun onError(response: Response<ObjectDataBase<Any>>?) {
                                super.onError(response)
                                dismissLoadingDialog()
                                ToastUtil.toastBottom(response?.exception?.message)
                            }
                        })
                    } else {
                        // A non-"200" distribution stops the chain here, so no pending task is
                        // created.
                        dismissLoadingDialog()
                        ToastUtil.toastBottom(response?.body()?.message)
                    }
                }

                override fun onError(response: Response<ObjectDataBase<CooporationResult>>?) {
                    super.onError(response)
                    dismissLoadingDialog()
                    ToastUtil.toastBottom(response?.exception?.message)
                }
            })
        }

        view!!.findViewById<ImageView>(R.id.iv_title_left).setOnClickListener {
            mActivity.onBackPressed()
        }
    }

    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        // Event code 387 carries a SearchBase; its name is shown in the picker field and its id is
        // kept for submit.
        if (event.code == 387){
            val bean = event.date as SearchBase
            view!!.findViewById<TextView>(R.id.tv_clue_valid_follower).text = bean.name
            followerId = bean.id
        }
    }

    companion object Factory{
        /**
         * getInstance just delegates to newInstance; the bundle must carry MARKET_CLUE_ID, or
         * initView closes the page.
         */
        fun getInstance(bundle: Bundle?) = newInstance(bundle)
        fun newInstance(bundle: Bundle?): ClueValidFragment {
            val fragment = ClueValidFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
