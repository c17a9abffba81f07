/*
 * Shows the signed-in user's attendance for one of the last six months, with a month tab strip
 * above three pages: all records, exceptions and handled exceptions. Picking a month tab calls
 * loadAttendance, which fetches that month's data, stores the three counts, redraws the summary
 * labels through refreshStatistics and passes each list to the child fragment on the matching
 * page. The summary labels and the ViewPager share currentTab, which stays in step with the
 * visible page so the right label is shown as selected. A separate request on entry stores the
 * leave, trip, sign and apply URLs in HRUtil for the web pages this screen and others open.
 * Screenshots are blocked while the fragment exists unless a saved preference allows them.
 */
package com.jalrevio.erp.hr.fragment

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import api.ApiRequests
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.entity.ModuleGroupBean
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.TabEntity
import com.jalrevio.erp.hr.entity.HRUtil
import com.jalrevio.erp.hr.entity.MyAttendanceObject
import com.jalrevio.erp.main.bean.ATTEND_LEAVE
import com.jalrevio.erp.main.bean.ATTEND_RECORD
import com.jalrevio.erp.main.bean.ATTEND_SIGN
import com.jalrevio.erp.main.bean.ATTEND_TRIP
import com.jalrevio.erp.main.bean.MY_ATTENDANCE
import com.jalrevio.erp.utils.DateUtil
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpUtil
import com.jalrevio.erp.utils.SpanTextBuilder
import com.jalrevio.erp.utils.StringUtils
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.ViewPagerFragmentAdapter
import com.jalrevio.erp.utils.kotlin.OnPageChangeListenerObj
import com.jalrevio.erp.widget.webview.WebViewLauncher
import java.util.Calendar
import kotlinx.android.synthetic.main.fragment_my_attendance.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener

/**
 * UI setup waits for onEnterAnimationEnd instead of initView, so every view and request starts
 * only after the enter animation has finished.
 */
class MyAttendanceFragment : BaseFragment() {
    /**
     * Counts for the month loaded last; they stay at their old values when a request does not
     * return code "200".
     */
    private var allCount = 0
    private var exceptionCount = 0
    private var handledCount = 0
    private val exceptionColor = R.color.red
    private val handledColor = R.color.colorStatusYellow
    private val selectedColor = R.color.colorAccent
    private val normalColor = R.color.text_black
    private val labelTextSize = ScreenUtils.spToPx(14f)
    private val numberTextSize = ScreenUtils.spToPx(18f)
    /**
     * Page index plus one (1 = all, 2 = exceptions, 3 = handled), so page 0 maps to 1;
     * refreshStatistics only handles the values 1, 2 and 3.
     */
    private var currentTab = 1
    private val tabTitles = arrayOfNulls<String>(6)
    private val selectedIcons = IntArray(6)
    private val unselectedIcons = IntArray(6)
    /**
     * Slot 5 holds the current month and slot 0 the month five steps back; each slot's text is
     * what loadAttendance sends to the server for that tab.
     */
    private val tabMonths = arrayOfNulls<String>(6)
    /**
     * Placeholder pager titles with zero counts; the visible numbers come from refreshStatistics,
     * not from these strings.
     */
    private val titleArray by lazy {
        arrayOf("0\n全部出勤", "0\n异常考勤", "0\n异常已处理")
    }
    /**
     * Built once, so getItem(0..2) in loadAttendance always returns these same three instances.
     * The two exception pages differ only by ATTEND_EXCEPTION_TYPE 1 or 2.
     */
    private val pagerAdapter by lazy {
        val args1 = Bundle()
        args1.putInt("ATTEND_EXCEPTION_TYPE", 1)
        val args2 = Bundle()
        args2.putInt("ATTEND_EXCEPTION_TYPE", 2)
        ViewPagerFragmentAdapter(
            childFragmentManager, arrayOf(
                DayAttendanceFragment.newInstance(),
                ExceptionAttendFragment.newInstance(args1),
                ExceptionAttendFragment.newInstance(args2)
            ).toList(), titleArray
        )
    }

    /**
     * FLAG_SECURE is set on the host activity's window, so it affects the whole activity, not just
     * this fragment's views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (SpUtil.get("ALLOW_SCREEN_SHOT", false) as Boolean) return
        mActivity.window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
    }

    /**
     * Clears the flag even when onCreate skipped setting it because screenshots were allowed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_attendance
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        tv_center_title.text = "我的考勤"
        tv_right_label.text = "申请记录"
        tv_right_label.setTextColor(ContextCompat.getColor(mActivity, R.color.text_red))

        setupMonthTabs()

        // A limit of 3 keeps all three pages alive at once, so loadAttendance can push data into
        // pages the user has not opened yet.
        vp_attendance.offscreenPageLimit = 3
        vp_attendance.adapter = pagerAdapter
        // Swipes and programmatic page changes both pass through here, keeping currentTab and the
        // bold label in step with the visible page.
        vp_attendance.addOnPageChangeListener(OnPageChangeListenerObj().apply {
            setPageSelectedListener { position ->
                currentTab = position + 1
                refreshStatistics()
            }
        })
        // The first load matches the tab strip's initial selection of slot 5, the current month.
        loadAttendance(tabMonths[5])

        img_left_back.setOnClickListener(clickListener)
        tv_right_label.setOnClickListener(clickListener)
        tv_all_attendance.setOnClickListener(clickListener)
        tv_exception_attendance.setOnClickListener(clickListener)
        tv_handle_attendance.setOnClickListener(clickListener)

        // Until this request finishes, HRUtil returns whatever apply URL it already held, so an
        // early tap on the right label can open that older URL.
        lifecycleScope.launch {
            val response: ListDataBase<ModuleGroupBean> = withContext(Dispatchers.IO) {
                ApiRequests.getResourceTree(mFragment, MY_ATTENDANCE)
            }
            // Any other response code or an empty list leaves the stored URLs unchanged; group IDs
            // outside the four known ones are ignored.
            if ("200" == response.code && response.content.isNotEmpty()) {
                for (item in response.content) {
                    when(item.groupId){
                        ATTEND_LEAVE -> {
                            HRUtil.setAttendLeaveUrl(item.url)
                        }
                        ATTEND_TRIP -> {
                            HRUtil.setAttendTripUrl(item.url)
                        }
                        ATTEND_SIGN -> {
                            HRUtil.setAttendSignUrl(item.url)
                        }
                        ATTEND_RECORD -> {
                            HRUtil.setAttendApplyUrl(item.url)
                        }
                    }
                }
            }
        }
    }

    private fun setupMonthTabs() {
        val now = Calendar.getInstance()
        var currentIndex = -1
        // A six-month window holds at most one January, so at most one tab gets the year badge;
        // this covers January being the current month.
        if (now[Calendar.MONTH] == 0) currentIndex = 5
        tabTitles[5] = "当月"
        tabMonths[5] = DateUtil.monthFormat.format(now.time)
        // Steps back one month at a time and fills slots from 4 down to 0. For example, if now is
        // March, slot 4 is February, slot 3 is January (so currentIndex becomes 3), and slots 2 to
        // 0 are December to October of the year before.
        repeat(5) { index ->
            now.add(Calendar.MONTH, -1)
            val month = now[Calendar.MONTH]
            if (month == 0) currentIndex = 5 - (index + 1)
            tabTitles[5 - (index + 1)] = StringUtils.joinNonNullText(month + 1, "月")
            tabMonths[5 - (index + 1)] =
                DateUtil.monthFormat.format(now.time)
        }

        val tabEntities =
            tabTitles.indices.mapTo(ArrayList<CustomTabEntity>()) { TabEntity(tabTitles[it], selectedIcons[it], unselectedIcons[it]) }
        ctl_attendance.setTabData(tabEntities)
        // Set only after setTabData, so the strip opens on the current month with no select
        // callback and does not load the month twice.
        ctl_attendance.currentTab = 5
        ctl_attendance.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Each selection starts a new request; the tab strip does not change currentTab,
                // so the selected summary page stays as it was.
                loadAttendance(tabMonths[position])
            }

            override fun onTabReselect(position: Int) {
            }
        })
        // badge the January tab with its year
        if (currentIndex != -1) {
            val data = tabMonths[currentIndex]
            // The badge number is the text before the first "-" in the stored month string, parsed
            // with toInt, so monthFormat must start with a numeric segment or this throws
            // NumberFormatException.
            ctl_attendance.showMsg(
                currentIndex,
                (data ?: "2022-08").split("-").first().toInt()
            )
            val tipView = ctl_attendance.getMsgView(currentIndex)
            tipView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorAccent))
            tipView.setIsRadiusHalfHeight(false)
            tipView.setCornerRadius(2)
            ctl_attendance.setMsgMargin(currentIndex, -10f, 4f)
        }
    }

    /**
     * A single throttled listener serves the back button, the three summary labels and the
     * apply-record label, so quick repeated taps on them are filtered together.
     */
    private val clickListener = object : ThrottledClickListener(200) {
        override fun onThrottledClick(view: View) {
            when (view.id) {
                //返回
                R.id.img_left_back -> mActivity.onBackPressed()

                //切换页
                R.id.tv_all_attendance -> {
                    // setCurrentItem fires the page listener, which already sets currentTab and
                    // redraws the labels; tapping the label of the page already shown does
                    // nothing.
                    if (currentTab != 1) {
                        vp_attendance.setCurrentItem(0, true)
                    }
                    currentTab = 1
                }
                R.id.tv_exception_attendance -> {
                    if (currentTab != 2) {
                        vp_attendance.setCurrentItem(1, true)
                    }
                    currentTab = 2
                }
                R.id.tv_handle_attendance -> {
                    if (currentTab != 3) {
                        vp_attendance.setCurrentItem(2, true)
                    }
                    currentTab = 3
                }

                //申请记录
                R.id.tv_right_label -> {
                    // Opens the apply-record page as a main page with a token, using the URL
                    // stored from the ATTEND_RECORD group.
                    WebViewLauncher.Builder()
                        .url(HRUtil.getAttendApplyUrl())
                        .title("申请记录")
                        .fragment(mFragment)
                        .mainPage(true)
                        .build().launchWithToken()
                }
                else -> {
                }
            }
        }
    }

    /**
     * A null month becomes an empty string before it is sent. The loading indicator is shown
     * before the IO call and hidden as soon as it returns, whether it succeeded or not.
     */
    private fun loadAttendance(month: String?) {
        lifecycleScope.launch {
            showLoading()
            val attendance: ObjectDataBase<MyAttendanceObject> = withContext(Dispatchers.IO) {
                ApiRequests.getAttendance(mFragment, month.orEmpty())
            }
            dismissLoadingDialog()
            if ("200" == attendance.code) {
                // Null counts from the server become 0, so refreshStatistics then shows them in
                // the normal color.
                allCount = attendance.data.allNumber ?: 0
                exceptionCount = attendance.data.errorNumber ?: 0
                handledCount = attendance.data.errorProcessedNumber ?: 0
                // Only the exceptions page also receives exceptionCount; the handled page receives
                // just its list.
                refreshStatistics()
                (pagerAdapter.getItem(0) as DayAttendanceFragment).setAttendances(attendance.data.userAllList)
                (pagerAdapter.getItem(1) as ExceptionAttendFragment).setExceptions(
                    attendance.data.userErrorList,
                    exceptionCount
                )
                (pagerAdapter.getItem(2) as ExceptionAttendFragment).setExceptions(
                    attendance.data.userErrorProcessedList
                )
            } else {
                // On failure the counts and child lists keep the previous month's data, so the
                // screen can show data that does not match the selected tab.
                ToastUtil.toastBottom(attendance.message)
            }
        }
    }

    /**
     * Redraws all three summary labels as a large number above a smaller caption. Only the label
     * for currentTab is bold with its caption in selectedColor.
     */
    @SuppressLint("SetTextI18n")
    private fun refreshStatistics() {
        // Exception and handled numbers use their warning colors whenever they are non-zero,
        // whichever page is shown; for example, exceptionCount 3 is red even on page 1, while 0
        // uses the normal color. Only the all-attendance number changes color with selection.
        when (currentTab) {
            1 -> {
                tv_all_attendance.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                tv_exception_attendance.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                tv_handle_attendance.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)

                tv_all_attendance.text = SpanTextBuilder.buildColoredText(
                    "$allCount", selectedColor, numberTextSize,
                    "\n全部出勤", selectedColor, labelTextSize
                )
                // In this branch only the all-attendance label uses selectedColor; the other
                // captions stay in normalColor.
                tv_exception_attendance.text =
                    SpanTextBuilder.buildColoredText(
                        "$exceptionCount",
                        if (exceptionCount == 0) normalColor else exceptionColor,
                        numberTextSize,
                        "\n异常考勤", normalColor, labelTextSize
                    )
                tv_handle_attendance.text =
                    SpanTextBuilder.buildColoredText(
                        "$handledCount",
                        if (handledCount == 0) normalColor else handledColor,
                        numberTextSize,
                        "\n异常已处理", normalColor, labelTextSize
                    )
            }
            2 -> {
                tv_all_attendance.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                tv_exception_attendance.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                tv_handle_attendance.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)

                // The all-attendance number falls back to normalColor here because its page is not
                // selected.
                tv_all_attendance.text = SpanTextBuilder.buildColoredText(
                    "$allCount", normalColor, numberTextSize,
                    "\n全部出勤", normalColor, labelTextSize
                )
                tv_exception_attendance.text =
                    SpanTextBuilder.buildColoredText(
                        "$exceptionCount",
                        if (exceptionCount == 0) normalColor else exceptionColor,
                        numberTextSize,
                        "\n异常考勤", selectedColor, labelTextSize
                    )
                tv_handle_attendance.text =
                    SpanTextBuilder.buildColoredText(
                        "$handledCount",
                        if (handledCount == 0) normalColor else handledColor,
                        numberTextSize,
                        "\n异常已处理", normalColor, labelTextSize
                    )
            }
            3 -> {
                tv_all_attendance.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                tv_exception_attendance.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                tv_handle_attendance.typeface = Typeface.defaultFromStyle(Typeface.BOLD)

                tv_all_attendance.text = SpanTextBuilder.buildColoredText(
                    "$allCount", normalColor, numberTextSize,
                    "\n全部出勤", normalColor, labelTextSize
                )
                tv_exception_attendance.text =
                    SpanTextBuilder.buildColoredText(
                        "$exceptionCount",
                        if (exceptionCount == 0) normalColor else exceptionColor,
                        numberTextSize,
                        "\n异常考勤", normalColor, labelTextSize
                    )
                tv_handle_attendance.text =
                    SpanTextBuilder.buildColoredText(
                        "$handledCount",
                        if (handledCount == 0) normalColor else handledColor,
                        numberTextSize,
                        "\n异常已处理", selectedColor, labelTextSize
                    )
            }
        }
    }

    companion object {
    }
}
