/*
 * Loads a clue's extension record for the id in the arguments, fills an editable form with it,
 * then validates the form, posts it as JSON, broadcasts the saved record over EventBus and goes
 * back. Project type and tags are chosen on other screens; their results come back through
 * onEventReceived, which updates both the shown text and the ids that are submitted. The two date
 * pickers share the start/end fields, and each one clears the other date when the pair is out of
 * order. Money amounts are shown scaled by 0.0001 on load and multiplied by 10000 again on submit.
 */
package com.jalrevio.erp.market.fragment

import android.app.DatePickerDialog
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import api.ApiRequest
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.fragment.qa_supervision.SimpleBeanFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.MultiSimpleBean
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.SimpleBean
import com.jalrevio.erp.market.entity.CsExtend
import com.jalrevio.erp.utils.DateUtil
import com.jalrevio.erp.utils.DecimalInputWatcher
import com.jalrevio.erp.utils.EventBus
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.NumUtils
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpanTextBuilder
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.ShapeButton
import com.lzy.okgo.model.Response
import java.util.Calendar
import java.util.Date

/**
 * 编辑商机线索-拓展信息
 */

class EditClueExternalFragment : BaseSwipeBackFragment() {
    /**
     * Read lazily from the arguments and null when there are none; it is used both to load the
     * record and as csId when submitting.
     */
    private val clueId: String? by lazy { arguments?.getString("MARKET_CLUE_ID") }
    /**
     * Built by validateAndSubmit; after a successful post, submitClue adds display names to it and
     * sends it as the event payload.
     */
    var clueExtend: CsExtend? = null
    /**
     * Comes from the loaded record or from event 344 and is submitted as csProjectType; validation
     * checks the shown type text, not this id.
     */
    private var projectTypeId: String? = null
    /**
     * Ids submitted as csTags; event 354 rebuilds the list, while fillForm appends to it.
     */
    private var tagIds: MutableList<String>? = null
    /**
     * The current tag selection, passed to the multi-select screen so earlier choices are shown
     * there; it is rebuilt from csTagListCodes on load.
     */
    private var tagBeans: MutableList<MultiSimpleBean>? = null
    /**
     * One throttled listener serves every clickable view set up in onLazyInitView, and it hides
     * the keyboard before any action runs.
     */
    private val clickListener = object : ThrottledClickListener() {
        override fun onThrottledClick(view: View?) {
            hideSoftInput()
            when (view?.id) {
                R.id.iv_title_left -> hostActivity.onBackPressed()
                 R.id.sb_submit -> validateAndSubmit()
                 // Picker results do not come back here; onEventReceived applies a SimpleBean from
                 // event 344 and a tag list from event 354, which is the same number sent as
                 // MULTI_SELECT_TYPE.
                 R.id.cec_project_type -> {
                    val bundle = Bundle().apply {
                        putInt("SIMPLE_BEAN_TYPE", 12)
                    }
                    start(SimpleBeanFragment.newInstance(bundle))
                }

                R.id.cec_project_labels -> {
                    val bundle = Bundle().apply {
                        putInt("MULTI_SELECT_TYPE", 354)
                        // The list is only passed when it has items, and the cast needs the list
                        // to be an ArrayList at runtime.
                        if(!tagBeans.isNullOrEmpty()){
                            putParcelableArrayList("WORKER_LABELS", tagBeans as ArrayList<out Parcelable>)
                        }
                    }
                    start(MultiSimpleBeanHasNoneFragment.newInstance(bundle))
                }

                R.id.cec_start_build_time -> {
                    showStartDatePicker()
                }

                R.id.cec_end_build_time -> {
                    showEndDatePicker()
                }
            }
        }
    }
     /**
      * Each picker keeps its own year, month and day, starting at today, and these seed the dialog
      * the next time it opens.
      */
     private var startYear = Calendar.getInstance().get(Calendar.YEAR)
     private var startMonth = Calendar.getInstance().get(Calendar.MONTH)
     private var startDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
     private var startDatePickerDialog: DatePickerDialog? = null
     private var endYear = Calendar.getInstance().get(Calendar.YEAR)
     private var endMonth = Calendar.getInstance().get(Calendar.MONTH)
     private var endDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
     private var endDatePickerDialog: DatePickerDialog? = null
     /**
      * 0 means no date is set; showEndDatePicker uses startMillis as the lowest date the end
      * picker allows.
      */
     var startMillis: Long = 0
     var endMillis: Long = 0
     /**
      * These formatted strings are what gets submitted, and an empty string means the date is
      * unset.
      */
     var startDateString: String = ""
     var endDateString: String = ""


     companion object {
        /**
         * Alias of newInstance with the same argument handling.
         */
        fun getInstance(bundle: Bundle?) = newInstance(bundle)
        fun newInstance(bundle: Bundle?) : EditClueExternalFragment{
            val fragment = EditClueExternalFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_edit_clue_external
    }

    /**
     * Must be true so that picker results arrive in onEventReceived.
     */
    override fun usesEventBus(): Boolean = true

    /**
     * Left empty; all view setup happens in onLazyInitView.
     */
    override fun initView(view: View, bundle: Bundle?) {

    }

    /**
     * Listeners and watchers are attached before loadClueDetail runs, so the summary counter also
     * updates when fillForm sets the loaded text.
     */
    override fun onLazyInitView(bundle: Bundle?) {
        super.onLazyInitView(bundle)

        requireView().findViewById<TextView>(R.id.tv_page_title).text= getString(R.string.project_expansion_information)
        requireView().findViewById<ImageView>(R.id.iv_title_left).setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_project_type).setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_start_build_time).setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_end_build_time).setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_project_labels).setOnClickListener(clickListener)
        requireView().findViewById<ShapeButton>(R.id.sb_submit).setOnClickListener(clickListener)

        // Floor count takes digits only, while the three amount fields allow decimals and also get
        // a DecimalInputWatcher.
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_total_floor).editText.setInputType(
            InputType.TYPE_CLASS_NUMBER)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_total_amount).editText.setInputType(
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_clue_cost).editText.setInputType(
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_construction_area).editText.setInputType(
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_total_amount).editText.addTextChangedListener(
            DecimalInputWatcher(requireView().findViewById<CustomEditTextClearView>(R.id.cec_total_amount).editText))
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_clue_cost).editText.addTextChangedListener(
            DecimalInputWatcher(requireView().findViewById<CustomEditTextClearView>(R.id.cec_clue_cost).editText))
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_construction_area).editText.addTextChangedListener(
            DecimalInputWatcher(requireView().findViewById<CustomEditTextClearView>(R.id.cec_construction_area).editText))

        // Shows a live "count/500" counter under the summary.
        requireView().findViewById<EditText>(R.id.et_project_summary).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            override fun afterTextChanged(editable: Editable) {
                // The count turns red only at exactly 500 characters, for example "500/500"; any
                // other length uses the normal color.
                val spannedString = if (editable.toString().length == 500) {
                    SpanTextBuilder.buildColoredText(
                        editable.toString().length.toString(),
                        R.color.color_ff4343,
                        ScreenUtils.spToPx(14f),
                        "/500",
                        R.color.color_181C28,
                        ScreenUtils.spToPx(14f)
                    )

                } else {
                    SpanTextBuilder.buildColoredText(
                        editable.toString().length.toString(),
                        R.color.color_181C28,
                        ScreenUtils.spToPx(14f),
                        "/500",
                        R.color.color_181C28,
                        ScreenUtils.spToPx(14f)
                    )
                }
                requireView().findViewById<TextView>(R.id.tv_summary_text_num).text = spannedString
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }
        })
        loadClueDetail()
    }

    override fun onEventReceived(event: Event<*>) {
        when (event.code) {
            344 -> {
                // event.date must be a SimpleBean, or the cast throws; its bank_name is shown as
                // the type name and its id becomes projectTypeId.
                val simpleBean = event.date as SimpleBean
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_project_type).textViewString = simpleBean.bank_name
                projectTypeId = simpleBean.id
            }
            354 -> {
                // Unchecked cast; event.date must be a list of MultiSimpleBean.
                tagBeans = event.date as MutableList<MultiSimpleBean>
                if(tagBeans.isNullOrEmpty()){
                    requireView().findViewById<CustomEditTextClearView>(R.id.cec_project_labels).textViewString = ""
                }else{
                    // Names are joined with a full-width semicolon and the last one is dropped, so
                    // tags A and B build "A；B；", which becomes "A；B".
                    var str = ""
                    for (item in tagBeans!!){
                        str += item.typeName + "；"
                    }
                    // 去掉最后一个字符"；"
                    str = str.substring(0, str.length - 1)
                    requireView().findViewById<CustomEditTextClearView>(R.id.cec_project_labels).textViewString = str
                }
                // tagIds is replaced with the ids of the new selection; a bean with a null typeId
                // throws here.
                if (tagIds == null){
                    tagIds = mutableListOf()
                }else{
                    tagIds?.clear()
                }
                tagBeans?.forEach { tagIds?.add(it.typeId!!) }
            }
        }
    }

    /**
     * On a transport error it shows a toast and leaves the screen; a non-200 code only shows a
     * toast, and the form stays unfilled.
     */
    private fun loadClueDetail() {
        ApiRequest.getCsExtend(currentFragment, clueId, object : JsonCallback<ObjectDataBase<CsExtend>>(){
            override fun onError(response: Response<ObjectDataBase<CsExtend>>?) {
                super.onError(response)
                ToastUtil.showShort(response?.exception?.message)
                hostActivity.onBackPressed()
            }

            override fun onSuccess(response: Response<ObjectDataBase<CsExtend>>?) {
                // The null-safe check on the code makes the later body() use non-null.
                if (response?.body()?.code == "200") {
                    fillForm(response.body().data)
                }else{
                    ToastUtil.showShort(response?.body()?.message)
                }
            }
        })
    }

    private fun fillForm(data: CsExtend) {
        val csExpenseAmountStr = if (!data.csExpenseAmount.isNullOrBlank() && 0.0 != data.csExpenseAmount.toDouble()) NumUtils.multiply2(
            data.csExpenseAmount,
            "0.0001"
        ) else ""
        val csInvestorAmountStr = if (!data.csInvestorAmount.isNullOrBlank() && 0.0 != data.csInvestorAmount.toDouble()) NumUtils.multiply2(
            data.csInvestorAmount,
            "0.0001"
        ) else ""
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_total_amount).editText.setText(csInvestorAmountStr)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_clue_cost).editText.setText(csExpenseAmountStr)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_construction_area).editText.setText(data.csBuildingArea)
        // Type name and id are set together, so submit sends the loaded type unless a new one is
        // picked.
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_project_type).textViewString = data.csProjectTypeName
        projectTypeId = data.csProjectType
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_project_stage).editText.setText(data.csProjectStage)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_furnish_condition).editText.setText(data.csRenovationSituation)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_total_floor).editText.setText(data.csBuildingFloors)

        requireView().findViewById<CustomEditTextClearView>(R.id.cec_start_build_time).textViewString =  data.csClueStartDateString
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_end_build_time).textViewString =  data.csClueEndDateString
        // Null dates become "", which marks them as unset for the pickers and for submit.
        startDateString = data.csClueStartDateString ?: ""
        endDateString = data.csClueEndDateString ?: ""
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_project_labels).textViewString = data.csTagNames
        // Loaded tag ids are added to whatever tagIds already holds.
        if (!data.csTags.isNullOrEmpty()){
            if (tagIds == null){
                tagIds = mutableListOf()
            }
            tagIds?.addAll(data.csTags!!)
        }
        // Each bean is built only from a tag code plus the true flag, and these beans are what the
        // multi-select screen receives as its prior selection.
        if(tagBeans==null){
            tagBeans = mutableListOf()
        }
        tagBeans?.clear()
        if (!data.csTagListCodes.isNullOrEmpty()){
            data.csTagListCodes.forEach {
                tagBeans?.add(MultiSimpleBean(null,it,null,null,null,true))
            }
        }

        // Setting the text fires the summary watcher, so the counter shows the loaded length.
        requireView().findViewById<EditText>(R.id.et_project_summary).setText(data.csProjectOverview)
    }

     /**
      * Checks run in a fixed order, and the first failure shows a toast and stops. Amount, cost
      * and area must be non-empty and non-zero, and a project type must be shown.
      */
     private fun validateAndSubmit() {
        val totalAmount = requireView().findViewById<CustomEditTextClearView>(R.id.cec_total_amount).editTextString
        if (totalAmount.isNullOrEmpty()) {
            ToastUtil.showShort("总投资额不能为空！")
            return
        }
        if (totalAmount.toDouble() == 0.0) {
            ToastUtil.showShort("总投资额不能为0！")
            return
        }
        val clueCost = requireView().findViewById<CustomEditTextClearView>(R.id.cec_clue_cost).editTextString
        if (clueCost.isNullOrEmpty()) {
            ToastUtil.showShort("造价不能为空！")
            return
        }
        if (clueCost.toDouble() == 0.0) {
            ToastUtil.showShort("造价不能为0！")
            return
        }
        val constructionArea = requireView().findViewById<CustomEditTextClearView>(R.id.cec_construction_area).editTextString
        if (constructionArea.isNullOrEmpty()) {
            ToastUtil.showShort("建筑面积不能为空！")
            return
        }
        if (constructionArea.toDouble() == 0.0) {
            ToastUtil.showShort("建筑面积不能为0！")
            return
        }
        // The shown text is checked, not projectTypeId.
        val projectType = requireView().findViewById<CustomEditTextClearView>(R.id.cec_project_type).textViewString
        if (projectType.isNullOrEmpty()) {
            ToastUtil.showShort("项目类型不能为空！")
            return
        }
        val csProjectStage = requireView().findViewById<CustomEditTextClearView>(R.id.cec_project_stage).editTextString
        val csRenovationSituation = requireView().findViewById<CustomEditTextClearView>(R.id.cec_furnish_condition).editTextString
        val csBuildingFloors = requireView().findViewById<CustomEditTextClearView>(R.id.cec_total_floor).editTextString
        // Floor count may be empty, but a value with a leading zero is rejected.
        if (NumUtils.isLeadingZeroNumber(csBuildingFloors)) {
            ToastUtil.showShort("建筑层数格式错误，请勿以0开头！")
            return
        }
        val csProjectOverview = requireView().findViewById<EditText>(R.id.et_project_summary).text.toString().trim()
        // Reverses the 0.0001 display scaling from fillForm, so 150 is sent as 1500000. Building
        // area is sent unscaled.
        val csInvestorAmountStr = NumUtils.multiply2(totalAmount, "10000")
        val csExpenseAmountStr = NumUtils.multiply2(clueCost, "10000")

        // Dates are sent as their formatted strings, or empty when unset, and tags as the ids in
        // tagIds.
        clueExtend = CsExtend(
            csId = clueId,
            csClueEndDate = endDateString,
            csClueStartDate = startDateString,
            csProjectOverview = csProjectOverview,
            csProjectStage = csProjectStage,
            csProjectType = projectTypeId,
            csRenovationSituation = csRenovationSituation,
            csTags = tagIds,
            csBuildingArea = constructionArea,
            csInvestorAmount = csInvestorAmountStr,
            csExpenseAmount = csExpenseAmountStr,
            csBuildingFloors = csBuildingFloors
        )
        submitClue(GsonUtil.toJson(clueExtend))
    }

    /**
     * The submit button stays disabled until the response arrives, which blocks repeat posts; it
     * is enabled again on error or on a non-200 code.
     */
    private fun submitClue(s: String) {
        requireView().findViewById<ShapeButton>(R.id.sb_submit).isEnabled = false
        ApiRequest.postCsExtend(currentFragment, s, object : JsonCallback<ObjectDataBase<Any>>(hostActivity){
            override fun onError(response: Response<ObjectDataBase<Any>>?) {
                super.onError(response)
                requireView().findViewById<ShapeButton>(R.id.sb_submit).isEnabled = true
                ToastUtil.showShort(response?.exception?.message)
            }
            override fun onSuccess(response: Response<ObjectDataBase<Any>>?) {
                ToastUtil.showShort(response?.body()?.message)
                // On success the display fields are copied onto clueExtend so the receiver of
                // event 358 can show dates, type name and tag names without reloading, and then
                // the screen closes.
                if ("200" == response?.body()?.code) {
                    val event = Event<CsExtend>()
                    event.code = 358
                    clueExtend?.csClueEndDateString = clueExtend?.csClueEndDate
                    clueExtend?.csClueStartDateString = clueExtend?.csClueStartDate
                    clueExtend?.csProjectTypeName = requireView().findViewById<CustomEditTextClearView>(R.id.cec_project_type).textViewString
                    clueExtend?.csTagNames = requireView().findViewById<CustomEditTextClearView>(R.id.cec_project_labels).textViewString
                    event.date = clueExtend
                    EventBus.post(event)
                    hostActivity.onBackPressed()
                }else{
                    requireView().findViewById<ShapeButton>(R.id.sb_submit).isEnabled = true
                }
            }
        })
    }

     /**
      * Opens at the last chosen end date, or today. The earliest allowed day is today when no
      * start is set, otherwise the start date.
      */
     private fun showEndDatePicker() {
        endDatePickerDialog = DatePickerDialog(
            hostActivity, R.style.DateSingDialogTheme,
            { view, year, month, dayOfMonth ->
                onEndDateSet(
                    view,
                    year,
                    month,
                    dayOfMonth
                )
            }, endYear, endMonth, endDay
        )
        if (startMillis == 0L) {
            endDatePickerDialog!!.datePicker.minDate = Calendar.getInstance().timeInMillis
        } else {
            endDatePickerDialog!!.datePicker.minDate = startMillis
        }
        endDatePickerDialog!!.show()
    }

     /**
      * Saves the picked end date, then clears the start date if it equals the end or falls after
      * it, so the pair never ends up reversed or equal.
      */
     private fun onEndDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        endYear = year
        endMonth = month
        endDay = dayOfMonth
        val dateStr = DateUtil.formatYmd(endYear, endMonth, endDay)
        endDateString = dateStr
        // Parsing dateStr with DateUtil.dateFormat needs formatYmd to produce that same format,
        // otherwise parse fails.
        endMillis = DateUtil.dateFormat.parse(dateStr).time
        // startMillis is parsed again from the stored string, so it matches startDateString even
        // if it was not set by a pick.
        if (startDateString.isNotEmpty()) {
            startMillis = DateUtil.dateFormat.parse(startDateString).time
            val dateEnd = Date(endMillis)
            val dateStart = Date(startMillis)
            //开始日期不能大于结束日期
            if (startDateString == endDateString
                || dateStart.after(dateEnd)
            ) {
                startDateString = ""
                startMillis = 0
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_start_build_time).textViewString = ""
            }
        }
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_end_build_time).textViewString = dateStr
    }

     /**
      * The start picker opens at the last chosen start date and cannot go before today.
      */
     private fun showStartDatePicker() {
        startDatePickerDialog = DatePickerDialog(
            hostActivity,
            R.style.DateSingDialogTheme,
            { _, year, month, dayOfMonth -> onStartDateSet(year, month, dayOfMonth) },
            startYear,
            startMonth,
            startDay
        )
        startDatePickerDialog!!.datePicker.minDate = Calendar.getInstance().timeInMillis
        startDatePickerDialog!!.show()
    }

     /**
      * Saves the picked start date, then checks it against any end date already set.
      */
     private fun onStartDateSet(year: Int, month: Int, dayOfMonth: Int) {
        startYear = year
        startMonth = month
        startDay = dayOfMonth
        val dateStr = DateUtil.formatYmd(startYear, startMonth, startDay)
        startDateString = dateStr
        startMillis = DateUtil.dateFormat.parse(dateStr).time
        if (endDateString.isNotEmpty()) {
            endMillis = DateUtil.dateFormat.parse(endDateString).time
            val dateEnd = Date(endMillis)
            val dateStart = Date(startMillis)
            //开始日期不能大于结束日期
            if (startDateString == endDateString
                || dateStart.after(dateEnd)
            ) {
                // When the end is cleared, its picker defaults move to the new start, so the end
                // dialog next opens on that day.
                endDateString = ""
                endMillis = 0
                endYear = startYear
                endMonth = startMonth
                endDay = startDay
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_end_build_time).textViewString = ""
            }
        }
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_start_build_time).textViewString = dateStr
    }
}
