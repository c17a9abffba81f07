/*
 * Shows the locations of a check result passed as a parcelable, with four count tabs (total,
 * checked, unchecked, not up to standard) that filter the list and an indicator line that slides
 * under the chosen tab. `filteredList` keeps every location unfiltered. `locationList` is what the
 * adapter shows, and each tab rebuilds it from `filteredList`. `onEnterAnimationEnd` fills both
 * lists and then calls `updateCountViews`, which labels the tabs, places the line, records
 * `checkedWidth`, wires the clicks and attaches the adapter. `animateLineTo` shifts the line by
 * tab index times `checkedWidth`, and the animator listener blocks tab taps while the line moves.
 */
package com.jalrevio.erp.engineer.fragment.qa_supervision

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.adapter.LocationResultAdapter
import com.jalrevio.erp.entity.Location
import com.jalrevio.erp.entity.QACheckBean
import com.jalrevio.erp.utils.EmptyAnimatorListener
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpanTextBuilder
import com.jalrevio.erp.utils.ThrottledClickListener

class CheckResultListFragment : BaseSwipeBackFragment() {

    companion object {
        fun create(bundle: Bundle) = newInstance(bundle)

        fun newInstance(bundle: Bundle): CheckResultListFragment {
            val fragment = CheckResultListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * 0=全部 1=已查 2=未查 3=不达标
     */
    private var currentFilter = 0

    /**
     * This is the measured width of the checked tab, used as the step between tab positions. It
     * stays 0 until the posted measurement in `updateCountViews` runs. For example, with a width
     * of 270 px, index 3 moves the line to translationX 810.
     */
    private var checkedWidth = 0

    /**
     * This is read once, on first use. If the argument is absent it is null, so the lists stay
     * empty and the labels show the template of a null count.
     */
    private val checkResult: QACheckBean? by lazy {
        arguments?.getParcelable("ENGINEER_QA_CHECK_RESULT")
    }

    private val locationList: MutableList<Location> by lazy {
        mutableListOf<Location>()
    }

    private val filteredList: MutableList<Location> by lazy {
        mutableListOf<Location>()
    }

    private val locationAdapter: LocationResultAdapter by lazy {
        LocationResultAdapter(currentFragment, locationList)
    }

    /**
     * One listener serves both the back arrow and the four tabs. Each tab branch does nothing if
     * its filter is already current. Otherwise it slides the line, records the filter and rebuilds
     * `locationList` from the full list. Status "0" counts as unchecked, and status "2" counts as
     * not up to standard.
     */
    private val clickListener: ThrottledClickListener by lazy {
        object : ThrottledClickListener(200) {
            override fun onThrottledClick(v: View) {
                when (v.id) {
                    R.id.iv_title_left -> {
                        _mActivity.onBackPressed()
                    }
                    R.id.tv_check_count -> {
                        if (currentFilter != 0) {
                            animateLineTo(0)
                            currentFilter = 0
                            locationList.clear()
                            locationList.addAll(filteredList)
                            locationAdapter.notifyDataSetChanged()
                        }
                    }
                    R.id.tv_checked_count -> {
                        if (currentFilter != 1) {
                            animateLineTo(1)
                            currentFilter = 1
                            locationList.clear()
                            // Any status other than "0" counts as checked, so not-up-to-standard
                            // items appear here too. For example, statuses 0, 1 and 2 show the
                            // last two.
                            locationList.addAll(filteredList.filter { it.status != "0" })
                            locationAdapter.notifyDataSetChanged()
                        }
                    }
                    R.id.tv_no_good_count -> {
                        if (currentFilter != 3) {
                            animateLineTo(3)
                            currentFilter = 3
                            locationList.clear()
                            locationList.addAll(filteredList.filter { it.status == "2" })
                            locationAdapter.notifyDataSetChanged()
                        }
                    }
                    R.id.tv_uncheck_count -> {
                        if (currentFilter != 2) {
                            animateLineTo(2)
                            currentFilter = 2
                            locationList.clear()
                            locationList.addAll(filteredList.filter { it.status == "0" })
                            locationAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }

    /**
     * The four tabs are made unclickable from the start to the end of the slide, so a second tab
     * switch cannot begin during the 200 ms animation.
     */
    private val animatorListener: EmptyAnimatorListener by lazy {
        object : EmptyAnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                requireView().findViewById<TextView>(R.id.tv_check_count).isClickable = true
                requireView().findViewById<TextView>(R.id.tv_checked_count).isClickable = true
                requireView().findViewById<TextView>(R.id.tv_uncheck_count).isClickable = true
                requireView().findViewById<TextView>(R.id.tv_no_good_count).isClickable = true
            }

            override fun onAnimationStart(animation: Animator) {
                requireView().findViewById<TextView>(R.id.tv_check_count).isClickable = false
                requireView().findViewById<TextView>(R.id.tv_checked_count).isClickable = false
                requireView().findViewById<TextView>(R.id.tv_uncheck_count).isClickable = false
                requireView().findViewById<TextView>(R.id.tv_no_good_count).isClickable = false
            }
        }
    }

    private fun updateCountViews() {
        // Each label has two spans: the count plus a newline at 20sp, then a caption at 14sp. The
        // unchecked count is gray and the not-up-to-standard count is red.
        requireView().findViewById<TextView>(R.id.tv_check_count).text = SpanTextBuilder.buildColoredText("${checkResult?.locationCount}\n", R.color.span_text_dark, ScreenUtils.spToPx(20f), "总数", R.color.span_text_dark, ScreenUtils.spToPx(14f))
        requireView().findViewById<TextView>(R.id.tv_checked_count).text = SpanTextBuilder.buildColoredText("${checkResult?.checkedCount}\n", R.color.span_text_dark, ScreenUtils.spToPx(20f), "已查", R.color.span_text_dark, ScreenUtils.spToPx(14f))
        requireView().findViewById<TextView>(R.id.tv_uncheck_count).text = SpanTextBuilder.buildColoredText("${checkResult?.unCheckedCount}\n", R.color.span_text_gray, ScreenUtils.spToPx(20f), "未查", R.color.span_text_dark, ScreenUtils.spToPx(14f))
        requireView().findViewById<TextView>(R.id.tv_no_good_count).text = SpanTextBuilder.buildColoredText("${checkResult?.noGoodCount}\n", R.color.alert_red, ScreenUtils.spToPx(20f), "不达标", R.color.span_text_dark, ScreenUtils.spToPx(14f))

        requireView().findViewById<View>(R.id.line_direction).let {
            // This work is posted so it runs after layout, when the measured widths are non-zero.
            // The margin centres the line under the first tab: a 300 px tab and a 60 px line give
            // a margin of 120. The line becomes visible only once it is placed.
            it.post {
                val width = requireView().findViewById<TextView>(R.id.tv_check_count).measuredWidth
                val layoutParams = it.layoutParams as LinearLayout.LayoutParams
                layoutParams.marginStart = width / 2 - it.measuredWidth / 2
                it.layoutParams = layoutParams

                it.visibility = View.VISIBLE
            }
        }

        requireView().findViewById<TextView>(R.id.tv_checked_count).let {
            it.post {
                checkedWidth = it.measuredWidth
            }
        }

        // Setting the click listeners also makes these views clickable again.
        requireView().findViewById<TextView>(R.id.tv_check_count).setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.tv_checked_count).setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.tv_uncheck_count).setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.tv_no_good_count).setOnClickListener(clickListener)
        Log.d("okgo", ">>>>>>>>>left:${requireView().findViewById<TextView>(R.id.tv_checked_count).left}")

        RecyclerViewUtil.setup(requireView().findViewById<RecyclerView>(R.id.rv_location_result_list))
        // The adapter is attached only after `onEnterAnimationEnd` has filled `locationList`, so
        // the first bind already sees every location.
        requireView().findViewById<RecyclerView>(R.id.rv_location_result_list).adapter = locationAdapter
    }

    // Slides the indicator line under the count view at the given index
    private fun animateLineTo(m: Int) {
        // translationX is measured from the margin set in `updateCountViews`. Index 0 therefore
        // returns the line to the first tab, and index m moves it m × `checkedWidth` further.
        val lineAnim = ObjectAnimator.ofFloat(requireView().findViewById<View>(R.id.line_direction), "translationX", m * checkedWidth.toFloat()).apply {
            duration = 200
            addUpdateListener {
                Log.d("okgo", ">>>>>${it.animatedValue}")
            }
        }
        // The single animator is wrapped in a set so the shared listener receives the start and
        // end events that toggle the tabs' clickability.
        AnimatorSet().apply {
            addListener(animatorListener)
            play(lineAnim)
        }.start()
        currentFilter = m
    }

    override fun onDestroy() {
        // This uses `view?` because the fragment's view may already be gone by the time
        // `onDestroy` runs.
        view?.findViewById<View>(R.id.line_direction)?.clearAnimation()
        super.onDestroy()
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_page_title).text = "检查情况"
        requireView().findViewById<ImageView>(R.id.iv_title_left).setOnClickListener(clickListener)
        // Both lists receive the same items, so the initial "all" filter (0) matches what is
        // shown. This must run before `updateCountViews` attaches the adapter.
        checkResult?.locationList?.let {
            filteredList.addAll(it)
            locationList.addAll(it)
            locationAdapter.notifyDataSetChanged()
        }
        updateCountViews()
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_engineer_check_result_list
    }
}
