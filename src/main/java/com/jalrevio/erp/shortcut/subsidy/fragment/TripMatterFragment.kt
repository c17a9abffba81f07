/*
 * Edits one trip matter. The user chooses project or department mode, picks an entry on a search
 * page and enters a share percentage; on submit the result is posted on the app EventBus and the
 * page closes. All setup runs in onEnterAnimationEnd, which reads the org id and an optional
 * existing TripMatter from the arguments; an existing matter prefills the form and shows the
 * delete button. Picks come back through onEventReceived, which stores them in projectSearch or
 * deptSearch. submitMatter later combines those with matterType and the percentage field.
 */
package com.jalrevio.erp.shortcut.subsidy.fragment

import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.entity.ConstForEngineer
import com.jalrevio.erp.engineer.entity.SearchBase
import com.jalrevio.erp.engineer.fragment.SearchRecyclerviewFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.shortcut.subsidy.bean.TripMatter
import com.jalrevio.erp.utils.DecimalInputWatcher
import com.jalrevio.erp.utils.EventBus
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.ShapeButton
import com.jalrevio.erp.widget.SingleSelectLayout

/**
 * 出差相关事项的编辑页面
 * 包括选择项目/部门，以及输入分摊比例，删除本工作事项
 */
class TripMatterFragment : BaseSwipeBackFragment() {
    /**
     * Builds the fragment around the given bundle, which carries the org id and may also carry an
     * existing matter or a default department id and name.
     */
    companion object {
        fun newInstance(bundle: Bundle) = TripMatterFragment().apply {
            arguments = bundle
        }
    }

    /**
     * 0 means project mode and any other value means department mode; this drives the field label,
     * the search type and which ids go into the submitted TripMatter.
     */
    var matterType = 0

    /**
     * Non-null only when an existing matter was passed in; its index is reused on submit and is
     * the payload on delete.
     */
    var matter: TripMatter? = null
        private set

    /**
     * Assigned from the arguments in onEnterAnimationEnd before any click listener is attached,
     * and forwarded to the search page.
     */
    lateinit var orgId: String

    /**
     * For a project pick, id holds the project id, extraThree the project type and name the
     * display name.
     */
    var projectSearch: SearchBase? = null
        private set

    /**
     * For a department pick, extraOne holds the department id and extraTwo its display name.
     */
    var deptSearch: SearchBase? = null
        private set

    override fun initView(view: View?, savedInstanceState: Bundle?) {
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        // A missing argument becomes blank, which triggers the toast below.
        orgId = arguments?.getString("FUCK_MEITUAN_TRIP_ORG_ID", "") ?: ""
        matter = arguments?.getParcelable("FUCK_TRIP_MATTER_OBJECT")
        if (orgId.isBlank()) {
            ToastUtil.toastBottom("由于未获取当前部门的id,无法选择")
            _mActivity.onBackPressed()
        }

        requireView().findViewById<TextView>(R.id.tv_title).text = getString(R.string.trip_matters)
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener {
            onBackClick(it)
        }

        val cec_share_percentage = requireView().findViewById<CustomEditTextClearView>(R.id.cec_share_percentage)
        val editText = cec_share_percentage.editText
        // Numeric keyboard with a decimal point; the watcher added next is configured for at most
        // one decimal place.
        editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        val decimalInputWatcher = DecimalInputWatcher(editText).apply {
            setMaxDecimalPlaces(1)
        }
        editText.addTextChangedListener(decimalInputWatcher)
        //编辑进来
        matter?.let {
            // Edit path: restores the mode and rebuilds a SearchBase from the matter, so
            // submitting or toggling modes has a stored pick to show.
            matterType = it.matterType
            requireView().findViewById<SingleSelectLayout>(R.id.ssl_matter_category)
                .setPositionSelect(matterType)

            if (matterType == 0) {
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_project_dept)
                    .setTvLeftLabel("项目")
                // Only the pick for the matter's own mode is rebuilt; the other stays null until
                // chosen on the search page.
                projectSearch = SearchBase().apply {
                    id = it.projectId
                    extraThree = it.projectType
                    name = it.name
                }
            } else {
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_project_dept)
                    .setTvLeftLabel("部门")
                deptSearch = SearchBase().apply {
                    extraOne = it.deptId
                    extraTwo = it.name
                }

            }
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_project_dept)
                .setTextViewString(it.name)

            requireView().findViewById<ShapeButton>(R.id.sb_trip_matter_delete)
                .visibility = View.VISIBLE

            //编辑进来时分摊比例要显示
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_share_percentage)
                .setText(it.percent)
        } ?: run {
            // New-matter path: starts in project mode. The department from the arguments is stored
            // only when both id and name are non-empty, so switching to department mode can show
            // it without searching.
            requireView().findViewById<SingleSelectLayout>(R.id.ssl_matter_category)
                .setPositionSelect(0)
            //需要传递部门
            val deptId = arguments?.getString("SALES_DESIGN_COMPANY_DEPART_ID")
            val deptName = arguments?.getString("SALES_DESIGN_COMPANY_DEPART_NAME")
            if (!TextUtils.isEmpty(deptId) && !TextUtils.isEmpty(deptName)) {

                deptSearch = SearchBase().apply {
                    extraOne = deptId
                    extraTwo = deptName
                }
            }
        }

        requireView().findViewById<SingleSelectLayout>(R.id.ssl_matter_category)
            .setButtonSelectListener {
                onMatterTypeSelected(it)
            }
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_project_dept)
            .setOnClickListener {
                openSearchPage(it)
            }
        requireView().findViewById<ShapeButton>(R.id.sb_trip_matter_submit)
            .setOnClickListener {
                submitMatter(it)
            }
        requireView().findViewById<ShapeButton>(R.id.sb_trip_matter_delete)
            .setOnClickListener {
                deleteMatter(it)
            }
    }

    /**
     * Sends the org id and a search type matching the current mode; the chosen item comes back as
     * event 317 (project) or 316 (department).
     */
    private fun openSearchPage(view: View) {
        val bundle = Bundle()
        bundle.putString("FUCK_MEITUAN_TRIP_ORG_ID", orgId)
        if (matterType == 0) {
            bundle.putInt("RECYCLER_SEARCH_TYPE", ConstForEngineer.RECYCLER_SEARCH_TRIP_PROJECT)
            start(SearchRecyclerviewFragment.newInstance(bundle))
        } else {
            bundle.putInt("RECYCLER_SEARCH_TYPE", ConstForEngineer.RECYCLER_SEARCH_TRIP_ORG)
            //点击部门
            start(SearchRecyclerviewFragment.newInstance(bundle))
        }

    }

    /**
     * 切换出差事项类型
     */
    private fun onMatterTypeSelected(type: Int) {
        // Reselecting the current mode does nothing. Switching clears the shown name, then shows
        // the stored pick of the new mode if there is one. Both picks are kept, so toggling back
        // and forth restores each.
        if (this.matterType != type) {
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_project_dept)
                .setTextViewString("")
            this.matterType = type
            if (this.matterType == 0) {
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_project_dept)
                    .setTvLeftLabel("项目")
                projectSearch?.run {
                    requireView().findViewById<CustomEditTextClearView>(R.id.cec_project_dept)
                        .setTextViewString(this.name)
                }
            } else {
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_project_dept)
                    .setTvLeftLabel("部门")
                deptSearch?.run {
                    requireView().findViewById<CustomEditTextClearView>(R.id.cec_project_dept)
                        .setTextViewString(this.extraTwo)
                }
            }
        }
    }

    /**
     * 提交事项
     */
    private fun submitMatter(view: View) {
        // The name is checked before the percentage; the first empty value shows a toast and
        // returns without posting anything.
        val projectDeptName = requireView().findViewById<CustomEditTextClearView>(R.id.cec_project_dept)
            .getTextViewString()
        if (projectDeptName.isNullOrBlank()) {
            ToastUtil.toastBottom("项目或者部门不能为空，请选择")
            return
        }
        val sharePercentage = requireView().findViewById<CustomEditTextClearView>(R.id.cec_share_percentage)
            .getEditTextString()
        if (sharePercentage.isNullOrBlank()) {
            ToastUtil.toastBottom("分摊比例不能为空，请选择")
            return
        }

        // When editing and at least one pick is stored, a new TripMatter is built for the current
        // mode and keeps the old index. Otherwise only percent is updated on the existing object,
        // and that same object is sent.
        val tripMatter = matter?.let {
            if (projectSearch != null || deptSearch != null) {
                if (matterType == 0) {
                    val projectId = projectSearch?.id
                    val projectType = projectSearch?.extraThree
                    TripMatter(
                        matterType = matterType,
                        projectId = projectId,
                        percent = sharePercentage,
                        name = projectDeptName,
                        projectType = projectType,
                        index = it.index
                    )
                } else {
                    val deptId = deptSearch?.extraOne
                    TripMatter(
                        matterType = matterType,
                        deptId = deptId,
                        percent = sharePercentage,
                        name = projectDeptName,
                        index = it.index
                    )
                }
            } else {
                it.percent = sharePercentage
                matter
            }
        } ?: run {
            // New matter: no index is passed and the other mode's id is left out. For example, in
            // mode 1 with the department from the arguments, deptId is its extraOne and name is
            // the shown text.
            if (matterType == 0) {
                //选择了项目，部门id就传空
                val projectId = projectSearch?.id
                val projectType = projectSearch?.extraThree
                TripMatter(
                    matterType = matterType,
                    projectId = projectId,
                    percent = sharePercentage,
                    name = projectDeptName,
                    projectType = projectType
                )
            } else {
                val deptId = deptSearch?.extraOne
                TripMatter(
                    matterType = matterType,
                    deptId = deptId,
                    percent = sharePercentage,
                    name = projectDeptName
                )
            }
        }
        // The finished matter travels in the event's date field under code 319, and then the page
        // closes.
        EventBus.sendEvent(Event<Any>().apply {
            code = 319
            date = tripMatter
        })
        _mActivity.onBackPressed()
    }

    /**
     * 删除本事项
     */
    private fun deleteMatter(view: View) {
        // Acts only when editing. It posts the matter's index under code 320 and closes; with no
        // matter, the click does nothing.
        val tripMatter = matter
        tripMatter?.run {
            EventBus.sendEvent(Event<Any>().apply {
                code = 320
                date = this@run.index
            })
            _mActivity.onBackPressed()
        }
    }

    private fun onBackClick(view: View) {
        _mActivity.onBackPressed()
    }

    override fun getLayoutId() = R.layout.fragment_trip_matter
    override fun usesEventBus() = true

    /**
     * Each pick replaces the stored value for its own type and updates the shown name, whatever
     * the current mode. The payload is cast to SearchBase, so any other payload type throws
     * ClassCastException.
     */
    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when (event.code) {
            //项目选择成功的通知
            317 -> {
                projectSearch = event.date as SearchBase
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_project_dept)
                    .setTextViewString(projectSearch?.name)
            }
            //部门选择成功的通知
            316 -> {
                deptSearch = event.date as SearchBase
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_project_dept)
                    .setTextViewString(deptSearch?.extraTwo)
            }
        }
    }
}
