/*
 * Shows a refreshable list of clues waiting to be assigned and lets the user either reject a clue
 * with a reason tag or assign it to a follower, using two bottom-sheet dialogs. onLazyInitView
 * builds the list helper, wires row and row-button clicks, and fetches the reason tags in the
 * background. A row-button tap stores that row's entity in the shared clue field, wires the
 * matching dialog's listeners once, and reopens the dialog with that clue's saved memo, tag index
 * or follower, so a draft survives closing. Assigning picks a follower in a separate search
 * screen, whose result comes back as an event; the fragment then submits the assignment and, on
 * success, a follow-up workflow item. Each successful submit closes its dialog and reloads the
 * list, and the public filter and search methods hand their work to the list helper.
 */
package com.jalrevio.erp.market.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import api.ApiRequest
import api.ApiRequests
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.entity.ConstForEngineer
import com.jalrevio.erp.engineer.entity.SearchBase
import com.jalrevio.erp.engineer.fragment.SearchRecyclerviewFragment
import com.jalrevio.erp.entity.BillFlowEntity
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.market.entity.ClueEntity
import com.jalrevio.erp.market.entity.ClueTagNet
import com.jalrevio.erp.market.entity.CooporationResult
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.SpHelper
import com.jalrevio.erp.utils.ToastUtil.toastBottom
import com.jalrevio.erp.utils.buildSearchBundle
import com.jalrevio.erp.utils.setupTagSelector
import com.jalrevio.erp.widget.CustomBottomSheetDialog
import com.jalrevio.erp.widget.CustomMemoLayout
import com.jalrevio.erp.widget.ShapeButton
import com.jalrevio.erp.widget.flowlayout.TagFlowLayout
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import com.lzy.okgo.model.Response
import watcher.CallbackTextWatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import app.market.ClueListAdapter
import org.json.JSONObject

class ClueAllocateFragment : BaseFragment() {

    private var invalidMemoLayout: CustomMemoLayout? = null
    /**
     * Null until the tag request in onLazyInitView returns code "200"; both the invalid dialog
     * setup and the late setup in onLazyInitView read it.
     */
    var tagList: List<ClueTagNet>? = null
    private var tagLayout: TagFlowLayout? = null
    /**
     * The entity whose row button was tapped last. Both dialogs write their memo text, tag index
     * and follower back into it, so each clue keeps its own draft between openings.
     */
    private var clue: ClueEntity? = null
    private var validMemoLayout: CustomMemoLayout? = null
    private var followerNameView: TextView? = null
    /**
     * These flags make each init method run only once, so listeners and text watchers are not
     * added again on every opening.
     */
    private var invalidDialogInitialized = false
    private var validDialogInitialized = false
    private var listHelper: ClueListAdapter? = null

    companion object {
        fun newInstance(extras: Bundle?) = ClueAllocateFragment().apply { arguments = extras }
    }

    /**
     * Built on first access. The sheet's container is made transparent so only the inflated
     * layout's own background shows.
     */
    private val invalidDialog: CustomBottomSheetDialog by lazy {
        CustomBottomSheetDialog(_mActivity).apply {
            val view = LayoutInflater.from(_mActivity).inflate(R.layout.dialog_clue_invalid, null)
            setContentView(view)
            (view.parent as View).setBackgroundColor(
                ContextCompat.getColor(_mActivity, android.R.color.transparent)
            )
        }
    }

    private val validDialog: CustomBottomSheetDialog by lazy {
        CustomBottomSheetDialog(_mActivity).apply {
            val view = View.inflate(_mActivity, R.layout.dialog_clue_valid, null)
            setContentView(view)
            (view.parent as View).setBackgroundColor(
                ContextCompat.getColor(_mActivity, android.R.color.transparent)
            )
        }
    }


    override fun getLayoutId() = R.layout.fragment_clue_allocate

    override fun usesEventBus() = true

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {}

    @SuppressLint("SetTextI18n")
    private fun initInvalidDialog() {
        tagLayout = invalidDialog.findViewById(R.id.tfl)
        val ivClose = invalidDialog.findViewById<ImageView>(R.id.iv_colse)
        val btnSubmit = invalidDialog.findViewById<ShapeButton>(R.id.btn)
        invalidMemoLayout = invalidDialog.findViewById(R.id.memo_layout)
        // Holds the chosen tag id, shared by the selector callback and the submit listener. -2
        // means nothing picked. At submit it is taken again from the current clue's stored index.
        val reason = Ref.IntRef()
        reason.element = -2
        // If the tag request in onLazyInitView has not returned by the first open, the tags stay
        // hidden until it returns and sets them up.
        if (tagList.isNullOrEmpty()) {
            tagLayout?.visibility = View.GONE
        } else {
            tagLayout?.setupTagSelector(_mActivity, tagList) {
                reason.element = it[0].id
                val index = tagList!!.indexOf(it[0])
                clue?.invalidIndex = index
            }
        }
        ivClose?.setOnClickListener { invalidDialog.dismiss() }
        val editText = invalidMemoLayout?.editText
        editText?.addTextChangedListener(CallbackTextWatcher().apply {
            setCallback { s -> clue?.invalidMemo = s.toString() }
        })
        btnSubmit?.setOnClickListener {
            // Example: invalidIndex 1 with three tags sends the second tag's id. An index of -1,
            // an index past the end, or a null tagList all give -2, so the prompt is shown and
            // nothing is sent.
            reason.element = tagList?.getOrNull(clue?.invalidIndex ?: -1)?.id ?: -2
            if (reason.element == -2) {
                toastBottom("请选择原因")
                return@setOnClickListener
            }
            // distributeType 0 marks this request as the invalid path with an invalidReason. The
            // valid dialog sends 1 with a distributeUserId instead.
            val jsonObject = JSONObject()
            jsonObject.put("csId", clue?.csId)
            jsonObject.put("distributeFollowType", 0)
            jsonObject.put("state", 1)
            jsonObject.put("distributeReplay", invalidMemoLayout?.memoContent)
            jsonObject.put("distributeType", 0)
            jsonObject.put("invalidReason", reason.element)
            ApiRequest.submitDistributeClue(mFragment, jsonObject.toString(), object :
                JsonCallback<ObjectDataBase<CooporationResult>>(_mActivity) {
                override fun onSuccess(response: Response<ObjectDataBase<CooporationResult>>?) {
                    // Only code "200" closes the dialog and reloads the list. The server message
                    // is shown as a toast either way.
                    if ("200" == response?.body()?.code) {
                        invalidDialog.dismiss()
                        listHelper?.refreshData()
                    }
                    toastBottom(response?.body()?.message)
                }

                override fun onError(response: Response<ObjectDataBase<CooporationResult>>?) {
                    super.onError(response)
                    toastBottom(response?.exception?.message)
                }
            })
        }
    }

    /**
     * Both values are read from SpHelper on first use and cast to String. They fill the creator
     * fields of the workflow entity.
     */
    private val userId by lazy { SpHelper.getValue("USER_ID", "") as String }
    private val userName by lazy { SpHelper.getValue("USER_CHINESE_NAME", "") as String }
    private val workflowUrl = "https://erp.example/sales/#/wf/private/edit?"
    @SuppressLint("SetTextI18n")
    private fun initValidDialog() {
        val ivClose = validDialog.findViewById<ImageView>(R.id.iv_colse)
        val btnSubmit = validDialog.findViewById<ShapeButton>(R.id.btn)
        validMemoLayout = validDialog.findViewById(R.id.memo_layout_valid)
        followerNameView = validDialog.findViewById(R.id.tv_linkman)
        ivClose?.setOnClickListener { validDialog.dismiss() }
        val editText = validMemoLayout?.editText
        editText?.addTextChangedListener(CallbackTextWatcher().apply {
            setCallback { s -> clue?.validMemo = s.toString() }
        })
        // Opens the follower search screen with the clue id and closes this dialog. The chosen
        // follower comes back through onEventReceived, which fills it in and reopens the dialog.
        followerNameView?.setOnClickListener {
            val bundle =
                buildSearchBundle("跟进人", "请输入跟进人名字", ConstForEngineer.RECYCLER_SEARCH_CLUE_VALID_FOLLOWER)
            bundle.putString("MARKET_CLUE_ID", clue?.csId)
            bundle.putString("MARKET_FOLLOWER_TYPE", "FOLLOWER_DIALOG")
            startOnGreatGreatGrandparent(SearchRecyclerviewFragment.newInstance(bundle))
            validDialog.dismiss()
        }
        btnSubmit?.setOnClickListener {
            // A null or blank followerId blocks the submit, so a follower must have been picked
            // through the search screen first.
            if (clue?.followerId.isNullOrBlank()) {
                toastBottom("请选择跟进人")
                return@setOnClickListener
            }

            // Every exit below, whether success or error on either request, calls
            // dismissLoadingDialog, so this loading indicator is closed on each path.
            showLoading()
            val memoContent = validMemoLayout?.memoContent
            val jsonObject = JSONObject().apply {
                put("csId", clue?.csId)
                put("distributeFollowType", 0)
                put("state", 1)
                put("distributeReplay", memoContent)
                put("distributeType", 1)
                put("distributeUserId", clue?.followerId)
            }
            // This is the first of two chained requests. Only a "200" reply leads to the second
            // request, which files a pending-work item for the follower.
            ApiRequest.submitDistributeClue(mFragment, jsonObject.toString(), object :
                JsonCallback<ObjectDataBase<CooporationResult>>() {
                override fun onSuccess(response: Response<ObjectDataBase<CooporationResult>>?) {
                    if ("200" == response?.body()?.code) {
                        val billId = response?.body()?.data?.billId
                        val billCode = response?.body()?.data?.billCode
                        // The entity is built from the returned bill code and id, the workflow
                        // page address for that id, the current user's name and id, a title
                        // containing the clue name, a step label, the follower id and "1".
                        val billEntity = BillFlowEntity(
                            billCode,
                            billId,
                            workflowUrl + "id=" + billId,
                            userName,
                            userId,
                            "线索分配：${clue?.csName}",
                            "线索跟进人确认",
                            clue?.followerId,
                            "1"
                        )
                        ApiRequest.submitWaitHandle(
                            mFragment,
                            GsonUtil.toJson(billEntity),
                            object : JsonCallback<ObjectDataBase<Any>>() {
                                override fun onSuccess(response: Response<ObjectDataBase<Any>>?) {
                                    dismissLoadingDialog()
                                    if ("200" == response?.body()?.code) {
                                        validDialog.dismiss()
                                        listHelper?.refreshData()
                                    }
                                    toastBottom(response?.body()?.message)
                                }

                                override fun onError(response: Response<ObjectDataBase<Any>>?) {
                                    super.onError(response)
                                    dismissLoadingDialog()
                                    toastBottom(response?.exception?.message)
                                }
                            })
                    } else {
                        dismissLoadingDialog()
                        toastBottom(response?.body()?.message)
                    }
                }

                override fun onError(response: Response<ObjectDataBase<CooporationResult>>?) {
                    super.onError(response)
                    dismissLoadingDialog()

                    toastBottom(response?.exception?.message)
                }
            })
        }
    }

    /**
     * Runs on the fragment's first lazy display. It sets up the list and both click paths, then
     * loads the reason tags.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // The !! throws if the root view is not there, so this expects the fragment's layout to be
        // inflated already.
        val bsrlOceanApplyList = view?.findViewById<BetterSwipeRefreshLayout>(R.id.bsrl_clue_allocate)!!
        listHelper = ClueListAdapter(mFragment, bsrlOceanApplyList)
        // Tapping a whole row opens the clue's detail screen, passing its id and a fixed type
        // string.
        listHelper?.adapter?.setOnItemClickListener { adapter, view, position ->
            val entity = adapter.getItem(position) as ClueEntity
            val bundle = Bundle().apply {
                putString("MARKET_CLUE_ID", entity.csId)
                putString("MARKET_CLUE_TYPE", "待分配")
            }
            startOnGreatGreatGrandparent(ClueDetailFragment.newInstance(bundle))
        }
        listHelper?.adapter?.setOnItemChildClickListener { adapter, view, position ->
            val entity = adapter.getItem(position) as ClueEntity
            // clue must be set before either dialog is initialised or shown, because their
            // listeners and watchers all act on this field.
            clue = entity
            when (view.id) {
                R.id.tv_clue_publicClue -> {
                    if (!invalidDialogInitialized) {
                        initInvalidDialog()
                        invalidDialogInitialized = true
                    }
                    // The isShowing check keeps an open dialog from having its memo and selection
                    // reset under the user.
                    if (!invalidDialog.isShowing) {
                        invalidMemoLayout?.setMemoContext(entity.invalidMemo)
                        // Example: invalidIndex -1 clears every tag selection, while invalidIndex
                        // 2 re-selects the third tag chosen earlier for this clue.
                        if (entity.invalidIndex == -1) tagLayout?.adapter?.setSelectedPositions(mutableSetOf())
                        else tagLayout?.adapter?.setSelectedPosition(entity.invalidIndex)
                        invalidDialog.show()
                    }
                }

                R.id.tv_clue_distribution -> {
                    if (!validDialogInitialized) {
                        initValidDialog()
                        validDialogInitialized = true
                    }
                    if (!validDialog.isShowing) {
                        validMemoLayout?.setMemoContext(entity.validMemo)
                        // Shows the follower saved on this clue, if one was picked before.
                        // followerName may be null for a clue with no follower yet.
                        followerNameView?.text = clue?.followerName
                        validDialog.show()
                    }
                }
            }
        }
        // The request runs on the IO dispatcher, and its result is handled back in lifecycleScope,
        // which is tied to the fragment's lifecycle.
        lifecycleScope.launch {
            val request = withContext(Dispatchers.IO) {
                ApiRequests.getClueTags(mFragment, "18095")
            }
            if ("200" == request.code) {
                tagList = request.content
                // Covers tags that arrive after the invalid dialog was first built with its tag
                // row hidden. If the dialog has not been built yet, initInvalidDialog picks up
                // tagList when it first runs.
                if (invalidDialogInitialized && tagLayout?.visibility == View.GONE && !tagList.isNullOrEmpty()) {
                    tagLayout?.visibility = View.VISIBLE
                    tagLayout?.setupTagSelector(_mActivity, tagList) {
                        clue?.invalidIndex = tagList!!.indexOf(it[0])
                    }
                }
            } else {
                toastBottom(request.message)
            }
        }
    }

    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when (event.code) {
            // Carries the SearchBase chosen in the follower search screen. Its name and id are
            // saved on the current clue, and the valid dialog is reopened with that clue's saved
            // memo.
            388 -> {
                val searchBase = event.date as SearchBase
                followerNameView?.text = searchBase.name
                clue?.followerName = searchBase.name
                clue?.followerId = searchBase.id
                if (!validDialog.isShowing) {
                    validMemoLayout?.setMemoContext(clue?.validMemo)
                    followerNameView?.text = clue?.followerName
                    validDialog.show()
                }
            }
            // This event only reloads the list.
            361 -> listHelper?.refreshData()
        }
    }

    /**
     * 应用筛选条件
     */
    fun filterClues(minPrice: String?, maxPrice: String?, sortOrder: String?) {
        // These public methods all hand their work to listHelper and do nothing until
        // onLazyInitView has created it.
        listHelper?.setPriceFilter(minPrice, maxPrice, sortOrder)
    }

    /**
     * 刷新列表
     */
    fun refreshList() {
        // Passing a null keyword through setKeyword is how this method reloads the list.
        listHelper?.setKeyword(null)
    }

    /**
     * 根据关键词查询
     */
    fun searchByKeyword(keyword: String?) {
        listHelper?.resetAndSetKeyword(keyword)
    }

    /**
     * 设置排序方式
     */
    fun setSortOrder(order: String?) {
        listHelper?.setContactKeyword(order)
    }
}
