/*
 * Lists one day's attendance records in a RecyclerView, showing an empty layout when there are
 * none. The parent pushes data through setAttendances. That method only works after
 * onEnterAnimationEnd has created attendAdapter, since the adapter is lateinit.
 */
package com.jalrevio.erp.hr.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.hr.adapter.DayAttendanceAdapter
import com.jalrevio.erp.hr.entity.DayAttendance
import com.jalrevio.erp.utils.RecyclerHelper

class DayAttendanceFragment : BaseFragment() {
    /**
     * The adapter keeps a reference to this same list, so setAttendances changes it in place
     * rather than replacing it.
     */
    private val attendances = mutableListOf<DayAttendance>()
    private lateinit var attendAdapter: DayAttendanceAdapter

    override fun initView(view: View?, savedInstanceState: Bundle?) {}

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        RecyclerHelper.setupRecyclerView(requireView().findViewById<RecyclerView>(R.id.rcv_day_attendance))
        // The adapter is built after the enter animation ends, not in initView.
        attendAdapter = DayAttendanceAdapter(_mActivity, attendances)
        attendAdapter.setEmptyView(R.layout.layout_empty_attendance, requireView().findViewById<RecyclerView>(R.id.rcv_day_attendance).parent as ViewGroup)
        requireView().findViewById<RecyclerView>(R.id.rcv_day_attendance).adapter = attendAdapter
    }

    override fun getLayoutId() = R.layout.fragment_day_attendance

    /**
     * A null or empty argument clears the list, which then shows the empty view.
     */
    fun setAttendances(attendances: List<DayAttendance>?) {
        this.attendances.clear()
        if (attendances?.isNotEmpty() == true) this.attendances.addAll(attendances)
        attendAdapter.notifyDataSetChanged()
    }

    companion object {
        fun newInstance(args: Bundle? = null) = DayAttendanceFragment().apply { arguments = args }
    }
}
