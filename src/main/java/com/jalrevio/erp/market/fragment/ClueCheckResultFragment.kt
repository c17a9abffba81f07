/*
 * Shows the results of a duplicate-clue lookup for the customer name, address, project and area
 * passed in the fragment arguments, and lets the user act on each clue it returns. When the view
 * is first lazily initialized, the title, click handlers, list and empty view are set up and the
 * first page of up to 20 matches is requested. An event with code 339 repeats that request.
 * Tapping an item's claim button branches on the clue's status fields to run a claim check, show a
 * message, start a join check or open a cooperation request screen.
 */
package com.jalrevio.erp.market.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.jalrevio.erp.R
import com.jalrevio.erp.app.ErpApp
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.LogModuleBean
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.PCListDataBase
import com.jalrevio.erp.market.adapter.ClueAdapter
import com.jalrevio.erp.market.entity.ClueEntity
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.checkClueStatus
import com.jalrevio.erp.widget.ShapeButton
import com.lzy.okgo.model.Response
import callback.JsonCallback
import api.ApiRequest
import api.ApiRequests
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ClueCheckResultFragment : BaseSwipeBackFragment() {

    companion object {
        fun newInstance(args: Bundle?): ClueCheckResultFragment {
            val fragment = ClueCheckResultFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Backing list shared with clueAdapter. It is cleared and refilled in place on each successful
     * load, so the adapter keeps the same list reference.
     */
    private val clueList = mutableListOf<ClueEntity>()
    private val clueAdapter by lazy { ClueAdapter(clueList) }
    /**
     * Arguments are read lazily and are null when absent; they are passed to the lookup request as
     * they are.
     */
    private val customerName by lazy {
        arguments?.getString("MARKET_CUSTOMER_NAME")
    }
    private val addressDetail by lazy {
        arguments?.getString("MARKET_ADDRESS_DETAIL")
    }
    private val projectName by lazy {
        arguments?.getString("MARKET_PROJECT_NAME")
    }
    private val areaRootPath by lazy {
        arguments?.getString("MARKET_AREA_ROOTPATH")
    }

    /**
     * Left empty, because all view setup happens in onLazyInitView.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_clue_check_result;
    }

    /**
     * Returning true makes the base class deliver events to onEventReceived.
     */
    override fun usesEventBus(): Boolean {
        return true
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_page_title).text = getString(R.string.clue_check_result)
        requireView().findViewById<ImageView>(R.id.iv_title_left).setOnClickListener(clickListener)
        requireView().findViewById<ShapeButton>(R.id.sb_register).setOnClickListener(clickListener)
        RecyclerViewUtil.setupRecyclerView(requireView().findViewById<RecyclerView>(R.id.rv_clue_result))
        // The empty view is parented to the list and shows when clueList is empty after the
        // adapter is attached.
        clueAdapter.setEmptyView(
            R.layout.view_clue_empty,
            requireView().findViewById<ViewGroup>(R.id.rv_clue_result)
        )
        clueAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.clueClaim -> {
                    handleItemCheckCall(position)
                }
            }
        }
        // The first load runs only after the adapter and its listeners are attached.
        loadClueList();
    }

    /**
     * Requests page "1" with page size "20". The loading label is shown before the call and hidden
     * again in both onError and onSuccess.
     */
    private fun loadClueList() {
        requireView().findViewById<TextView>(R.id.tvLoading).visibility = View.VISIBLE
        ApiRequest.checkDuplicateClues(mFragment, customerName, addressDetail, projectName,
            areaRootPath, "1", "20",
            object : JsonCallback<ObjectDataBase<PCListDataBase<ClueEntity>>>() {
                override fun onError(response: Response<ObjectDataBase<PCListDataBase<ClueEntity>>>?) {
                    super.onError(response)
                    ToastUtil.showShort(response?.exception?.message)
                    requireView().findViewById<TextView>(R.id.tvLoading).visibility = View.GONE
                }

                override fun onSuccess(response: Response<ObjectDataBase<PCListDataBase<ClueEntity>>>?) {
                    // Only a body code of "200" refreshes the list. Any other code keeps the
                    // previous entries and shows the server's message instead.
                    if (response?.body()?.code == "200") {
                        // The adapter is attached on the first success, so the empty view cannot
                        // appear before a response arrives.
                        requireView().findViewById<RecyclerView>(R.id.rv_clue_result).adapter = clueAdapter
                        val content = response?.body()?.data?.content
                        clueList.clear()
                        if (content != null) {
                            clueList.addAll(content)
                        }
                        val total = response?.body()?.data?.total
                        // The tip shows only when the server total exceeds the page size of 20
                        // requested above. For example, a total of 35 shows it, while a total of
                        // 20 or null hides it.
                        if (total != null && total > 20) {
                            requireView().findViewById<TextView>(R.id.tv_more_tips).visibility =
                                View.VISIBLE
                        } else {
                            requireView().findViewById<TextView>(R.id.tv_more_tips).visibility =
                                View.GONE
                        }
                        clueAdapter.notifyDataSetChanged()
                    } else {
                        ToastUtil.showShort(response?.body()?.message)
                    }
                    requireView().findViewById<TextView>(R.id.tvLoading).visibility = View.GONE
                }
            })
    }

    /**
     * Event code 339 reloads the first page; other codes get only the base handling.
     */
    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when (event.code) {
            339 -> {
                loadClueList()
            }
        }
    }

    /**
     * position comes from the adapter and indexes clueList directly, so this relies on the list
     * and adapter staying in sync. csStatus values other than 0 and 3 do nothing.
     */
    private fun handleItemCheckCall(position: Int) {
        val entity = clueList[position]
        if (entity.csStatus == 0) {
            // A clue with status 0 needs a non-empty crmName before checkClueStatus is called with
            // it.
            if (TextUtils.isEmpty(entity.crmName)) {
                ToastUtil.showLong("客户名称不准确，暂时无法认领!")
                return
            }
            checkClueStatus(
                mFragment,
                entity.crmName, entity.csId, entity.isUsed, false, true
            )
        } else if (entity.csStatus == 3) {
            // For shareType "1", joinStatus picks the path. Three codes only show a message, "0"
            // starts the join check, and any other value does nothing.
            if (entity.shareType == "1") {
                when (entity.joinStatus) {
                    "18" -> {
                        ToastUtil.showLong("已存在商机加入！")
                    }

                    "17" -> {
                        ToastUtil.showLong("已存在商机作废！")
                    }

                    "13" -> {
                        ToastUtil.showLong("已存在商机重启！")
                    }

                    "0" -> {
                        checkJoin(entity.crmName, entity.csId)
                    }
                }
            } else {
                // Other share types log an analytics event, then open the cooperation request with
                // the clue id and the clue's teamMember.
                ApiRequest.logEvent(
                    ErpApp.getAppContext(),
                    LogModuleBean.getLogJson("", "线索查重-求合作")
                )
                val args = Bundle()
                args.putString("MARKET_CLUE_ID", entity.csId)
                args.putString("CLUE_OWNER_ID", entity.teamMember)
                start(ApplyCooperationFragment.newInstance(args))
            }
        }
    }

    /**
     * Results are paired as (name check, threshold check), and the loading dialog stays up until
     * both requests have returned. Null ids are sent as empty strings.
     */
    private fun checkJoin(crmName: String?, csId: String?) {
        lifecycleScope.launch {
            showLoading();
            // Both checks run in parallel off the main thread
            val (checkRepeatStatus, checkThresholdStatus) = withContext(Dispatchers.IO) {
                val deferred1 = async { ApiRequests.checkCustomerName(mFragment, crmName ?: "") }
                val deferred2 =
                    async { ApiRequests.validateThreshold(mFragment, csId ?: "", "17890,17889") }
                deferred1.await() to deferred2.await()
            }
            dismissLoadingDialog();
            // The branches are tested in order. The join screen opens only when both responses are
            // "200" and the name check data is 2. If the name data is 2 but the threshold check
            // fails, the threshold message is shown. Data of -1 shows the name warning, and data
            // of 0 or 1 offers to add a customer first. Anything else, including a null name-check
            // result, shows nothing.
            if (checkRepeatStatus?.code == "200" && checkThresholdStatus?.code == "200" && checkRepeatStatus?.data == 2) {
                val args = Bundle()
                args.putString("MARKET_CLUE_ID", csId)
                args.putInt("CLUE_JOIN_TYPE", 0)
                start(JoinAndReregisterClueFragment.newInstance(args))
            } else if (checkRepeatStatus?.code == "200" && checkRepeatStatus?.data == 2) {
                ToastUtil.showShort(checkThresholdStatus?.message)
            } else if (checkRepeatStatus?.data == -1) {
                ToastUtil.showLong("客户名称不准确，暂时无法认领!")
            } else if (checkRepeatStatus?.data == 0 || checkRepeatStatus?.data == 1) {
                DialogUtils.showPositiveNegativeDialog(mActivity,
                    "提示",
                    "立即新增客户", "稍后处理",
                    "该公司信息不在您名下，您需要新增加客户及联系人信息，才可认领。",
                    true, object : DialogUtils.ContactDialogListener {
                        override fun onConfirm() {
                            start(CrmCardSelectFragment.newInstance());
                        }

                        override fun onCancel() {}

                    });
            }
        }
    }

    /**
     * One throttled listener serves both the back arrow and the register button, choosing the
     * action by view id.
     */
    private val clickListener = object : ThrottledClickListener(1000) {
        override fun onThrottledClick(view: View?) {
            when (view?.id) {
                R.id.iv_title_left -> {
                    mActivity.onBackPressed()
                    hideSoftInput()
                }

                R.id.sb_register -> {
                    val bundle = Bundle();
                    // The registration screen receives this flag because it is opened from the
                    // duplicate-check results.
                    bundle.putBoolean("IS_PASS_CHECK_REPEAT", true)
                    start(RegisterClueFragment.newInstance(bundle))
                }
            }
        }
    }
}
