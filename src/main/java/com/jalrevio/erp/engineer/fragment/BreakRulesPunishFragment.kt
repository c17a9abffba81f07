/*
 * Records a rule-violation penalty against a worker on a project and submits it to the server.
 * Every click goes through one throttled listener, which opens a picker fragment, the date dialog
 * or the validation step. Events 390 and 391 fill the type and person fields and set ruleType and
 * personId. checkData validates the form, uploads the images on the IO dispatcher, and posts a
 * JSON PunishEntity built from the first uploaded attachment. It then returns to the main thread
 * to show the outcome.
 */
package com.jalrevio.erp.engineer.fragment

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import api.ApiRequests
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.entity.ConstForEngineer
import com.jalrevio.erp.engineer.entity.PunishEntity
import com.jalrevio.erp.engineer.entity.SearchBase
import com.jalrevio.erp.engineer.fragment.qa_supervision.SimpleBeanFragment
import com.jalrevio.erp.entity.Attachment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.SimpleBean
import com.jalrevio.erp.utils.DateUtil
import com.jalrevio.erp.utils.DecimalInputWatcher
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.uploadMediaAsAttachments
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.PictureSelectRecyclerView
import com.jalrevio.erp.widget.ShapeButton
import java.util.Calendar
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BreakRulesPunishFragment : BaseSwipeBackFragment() {
    /**
     * Set only when event 390 arrives, from the chosen SimpleBean's info1; checkData refuses to
     * submit while it is null or empty.
     */
    var ruleType: String? = null
        private set
    /**
     * Set only when event 391 arrives, from the chosen SearchBase's id; checkData blocks
     * submission while it is null or empty.
     */
    var personId: String? = null
        private set
    /**
     * Replaced by a new dialog on every call of showDateDialog.
     */
    private var datePickerDialog: DatePickerDialog? = null
    /**
     * Read lazily from the arguments given to newInstance; null if the key is absent, and
     * forwarded both to the worker search and into PunishEntity.
     */
    private val projectId by lazy { arguments?.getString("ENGINEER_PROJECT_ID") }
    private val projectTitle by lazy { arguments?.getString("ENGINEER_PROJECT_TITLE") }
    /**
     * One listener serves every clickable view; it hides the soft keyboard before acting, so the
     * keyboard does not stay over a picker or dialog.
     */
    private val clickListener = object : ThrottledClickListener() {
        override fun onThrottledClick(v: View?) {
            hideSoftInput()
            when (v?.id) {
                R.id.iv_title_left -> mActivity.onBackPressed()

                // 选择处罚类型
                R.id.cec_punish_type -> {
                    val bundle = Bundle().apply {
                        // Requests SIMPLE_BEAN_TYPE 390, the same number as the event code whose
                        // handler fills the punish-type field.
                        putInt("SIMPLE_BEAN_TYPE", 390)
                    }
                    start(SimpleBeanFragment.newInstance(bundle))
                }

                // 选择处罚人员
                R.id.cec_punish_person -> {
                    val bundle = Bundle().apply {
                        putInt("RECYCLER_SEARCH_TYPE", ConstForEngineer.RECYCLER_SEARCH_WORKER_LIST)
                        // Passes this project's id to the worker search along with the search
                        // type.
                        putString("ENGINEER_PROJECT_ID", projectId)
                    }
                    start(SearchRecyclerviewFragment.newInstance(bundle))
                }

                R.id.cec_punish_date -> showDateDialog()

                R.id.sb_save -> checkData()
            }
        }
    }

    /**
     * Each code expects a specific payload type; the casts throw if event.date holds anything
     * else.
     */
    override fun onEventReceived(event: Event<*>) {
        super<BaseSwipeBackFragment>.onEventReceived(event)
        when (event.code) {
            390 -> {
                val data = event.date as SimpleBean
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_punish_type).textViewString = data.name
                ruleType = data.info1
            }

            391 -> {
                val data = event.date as SearchBase
                // The person field shows extraThree and the team field shows name, while personId
                // keeps the id sent to the server.
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_punish_person).textViewString =
                    data.extraThree
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_team_name).textViewString = data.name
                personId = data.id
            }
        }
    }

    /**
     * All view wiring happens here rather than in initView, which is left empty.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        (requireView().findViewById<TextView>(R.id.tv_page_title)).text = "违章处罚"
        requireView().findViewById<TextView>(R.id.tv_project_name).text = projectTitle
        requireView().findViewById<ImageView>(R.id.iv_title_left).setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_punish_type).setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_punish_date).setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_punish_person).setOnClickListener(clickListener)
        requireView().findViewById<ShapeButton>(R.id.sb_save).setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_punish_amount).editText.inputType =
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_punish_amount).editText.addTextChangedListener(
            DecimalInputWatcher(requireView().findViewById<CustomEditTextClearView>(R.id.cec_punish_amount).editText)
        )
        // Prefilling "0.00" means checkData's empty-amount check only fires after the user clears
        // the field.
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_punish_amount).editText.setText("0.00")
        // The padding argument is 6 * 8 = 48f.
        requireView().findViewById<PictureSelectRecyclerView>(R.id.psv_punish)
            .initView(mFragment, 1, padding = 6 * 8f)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
    }


    override fun getLayoutId() = R.layout.fragment_engineer_break_rules_punish

    /**
     * Reopens the picker on the date already in the field, or on today when the field is empty.
     */
    private fun showDateDialog() {
        val date = requireView().findViewById<CustomEditTextClearView>(R.id.cec_punish_date).textViewString
        val calendar = Calendar.getInstance()
        var year = calendar.get(Calendar.YEAR)
        var month = calendar.get(Calendar.MONTH)
        var day = calendar.get(Calendar.DAY_OF_MONTH)
        // 已选日期（年-月-日）作为弹窗的初始值
        if (!TextUtils.isEmpty(date)) {
            // The field text must split on "-" into at least three numeric parts, or the indexing
            // or toInt below throws.
            val list = date.split("-")
            year = list[0].toInt()
            val monthStr = list[1]
            val monthValue = if (monthStr.startsWith("0")) {
                monthStr.substring(1, monthStr.length).toInt()
            } else {
                monthStr.toInt()
            }
            // DatePickerDialog months are zero-based, so "03" becomes 3 and then index 2.
            month = monthValue - 1
            val dayStr = list[2]
            day = if (dayStr.startsWith("0")) {
                dayStr.substring(1, dayStr.length).toInt()
            } else {
                dayStr.toInt()
            }
        }
        val dialog = DatePickerDialog(
            mActivity,
            R.style.DatePickerDialogTheme,
            { _, selectedYear, selectedMonth, selectedDay ->
                val text = DateUtil.formatDate(selectedYear, selectedMonth, selectedDay)
                // The callback writes the chosen date back into the field, which the next call
                // parses again as its starting value.
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_punish_date).textViewString = text
            },
            year,
            month,
            day
        )
        datePickerDialog = dialog
        dialog.show()
    }

    /**
     * Checks type, date, person, amount, the amount limit, images and remarks in that order; the
     * first failure shows a toast and stops.
     */
    private fun checkData() {
        if (ruleType.isNullOrEmpty()) {
            ToastUtil.showShort("违章类别不能为空！")
            return
        }
        val punishDate = requireView().findViewById<CustomEditTextClearView>(R.id.cec_punish_date).textViewString
        if (punishDate.isNullOrEmpty()) {
            ToastUtil.showShort("违章日期不能为空！")
            return
        }
        if (personId.isNullOrEmpty()) {
            ToastUtil.showShort("违章人员不能为空！")
            return
        }
        val punishAmount = requireView().findViewById<CustomEditTextClearView>(R.id.cec_punish_amount).editTextString
        if (punishAmount.isNullOrEmpty()) {
            ToastUtil.showShort("处罚金额不能为空！")
            return
        }
        if (punishAmount.toDouble() > 100000) {
            ToastUtil.showShort("处罚金额不能大于100000！")
            return
        }

        val mediaList = requireView().findViewById<PictureSelectRecyclerView>(R.id.psv_punish).getMediaList()
        if (mediaList.isNullOrEmpty()) {
            ToastUtil.showShort("请上传处罚单！")
            return
        }
        // Remarks are trimmed first, so text made only of spaces counts as empty.
        val remarks = requireView().findViewById<EditText>(R.id.et_remarks).text.toString().trim()
        if (remarks.isEmpty()) {
            ToastUtil.showShort("备注不能为空！")
            return
        }

        // The loading dialog appears on the main thread before work moves to IO, and every path
        // below dismisses it on Main.
        lifecycleScope.launch {
            var attachments: Deferred<List<Attachment>>? = null
            showLoading()
            withContext(Dispatchers.IO) {
                // 上传处罚单图片
                attachments = async {
                    val media = mediaList
                    uploadMediaAsAttachments(mFragment, media)
                }

                // 等待图片上传完成
                val file1 = attachments?.await()
                // A null or empty result counts as a failed upload, and nothing is posted.
                if (file1.isNullOrEmpty()) {
                    withContext(Dispatchers.Main) {
                        dismissLoadingDialog()
                        ToastUtil.showShort("上传图片失败")
                    }
                } else {
                    val toJson = GsonUtil.toJson(
                        PunishEntity(
                            punishDate + " 00:00:00",
                            ruleType,
                            punishAmount,
                            personId,
                            projectId,
                            remarks,
                            file1[0]
                        )
                    )
                    // This request runs on the IO dispatcher; the UI is touched only inside the
                    // Main context that follows.
                    val response = ApiRequests.addIllegalPenaltyRecord(mFragment, toJson)

                    withContext(Dispatchers.Main) {
                        dismissLoadingDialog()
                        //累计处罚达到三次时提示已被系统拉黑
                        if (response.code == "200") {
                            // response.data is compared as a count; at 3 or more a warning dialog
                            // appears, and its callback leaves the page.
                            if (response.data != null && response.data!! >= 3) {
                                DialogUtils.showTitleDialog(
                                    mActivity,
                                    getString(R.string.str_tip),
                                    getString(R.string.str_finish),
                                    R.color.red,
                                    "此工人已累计",
                                    "违章处罚${response.data}次",
                                    "，系统自动拉黑，请做相关离场处理！"
                                ) {
                                    mActivity.onBackPressed()
                                }
                            } else {
                                // Below the threshold, the page closes first and then the server
                                // message is shown as a toast.
                                mActivity.onBackPressed()
                                ToastUtil.showShort(response.message)
                            }
                        } else {
                            // For any code other than "200" the page stays open with the form
                            // intact, so the user can submit again.
                            ToastUtil.showShort(response.message)
                        }
                    }

                }
            }
        }
    }

    override fun usesEventBus() = true

    companion object {
        /**
         * The bundle should carry ENGINEER_PROJECT_ID and ENGINEER_PROJECT_TITLE, which are read
         * lazily once the fragment needs them.
         */
        fun newInstance(bundle: Bundle) = BreakRulesPunishFragment().apply {
            arguments = bundle
        }
    }
}
