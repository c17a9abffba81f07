/*
 * Shows one worker's monthly attendance for a project as five summary counts and a per-day list,
 * under a tab strip covering the current month and the five months before it. onLazyInitView
 * builds the six tab labels and their month strings by stepping a Calendar backwards, marks the
 * January tab with a badge, and loads the current month. Selecting a tab calls loadAttendance with
 * that tab's stored month string. A successful response goes through updateStatistics, which fills
 * the counters and refills the day list shown by the adapter.
 */
package com.jalrevio.erp.engineer.fragment.team_management

import android.os.Bundle
import android.view.View
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.adapter.WorkerAttendanceAdapter
import com.jalrevio.erp.engineer.entity.TeamAttendanceInfo
import com.jalrevio.erp.engineer.entity.WorkerDayInfo
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.TabEntity
import com.jalrevio.erp.utils.DateUtil
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.StringUtil
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.lzy.okgo.model.Response
import callback.JsonCallback
import api.ApiRequest
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import kotlinx.android.synthetic.main.fragment_worker_attendance.*
import java.util.Calendar

class WorkerAttendanceFragment : BaseSwipeBackFragment() {
    val projectId by lazy { arguments?.getString("ENGINEER_PROJECT_ID") }
    val teamWorkerId by lazy { arguments?.getString("TEAM_WORKER_ID") }
    val workerName by lazy { arguments?.getString("WORKER_PERSON_NAME") }
    /**
     * This list is passed to the adapter's constructor, so updateStatistics refills it in place
     * instead of replacing it.
     */
    val dayList: MutableList<WorkerDayInfo> by lazy { ArrayList<WorkerDayInfo>() }
    val adapter by lazy { WorkerAttendanceAdapter(_mActivity, dayList) }

    /**
     * Index 5 is the current month, and indices 4 down to 0 each step back one more month;
     * tabDates holds the month string sent to the server for the same index.
     */
    private val tabTitles = arrayOfNulls<String>(6)
    private val tabDates = arrayOfNulls<String>(6)

    private val unselectedIcons = IntArray(6)
    private val selectedIcons = IntArray(6)

    companion object {
        fun newInstance(bundle: Bundle): WorkerAttendanceFragment {
            val fragment = WorkerAttendanceFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Reacts only to the back image; any other view id falls through the when with no effect.
     */
    private val backListener by lazy {
        object : ThrottledClickListener() {
            override fun onThrottledClick(v: View?) {
                when (v?.id) {
                    R.id.img_back -> {
                        _mActivity.onBackPressed()
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_worker_attendance
    }

    private fun updateStatistics(teamInfo: TeamAttendanceInfo?) {
        tv_sign_count.text = teamInfo?.dkNum.toString()
        tv_fix_count.text = teamInfo?.bqNum.toString()
        tv_leave_count.text = teamInfo?.qjNum.toString()
        tv_exception_num.text = teamInfo?.ycNum.toString()
        tv_free_num.text = teamInfo?.mkqNum.toString()

        // The day list is swapped only when the response includes one, while the counters above
        // are written either way.
        teamInfo?.dayList?.let {
            dayList.clear()
            dayList.addAll(it)
            adapter.notifyDataSetChanged()
        }
    }


    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)

        tv_title.text = "${workerName}个人考勤"

        img_back.setOnClickListener(backListener)

        RecyclerViewUtil.initRecyclerView(rcv_attendance)
        rcv_attendance.adapter = adapter

        val calendar = Calendar.getInstance()
        // needIndex ends as the index of the January tab, or -1 when the six months hold no
        // January. In January it is 5, and the earlier months run back only to August, so the loop
        // never overwrites it.
        var needIndex = -1
        if (calendar.get(Calendar.MONTH) == Calendar.JANUARY) {
            needIndex = 5
        }

        for (i in 5 downTo 0) {
            if (i == 5) {
                tabTitles[5] = "当月"
                tabDates[5] = DateUtil.monthFormat.format(calendar.time)
            } else {
                // Calendar.add rolls the year over. Starting in March, the loop yields February at
                // 4, January at 3 (setting needIndex to 3), then December, November and October of
                // the previous year at 2, 1 and 0.
                calendar.add(Calendar.MONTH, -1)
                val monthOfYear = calendar.get(Calendar.MONTH)
                if (monthOfYear == Calendar.JANUARY) {
                    needIndex = i
                }
                // Calendar months are zero-based, so 1 is added to get the usual month number.
                tabTitles[i] = StringUtil.joinNonNull(monthOfYear + 1, "月")
                tabDates[i] = DateUtil.monthFormat.format(calendar.time)
            }
        }


        val tabEntityList = ArrayList<CustomTabEntity>()
        for (i in tabTitles.indices) {
            tabEntityList.add(TabEntity(tabTitles[i], unselectedIcons[i], selectedIcons[i]))
        }
        ctl_attend_tab.setTabData(tabEntityList)
        ctl_attend_tab.currentTab = 5
        ctl_attend_tab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {
            }

            override fun onTabSelect(position: Int) {
                loadAttendance(tabDates[position])
            }
        })

        if (needIndex != -1) {
            // the January tab shows the year as its badge
            val dates = tabDates[needIndex]?.split("-")?.toTypedArray()
            if (dates != null) {
                ctl_attend_tab.showMsg(needIndex, dates[0].toInt())
            }
            val msgView = ctl_attend_tab.getMsgView(needIndex)
            msgView.setBackgroundColor(resources.getColor(R.color.colorAccent))
            msgView.setIsRadiusHalfHeight(false)
            msgView.cornerRadius = 2
            ctl_attend_tab.setMsgMargin(needIndex, -10f, 4f)
        }
        // The select listener is attached only after currentTab is set, so the first month has to
        // be requested explicitly here.
        loadAttendance(tabDates[5])
    }

    private fun loadAttendance(monthTime: String?) {
        ApiRequest.getPersonMonthlyCalendar(
            currentFragment,
            projectId,
            teamWorkerId,
            monthTime,
            object : JsonCallback<ObjectDataBase<TeamAttendanceInfo>>(_mActivity) {
                override fun onError(response: Response<ObjectDataBase<TeamAttendanceInfo>>?) {
                    super.onError(response)
                    ToastUtil.toastBottom(response?.exception?.message)
                }

                override fun onSuccess(response: Response<ObjectDataBase<TeamAttendanceInfo>>?) {
                    val dataBase = response?.body()
                    // Only a non-null body with code "0" counts as success; any other code shows
                    // the server's message and leaves the screen unchanged.
                    if (dataBase != null && dataBase.code == "0") {
                        val teamData = dataBase.data
                        updateStatistics(teamData)
                    } else {
                        ToastUtil.toastBottom(dataBase?.message)
                    }
                }
            })
    }
}
