/*
 * Collects and submits a follow-up record for a sales clue and its opportunity. Setup waits until
 * the enter animation ends. initData then reads the arguments and either fills and locks the clue
 * and opportunity fields or lets them open pickers. initListener routes taps through one throttled
 * listener, and initAsrListener creates the voice recorder. Each picker runs as its own fragment
 * and reports back by event-bus code to onEventReceived, which fills the display fields and the id
 * fields. The submit branch checks those ids and fields, then serializes them to JSON. Dictated
 * text is appended to the memo that voiceTarget selects.
 */
package com.jalrevio.erp.market.fragment

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import api.ApiRequest
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.entity.ConstForEngineer
import com.jalrevio.erp.engineer.entity.SearchBase
import com.jalrevio.erp.engineer.fragment.SearchRecyclerviewFragment
import com.jalrevio.erp.engineer.fragment.qa_supervision.SimpleBeanFragment
import com.jalrevio.erp.entity.AsrResult
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.SimpleBean
import com.jalrevio.erp.shortcut.subsidy.bean.PeopleBean
import com.jalrevio.erp.shortcut.subsidy.fragment.MultiSelectPeopleFragment
import com.jalrevio.erp.utils.AudioRecorder
import com.jalrevio.erp.utils.DateUtil
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpanTextBuilder
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.buildSearchBundle
import com.jalrevio.erp.utils.showSimpleBeanPicker
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.CustomMemoLayout
import com.jalrevio.erp.widget.ShapeButton
import com.lzy.okgo.model.Response
import org.json.JSONArray
import org.json.JSONObject
import java.util.Calendar

class ClueOppoFollowerCreateFragment : BaseFragment() {

    /**
     * Starts from the MARKET_CRM_ID argument and is replaced by the extraOne of a clue chosen
     * through event 366; the contact picker will not open while it is blank.
     */
    private var marketCrmId: String? = null
    /**
     * Set only by event 366; the opportunity picker refuses to open while it is blank.
     */
    private var clueId: String? = null
    /**
     * Comes from the arguments or from event 367, is cleared by event 366 when another clue is
     * chosen, and is sent as opportunityId.
     */
    private var opportunityId: String? = null
    /**
     * Holds the picked bean's id; the display name sent as communicateTypeName is read back from
     * the field at submit time.
     */
    private var followerMethod: String? = null
    /**
     * Set by event 365 and cleared by event 366, so picking a new clue forces the contact to be
     * chosen again.
     */
    var contactId: String? = null
    private var contactType: String? = null
    private var followerLeaderId: String? = null
    /**
     * Assigned only the first time the leader-help switch turns on; the hide branch and voice
     * branch 1 read it and so depend on that first inflate.
     */
    private lateinit var viewStubLeaderHelper: FrameLayout
    /**
     * Cached from the first picker callback so later taps reshow the same dialog instead of
     * calling showSimpleBeanPicker again.
     */
    private var methodDialog: AlertDialog? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_clue_oppo_follower_create
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
    }

    /**
     * No listener is attached before this point, because all view lookups wait for the enter
     * animation to finish.
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        initData()
        initListener()
        initAsrListener()
    }

    /**
     * Returning true lets onEventReceived get the results that the picker fragments send back.
     */
    override fun usesEventBus(): Boolean {
        return true
    }

    private fun initData() {
        marketCrmId = arguments?.getString("MARKET_CRM_ID")
        opportunityId = arguments?.getString("MARKET_CLUE_OPPORTUNITY_ID")
        // Without an opportunity id the history label is hidden and both name fields open pickers;
        // with one, they show the argument names with no right drawable and get no click listener.
        if (opportunityId.isNullOrBlank()) {
            requireView().findViewById<TextView>(R.id.tv_right_label).visibility = View.GONE
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_clue_name)
                .setOnClickListener(clickListener)
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_oppo_name)
                .setOnClickListener(clickListener)

        } else {
            requireView().findViewById<TextView>(R.id.tv_right_label).text = "跟进历史"
            requireView().findViewById<TextView>(R.id.tv_right_label)
                .setTextColor(ContextCompat.getColor(_mActivity, R.color.text_action_blue))
            requireView().findViewById<TextView>(R.id.tv_right_label)
                .setOnClickListener(clickListener)
            val marketName = arguments?.getString("MARKET_PROJECT_NAME")
            val oppoName = arguments?.getString("CLUE_OPPO_STAGE_NAME")
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_clue_name)
                .setDrawableRightShow(false)
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_oppo_name)
                .setDrawableRightShow(false)
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_clue_name)
                .textViewString = marketName
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_oppo_name)
                .textViewString = oppoName


        }
        requireView().findViewById<TextView>(R.id.tv_center_title).text = "跟进记录"
    }


    private val clickListener: ThrottledClickListener = object : ThrottledClickListener(100) {

        override fun onThrottledClick(view: View) {
            when (view.id) {
                R.id.img_left_back -> _mActivity.onBackPressed()
                R.id.tv_right_label -> {
                    // Hands the history screen this fragment's own arguments bundle unchanged.
                    start(ClueOppoFollowerHistoryFragment.newInstance(arguments))

                }

                R.id.cec_clue_name -> {
                    start(SearchRecyclerviewFragment.newInstance(buildSearchBundle("线索搜索", "请输入线索名称", ConstForEngineer.RECYCLER_SEARCH_OPPO_FOLLOWER_CLUE)))
                }

                R.id.cec_oppo_name -> {
                    // The opportunity list is tied to a clue; in the locked mode this listener is
                    // never attached.
                    if (clueId.isNullOrBlank()) {
                        ToastUtil.toastBottom("请先选择线索")
                        return
                    }

                    // Writes type 15 and the clue id into this fragment's own arguments and passes
                    // that bundle on, so the picker also gets every original key; if arguments is
                    // null, it gets null.
                    arguments?.putInt("SIMPLE_BEAN_TYPE", 15)
                    arguments?.putString("MARKET_CLUE_ID", clueId)
                    start(SimpleBeanFragment.newInstance(arguments))
                }

                R.id.cec_follower_leader -> {
                    val bundle = Bundle()
                    // Copies selectedPeople into a new list so the picker receives the current
                    // selection without holding this fragment's list.
                    val selectedList = ArrayList<PeopleBean>()
                    selectedList.addAll(selectedPeople) // 同步最新选中结果
                    bundle.putParcelableArrayList("JOURNEY_PEOPLE_BEAN_LIST", selectedList)
                    start(MultiSelectPeopleFragment.newInstance(bundle))
                }

                R.id.cec_follower_method -> {
                    // Once a dialog has been cached, a tap either does nothing while it is showing
                    // or shows it again.
                    if (methodDialog != null) {
                        if (methodDialog?.isShowing == true) return
                        methodDialog?.show()
                        return
                    }
                    // The dialog is cached even when bean is null, so only the first callback
                    // leads to a later showSimpleBeanPicker call being skipped.
                    showSimpleBeanPicker(_mActivity, "18192", "跟进方式") { bean, dialog ->
                        if (bean != null) {
                            requireView().findViewById<CustomEditTextClearView>(R.id.cec_follower_method)
                                .textViewString = bean.name
                            followerMethod = bean.id
                        }
                        methodDialog = dialog
                    }
                }

                R.id.cec_follower_date -> {
                    // The first access here builds the dialog through datePickerDialogLazy.
                    if (!datePickerDialog.isShowing) datePickerDialog.show()
                }

                R.id.cec_follower_contact -> {
                    // The contact list is requested by CRM id, which comes from the arguments or
                    // from the chosen clue.
                    if (marketCrmId.isNullOrBlank()) {
                        ToastUtil.toastBottom("联系人的crmId未得到，请重新选择线索")
                        return
                    }
                    val bundle = Bundle()
                    bundle.putInt("SIMPLE_BEAN_TYPE", 14)
                    bundle.putString("MARKET_CRM_ID", marketCrmId)
                    start(SimpleBeanFragment.newInstance(bundle))
                }
                // 提交
                R.id.sb_clue_follower_create -> {

                    // Checks stop at the first missing value with a toast, in form order: clue,
                    // opportunity, method, date, contact, content, then the leader section only
                    // while its switch is on. The clue and opportunity checks read the displayed
                    // names, so names supplied by the arguments pass.
                    val clueName =
                        requireView().findViewById<CustomEditTextClearView>(R.id.cec_clue_name)
                            .textViewString
                    if (clueName.isNullOrBlank()) {
                        ToastUtil.toastBottom("请选择线索名称")
                        return
                    }
                    val oppoName =
                        requireView().findViewById<CustomEditTextClearView>(R.id.cec_oppo_name)
                            .textViewString
                    if (oppoName.isNullOrBlank()) {
                        ToastUtil.toastBottom("请选择商机名称")
                        return
                    }
                    if (followerMethod.isNullOrBlank()) {
                        ToastUtil.toastBottom("请选择跟进方式")
                        return
                    }

                    val followerDate =
                        requireView().findViewById<CustomEditTextClearView>(R.id.cec_follower_date)
                            .textViewString
                    if (followerDate.isNullOrBlank()) {
                        ToastUtil.toastBottom("请选择跟进日期")
                        return
                    }
                    if (contactId.isNullOrBlank()) {
                        ToastUtil.toastBottom("请选择联系人")
                        return
                    }
                    val followerContent =
                        requireView().findViewById<CustomMemoLayout>(R.id.cml_follower_info)
                            .memoContent
                    if (followerContent.isNullOrBlank()) {
                        ToastUtil.toastBottom("请输入跟进内容")
                        return
                    }
                    // Stays null while the switch is off and is put into the JSON only in the
                    // switch-on branch below.
                    var leaderHelpContent: String? = null
                    if (requireView().findViewById<SwitchCompat>(R.id.switch_leader_help).isChecked) {
                        if (selectedPeople.isEmpty()) {
                            ToastUtil.toastBottom("请选择领导")
                            return
                        }
                        leaderHelpContent =
                            requireView().findViewById<CustomMemoLayout>(R.id.cml_follower_help_info)
                                .memoContent
                        if (leaderHelpContent.isNullOrBlank()) {
                            ToastUtil.toastBottom("请输入支撑内容")
                            return
                        }

                    }

                    // Example: with the switch off the body holds leaderSupport 0 and no
                    // leaderSupportContent or leaderId; with it on and two people chosen, it holds
                    // leaderSupport 1 and leaderId as an array of their two userIds.
                    val jsonObject = JSONObject()
                    jsonObject.put("opportunityId", opportunityId)
                    jsonObject.put("communicateType", followerMethod)
                    jsonObject.put(
                        "communicateTypeName",
                        requireView().findViewById<CustomEditTextClearView>(R.id.cec_follower_method).textViewString
                    )
                    jsonObject.put("communicateDate", followerDate)
                    jsonObject.put("contactId", contactId)
                    jsonObject.put("contactType", contactType)
                    jsonObject.put("communicateContent", followerContent)
                    var leaderSupport = 0
                    if (requireView().findViewById<SwitchCompat>(R.id.switch_leader_help).isChecked) {
                        leaderSupport = 1
                        jsonObject.put("leaderSupportContent", leaderHelpContent)
                        val leaderJsonArray = JSONArray()
                        selectedPeople.forEach {
                            leaderJsonArray.put(it.userId)
                        }
                        jsonObject.put("leaderId", leaderJsonArray)
                    }
                    jsonObject.put("leaderSupport", leaderSupport)

                    // Only a body code of "200" closes the screen; the server message is toasted
                    // in either case.
                    ApiRequest.addOpportunityCommunicate(
                        currentFragment,
                        jsonObject.toString(),
                        object : JsonCallback<ObjectDataBase<Any>?>(_mActivity) {
                            override fun onError(response: Response<ObjectDataBase<Any>?>?) {
                                super.onError(response)
                                // After the base error handling, the exception message, if any, is
                                // toasted.
                                ToastUtil.toastBottom(response?.exception?.message)
                            }

                            override fun onSuccess(response: Response<ObjectDataBase<Any>?>?) {
                                if (response?.body()?.code == "200") {
                                    _mActivity.onBackPressed()
                                }
                                ToastUtil.toastBottom(response?.body()?.message)
                            }

                        })

                }
                // 语音录入跟进内容
                R.id.btnAddFollow -> {
                    // Setting the target before start makes the recognized text go to the memo
                    // whose button was tapped.
                    voiceTarget = 0
                    asrHelper?.start()
                }
                // 语音录入支撑内容
                R.id.btnAddFollow2 -> {
                    voiceTarget = 1
                    asrHelper?.start()
                }

            }

        }
    }

    private fun onLeaderHelpChecked(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            // A ViewStub removes itself from the hierarchy when inflated, so this lookup finds it
            // only on the first switch-on; later toggles take the else branch and only change
            // visibility. The cast requires the stub layout's root to be a FrameLayout.
            if (requireView().findViewById<View>(R.id.view_stub_clue_follower_create) != null) {
                viewStubLeaderHelper =
                    requireView().findViewById<ViewStub>(R.id.view_stub_clue_follower_create)
                        .inflate() as FrameLayout
                // The leader picker field and the second voice button exist only inside the stub
                // layout, so their listeners are attached once, right after inflation.
                viewStubLeaderHelper.findViewById<CustomEditTextClearView>(R.id.cec_follower_leader)
                    .setOnClickListener(clickListener)
                viewStubLeaderHelper.findViewById<ImageView>(R.id.btnAddFollow2)
                    .setOnClickListener(clickListener)
            } else {
                viewStubLeaderHelper.visibility = View.VISIBLE
            }

        } else {
            // Switching off only hides the section; selectedPeople and the help memo keep their
            // values, but submit ignores them while the switch is off.
            viewStubLeaderHelper.visibility = View.GONE
        }
    }

    /**
     * Filled only by event 323; submit requires at least one entry while leader help is on and
     * sends each userId.
     */
    val selectedPeople: MutableList<PeopleBean> = ArrayList()

    private fun initListener() {
        requireView().findViewById<ImageView>(R.id.img_left_back).setOnClickListener(clickListener)
        requireView().findViewById<ShapeButton>(R.id.sb_clue_follower_create)
            .setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_follower_method)
            .setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_follower_date)
            .setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_follower_contact)
            .setOnClickListener(clickListener)
        requireView().findViewById<ImageView>(R.id.btnAddFollow).setOnClickListener(clickListener)
        // The lambda forwards each toggle to onLeaderHelpChecked, which inflates, shows or hides
        // the leader section.
        requireView().findViewById<SwitchCompat>(R.id.switch_leader_help)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                onLeaderHelpChecked(buttonView, isChecked)
            }


    }

    /**
     * Built once on first use; it opens on the creation-time date, and maxDate set to that same
     * instant blocks later days. The zero-based month from the picker is passed to
     * DateUtil.formatYmd as delivered.
     */
    private val datePickerDialogLazy = lazy {
        val calendar = Calendar.getInstance()
        val datePickerDialog = DatePickerDialog(
            _mActivity, R.style.MyDatePickerDialog,
            { view, year, month, dayOfMonth ->
                val dateString = DateUtil.formatYmd(year, month, dayOfMonth)

                requireView().findViewById<CustomEditTextClearView>(R.id.cec_follower_date)
                    .setTextViewString(dateString)
            },
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH]).apply {
            datePicker.maxDate = calendar.timeInMillis
        }
        datePickerDialog
    }


    private val datePickerDialog: DatePickerDialog by datePickerDialogLazy


    companion object {
        /**
         * getInstance is a plain alias of newInstance.
         */
        fun getInstance(bundle: Bundle?) = newInstance(bundle)
        fun newInstance(it: Bundle?): ClueOppoFollowerCreateFragment =
            ClueOppoFollowerCreateFragment().apply { arguments = it }
    }

    /**
     * Each branch casts event.date to the type its picker sends; any other payload type for that
     * code throws a ClassCastException.
     */
    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when (event.code) {
            // 线索
            366 -> {
                // A new clue clears the contact fields and the opportunity, because both depend on
                // the clue. For example, switching clue leaves contactId, contactType and
                // opportunityId null until they are picked again.
                val selectBean = event.date as SearchBase
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_clue_name)
                    .textViewString = selectBean.name
                clueId = selectBean.id
                marketCrmId = selectBean.extraOne
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_follower_contact)
                    .textViewString = null
                contactId = null
                contactType = null
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_oppo_name)
                    .textViewString = null
                opportunityId = null

            }
            // 商机
            367 -> {
                // Fills the opportunity name and sets the id that submit sends as opportunityId.
                val selectBean = event.date as SimpleBean
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_oppo_name)
                    .textViewString = selectBean.name
                opportunityId = selectBean.id
            }

            // 联系人
            365 -> {
                // contactType comes from info1, and the field shows name and bank_account joined
                // by a hyphen.
                val selectBean = event.date as SimpleBean
                contactId = selectBean.id
                contactType = selectBean.info1
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_follower_contact)
                    .textViewString = "${selectBean.name}-${selectBean.bank_account}"
            }
            // 领导多选
            323 -> {
                // The selection is cleared first, so a null or empty list empties both
                // selectedPeople and the leader field.
                val rawList = event.date as MutableList<*>?
                selectedPeople.clear()
                if (rawList.isNullOrEmpty()) {
                    requireView().findViewById<CustomEditTextClearView>(R.id.cec_follower_leader)
                        .textViewString = null
                    return
                }

                rawList.forEach { it ->
                    selectedPeople.add(it as PeopleBean)
                }
                // One person shows just the name. Three people show the first name in dark at
                // 15sp, followed by 等3人 in gray at 14sp.
                if (selectedPeople.size == 1) {
                    requireView().findViewById<CustomEditTextClearView>(R.id.cec_follower_leader)
                        .setTextViewString(selectedPeople[0].name.toString())
                } else {
                    val first = selectedPeople[0].name.toString()
                    val suffix = "等${selectedPeople.size}人"

                    val spanString = SpanTextBuilder.buildColoredText(
                        first,
                        R.color.span_text_dark,
                        ScreenUtils.spToPx(15f),
                        suffix,
                        R.color.span_text_gray,
                        ScreenUtils.spToPx(14f),
                    )
                    requireView().findViewById<CustomEditTextClearView>(R.id.cec_follower_leader)
                        .textView.setText(spanString)
                }
            }
            // 领导
            364 -> {
                // The local val shadows the event parameter; it sets followerLeaderId and the
                // leader field text.
                val event = event.date as SearchBase
                followerLeaderId = event.id
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_follower_leader)
                    .setTextViewString(event.name)
            }
        }
    }


    /**
     * Created in initAsrListener and released in onDestroyView; the null-safe calls cover any use
     * while it is null.
     */
    var asrHelper: AudioRecorder? = null
    /**
     * 0 targets the follow-up memo and 1 the leader-help memo; it is set by the voice button taps.
     */
    private var voiceTarget = 0

    override fun onDestroyView() {
        // A recording under way ends with the screen: its text has no field left to go to.
        asrHelper?.release()
        super.onDestroyView()
    }

    private fun initAsrListener() {
        asrHelper = AudioRecorder(_mActivity)
        asrHelper?.setCallback(object : AudioRecorder.RecordCallback {
            override fun onRecordStopped() {
                // The loading indicator shown when recording stops is dismissed by either
                // onSuccess or onError.
                showLoading()
            }

            // The result is appended to the memo's current text, with null treated as empty, so
            // repeated dictation accumulates.
            override fun onSuccess(result: AsrResult) {
                dismissLoadingDialog()
                when (voiceTarget) {
                    0 -> {
                        requireView().findViewById<CustomMemoLayout>(R.id.cml_follower_info)
                            .setMemoContext(
                                (requireView().findViewById<CustomMemoLayout>(R.id.cml_follower_info).memoContent ?: "") + result?.content
                            )
                    }  // 跟进内容

                    // This reads through viewStubLeaderHelper; btnAddFollow2 exists only after
                    // inflation, so that field is already assigned.
                    1 -> {
                        viewStubLeaderHelper.findViewById<CustomMemoLayout>(R.id.cml_follower_help_info)
                            .setMemoContext(
                                (viewStubLeaderHelper.findViewById<CustomMemoLayout>(R.id.cml_follower_help_info).memoContent ?: "") + result?.content
                            )
                    }  // 支撑内容
                }
            }

            // The error text is toasted before the loading indicator from onRecordStopped is
            // dismissed.
            override fun onError(msg: String?) {
                ToastUtil.showShort(msg)
                dismissLoadingDialog()
            }
        })
    }
}
