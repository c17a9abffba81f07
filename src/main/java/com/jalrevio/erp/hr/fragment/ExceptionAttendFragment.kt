/*
 * Lists attendance exceptions. For type 1 it also shows a bar of buttons that open web pages for
 * leave, business trip and re-signing. The type comes from arguments in initView and is fixed
 * before onEnterAnimationEnd builds the adapter and, for type 1, inflates the button bar. The
 * parent calls setExceptions after that to refill the list and show or hide the bar.
 */
package com.jalrevio.erp.hr.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.recyclerview.widget.RecyclerView
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.hr.adapter.ExceptionAttendanceAdapter
import com.jalrevio.erp.hr.entity.AttendanceException
import com.jalrevio.erp.hr.entity.HRUtil
import com.jalrevio.erp.utils.RecyclerHelper
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.widget.ShapeButton
import com.jalrevio.erp.widget.webview.WebViewLauncher

class ExceptionAttendFragment : BaseFragment() {
    /**
     * 1 is the default type, and it is the only one that gets the button bar.
     */
    private var attendType: Int = 1
    private val exceptions = mutableListOf<AttendanceException>()
    private lateinit var exceptionAdapter: ExceptionAttendanceAdapter
    private var inflatedView: View? = null

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        // Bundle.getInt returns 0 for a missing key. So the 1 here applies only when arguments
        // itself is null; a bundle without the key gives 0.
        attendType = arguments?.getInt("ATTEND_EXCEPTION_TYPE") ?: 1
    }

    /**
     * The adapter, empty view and optional bar are all created here, so setExceptions must not run
     * before this.
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        RecyclerHelper.setupRecyclerView(requireView().findViewById<RecyclerView>(R.id.rcv_exception_handler))
        exceptionAdapter = ExceptionAttendanceAdapter(_mActivity, exceptions, attendType)
        exceptionAdapter.setEmptyView(R.layout.layout_empty_attendance, requireView().findViewById<RecyclerView>(R.id.rcv_exception_handler).parent as ViewGroup)
        requireView().findViewById<RecyclerView>(R.id.rcv_exception_handler).adapter = exceptionAdapter
        if (attendType == 1) {
            // The stub can be inflated once only. The result is kept so setExceptions can toggle
            // it.
            inflatedView = requireView().findViewById<ViewStub>(R.id.view_stub_exception_handler).inflate()
            val layoutParams = requireView().findViewById<RecyclerView>(R.id.rcv_exception_handler).layoutParams as ViewGroup.MarginLayoutParams
            // The list's bottom margin is raised by 64dp so the bar does not cover its last rows.
            layoutParams.bottomMargin = ScreenUtils.dpToPx(64f)
            (mFragment.parentFragment as BaseFragment?).let{
                inflatedView?.findViewById<ShapeButton>(R.id.sb_attend_leave)?.setOnClickListener { v -> onLeaveClick(it, v) }
                inflatedView?.findViewById<ShapeButton>(R.id.sb_attend_trip)?.setOnClickListener { v -> onTripClick(it, v) }
                inflatedView?.findViewById<ShapeButton>(R.id.sb_attend_sign)?.setOnClickListener { v -> onSignClick(it, v) }
            }
        }
    }

    /**
     * Each of the three handlers builds the same launcher and differs only in URL and title. The
     * clicked view is not used.
     */
    private fun onLeaveClick(baseFragment: BaseFragment?, view: View) = WebViewLauncher.RouterBuilder()
        .url(HRUtil.getAttendLeaveUrl())
        .title("请假")
        .fragment(baseFragment)
        .mainPage(true)
        .build()
        .launchWithToken()

    private fun onTripClick(baseFragment: BaseFragment?, view: View) = WebViewLauncher.RouterBuilder()
        .url(HRUtil.getAttendTripUrl())
        .title("出差")
        .fragment(baseFragment)
        .mainPage(true)
        .build()
        .launchWithToken()

    private fun onSignClick(baseFragment: BaseFragment?, view: View) = WebViewLauncher.RouterBuilder()
        .url(HRUtil.getAttendSignUrl())
        .title("补签")
        .fragment(baseFragment)
        .mainPage(true)
        .build()
        .launchWithToken()

    override fun getLayoutId() = R.layout.fragment_exception_attendance

    fun setExceptions(exceptions: List<AttendanceException>?, pageNo: Int = 0) {
        this.exceptions.clear()
        if (exceptions?.isNotEmpty() == true) this.exceptions.addAll(exceptions)
        exceptionAdapter.notifyDataSetChanged()
        // Only type 1 has a bar. pageNo 0, the default, hides it; any other value such as 1 shows
        // it.
        if (attendType == 1) inflatedView?.visibility = if (pageNo == 0) View.GONE else View.VISIBLE
    }

    companion object {
        fun newInstance(args: Bundle?) = ExceptionAttendFragment().apply { arguments = args }
    }
}
