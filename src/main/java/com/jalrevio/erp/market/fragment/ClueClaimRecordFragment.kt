/*
 * Shows a list of claim application records with a title bar, a filter bottom sheet, and item taps
 * that open a web page. The list is driven by ClueClaimAdapter, which is built lazily from the
 * swipe-refresh layout, so it must not be touched before the view exists; onEnterAnimationEnd is
 * where it is first used. Opening the filter binds the sheet's views once. The status tags and the
 * two date pickers write into statusId and the two date TextViews, and the confirm button passes
 * those values to presenter.setFilters.
 */
package com.jalrevio.erp.market.fragment

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.market.ClueClaimAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.market.entity.ClueClaimRecord
import com.jalrevio.erp.market.entity.ClueTagNet
import com.jalrevio.erp.utils.DateUtil
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpUtil
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.setupClueTagLayout
import com.jalrevio.erp.widget.ShapeButton
import com.jalrevio.erp.widget.flowlayout.TagFlowLayout
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import com.jalrevio.erp.widget.webview.WebViewLauncher
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.util.Calendar

class ClueClaimRecordFragment : BaseFragment() {

    /**
     * Read from SpUtil on first use, with an empty string as the default, then cached for the
     * fragment's lifetime.
     */
    private val accessToken by lazy { SpUtil.get("TOKEN", "") as String }
    /**
     * requireView throws when there is no view, so the first access must happen while the
     * fragment's view is alive.
     */
    private val presenter by lazy {
        val bsrl_claim_auth = requireView().findViewById<BetterSwipeRefreshLayout>(R.id.bsrl_clue_claim)
        ClueClaimAdapter(mFragment, bsrl_claim_auth)
    }

    companion object Factory {
        fun newInstance(args: Bundle? = null): ClueClaimRecordFragment = ClueClaimRecordFragment().apply { arguments = args }
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {}

    override fun getLayoutId(): Int = R.layout.fragment_clue_claim_record

    /**
     * All view wiring happens here, because initView is empty. Attaching the item listener through
     * presenter is what triggers its lazy creation.
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        requireView().findViewById<ImageView>(R.id.img_left_back).setOnClickListener(::onBackClick)

        val centerTitle = requireView().findViewById<TextView>(R.id.tv_center_title)
        centerTitle.text = "申请记录"

        val rightLabel = requireView().findViewById<TextView>(R.id.tv_right_label)
        rightLabel.text = "筛选"
        rightLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_filter_blue, 0, 0, 0)
        rightLabel.compoundDrawablePadding = ScreenUtils.dpToPx(2f)
        rightLabel.setOnClickListener(::onFilterClick)

        presenter.adapter.setOnItemClickListener(::onItemClick)
    }

    // The filter dialog's views are bound the first time it is opened
    private var viewsInitialized = false
    /**
     * Built on first access from onFilterClick. The parent of the inflated layout is made
     * transparent so that only the layout's own background shows.
     */
    private val filterDialog by lazy {
        val dialog = BottomSheetDialog(_mActivity)
        val filterView = View.inflate(_mActivity, R.layout.dialog_clue_filter, null)
        dialog.setContentView(filterView)

        val parent = filterView.parent as View
        val color = ContextCompat.getColor(_mActivity, android.R.color.transparent)
        parent.setBackgroundColor(color)
        dialog
    }

    /**
     * The -1 entry means no status filter. Reset selects index 0 and relies on this entry being
     * first.
     */
    private val statusTags = listOf(
        ClueTagNet(-1, "全部"), ClueTagNet(0, "未审批"), ClueTagNet(1, "审批中"), ClueTagNet(2, "审批通过"), ClueTagNet(3, "审批不通过")
    )
    /**
     * Updated from the tag selection; a value of -1 becomes a null status when the filters are
     * applied.
     */
    private var statusId = -1

    /**
     * Created on the first tap and then reused, so it first opens on that day's date. With no end
     * date set, the picked start is stored directly. Otherwise, when DateUtil.isDateBefore(start,
     * end) returns true, a toast is shown and the old start stays; when it returns false, the new
     * start is stored.
     */
    private val startDatePicker by lazy {
        val calendar = Calendar.getInstance()
        val onDateSetListener = DatePickerDialog.OnDateSetListener { _: DatePicker?, year: Int, month: Int, dayOfMonth: Int ->
            val startDate = DateUtil.formatYmd(year, month, dayOfMonth)
            val endDate = tvDateEnd?.text.toString()
            if (endDate.isNotBlank()) {
                if (DateUtil.isDateBefore(startDate, endDate)) {
                    ToastUtil.toastBottom("结束时间不能早于开始时间")
                } else {
                    tvDateStart?.text = startDate
                }
            } else {
                tvDateStart?.text = startDate
            }
        }
        DatePickerDialog(_mActivity, R.style.DatePickerDialogThemeBlue, onDateSetListener, calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
    }


    /**
     * Same flow as startDatePicker but for the end field, calling isDateBefore with start first. A
     * true result keeps the previous end date and shows the toast.
     */
    private val endDatePicker by lazy {
        val calendar = Calendar.getInstance()
        val onDateSetListener = DatePickerDialog.OnDateSetListener { _: DatePicker?, year: Int, month: Int, dayOfMonth: Int ->
            val endDate = DateUtil.formatYmd(year, month, dayOfMonth)
            val startDate = tvDateStart?.text.toString()
            if (startDate.isNotBlank()) {
                if (DateUtil.isDateBefore(startDate, endDate)) {
                    ToastUtil.toastBottom("结束时间不能早于开始时间")
                } else {
                    tvDateEnd?.text = endDate
                }
            } else {
                tvDateEnd?.text = endDate
            }
        }
        DatePickerDialog(_mActivity, R.style.DatePickerDialogThemeBlue, onDateSetListener, calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
    }
    /**
     * Assigned only in setupFilterDialog, so both stay null until the sheet is first opened; the
     * pickers reach them through safe calls.
     */
    private var tvDateStart: TextView? = null
    private var tvDateEnd: TextView? = null
    /**
     * Runs once per fragment, guarded by viewsInitialized in onFilterClick. Each view lookup on
     * the dialog may return null, so every view is used through safe calls.
     */
    private fun setupFilterDialog() {
        val tfl_clue_status = filterDialog.findViewById<TagFlowLayout>(R.id.tfl_clue_status)
        val img_filter_dialog_cancel = filterDialog.findViewById<ImageView>(R.id.img_filter_dialog_cancel)
        val sb_filter_reset = filterDialog.findViewById<ShapeButton>(R.id.sb_filter_reset)
        val sb_clue_filter_status = filterDialog.findViewById<ShapeButton>(R.id.sb_clue_filter_status)
        tvDateStart = filterDialog.findViewById(R.id.tv_date_start)
        tvDateEnd = filterDialog.findViewById(R.id.tv_date_end)
        tvDateStart?.setOnClickListener(::onStartDateClick)
        tvDateEnd?.setOnClickListener(::onEndDateClick)

        // Only the first entry of the selection list sets statusId.
        if (tfl_clue_status != null) setupClueTagLayout(tfl_clue_status, _mActivity, statusTags, true) { selected -> statusId = selected[0].id }

        img_filter_dialog_cancel?.setOnClickListener(::onFilterCancel)

        // Clears the dates and the status without calling setFilters, so the list keeps its
        // current filters until confirm is pressed.
        sb_filter_reset?.setOnClickListener {
            tvDateStart?.text = null
            tvDateEnd?.text = null
            statusId = -1
            tfl_clue_status?.adapter?.selectItem(0)
        }

        sb_clue_filter_status?.setOnClickListener {
            val dateStart = tvDateStart?.text.toString()
            val dateEnd = tvDateEnd?.text.toString()
            // Example: selecting the tag with id 1 sends "1", while selecting the id -1 tag sends
            // null. The dates are sent as the text currently shown.
            presenter.setFilters(if (-1 != statusId) statusId.toString() else null, dateStart, dateEnd)
            filterDialog.dismiss()
        }
    }

    private fun onStartDateClick(v: View) {
        // The isShowing check keeps repeated taps from calling show again on a dialog that is
        // already open.
        if (!startDatePicker.isShowing) startDatePicker.show()
    }

    private fun onEndDateClick(v: View) {
        if (!endDatePicker.isShowing) endDatePicker.show()
    }

    private fun onFilterCancel(v: View) {
        filterDialog.dismiss()
    }

    private fun onBackClick(view: View?) {
        _mActivity.onBackPressed()
    }

    /**
     * The sheet's views are bound only on the first open; later opens just show the existing
     * dialog.
     */
    private fun onFilterClick(v: View) {
        if (!viewsInitialized) {
            setupFilterDialog()
            viewsInitialized = true
        }
        if (!filterDialog.isShowing) filterDialog.show()
    }

    /**
     * The cast assumes the adapter holds ClueClaimRecord items. The token is appended as an extra
     * query parameter: a url ending in ?id=5 becomes ?id=5&accessToken= followed by the token.
     */
    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val data = adapter.getItem(position) as ClueClaimRecord
        if (data.url.isNullOrEmpty()) {
            ToastUtil.toastBottom("url链接为空")
            return
        }
        WebViewLauncher.Builder().url(data.url + "&accessToken=$accessToken")
            .title("申请记录")
            .fragment(mFragment)
            .mainPage(true)
            .build()
            .launchWithToken()
    }
}
