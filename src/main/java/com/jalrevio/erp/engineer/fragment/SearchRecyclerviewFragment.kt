/*
 * Shows a searchable pick list whose title, hint, row layout and tap handling are chosen by the
 * integer RECYCLER_SEARCH_TYPE argument. Setup runs in onEnterAnimationEnd, which assigns
 * searchType first, then wires listeners and makes the first access to the lazy adapter, so the
 * adapter sees the real type. Pressing Enter hands the typed keyword to the SearchResultList, and
 * clearing the field hands it null. Tapping a row either opens a business trip screen chosen by
 * the row's status, or posts an EventBus event whose code depends on searchType and then closes
 * this screen. Two lazily built animator sets swap the header between its button state and its
 * input state and put the list container back at its recorded position.
 */
package com.jalrevio.erp.engineer.fragment

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.content.ContextCompat
import api.ApiRequest
import app.engineer.ui.SearchResultList
import com.jalrevio.erp.engineer.entity.ConstForEngineer
import com.jalrevio.erp.widget.refreshRecyclerView.VerticalRefreshLayout
import listener.CallbackAnimatorListener
import watcher.CallbackTextWatcher
import callback.JsonCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.entity.ApprovalStatus
import com.jalrevio.erp.engineer.entity.SearchBase
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.market.fragment.CrmCardSelectFragment
import com.jalrevio.erp.shortcut.subsidy.fragment.BusinessTravelInfoFragment
import com.jalrevio.erp.shortcut.subsidy.fragment.BussinessTravelApplyFragment
import com.jalrevio.erp.utils.EventBus
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.fragment_search_recyclerview.*

class SearchRecyclerviewFragment : BaseSwipeBackFragment(){
    companion object {
        /**
         * Stores the given bundle as the arguments. A null bundle leaves the fragment with no
         * arguments, so searchType falls back to RECYCLER_SEARCH_APPLY.
         */
        fun newInstance(bundle: Bundle?): SearchRecyclerviewFragment {
            val fragment = SearchRecyclerviewFragment()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Handles a row tap. The row must be a SearchBase, or the cast below throws. For business
         * trip approval, the row's extraThree status picks a screen to push and this fragment
         * stays on the stack. For every other type, the row is posted as an Event and this
         * fragment closes itself.
         */
        @JvmStatic
        private fun SearchRecyclerviewFragment.handleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
            val item = adapter.getItem(i)
            val e = item as SearchBase
            if (searchType == ConstForEngineer.RECYCLER_SEARCH_BUSINESS_TRIP_APPROVAL) {
                val extraThree = e.extraThree
                if (extraThree != null) {
                    // Status mapping: "0" opens the apply screen in approve mode, "3" opens it in
                    // view mode, "1" opens the info screen, and "2" asks the server first. Any
                    // other value, or a null extraThree, does nothing.
                    when(extraThree) {
                        "0", "3" -> {
                            val bundle = Bundle()
                            bundle.putString("TRAVEL_APPLY_ID", e.id)
                            // Only "0" or "3" reach this point, so toInt cannot fail. "0" gives
                            // MODE_APPROVE and "3" gives MODE_VIEW.
                            if (e.extraThree.toInt() == 0) {
                                bundle.putInt("BUSINESS_APPLY_EDIT_TYPE", BussinessTravelApplyFragment.MODE_APPROVE)
                            } else {
                                bundle.putInt("BUSINESS_APPLY_EDIT_TYPE", BussinessTravelApplyFragment.MODE_VIEW)
                            }
                            start(BussinessTravelApplyFragment.newInstance(bundle))
                        }
                        "1" -> {
                            val bundle = Bundle()
                            bundle.putString("TRAVEL_APPLY_ID", e.id)
                            start(BusinessTravelInfoFragment.newInstance(bundle))
                        }

                        "2" -> {
                            // The screen to open is chosen only after the request returns. On
                            // error, the exception message is toasted and nothing opens.
                            ApiRequest.getTravelApply(this, e.id, object : JsonCallback<ObjectDataBase<ApprovalStatus>>(_mActivity){
                                override fun onError(response: Response<ObjectDataBase<ApprovalStatus>>?) {
                                    super.onError(response)
                                    ToastUtil.toastBottom(response?.exception?.message)
                                }

                                override fun onSuccess(response: Response<ObjectDataBase<ApprovalStatus>>?) {
                                    // A missing body, data or flag counts as 0. For example, a
                                    // null data yields 0, so the info screen opens and the server
                                    // message is toasted.
                                    val canModify = response?.body()?.data?.isCanEdit ?: 0
                                    if (canModify == 0) {
                                        val bundle = Bundle()
                                        bundle.putString("TRAVEL_APPLY_ID", e.id)
                                        start(BusinessTravelInfoFragment.newInstance(bundle))
                                        ToastUtil.toastBottom(response?.body()?.message)
                                    } else {
                                        val bundle = Bundle()
                                        bundle.putString("TRAVEL_APPLY_ID", e.id)
                                        bundle.putInt("BUSINESS_APPLY_EDIT_TYPE", BussinessTravelApplyFragment.MODE_VIEW)
                                        start(BussinessTravelApplyFragment.newInstance(bundle))
                                    }
                                }
                            })
                        }
                    }
                }
            } else {
                // The tapped row object itself becomes the payload, so the extraThree writes below
                // also change the object that getItem returned from the list.
                val event = Event<Any>()
                event.date = e
                // Each search type maps to a fixed event code. A type not listed leaves the code
                // at Event's own default, but the event is still posted and the screen still
                // closes.
                when (searchType) {
                    ConstForEngineer.RECYCLER_SEARCH_APPLY -> event.code = 290
                    ConstForEngineer.RECYCLER_SEARCH_LEADER -> event.code = 291
                    ConstForEngineer.RECYCLER_SEARCH_WORKER_TEAM -> event.code = 335
                    // The bare literal 3 is matched here, in the title setup and in the footer
                    // check, so all three must stay in step.
                    3 -> event.code = 292
                    ConstForEngineer.RECYCLER_SEARCH_RESIGN -> event.code = 312
                    ConstForEngineer.RECYCLER_SEARCH_ABSENCE -> event.code = 313
                    ConstForEngineer.RECYCLER_SEARCH_QUALITY_SECURITY -> event.code = 232
                    ConstForEngineer.RECYCLER_SEARCH_INVOICE -> event.code = 315
                    ConstForEngineer.RECYCLER_SEARCH_TRIP_ORG -> event.code = 316
                    ConstForEngineer.RECYCLER_SEARCH_MARKET_FEE -> event.code = 416
                    ConstForEngineer.RECYCLER_SEARCH_TRIP_PROJECT -> event.code = 317
                    ConstForEngineer.RECYCLER_SEARCH_DESIGN_FEE -> event.code = 414
                    ConstForEngineer.RECYCLER_SEARCH_JAVA_SINGLE_PERSON -> event.code = 318
                    ConstForEngineer.RECYCLER_SEARCH_CONSTRUCT_FEE -> event.code = 415
                    ConstForEngineer.RECYCLER_SEARCH_CRM_NAME -> event.code = 341
                    ConstForEngineer.RECYCLER_SEARCH_BS_PRINCIPAL -> {
                        // getInt yields 0 when LIST_INDEX is missing, and null only when there are
                        // no arguments. For example, -10000 gives 352, -10002 gives 355 and 5
                        // gives 345. The index is then stored in extraThree as text, e.g. "5", or
                        // "null" when there are no arguments.
                        val index = arguments?.getInt("LIST_INDEX")
                        if (index != null && index == -10000){
                            event.code = 352
                        } else if (index != null && index == -10002) {
                            event.code = 355
                        } else
                            event.code = 345
                        (event.date as SearchBase).extraThree = index.toString()
                    }
                    ConstForEngineer.RECYCLER_SEARCH_SELF_CLUE -> event.code = 359
                    ConstForEngineer.RECYCLER_SEARCH_OPPO_FOLLOWER_CLUE -> event.code = 366
                    ConstForEngineer.RECYCLER_SEARCH_OPPO_WORKER -> event.code = 381
                    ConstForEngineer.RECYCLER_SEARCH_SUB_CONSTRUCT_DEPT -> event.code = 384
                    ConstForEngineer.RECYCLER_SEARCH_CLUE_VALID_FOLLOWER -> {
                        val followerType = arguments?.getString("MARKET_FOLLOWER_TYPE")
                        // Only the exact string FOLLOWER_DIALOG selects 388. A missing or
                        // different value gives 387.
                        if (followerType != null && followerType == "FOLLOWER_DIALOG")
                            event.code = 388
                        else
                            event.code = 387
                    }
                    ConstForEngineer.RECYCLER_SEARCH_WORKER_BANK_INFO -> event.code = 2930
                    ConstForEngineer.RECYCLER_SEARCH_WORKER_LIST -> {
                        event.code = 391
                    }
                    ConstForEngineer.RECYCLER_SEARCH_BS_PERFORMANCE_MEMBER -> {
                        event.code = 396
                        // Copies the index into extraThree as text, the same way as the principal
                        // case, but the code is always 396.
                        val index = arguments?.getInt("LIST_INDEX")
                        (event.date as SearchBase).extraThree = index.toString()
                    }
                    ConstForEngineer.RECYCLER_SEARCH_CRM_BANK_LIST -> event.code = 397
                    ConstForEngineer.RECYCLER_SEARCH_DEPOSIT_RECEIVER -> event.code = 403
                    ConstForEngineer.RECYCLER_SEARCH_RELATIVE_UNIT -> event.code = 407
                    ConstForEngineer.RECYCLER_SEARCH_COMPANY_FLAT_ORG -> event.code = 413
                    ConstForEngineer.RECYCLER_SEARCH_INTRODUCER -> event.code = 419
                    ConstForEngineer.DETAILS_WORKER_TYPE -> event.code = 421
                    ConstForEngineer.RECYCLER_SEARCH_DESIGN_UNIT -> event.code = 442
                    ConstForEngineer.RECYCLER_SEARCH_ZBDL_UNIT -> event.code = 443
                }
                // The event is posted before the back press, so it goes out before this fragment
                // is dismissed.
                EventBus.post(event)
                _mActivity.onBackPressed()
            }
        }

        /**
         * Handles Enter on the input. Only ACTION_DOWN counts, so one press searches once rather
         * than on both down and up. The keyboard is hidden either way, and an empty field shows a
         * prompt toast instead of searching. It always returns false, so the key event is left
         * unconsumed for other handlers.
         */
        @JvmStatic
        private fun SearchRecyclerviewFragment.onInputKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                hideSoftInput()
                val textString = et_map_input.editTextString
                if (TextUtils.isEmpty(textString)) {
                    ToastUtil.toastBottom("请输入需要查询的关键字")
                } else {
                    search(textString)
                }
            }
            return false
        }
    }

    // Assigned once from the arguments in onEnterAnimationEnd, and reads 0 until then. The
    // adapter's layout choice, the row tap handling and the footer all read it, so it must be set
    // before they run.
    var searchType: Int = 0
        private set
    // Laid-out position of ll_third_container, captured once by a global layout listener. Both
    // animators write it back when they end. It stays 0f until that first layout callback runs.
    private var thirdContainerX = 0f
    private var thirdContainerY = 0f

    // Built on first access and fixed afterwards, so the row layout follows the value of
    // searchType at that moment. The RecyclerView setup also runs inside this block, only once.
    // Types without their own case use SearchResultList's default row layout.
    private val adapter: SearchResultList by lazy {
        RecyclerViewUtil.setup(bsrl_search.recyclerView)
        when (searchType) {
            ConstForEngineer.RECYCLER_SEARCH_QUALITY_SECURITY -> SearchResultList(_mActivity, bsrl_search, arguments, R.layout.item_engineer_choose_department)
            ConstForEngineer.RECYCLER_SEARCH_INVOICE, ConstForEngineer.RECYCLER_SEARCH_MARKET_FEE,
                ConstForEngineer.RECYCLER_SEARCH_TRIP_ORG,
                ConstForEngineer.RECYCLER_SEARCH_DESIGN_FEE,
                ConstForEngineer.RECYCLER_SEARCH_TRIP_PROJECT,
                ConstForEngineer.RECYCLER_SEARCH_CONSTRUCT_FEE -> SearchResultList(_mActivity, bsrl_search, arguments, R.layout.item_engineer_project_in_list)
            ConstForEngineer.RECYCLER_SEARCH_BUSINESS_TRIP_APPROVAL -> SearchResultList(_mActivity, bsrl_search, arguments, R.layout.item_leave_list)
            ConstForEngineer.RECYCLER_SEARCH_WORKER_LIST -> SearchResultList(_mActivity, bsrl_search, arguments, R.layout.item_stuff_outside_select)
            else -> SearchResultList(_mActivity, bsrl_search, arguments)
        }
    }

    // Shared by the back, search, cancel and register-add views. It hides the soft keyboard before
    // acting on any click.
    private val clickListener: ThrottledClickListener by lazy {
        object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                hideSoftInput()
                when (v.id) {
                    R.id.img_back -> _mActivity.onBackPressed()
                    // Clearing the text fires the text watcher, which searches with null, and then
                    // the input header is closed.
                    R.id.tv_map_cancel -> {
                        val s = et_map_input.editTextString
                        if (!TextUtils.isEmpty(s))
                            et_map_input.editText.setText("")
                        // The isRunning check stops repeated taps from restarting an animation
                        // partway through.
                        if (!closeAnimator.isRunning)
                            closeAnimator.start()
                    }
                    R.id.tv_search_input -> {
                        // The same guard keeps a second tap from restarting the open animation.
                        if (!openAnimator.isRunning)
                            openAnimator.start()
                    }
                    // This view is only given the listener for RECYCLER_SEARCH_CRM_NAME.
                    R.id.tv_register_add -> {
                        start(CrmCardSelectFragment.newInstance())
                    }
                }
            }
        }
    }

    // Moves the list container 50dp up from its current translation while fading the button header
    // out and the input header in, all over 300ms. When it ends, only the input header is visible,
    // the search button is gone and the keyboard opens on the input.
    private val openAnimator: AnimatorSet by lazy {
        val offsetY = ScreenUtils.dpToPx(50f).toFloat()
        val animator =
            ObjectAnimator.ofFloat(ll_third_container, "translationY", ll_third_container.translationY, -offsetY)
        val topAnimator =
            ObjectAnimator.ofFloat(ll_first_status, "alpha", 1f, 0f)
        val bottomAnimator =
            ObjectAnimator.ofFloat(ll_second_status, "alpha", 0f, 1f)
        AnimatorSet().apply {
            play(animator).with(topAnimator).with(bottomAnimator)
            duration = 300
            addListener(CallbackAnimatorListener().apply {
                setOnAnimationEnd {
                    ll_first_status.visibility = View.GONE
                    ll_second_status.visibility = View.VISIBLE
                    tv_search_input.visibility = View.GONE
                    // Writing the recorded layout position back returns the container there
                    // instead of leaving it at the end of the slide.
                    ll_third_container.x = thirdContainerX
                    ll_third_container.y = thirdContainerY
                    showKeyboard(et_map_input.editText)
                }
            })
        }
    }

    // This block runs once, on first access, so tv_map_cancel is hidden only before the first
    // close; the end listener shows it again. The animation slides the input header and the
    // container 50dp down while fading the headers back. It then resets positions and restores the
    // button header and the search button.
    private val closeAnimator: AnimatorSet by lazy {
        tv_map_cancel.visibility = View.INVISIBLE
        val offsetY = ScreenUtils.dpToPx(50f).toFloat()
        val animator =
            ObjectAnimator.ofFloat(ll_second_status, "translationY", 0f, offsetY)
        val topAnimator =
            ObjectAnimator.ofFloat(ll_second_status, "alpha", 1f, 0f)
        val bottomAnimator =
            ObjectAnimator.ofFloat(ll_first_status, "alpha", 0f, 1f)
        val animator1 =
            ObjectAnimator.ofFloat(ll_third_container, "translationY", 0f, offsetY)
        AnimatorSet().apply {
            play(animator).with(topAnimator).with(bottomAnimator).with(animator1)
            duration = 300
            addListener(CallbackAnimatorListener().apply {
                setOnAnimationEnd {
                    ll_second_status.x = 0f
                    ll_second_status.y = 0f
                    ll_first_status.visibility = View.VISIBLE
                    ll_second_status.visibility = View.GONE
                    tv_map_cancel.visibility = View.VISIBLE
                    tv_search_input.visibility = View.VISIBLE
                    ll_third_container.x = thirdContainerX
                    ll_third_container.y = thirdContainerY
                }
            })
        }
    }

    // Enter goes to onInputKey. Any edit that leaves the field empty calls search(null), so
    // deleting the keyword hands the list a null keyword without pressing Enter.
    private fun initSearchInput() {
        et_map_input.editText.setOnKeyListener { v, keyCode, event -> onInputKey(
            v,
            keyCode,
            event
        ) }
        et_map_input.editText.addTextChangedListener(CallbackTextWatcher().apply {
            setAfterTextChanged {
                if (TextUtils.isEmpty(it.toString())) {
                    search(null)
                }
            }
        })
    }

    // Searching is done by the adapter; this only passes the keyword, which may be null. It also
    // creates the lazy adapter if it has not been accessed yet.
    private fun search(s: String?) {
        adapter.setKeyword(s)
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_search_recyclerview
    }

    // Nothing is set up here; all view setup waits for onEnterAnimationEnd.
    override fun initView(view: View?, bundle: Bundle?) {

    }

    // Runs after the enter transition and sets up in a fixed order. It reads searchType, sets the
    // title and hint per type and records the container position. It then wires the listeners,
    // creates the adapter and attaches the row tap handler.
    @SuppressLint("SetTextI18n")
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)

        // Bundle.getInt returns 0 for a missing key, so this fallback applies only when there are
        // no arguments.
        searchType = arguments?.getInt("RECYCLER_SEARCH_TYPE") ?: ConstForEngineer.RECYCLER_SEARCH_APPLY
        when (searchType) {
            ConstForEngineer.RECYCLER_SEARCH_APPLY, ConstForEngineer.RECYCLER_SEARCH_WORKER_TEAM -> {
                tv_title.setText(R.string.search_classgroup)
                tv_search_input.text = "请输入班组名称"
            }
            ConstForEngineer.RECYCLER_SEARCH_LEADER -> {
                tv_title.setText(R.string.choose_class)
                tv_search_input.text = "请输入带班名称"
            }
            3 -> {
                tv_title.setText(R.string.staff_attendance_choose)
                tv_search_input.text = "请输入考勤班次"
            }
            ConstForEngineer.RECYCLER_SEARCH_RESIGN, ConstForEngineer.RECYCLER_SEARCH_ABSENCE -> {
                tv_title.setText(R.string.choose_classgroup)
                tv_search_input.text = "请输入班组名称"
            }
            ConstForEngineer.RECYCLER_SEARCH_QUALITY_SECURITY -> {
                // RECTIFY_SECURITY_QUALITY equal to 1 picks one pair of labels, and anything else
                // picks the other; both branches set the hint rather than the text. A blank or
                // missing project id shows a toast, goes back and returns early, so no listeners
                // or adapter are set up.
                val recitfySecurityQuality = arguments?.getInt("RECTIFY_SECURITY_QUALITY")
                val engineerProjectId = arguments?.getString("ENGINEER_PROJECT_ID")
                if (recitfySecurityQuality != null && recitfySecurityQuality == 1) {
                    tv_title.text = "整改责任人"
                    tv_search_input.hint = "请输入整改责任人姓名"
                } else {
                    tv_title.text = "指派人"
                    tv_search_input.hint = "请输入指派人姓名"
                }
                if (engineerProjectId == null || engineerProjectId.isBlank()) {
                    ToastUtil.toastBottom("未获取到该项目的相关信息")
                    _mActivity.onBackPressed()
                    return
                }
            }
            ConstForEngineer.RECYCLER_SEARCH_INVOICE -> {
                tv_title.setText(R.string.project_name)
                tv_search_input.setText(R.string.search_project_please_input)
            }
            ConstForEngineer.RECYCLER_SEARCH_TRIP_ORG -> {
                tv_title.setText(R.string.project_staff)
                tv_search_input.setText(R.string.search_project_staff_please_input)
            }
            ConstForEngineer.RECYCLER_SEARCH_TRIP_PROJECT -> {
                tv_title.setText(R.string.project_manager)
                tv_search_input.setText(R.string.search_project_manager_please_input)
            }
            ConstForEngineer.RECYCLER_SEARCH_JAVA_SINGLE_PERSON -> {
                tv_title.setText(R.string.project_customer)
                tv_search_input.setText(R.string.search_project_customer_please_input)
            }
            // This type sets a list background colour and opens straight into input mode by
            // starting the open animation.
            ConstForEngineer.RECYCLER_SEARCH_BUSINESS_TRIP_APPROVAL -> {
                bsrl_search.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.color_eee))
                tv_title.setText(R.string.business_trip_title)
                tv_search_input.setText(R.string.hint_business_reason)
                if (!openAnimator.isRunning)
                    openAnimator.start()
            }
            ConstForEngineer.RECYCLER_SEARCH_CRM_NAME -> {
                tv_title.setText(getString(R.string.register_name_please_choose))
                tv_search_input.text = "请输入客户名称"
                tv_register_add.visibility = View.VISIBLE
                tv_register_add.setOnClickListener(clickListener)
            }
            ConstForEngineer.RECYCLER_SEARCH_BS_PRINCIPAL -> {
                tv_title.text = getString(R.string.charge_person)
                tv_search_input.text = "请输入负责人名称"
            }
            ConstForEngineer.RECYCLER_SEARCH_SELF_CLUE -> {
                tv_title.text = getString(R.string.crm)
                tv_search_input.text = "请输入线索名称"
            }
            ConstForEngineer.RECYCLER_SEARCH_WORKER_LIST -> {
                tv_title.text = "违章人员"
                tv_search_input.text = "请输入姓名/公司"
            }
            ConstForEngineer.RECYCLER_SEARCH_WORKER_BANK_INFO -> {
                tv_title.text = getString(R.string.purchase_bank)
                tv_search_input.text = "请输入开户行行号/名称"
            }
            ConstForEngineer.RECYCLER_SEARCH_BS_PERFORMANCE_MEMBER -> {
                tv_title.text = getString(R.string.worker)
                tv_search_input.text = "请输入团队成员名称"
            }
            ConstForEngineer.RECYCLER_SEARCH_CRM_BANK_LIST -> {
                tv_title.text = getString(R.string.staff_bank)
                tv_search_input.text = "请输入银行名称/行号"
            }
            ConstForEngineer.RECYCLER_SEARCH_RELATIVE_UNIT -> {
                tv_title.text = getString(R.string.staff_work_establishment)
                tv_search_input.text = "请输入往来单位名称"
            }
            // This type hides the search button and turns off pull refresh, so input mode cannot
            // be opened from this screen.
            ConstForEngineer.DETAILS_WORKER_TYPE -> {
                tv_title.text = getString(R.string.record_has_complete)
                tv_search_input.visibility = View.GONE
                bsrl_search.setRefreshMode(VerticalRefreshLayout.MODE_NONE)
            }
            ConstForEngineer.RECYCLER_SEARCH_DESIGN_UNIT -> {
                tv_title.text = "设计单位"
                tv_search_input.text = "请输入设计单位名称"
            }
            ConstForEngineer.RECYCLER_SEARCH_ZBDL_UNIT -> {
                tv_title.text = "招标代理单位"
                tv_search_input.text = "请输入招标代理单位名称"
            }
            else -> {
                // Types without their own case take their title and hint from SEARCH_TITLE and
                // SEARCH_EDIT_TEXT_HINT. A missing value keeps the layout's text.
                val title = arguments?.getString("SEARCH_TITLE")
                val hint =
                    arguments?.getString("SEARCH_EDIT_TEXT_HINT")
                if (title != null) {
                    tv_title.text = title
                }
                if (hint != null) {
                    tv_search_input.text = hint
                }
            }

        }

        // Shows a search action on the soft keyboard. The search itself is started by the Enter
        // handling in onInputKey.
        et_map_input.editText.imeOptions = EditorInfo.IME_ACTION_SEARCH

        // Remember the container's laid-out position so the animations can restore it
        ll_third_container.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing the listener first makes this a one-time capture, so later layout
                // passes do not overwrite the saved position.
                ll_third_container.viewTreeObserver.removeOnGlobalLayoutListener(this)
                thirdContainerX = ll_third_container.x
                thirdContainerY = ll_third_container.y
            }
        })

        img_back.setOnClickListener(clickListener)
        tv_search_input.setOnClickListener(clickListener)
        tv_map_cancel.setOnClickListener(clickListener)
        initSearchInput()

        // This is the first access of the lazy adapter, after searchType is set, so the row layout
        // matches the type.
        adapter.adapter
            .setOnItemClickListener { adapter, view, i -> handleItemClick(adapter, view, i) }

        // For the literal type 3, a footer note with 12dp padding is added below the results.
        if (searchType == 3) {
            val view = TextView(_mActivity)
            view.text = "若没有你要的班次，请前往PC端设置"
            val padding = ScreenUtils.dpToPx(12f)
            view.setPadding(padding, padding, padding, padding)
            view.setTextColor(ContextCompat.getColor(_mActivity, R.color.color_333))
            adapter.adapter.addFooterView(view)
        }
    }


}
