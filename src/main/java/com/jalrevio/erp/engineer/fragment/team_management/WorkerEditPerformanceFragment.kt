/*
 * Lets the user enter or edit one worker project-performance record and hands the result back over
 * the EventBus instead of saving it here. onLazyInitView wires the click listener and, when a
 * WorkerInProject arrives in the arguments under "WORKER_PERFORMANCE", prefills every field from
 * it. Year comes from a lazily built picker, and team comes from a search screen whose choice
 * returns as event 335; both are held in fields rather than read from views. checkAndCommit
 * validates the form, uploads any pictures on a coroutine, then posts event 336 with the new
 * record and goes back.
 */
package com.jalrevio.erp.engineer.fragment.team_management

import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.entity.ConstForEngineer
import com.jalrevio.erp.engineer.entity.SearchBase
import com.jalrevio.erp.engineer.entity.WorkerInProject
import com.jalrevio.erp.engineer.fragment.SearchRecyclerviewFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.utils.EventBus
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.uploadMediaAsPictures
import java.util.Calendar
import kotlinx.android.synthetic.main.fragment_worker_edit_performance.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import picker.CityPicker

/**
 * 修改工人工程业绩界面
 */
class WorkerEditPerformanceFragment : BaseSwipeBackFragment() {

    /**
     * Set only by the year picker or from a loaded project; checkAndCommit reads this field, not
     * the text shown in cec_year.
     */
    var year: String? = null
    /**
     * teamId and teamName are set together, from a loaded project or from event 335, and both must
     * be non-empty to commit.
     */
    var teamId: String? = null
    var teamName: String? = null

    /**
     * Built on the first tap of cec_year and reused afterwards, so the year list is computed once
     * per view.
     */
    var yearPicker: CityPicker<String>? = null

    /**
     * Non-null only when editing an existing record; it decides whether the clear button is shown
     * and which index the committed record carries.
     */
    var project: WorkerInProject? = null

    /**
     * Held so onDestroyView can cancel an upload that is still running, because the coroutine is
     * launched in a standalone IO scope that is not tied to the fragment.
     */
    private var uploadJob: Job? = null

    private val clickListener: ThrottledClickListener = object : ThrottledClickListener() {
        override fun onThrottledClick(v: View?) {
            // Hides the keyboard before acting, so the picker or the next screen is not covered by
            // it.
            hideSoftInput()
            when (v?.id) {
                R.id.cec_year -> {
                    if (yearPicker == null) showYearPicker()
                    yearPicker?.show()
                }

                R.id.sb_clear -> {
                    // Posts the loaded project under code 338 and leaves; this button is only
                    // visible and wired when a project was passed in.
                    val event = Event<Any>()
                    event.date = project
                    event.code = 338
                    EventBus.post(event)
                    mActivity.onBackPressed()
                }

                R.id.sb_commit -> checkAndCommit()

                R.id.iv_title_left -> mActivity.onBackPressed()

                // Opens the team search; the chosen team comes back through onEventReceived as
                // code 335 rather than as a fragment result.
                R.id.cec_team ->
                    start(Bundle().also {
                        it.putInt("RECYCLER_SEARCH_TYPE", ConstForEngineer.RECYCLER_SEARCH_WORKER_TEAM)
                    }.let { bundle ->
                        SearchRecyclerviewFragment.newInstance(bundle)
                    })

                else -> {

                }
            }
        }
    }

    /**
     * Checks run in order and stop at the first empty value, so only one toast is shown at a time;
     * year and team are checked from fields, and the rest come from the views.
     */
    private fun checkAndCommit() {
        if (TextUtils.isEmpty(year)) {
            ToastUtil.showShort("年份不能为空！")
            return
        }
        val projectName = cec_project_name.editTextString
        if (TextUtils.isEmpty(projectName)) {
            ToastUtil.showShort("工程名称不能为空！")
            return
        }
        if (TextUtils.isEmpty(teamId) || TextUtils.isEmpty(teamName)) {
            ToastUtil.showShort("班组名称不能为空！")
            return
        }
        val teamBoss = cec_team_boss.editTextString
        if (TextUtils.isEmpty(teamBoss)) {
            ToastUtil.showShort("班组老板不能为空！")
            return
        }
        val constructionArea = cec_construction_area.editTextString
        if (TextUtils.isEmpty(constructionArea)) {
            ToastUtil.showShort("施工面积不能为空！")
            return
        }
        val contractAmount = cec_contract_amount.editTextString
        if (TextUtils.isEmpty(contractAmount)) {
            ToastUtil.showShort("造价不能为空！")
            return
        }
        val unitName = cec_unit_name.editTextString
        if (TextUtils.isEmpty(unitName)) {
            ToastUtil.showShort("服务单位不能为空！")
            return
        }
        val awards = et_awards.text.toString().trim()
        val mediaList = prv_list.getMediaList()
        // A new record gets index -1, while an edited one keeps the project's index, which may
        // itself be null, so the receiver can tell the two cases apart.
        val index: Int? = if (project != null) project?.index else -1
        // With no pictures the record is posted at once; otherwise the pictures are uploaded first
        // and their returned file list is attached.
        if (mediaList.isNullOrEmpty()) {
            val tmpProject = WorkerInProject(
                awards = awards,
                constructionArea = constructionArea,
                constructionUnitName = unitName,
                constructionYear = year,
                contractAmount = contractAmount,
                projectName = projectName,
                teamBossName = teamBoss,
                teamId = teamId,
                teamName = teamName,
                index = index
            )
            val event = Event<Any>()
            event.code = 336
            event.date = tmpProject
            EventBus.post(event)
            mActivity.onBackPressed()
        } else {
            // 先上传图片，成功后再提交业绩
            uploadJob = CoroutineScope(Dispatchers.IO).launch {
                withContext(Dispatchers.Main) {
                    showLoading()
                }
                val asyncTask = async { uploadMediaAsPictures(mFragment, mediaList) }
                val projectFileList = asyncTask.await()
                // An empty or null upload result is treated as failure: the loading dialog is
                // closed and nothing is posted, so the user stays on the form.
                if (projectFileList.isNullOrEmpty()) {
                    withContext(Dispatchers.Main) {
                        dismissLoadingDialog()
                    }
                    ToastUtil.showShort("图片上传失败！")
                    return@launch
                }
                val tmpProject = WorkerInProject(
                    awards = awards,
                    constructionArea = constructionArea,
                    constructionUnitName = unitName,
                    constructionYear = year,
                    contractAmount = contractAmount,
                    projectFileList = projectFileList,
                    projectName = projectName,
                    teamBossName = teamBoss,
                    teamId = teamId,
                    teamName = teamName,
                    index = index
                )
                // Posting the event and navigating back touch the UI, so they run on the main
                // dispatcher after the upload finishes on IO.
                withContext(Dispatchers.Main) {
                    dismissLoadingDialog()
                    val event = Event<Any>()
                    event.code = 336
                    event.date = tmpProject
                    EventBus.post(event)
                    mActivity.onBackPressed()
                }
            }
        }
    }

    private fun showYearPicker() {
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        val years = ArrayList<String>()
        // The list holds every year from 1970 through the current year inclusive, so index 0 is
        // "1970" and the last index is the current year.
        for (i in 1970..currentYear) {
            years.add(i.toString())
        }
        // options1 is the picked row index, and it maps straight into years, e.g. row 0 gives
        // "1970"; the other wheel indices are unused because there is only one list.
        val builder = CityPicker.CityPickerBuilder(mActivity) { options1, _, _, _ ->
            cec_year.setTextViewString(years[options1])
            year = years[options1]
        }.also {
            it.setTitleText("年份选择")
            it.setTitleColor(Color.BLACK)
            it.setTitleSize(18)
            it.setTitleBgColor(ContextCompat.getColor(mActivity, R.color.white))
            it.setBgColor(
                ContextCompat.getColor(
                    mActivity, R.color.little_transparent
                )
            )
            it.setCancelColor(ContextCompat.getColor(mActivity, R.color.little_black))
            it.setSubmitColor(
                ResourcesCompat.getColor(
                    mActivity.resources, R.color.colorPrimaryDark, null
                )
            )
        }

        yearPicker = CityPicker<String>(builder).also {
            it.setPicker(years)
        }
        // Preselects the last entry, the current year, when the picker opens.
        yearPicker?.setSelectOptions(years.size - 1)
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        tv_page_title.text = "工程业绩"
        iv_title_left.setOnClickListener(clickListener)
        // The area and amount fields accept only numbers with an optional decimal point.
        cec_construction_area.editText.inputType = InputType.TYPE_CLASS_NUMBER or
                InputType.TYPE_NUMBER_FLAG_DECIMAL
        cec_contract_amount.editText.inputType = InputType.TYPE_CLASS_NUMBER or
                InputType.TYPE_NUMBER_FLAG_DECIMAL
        cec_team.setOnClickListener(clickListener)
        sb_commit.setOnClickListener(clickListener)
        cec_year.setOnClickListener(clickListener)
        project = arguments?.getParcelable("WORKER_PERFORMANCE")
        if (project != null) {
            sb_clear.visibility = View.VISIBLE
            sb_clear.setOnClickListener(clickListener)
            year = project?.constructionYear
            cec_year.setTextViewString(year)
            cec_project_name.editText.setText(project!!.projectName)
            teamId = project?.teamId
            teamName = project?.teamName
            cec_team.setTextViewString(project?.teamName)
            cec_team_boss.editText.setText(project?.teamBossName)
            cec_construction_area.editText.setText(project?.constructionArea)
            cec_contract_amount.editText.setText(project?.contractAmount)
            cec_unit_name.editText.setText(project?.constructionUnitName)
            et_awards.setText(project?.awards)
            val projectFileList = project?.projectFileList
            // The picture grid normally holds 9 items, but an existing record with more files,
            // e.g. 12, gets a capacity of 12 so all of them can be shown.
            if (!projectFileList.isNullOrEmpty() && projectFileList.size > 9) {
                prv_list.initView(
                    mFragment, projectFileList.size, padding = 48f
                )
            } else {
                prv_list.initView(
                    mFragment, 9, padding = 48f
                )
            }
            prv_list.setPictures(projectFileList)
        } else {
            prv_list.initView(
                mFragment, 9, padding = 48f
            )
        }
    }

    /**
     * Code 335 is expected to carry a SearchBase from the team search; its name is shown, and both
     * name and id are stored for the commit check.
     */
    override fun onEventReceived(event: Event<*>) {
        when (event.code) {
            335 -> {
                val base = event.date as SearchBase
                cec_team.setTextViewString(base.name)
                teamName = base.name
                teamId = base.id
            }

            else -> {

            }
        }
    }

    override fun onDestroyView() {
        // Cancels a pending upload so its main-thread block does not touch views that no longer
        // exist.
        uploadJob?.cancel()
        super.onDestroyView()
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_worker_edit_performance
    }

    override fun usesEventBus(): Boolean {
        return true
    }

    companion object {
        /**
         * A null bundle or one without "WORKER_PERFORMANCE" opens the form empty for a new record.
         */
        fun newInstance(bundle: Bundle?): WorkerEditPerformanceFragment {
            val fragment = WorkerEditPerformanceFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
