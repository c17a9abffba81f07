/*
 * Shows a project's attendance summary for a chosen date range and opens detail screens from it.
 * On lazy init it wires a date-type selector, loads the summary and asks the server whether the
 * appeal button should appear. Each selector change stores the position, switches the count rows'
 * clickability and arrow icons, and reloads. A successful summary fills six count fields and text
 * views, then posts the attendance rate as event 304, while incoming event 314 triggers a reload.
 * The shared click listener later reads the stored counts and dateType to build the bundle for the
 * detail or appeal screen.
 */
package com.jalrevio.erp.engineer.fragment.team_management

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import api.ApiRequest
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.entity.TeamAttendanceInfo
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.utils.ClickListener
import com.jalrevio.erp.utils.EventBusUtil
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.ShapeButton
import com.jalrevio.erp.widget.SingleSelectLayout
import com.lzy.okgo.model.Response

class AttendanceFragment : BaseFragment() {


    /**
     * Read lazily from arguments on first use, so newInstance must set the arguments before the
     * first request or click. It is null when no arguments were given.
     */
    val projectId by lazy { arguments?.getString("ENGINEER_PROJECT_ID") }

    /**
     * This is the selector position. The server and the detail screens receive dateType + 1, so
     * the default 2 is sent as 3. Only positions 2 and 3 leave the count rows clickable.
     */
    var dateType: Int = 2

    /**
     * Each summary request increments this number. A reply is applied only if its captured number
     * still equals this field. For example, with requests 1 and 2 in flight, a late reply to
     * request 1 is dropped.
     */
    private var attendanceRequestSeq = 0

    /**
     * These counts come from the latest applied summary and are kept so clicks can pass them on.
     * They become null when the reply lacks them, and clicks then send 0.
     */
    var signInNum: Int? = 0 // 打卡人天
    var askLeaveNum: Int? = 0 // 请假人天
    var fixDateNum: Int? = 0 // 补签人天
    var abnormalNum: Int? = 0 // 异常人天
    var totalNum: Int? = 0 // 总出勤人天
    var noNeedNum: Int? = 0 // 免考勤人天

    /**
     * One listener serves the six count rows and the appeal button. It builds a single bundle with
     * the project id and dateType + 1 (position 2 gives 3). The branch then adds the worker type
     * code and the matching count.
     */
    private val clickListener by lazy {
        object : ClickListener() {
            override fun onThrottledClick(v: View) {
                val bundle = Bundle()
                bundle.putString("ENGINEER_PROJECT_ID", projectId)
                bundle.putInt(
                    "ATTENDANCE_DATE_TYPE",
                    dateType + 1
                )
                when (v.id) {
                    R.id.rl_sign_in -> { // 打卡人天
                        // Worker type codes do not follow row order: sign-in 1, fix-date 2, leave
                        // 3, abnormal 4, total 0, no-need 6.
                        bundle.putString("EXTRA_WORKER_TYPE", "1")
                        bundle.putInt("PERSON_NUM_DAY", signInNum ?: 0)
                        startInParent(
                            AttendanceDetailFragment.newInstance(
                                bundle
                            )
                        )
                    }
                    R.id.rl_ask_leave -> { // 请假人天
                        bundle.putString("EXTRA_WORKER_TYPE", "3")
                        bundle.putInt("PERSON_NUM_DAY", askLeaveNum ?: 0)
                        startInParent(
                            AttendanceDetailFragment.newInstance(
                                bundle
                            )
                        )
                    }
                    R.id.rl_fix_date -> { // 补签人天
                        bundle.putString("EXTRA_WORKER_TYPE", "2")
                        bundle.putInt("PERSON_NUM_DAY", fixDateNum ?: 0)
                        startInParent(
                            AttendanceDetailFragment.newInstance(
                                bundle
                            )
                        )
                    }
                    R.id.rl_abnormal -> { // 异常人天
                        bundle.putString("EXTRA_WORKER_TYPE", "4")
                        bundle.putInt("PERSON_NUM_DAY", abnormalNum ?: 0)
                        startInParent(
                            AttendanceDetailFragment.newInstance(
                                bundle
                            )
                        )
                    }
                    R.id.rl_total_sum -> { // 总出勤人天
                        bundle.putString("EXTRA_WORKER_TYPE", "0")
                        bundle.putInt("PERSON_NUM_DAY", totalNum ?: 0)
                        startInParent(
                            AttendanceDetailFragment.newInstance(
                                bundle
                            )
                        )
                    }
                    R.id.rl_no_need_attendance -> {
                        bundle.putString("EXTRA_WORKER_TYPE", "6")
                        bundle.putInt("PERSON_NUM_DAY", noNeedNum ?: 0)
                        startInParent(
                            AttendanceDetailFragment.newInstance(
                                bundle
                            )
                        )
                    }
                    // The appeal screen receives only the project id and date type, with no worker
                    // type or count.
                    R.id.sb_attendance_appeal -> { // 申诉
                        startInParent(
                            AttendanceComplaintFragment.newInstance(
                                bundle
                            )
                        )
                    }
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showAttendanceInfo(data: TeamAttendanceInfo?) {
        signInNum = data?.dkNum
        askLeaveNum = data?.qjNum
        fixDateNum = data?.bqNum
        abnormalNum = data?.ycNum
        totalNum = data?.zcNum
        noNeedNum = data?.mkqNum

        view!!.findViewById<TextView>(R.id.tv_sign_in).text = "${data?.dkNum}人天" // 打卡人天
        view!!.findViewById<TextView>(R.id.tv_ask_leave).text = "${data?.qjNum}人天" // 请假人天
        view!!.findViewById<TextView>(R.id.tv_fix_date).text = "${data?.bqNum}人天" // 补签人天
        view!!.findViewById<TextView>(R.id.tv_abnormal).text = "${data?.ycNum}人天" // 异常人天
        view!!.findViewById<TextView>(R.id.tv_total_sum).text = "${data?.zcNum}人天" // 总出勤人天
        view!!.findViewById<TextView>(R.id.tv_no_need_attendance).text = "${data?.mkqNum}人天" // 免考勤人天
    }

    /**
     * Code 314 reloads the summary with the current dateType. Other codes are handled only by the
     * base class.
     */
    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        if (event.code == 314) {
            loadAttendanceInfo()
        }
    }

    /**
     * The button is made visible and given the click listener only when code is "200" and data is
     * "1". Otherwise it keeps its layout visibility and gets no listener from this code.
     */
    private fun loadAppealButton() {
        ApiRequest.getAttendanceAppeal(
            this@AttendanceFragment,
            object : JsonCallback<ObjectDataBase<String>>() {
                override fun onSuccess(response: Response<ObjectDataBase<String>>?) {
                    val data = response?.body()
                    if (data?.code == "200" && data?.data == "1") {
                        // 显示申诉按钮
                        this@AttendanceFragment.view!!.findViewById<ShapeButton>(R.id.sb_attendance_appeal).visibility = View.VISIBLE
                        this@AttendanceFragment.view!!.findViewById<ShapeButton>(R.id.sb_attendance_appeal).setOnClickListener(clickListener)
                    }
                }
            })
    }

    /**
     * Each call captures a fresh sequence number before sending. Success here means code "0",
     * unlike the "200" checked for the appeal. The rate goes out as event 304, which
     * AttendanceStatisticalFragment uses to retitle its first tab.
     */
    private fun loadAttendanceInfo() {
        val requestSeq = ++attendanceRequestSeq
        ApiRequest.getKqSummary(currentFragment,
            projectId,
            dateType + 1,
            object :
                JsonCallback<ObjectDataBase<TeamAttendanceInfo>>(mActivity) {
                override fun onError(response: Response<ObjectDataBase<TeamAttendanceInfo>>?) {
                    super.onError(response)
                    ToastUtil.toastBottom(response?.exception?.message)
                }

                override fun onSuccess(response: Response<ObjectDataBase<TeamAttendanceInfo>>?) {
                    // A stale reply returns before touching the fields or posting, so only the
                    // newest range's numbers are shown.
                    if (requestSeq != attendanceRequestSeq) return
                    val data = response?.body()
                    if (data != null && data.code == "0") {
                        showAttendanceInfo(data.data)
                        // 通知外部考勤率有变化
                        val info = data.data
                        // The rate event is posted only when data is non-null. A null data payload
                        // still clears the counts above.
                        if (info != null) {
                            val event = Event<Any>()
                            event.code = 304
                            event.date = info.attendanceRate
                            EventBusUtil.post(event)
                        }
                    } else {
                        // A non-"0" code or a null body shows the server's message instead.
                        ToastUtil.toastBottom(data?.message)
                    }
                }
            })
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_attendance_home
    }

    override fun usesEventBus() = true

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)

        view!!.findViewById<SingleSelectLayout>(R.id.ssl_date_type).setPositionSelect(dateType)
        // On a selection change, the position is stored first so the reload at the end sends the
        // new dateType + 1.
        view!!.findViewById<SingleSelectLayout>(R.id.ssl_date_type).setButtonSelectListener { position ->
            dateType = position
            when (position) {
                // For positions 2 and 3, the rows accept clicks and each count gets an arrow
                // drawable on its right side. Any other position makes the rows unclickable and
                // removes all drawables.
                2, 3 -> {
                    view!!.findViewById<RelativeLayout>(R.id.rl_sign_in).setClickable(true)
                    view!!.findViewById<RelativeLayout>(R.id.rl_ask_leave).setClickable(true)
                    view!!.findViewById<RelativeLayout>(R.id.rl_fix_date).setClickable(true)
                    view!!.findViewById<RelativeLayout>(R.id.rl_abnormal).setClickable(true)
                    view!!.findViewById<RelativeLayout>(R.id.rl_total_sum).setClickable(true)
                    view!!.findViewById<RelativeLayout>(R.id.rl_no_need_attendance).setClickable(true)
                    view!!.findViewById<TextView>(R.id.tv_sign_in).setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.mipmap.ic_contacts_up,
                        0
                    ) // 打卡人天
                    view!!.findViewById<TextView>(R.id.tv_ask_leave).setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.mipmap.ic_contacts_up,
                        0
                    ) // 请假人天
                    view!!.findViewById<TextView>(R.id.tv_fix_date).setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.mipmap.ic_contacts_up,
                        0
                    ) // 补签人天
                    view!!.findViewById<TextView>(R.id.tv_abnormal).setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.mipmap.ic_contacts_up,
                        0
                    ) // 异常人天
                    view!!.findViewById<TextView>(R.id.tv_total_sum).setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.mipmap.ic_contacts_up,
                        0
                    ) // 总出勤人天
                    view!!.findViewById<TextView>(R.id.tv_no_need_attendance).setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.mipmap.ic_contacts_up,
                        0
                    )
                }
                else -> {
                    view!!.findViewById<RelativeLayout>(R.id.rl_sign_in).setClickable(false)
                    view!!.findViewById<RelativeLayout>(R.id.rl_ask_leave).setClickable(false)
                    view!!.findViewById<RelativeLayout>(R.id.rl_fix_date).setClickable(false)
                    view!!.findViewById<RelativeLayout>(R.id.rl_abnormal).setClickable(false)
                    view!!.findViewById<RelativeLayout>(R.id.rl_total_sum).setClickable(false)
                    view!!.findViewById<RelativeLayout>(R.id.rl_no_need_attendance).setClickable(false)
                    view!!.findViewById<TextView>(R.id.tv_sign_in).setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        0,
                        0
                    ) // 打卡人天
                    view!!.findViewById<TextView>(R.id.tv_ask_leave).setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        0,
                        0
                    ) // 请假人天
                    view!!.findViewById<TextView>(R.id.tv_fix_date).setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        0,
                        0
                    ) // 补签人天
                    view!!.findViewById<TextView>(R.id.tv_abnormal).setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        0,
                        0
                    ) // 异常人天
                    view!!.findViewById<TextView>(R.id.tv_total_sum).setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        0,
                        0
                    ) // 总出勤人天
                    view!!.findViewById<TextView>(R.id.tv_no_need_attendance).setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        0,
                        0
                    )
                }
            }
            loadAttendanceInfo()
        }
        // The initial load uses the default dateType of 2, independent of the selector listener.
        loadAttendanceInfo()

        loadAppealButton()

        // On Android, setting a click listener also marks each row clickable. That matches the
        // default position 2, and later selector changes can turn it off again.
        view!!.findViewById<RelativeLayout>(R.id.rl_sign_in).setOnClickListener(clickListener)
        view!!.findViewById<RelativeLayout>(R.id.rl_ask_leave).setOnClickListener(clickListener)
        view!!.findViewById<RelativeLayout>(R.id.rl_fix_date).setOnClickListener(clickListener)
        view!!.findViewById<RelativeLayout>(R.id.rl_abnormal).setOnClickListener(clickListener)
        view!!.findViewById<RelativeLayout>(R.id.rl_total_sum).setOnClickListener(clickListener)
        view!!.findViewById<RelativeLayout>(R.id.rl_no_need_attendance).setOnClickListener(clickListener)
    }

    companion object {
        /**
         * The bundle should carry ENGINEER_PROJECT_ID, which projectId reads lazily.
         */
        fun newInstance(bundle: Bundle?): AttendanceFragment {
            val fragment = AttendanceFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
