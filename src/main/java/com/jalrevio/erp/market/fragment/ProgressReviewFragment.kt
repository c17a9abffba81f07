/*
 * Edits and submits a progress review record for one sales opportunity. A single mutable
 * CombingDetailBean, detail, holds the state. onLazyInitView wires the views, asks for the
 * microphone permission, and starts two coroutines. One loads the tag lists that feed the pick
 * dialogs, and the other loads the saved record and binds it to the views. Click handlers, date
 * pickers, list dialogs and EventBus results from pushed search or multi-select screens all write
 * into detail. Submit checks the required fields in a fixed order, copies the free-text fields,
 * builds a ProgressReviewEntity from detail and pops the screen when the save returns code "200".
 */
package com.jalrevio.erp.market.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.jalrevio.erp.R
import com.jalrevio.erp.app.ErpApp
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.entity.ConstForEngineer
import com.jalrevio.erp.engineer.entity.SearchBase
import com.jalrevio.erp.engineer.fragment.SearchRecyclerviewFragment
import com.jalrevio.erp.entity.CombingDetailBean
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.LevelParams
import com.jalrevio.erp.entity.LogModuleBean
import com.jalrevio.erp.entity.MultiSimpleBean
import com.jalrevio.erp.entity.ProgressReviewEntity
import com.jalrevio.erp.main.fragment.MultiSimpleBeanFragment
import com.jalrevio.erp.market.entity.ClueTagNet
import com.jalrevio.erp.utils.DateUtil
import com.jalrevio.erp.utils.DecimalInputWatcher
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.EventBusUtil
import com.jalrevio.erp.utils.AudioRecorder
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.permissionx.guolindev.PermissionX
import api.ApiRequest
import kotlinx.android.synthetic.main.fragment_progress_review.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Calendar

/**
 * 进展梳理
 */
class ProgressReviewFragment : BaseFragment() {

    //机会id
    val opportunityId: String? by lazy { arguments?.getString("MARKET_CLUE_OPPORTUNITY_ID") }
    //机会全称
    private val oppoFullName: String? by lazy { arguments?.getString("CLUE_OPPO_FULL_NAME") }
    //阶段名称
    private val oppoStageName: String? by lazy { arguments?.getString("CLUE_OPPO_STAGE_NAME") }
    //项目名称
    private val projectName: String? by lazy { arguments?.getString("MARKET_PROJECT_NAME") }
    //是否展开全部信息
    var expanded = false

    /**
     * Current multi-select labels. They are rebuilt from detail's saved codes on load, replaced by
     * event 441, and passed back to the multi-select screen when non-empty.
     */
    private var workerLabels: List<MultiSimpleBean>? = null
    var stepList: List<ClueTagNet>? = null
    var stepNames: Array<String>? = null
    var bidTypeList: List<ClueTagNet>? = null
    var bidTypeNames: Array<String>? = null
    var winSourceList: List<ClueTagNet>? = null
    var winSourceNames: Array<String>? = null
    var qualificationList: List<ClueTagNet>? = null
    var qualificationNames: Array<String>? = null
    /**
     * Funnel levels, matched by orderId against the level computed in event 441 to fill
     * funnelLevel and funnelLevelName.
     */
    var levelParams: List<LevelParams>? = null
    /**
     * Single record shared by every handler. getDefault replaces the whole object on a successful
     * load. A value picked before that response lands is written to the old instance and lost.
     */
    private var detail = CombingDetailBean()
    /**
     * Stays null unless the microphone permission is granted, so the three record buttons do
     * nothing through the ?.start() calls.
     */
    var recorder: AudioRecorder? = null
    /**
     * Chooses which button and text box the recorder callbacks update: 0, 1 or 2. Each record
     * button sets it right before calling start, and all three callbacks switch on it.
     */
    var recordState = 0


    companion object {
        /**
         * Arguments are passed through unchanged. The lazy properties above read their keys, and
         * the follow-up screen gets the same bundle.
         */
        fun newInstance(bundle: Bundle?): ProgressReviewFragment {
            return ProgressReviewFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun onDestroyView() {
        // A recording under way ends with the screen: its text has no field left to go to.
        recorder?.release()
        super.onDestroyView()
    }

    override fun onLazyInitView(saveInstanceState: Bundle?) {
        super.onLazyInitView(saveInstanceState)
        // Views exist only from this point, so all listener wiring and loading happens here rather
        // than in initView.
        tv_page_title.text = "进展梳理"

        // Every clickable view shares one listener that dispatches on view id.
        iv_title_left.setOnClickListener (mNoDoubleClickListener)
        tv_title_right.setOnClickListener(mNoDoubleClickListener)
        tvSwitch.setOnClickListener(mNoDoubleClickListener)
        ytDate.setOnClickListener(mNoDoubleClickListener)
        ydbDate.setOnClickListener(mNoDoubleClickListener)
        currentStep.setOnClickListener(mNoDoubleClickListener)
        bfDate.setOnClickListener(mNoDoubleClickListener)
        zbUnit.setOnClickListener(mNoDoubleClickListener)
        design_unit.setOnClickListener(mNoDoubleClickListener)
        zbdl_unit.setOnClickListener(mNoDoubleClickListener)
        finishContent.setOnClickListener(mNoDoubleClickListener)
        tbType.setOnClickListener(mNoDoubleClickListener)
        dbly.setOnClickListener(mNoDoubleClickListener)
        tbzgsc.setOnClickListener(mNoDoubleClickListener)
        sb_submit.setOnClickListener(mNoDoubleClickListener)
        btnZyzbdx.setOnClickListener(mNoDoubleClickListener)
        btnDqmbjz.setOnClickListener(mNoDoubleClickListener)
        btnNeedLead.setOnClickListener(mNoDoubleClickListener)


        // The recorder is built inside the grant callback, so it only exists once the permission
        // is granted. A denial just shows a toast and leaves recorder null.
        PermissionX.init(_mActivity)
            .permissions(Manifest.permission.RECORD_AUDIO)
            .request { allGranted, grantedList, deniedList ->
                if (allGranted) {
                    // The callback can arrive after the user has left the screen. It stops here so
                    // that no recorder is bound to views that no longer exist.
                    if(!currentFragment!!.isAdded){
                        return@request
                    }
                    Log.d("TAG", "onSuccess: 获取了录音权限")
                    recorder = AudioRecorder(_mActivity)
                    recorder?.setCallback(object: AudioRecorder.Callback{
                        @SuppressLint("UseCompatLoadingForDrawables")
                        override fun onStart() {
                            // Swaps the pressed button to the stop icon. A recordState outside
                            // 0..2 changes nothing.
                            when(recordState){
                                0-> {
                                    btnZyzbdx.setImageDrawable(resources.getDrawable(R.mipmap.icon_record_stop))
                                }
                                1-> {
                                    btnDqmbjz.setImageDrawable(resources.getDrawable(R.mipmap.icon_record_stop))
                                }
                                2-> {
                                    btnNeedLead.setImageDrawable(resources.getDrawable(R.mipmap.icon_record_stop))
                                }
                            }
                        }

                        // Resets the icon and appends the recognised text to the box chosen by
                        // recordState, keeping what the user already typed. Appending is also what
                        // updates the /1000 counters through their watchers.
                        override fun onStop(outPut: String?) {
                            when(recordState){
                                0-> {
                                    btnZyzbdx.setImageDrawable(resources.getDrawable(R.mipmap.icon_record))
                                    etZyzbxd.append(outPut)
                                }
                                1-> {
                                    btnDqmbjz.setImageDrawable(resources.getDrawable(R.mipmap.icon_record))
                                    etDqxmjz.append(outPut)
                                }
                                2-> {
                                    btnNeedLead.setImageDrawable(resources.getDrawable(R.mipmap.icon_record))
                                    etXyldzc.append(outPut)
                                }
                            }
                        }

                        // Shows the error and restores the record icon without touching the text.
                        override fun onError(errorMessage: String?) {
                            ToastUtil.showShort(errorMessage)
                            when(recordState){
                                0-> {
                                    btnZyzbdx.setImageDrawable(resources.getDrawable(R.mipmap.icon_record))
                                }
                                1-> {
                                    btnDqmbjz.setImageDrawable(resources.getDrawable(R.mipmap.icon_record))
                                }
                                2-> {
                                    btnNeedLead.setImageDrawable(resources.getDrawable(R.mipmap.icon_record))
                                }
                            }
                        }

                    })
                } else {
                    Toast.makeText(_mActivity, "您拒绝了录音权限", Toast.LENGTH_SHORT).show()
                }
            }

        // Numeric decimal keyboard for both amount fields. DecimalInputWatcher is then attached to
        // each field's own EditText to police what is typed.
        ytAmount.editText.inputType = EditorInfo.TYPE_CLASS_NUMBER or EditorInfo.TYPE_NUMBER_FLAG_DECIMAL
        ydbAmount.editText.inputType = EditorInfo.TYPE_CLASS_NUMBER or EditorInfo.TYPE_NUMBER_FLAG_DECIMAL
        ytAmount.editText.addTextChangedListener(DecimalInputWatcher(ytAmount.editText))
        ydbAmount.editText.addTextChangedListener(DecimalInputWatcher(ydbAmount.editText))

        // Three live counters show the current length against 1000. For example, 37 characters
        // reads "37/1000". They also update when bindDetailFrom or the recorder sets the text.
        etZyzbxd.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                tvZyzbxdnum.text = "${etZyzbxd.text.toString().length}/1000"
            }

        })
        etDqxmjz.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                tvDqxmjzNum.text = "${etDqxmjz.text.toString().length}/1000"
            }

        })
        etXyldzc.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                tvXyldzc.text = "${etXyldzc.text.toString().length}/1000"
            }

        })

        // Keeps detail.projectRyg in step with the radio group, including when bindDetailFrom
        // checks a button programmatically.
        rgRYB.setOnCheckedChangeListener { group, checkedId ->
            onProjectRygChecked(group, checkedId)
        }

        // Both start coroutines on lifecycleScope independently, so tag lists and record data may
        // arrive in either order.
        getLabels()
        getDefault()
    }

    override fun initView(view: View, saveInstanceState: Bundle?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_progress_review
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Results from pushed screens arrive here as EventBus events. The code selects the field, and
     * the payload is cast without checks to the type that code is expected to carry.
     */
    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when (event.code) {
            // Codes 407, 442 and 443 each carry a SearchBase. Its name goes to the view and into
            // detail together with its id, for the main contractor, design unit and agent unit
            // respectively.
            407 -> {
                val bean = event.date as SearchBase
                val name = bean.name
                val id = bean.id
                zbUnit.setTextAuto(name)
                detail.mainContractorName = name
                detail.mainContractorId = id
            }

            442 -> {
                val bean = event.date as SearchBase
                val name = bean.name
                val id = bean.id
                design_unit.setTextAuto(name)
                detail.designUnitName = name
                detail.designUnitId = id
            }

            443 -> {
                val bean = event.date as SearchBase
                val name = bean.name
                val id = bean.id
                zbdl_unit.setTextAuto(name)
                detail.agentUnitName = name
                detail.agentUnitId = id
            }

            // The multi-select result replaces workerLabels. Names are joined with a full-width
            // comma, so labels A and B show as "A，B", and the typeCodes become completeJobContent.
            441 -> {
                workerLabels = event.date as MutableList<MultiSimpleBean>

                var multiStr = ""
                val list = mutableListOf<String>()
                workerLabels!!.forEachIndexed { index, multiSimpleBean ->
                    if (index > 0) {
                        multiStr += "，"
                    }
                    multiStr += multiSimpleBean.typeName
                    list.add(multiSimpleBean.typeCode!!)
                }
                finishContent.setTextAuto(multiStr)
                detail.completeJobContentName = multiStr
                detail.completeJobContent = list

                //标签层级最大id的数量
                var maxId = 0
                workerLabels!!.forEach {
                    val typeId = it.typeId!!.toInt()
                    if (typeId > maxId) {
                        maxId = typeId
                    }
                }
                // Counts labels per level, where typeId n goes to slot n-1. For example, typeIds
                // 1, 3 and 3 give maxId 3 and counts [1, 0, 2].
                val maxTagCounts = IntArray(maxId)
                workerLabels!!.forEach {
                    maxTagCounts[it.typeId!!.toInt() - 1] += 1
                }

                // 从最高层级往下找：出现两次及以上的层级直接选中，否则取最低的出现过的层级
                var maxLevel = 0
                // Traced examples: counts [1, 0, 2] stop at i=2 for level 3. Counts [1, 2, 1]
                // first set level 3 and then stop at i=1 for level 2. Counts [1, 1] set 2 and then
                // 1, ending at the lowest level present, 1. An empty selection leaves 0.
                for (i in maxTagCounts.indices.reversed()) {
                    if (maxTagCounts[i] >= 1) {
                        if(maxTagCounts[i] >= 2){
                            maxLevel = i + 1
                            break
                        }
                        maxLevel = i + 1
                    }
                }
                Log.d("TTT", "最大层级：" + maxLevel)

                // The first levelParams entry whose orderId equals the computed level fills the
                // funnel fields. The return leaves onEventReceived entirely. If levelParams has
                // not loaded or nothing matches, the funnel fields keep their previous values.
                levelParams?.forEach {
                    if (it.orderId == maxLevel) {
                        detail.funnelLevel = it.typeId
                        detail.funnelLevelName = it.typeName
                        ldLevel.setTextAuto(it.typeName)
                        return
                    }
                }
            }
        }
    }

    //接口请求数据
    private fun getDefault() {
        // The loading indicator covers only the fetch. Binding runs back on the main thread after
        // withContext returns.
        lifecycleScope.launch {
            showLoading()

            val res = withContext(Dispatchers.IO) {
                fetchCombingDetail()
            }
            dismissLoading()

            // Success needs both code "200" and a data body. Otherwise only the server message is
            // shown and the current detail stays as it was.
            if ("200" == res.code && res.data != null) {
                detail = res.data!!
                bindDetailFrom(detail)
            } else {
                ToastUtil.showShort(res.message)
            }
        }
    }

    private fun getLabels() {
        // The five tag requests run one after another, each on IO, and their results are assigned
        // on the main thread. A non-"200" reply leaves only that pair null and does not stop the
        // later requests.
        lifecycleScope.launch {
            val tbTypeRes = withContext(Dispatchers.IO) {
                fetchBidTypeTags()
            }
            if ("200" == tbTypeRes.code) {
                bidTypeList = tbTypeRes.content
                // Names are mapped in list order so that dialog indexes line up with the list.
                bidTypeNames = bidTypeList!!.map { it.name }.toTypedArray()
            }

            val stepRes = withContext(Dispatchers.IO) {
                fetchOpportunityStageTags()
            }
            if ("200" == stepRes.code) {
                stepList = stepRes.content
                stepNames = stepList!!.map { it.name }.toTypedArray()
            }

            val dblyRes = withContext(Dispatchers.IO) {
                fetchWinBidSourceTags()
            }
            if ("200" == dblyRes.code) {
                winSourceList = dblyRes.content
                winSourceNames = winSourceList!!.map { it.name }.toTypedArray()
            }

            val zgscRes = withContext(Dispatchers.IO) {
                fetchBidQualificationTags()
            }
            if ("200" == zgscRes.code) {
                qualificationList = zgscRes.content
                qualificationNames = qualificationList!!.map { it.name }.toTypedArray()
            }

            val levelRes = withContext(Dispatchers.IO) {
                fetchFunnelLevelParams()
            }
            if ("200" == levelRes.code) {
                // Unlike the other four, only content is stored here; no names array is built.
                levelParams = levelRes.content as List<LevelParams>
            }

        }
    }

    /**
     * Header rows take the project and opportunity names from the arguments and the rest from the
     * loaded record. A null detail makes every field from it null.
     */
    private fun bindDetailFrom(detail: CombingDetailBean?) {
        clueName.setRightText(projectName)
        oppName.setRightText(oppoFullName)
        lastUpdateDate.setRightText(detail?.lastUpdateTime)
        customerName.setRightText(detail?.crmName)
        projectArea.setRightText(detail?.csAreaName)
        oppHeader.setRightText(detail?.csOpportunityOwnerName)
        undertakeCompany.setRightText(detail?.takeOrgName)

        ytDate.setTextAuto(detail?.csBidPlanDate)
        ytAmount.setTextAuto(detail?.csBusinessVolume)
        ydbDate.setTextAuto(detail?.csWinBidDate)
        ydbAmount.setTextAuto(detail?.projectBidAmount)
        bfDate.setTextAuto(detail?.visitPlanDate)
        zbUnit.setTextAuto(detail?.mainContractorName)
        design_unit.setTextAuto(detail?.designUnitName)
        zbdl_unit.setTextAuto(detail?.agentUnitName)
        currentStep.setTextAuto(detail?.opportunityStageName)
        //初始回显的完成工作
        detail?.completeJobContent?.let { jobContent ->
            workerLabels = jobContent.map {
                // These rebuilt beans carry only typeCode. Names and typeIds come back only
                // through a later event 441.
                MultiSimpleBean().apply {
                    typeCode = it
                }
            }
        }
        finishContent.setTextAuto(detail?.completeJobContentName)
        ldLevel.setTextAuto(detail?.funnelLevelName)
        etZyzbxd.setText(detail?.mainWinGuide)
        etDqxmjz.setText(detail?.projectProgress)
        etXyldzc.setText(detail?.leaderSupportContent)
        tbType.setTextAuto(detail?.bidTypeName)
        tbzgsc.setTextAuto(detail?.bidQualificationCheckName)
        dbly.setTextAuto(detail?.winBidSourceName)
        // Checking a button fires the radio listener, which copies the value back into detail. Any
        // other value checks nothing and leaves projectRyg as loaded.
        when (detail?.projectRyg) {
            1 -> rbR.isChecked = true
            2 -> rbY.isChecked = true
            3 -> rbG.isChecked = true
            else -> {}
        }
    }

    /**
     * Maps the checked button to 1, 2 or 3. Any other id gives 0, which submit rejects.
     */
    private fun onProjectRygChecked(group: RadioGroup, checkedId: Int) {
        var ryg: Int = 0//项目红黄绿
        when (checkedId) {
            R.id.rbR -> ryg = 1
            R.id.rbY -> ryg = 2
            R.id.rbG -> ryg = 3
        }

        detail.projectRyg = ryg
        // The label is read from the checked RadioButton, looked up in the activity by its id.
        detail.projectRygName = _mActivity.findViewById<RadioButton>(checkedId).text.toString()
    }

    /**
     * The soft keyboard is hidden before any action so that dialogs and pushed screens are not
     * covered. A bare return in a branch below leaves this handler.
     */
    private val mNoDoubleClickListener = object : ThrottledClickListener() {
        override fun onThrottledClick(v: View?) {
            hideSoftInput()
            when (v?.id) {
                R.id.iv_title_left -> {
                    // Posts event 437 before navigating back, whatever the state of unsaved edits.
                    EventBusUtil.post(Event<Any>(437))
                    _mActivity.onBackPressed()
                }

                R.id.tvSwitch -> {
                    // Visibility and label are set from the old flag, and then the flag is
                    // flipped. The first tap shows llMore and labels the switch "收起".
                    llMore.visibility = if (expanded) View.GONE else View.VISIBLE
                    tvSwitch.text = if (expanded) "查看全部信息" else "收起"
                    expanded = !expanded
                }

                R.id.btnZyzbdx -> {
                    // Sets the target slot before starting so that the recorder callbacks route to
                    // this button's box.
                    recordState = 0
                    recorder?.start()

                }

                R.id.btnDqmbjz -> {
                    recordState = 1
                    recorder?.start()
                }

                R.id.btnNeedLead -> {
                    recordState = 2
                    recorder?.start()
                }

                R.id.tv_title_right -> {
                    // Forwards this screen's own arguments to the follow-up creation screen and
                    // records an analytics event for the action.
                    start(ClueOppoFollowerCreateFragment.newInstance(arguments))
                    ApiRequest.logEvent(
                        ErpApp.appContext,
                        LogModuleBean.getLogJson(
                            "",
                            "商机详情-新增跟进"
                        )
                    )
                }

                // The earliest date offered is now. Choosing a date here also clears the ydbDate
                // field and csWinBidDate, so the later date is picked again against the new lower
                // bound.
                R.id.ytDate -> {
                    DialogUtils.showDatePickerDialog(context) { view, year, month, day ->
                        val date = DateUtil.formatYmd(year, month, day)
                        ytDate.setTextAuto(date)
                        detail.csBidPlanDate = date

                        ydbDate.setTextAuto("")
                        detail.csWinBidDate = ""

                    }.datePicker.minDate = Calendar.getInstance().timeInMillis
                }

                // The lower bound is csBidPlanDate parsed with DateUtil.dateFormat, or now when
                // none is set.
                R.id.ydbDate -> {
                    DialogUtils.showDatePickerDialog(context) { view, year, month, day ->
                        val date = DateUtil.formatYmd(year, month, day)
                        ydbDate.setTextAuto(date)
                        detail.csWinBidDate = date
                    }.datePicker.minDate = if(detail.csBidPlanDate.isNullOrEmpty()){
                        Calendar.getInstance().timeInMillis
                    }else{
                        DateUtil.dateFormat.parse(detail.csBidPlanDate).time
                    }
                }

                // No lower bound is set, so any date can be chosen.
                R.id.bfDate -> {
                    DialogUtils.showDatePickerDialog(context) { view, year, month, day ->
                        val date = DateUtil.formatYmd(year, month, day)
                        bfDate.setTextAuto(date)
                        detail.visitPlanDate = date
                    }
                }

                // Each unit field opens the search screen with its own search type.
                // onEventReceived writes SearchBase results for these three fields under codes
                // 407, 442 and 443.
                R.id.zbUnit -> {
                    val data = Bundle()
                    data.putInt("RECYCLER_SEARCH_TYPE", ConstForEngineer.RECYCLER_SEARCH_RELATIVE_UNIT)
                    start(SearchRecyclerviewFragment.newInstance(data))
                }

                R.id.design_unit -> {
                    val data = Bundle()
                    data.putInt("RECYCLER_SEARCH_TYPE", ConstForEngineer.RECYCLER_SEARCH_DESIGN_UNIT)
                    start(SearchRecyclerviewFragment.newInstance(data))
                }
                R.id.zbdl_unit -> {
                    val data = Bundle()
                    data.putInt("RECYCLER_SEARCH_TYPE", ConstForEngineer.RECYCLER_SEARCH_ZBDL_UNIT)
                    start(SearchRecyclerviewFragment.newInstance(data))
                }

                // Opens the multi-select screen with type 441, the same code onEventReceived
                // handles for the selection. The current labels are passed only when some exist.
                R.id.finishContent -> {
                    val data = Bundle()
                    data.putInt(
                        "MULTI_SELECT_TYPE",
                        441
                    )

                    if (!workerLabels.isNullOrEmpty()) {
                        data.putParcelableArrayList("WORKER_LABELS", workerLabels as ArrayList<out Parcelable>)
                    }
                    start(MultiSimpleBeanFragment.newInstance(data))
                }

                R.id.currentStep -> {
                    // Without loaded stage tags no dialog opens. The chosen index fills the view
                    // from stepNames and detail from stepList at the same position.
                    if (stepNames == null) return
                    DialogUtils.showSimpleItemsDialog(
                        context,
                        "当前项目阶段",
                        stepNames!!
                    ) { dialog, which ->
                        currentStep.setTextAuto(stepNames!![which])
                        detail.opportunityStageName = stepList!![which].name
                        detail.opportunityStage = stepList!![which].id
                    }
                }

                // Same pattern as the stage dialog, for bid type, win-bid source and qualification
                // check. Each dialog is blocked until its tag request has succeeded.
                R.id.tbType -> {
                    if (bidTypeNames == null) return
                    DialogUtils.showSimpleItemsDialog(
                        context,
                        "投标类型",
                        bidTypeNames!!
                    ) { dialog, which ->
                        tbType.setTextAuto(bidTypeNames!![which])
                        detail.bidTypeName = bidTypeList!![which].name
                        detail.bidType = bidTypeList!![which].id
                    }
                }

                R.id.dbly -> {
                    if (winSourceNames == null) return
                    DialogUtils.showSimpleItemsDialog(
                        context,
                        "定标来源",
                        winSourceNames!!
                    ) { dialog, which ->
                        dbly.setTextAuto(winSourceNames!![which])
                        detail.winBidSourceName = winSourceList!![which].name
                        detail.winBidSource = winSourceList!![which].id
                    }
                }

                R.id.tbzgsc -> {
                    if (qualificationNames == null) return
                    DialogUtils.showSimpleItemsDialog(
                        context,
                        "资格审查",
                        qualificationNames!!
                    ) { dialog, which ->
                        tbzgsc.setTextAuto(qualificationNames!![which])
                        detail.bidQualificationCheckName = qualificationList!![which].name
                        detail.bidQualificationCheck = qualificationList!![which].id
                    }
                }

                //提交
                R.id.sb_submit -> {
                    // Checks stop at the first failure with its own toast, in this order: dates
                    // and amounts, bid type, colour, qualification, source, stage, finished work,
                    // then the two required texts.
                    if (TextUtils.isEmpty(ytDate.textStringAuto)) {
                        ToastUtil.showShort("预投日期不能为空！")
                        return
                    }
                    if (TextUtils.isEmpty(ytAmount.textStringAuto)) {
                        ToastUtil.showShort("预投金额不能为空！")
                        return
                    }
                    // Amounts and texts are copied into detail as each check passes, so a later
                    // failure leaves the earlier copies in place.
                    detail.csBusinessVolume = ytAmount.textStringAuto
                    if (TextUtils.isEmpty(ydbDate.textViewString)) {
                        ToastUtil.showShort("预定标日期不能为空！")
                        return
                    }
                    if (TextUtils.isEmpty(ydbAmount.textStringAuto)) {
                        ToastUtil.showShort("预定标金额不能为空！")
                        return
                    }
                    detail.projectBidAmount = ydbAmount.textStringAuto

                    if (TextUtils.isEmpty(tbType.textViewString)) {
                        ToastUtil.showShort("投标类型不能为空！")
                        return
                    }
                    // 0 means no colour has been chosen, which is the onProjectRygChecked default.
                    if (detail.projectRyg == 0) {
                        ToastUtil.showShort("请选择项目红黄绿！")
                        return
                    }
                    if (TextUtils.isEmpty(tbzgsc.textViewString)) {
                        ToastUtil.showShort("请选择投标资格审查！")
                        return
                    }
                    if (TextUtils.isEmpty(dbly.textViewString)) {
                        ToastUtil.showShort("请选择定标来源！")
                        return
                    }

                    if (TextUtils.isEmpty(currentStep.textViewString)) {
                        ToastUtil.showShort("请选择当前项目阶段！")
                        return
                    }
                    if (TextUtils.isEmpty(finishContent.textViewString)) {
                        ToastUtil.showShort("请选择完成工作！")
                        return
                    }
                    if (TextUtils.isEmpty(etZyzbxd.text.toString())) {
                        ToastUtil.showShort("请输入主要中标导向！")
                        return
                    }
                    detail.mainWinGuide = etZyzbxd.text.toString()
                    if (TextUtils.isEmpty(etDqxmjz.text.toString())) {
                        ToastUtil.showShort("请输入当前项目进展！")
                        return
                    }
                    detail.projectProgress = etDqxmjz.text.toString()

                    // The leadership-support text is optional and is copied even when empty.
                    detail.leaderSupportContent = etXyldzc.text.toString()

                    lifecycleScope.launch {
                        // Arguments are positional, so their order must follow the
                        // ProgressReviewEntity constructor. The null slots send no value for those
                        // fields. designUnitId and agentUnitId go through toInt().
                        val params = ProgressReviewEntity(
                            detail.bidQualificationCheck,
                            detail.bidType,
                            detail.bidTypeName,
                            detail.combingDetailId,
                            detail.combingId,
                            null,
                            detail.csAreaName,
                            detail.csBidPlanDate,
                            detail.csBusinessVolume,
                            detail.csProjectType,
                            detail.csProjectTypeName,
                            detail.takeOrgId,
                            detail.takeOrgName,
                            detail.csWinBidDate,
                            detail.funnelLevel,
                            detail.implementProjects,
                            null,
                            null,
                            detail.leaderSupportContent,
                            null,
                            detail.mainContractorId,
                            detail.designUnitId?.toInt(),
                            detail.designUnitName,
                            detail.agentUnitId?.toInt(),
                            detail.agentUnitName,
                            detail.mainWinGuide,
                            detail.opportunityId,
                            detail.opportunityStage,
                            detail.opportunityStageName,
                            detail.projectBidAmount,
                            detail.projectProgress,
                            detail.projectRyg,
                            null,
                            null,
                            null,
                            null,
                            detail.visitPlan,
                            detail.visitPlanDate,
                            detail.winBidSource,
                            detail.completeJobContent,
                            detail.mulSpecialProjectType,
                            detail.mulSpecialProjectTypeName
                        )
                        // The loading indicator is shown after the params are built and covers
                        // only the save call.
                        showLoading()
                        val res = withContext(Dispatchers.IO) {
                            saveCombingDetail(params)
                        }
                        dismissLoading()
                        // Success closes this screen. Any other code keeps the form with its edits
                        // and shows the server message.
                        if ("200" == res.code) {
                            pop()
                        } else {
                            ToastUtil.showShort(res.message)
                        }
                    }
                }
            }
        }
    }
}
