/*
 * Hosts two child screens, a ResignFragment and a LeaveAbsenceFragment, in one container and
 * switches between them with a two-button selector. Both children get this fragment's arguments.
 * Setup waits for the enter animation to end, then either reuses children already attached or
 * creates and loads them with the first one shown. currentIndex tracks which child is visible, so
 * each switch hides exactly that one.
 */
package com.jalrevio.erp.engineer.fragment.team_management

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.widget.SingleSelectLayout
import me.yokeyword.fragmentation.ISupportFragment

class AttendanceComplaintFragment : BaseSwipeBackFragment() {
    /**
     * Index into fragments of the visible child; it starts at 0 to match the child shown on load
     * and the selector's initial position.
     */
    private var currentIndex = 0
    private val fragments = arrayOfNulls<ISupportFragment>(2)

    override fun getLayoutId(): Int {
        return R.layout.fragment_engineer_tm_attendance_appeal
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)

        view!!.findViewById<TextView>(R.id.tv_title).text = "考勤申诉"

        // If the children already exist, as after the fragment is recreated, they are looked up
        // instead of being loaded into the container again.
        findChildFragment(ResignFragment::class.java)?.let {
            fragments[0] = it
            fragments[1] = findChildFragment(LeaveAbsenceFragment::class.java)
        } ?: run {
            fragments[0] = ResignFragment.newInstance(arguments)
            fragments[1] = LeaveAbsenceFragment.newInstance(arguments)
            loadMultipleRootFragment(R.id.fl_fragment_contianer, 0, *fragments)
        }

        view!!.findViewById<ImageView>(R.id.img_back).setOnClickListener {
            _mActivity.onBackPressed()
        }

        view!!.findViewById<SingleSelectLayout>(R.id.ssl_complaint_type).setPositionSelect(0)
        view!!.findViewById<SingleSelectLayout>(R.id.ssl_complaint_type).setButtonSelectListener { position ->
            if (currentIndex != position) {
                // The selector position is used directly as an index into fragments, so it must be
                // 0 or 1.
                showHideFragment(fragments[position], fragments[currentIndex])
                currentIndex = position
            }
        }
    }

    companion object {
        fun newInstance(bundle: Bundle?): AttendanceComplaintFragment {
            return AttendanceComplaintFragment().apply {
                arguments = bundle
            }
        }
    }
}
