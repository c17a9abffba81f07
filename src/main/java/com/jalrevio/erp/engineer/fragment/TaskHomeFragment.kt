/*
 * Hosts a three-page ViewPager of TaskProcessedFragment pages built from the Engineer passed in
 * the arguments, and plays hint animations on two side text views. Each hint is an AnimatorSet
 * that runs a slide and a fade together, then hides its view when it ends. Selecting a page first
 * stores the index and then calls updateAnimationState. That method starts the hints for the page
 * only while that page's SpUtil flag is false, then sets the flag. Hiding the fragment cancels
 * running sets and pending delayed restarts. Showing it again replays the state for the stored
 * page.
 */
package com.jalrevio.erp.engineer.fragment

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.animation.addListener
import androidx.viewpager.widget.ViewPager
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.Engineer
import com.jalrevio.erp.utils.SpUtil
import com.jalrevio.erp.utils.ViewPagerFragmentIndexAdapter
import kotlinx.android.synthetic.main.fragment_task_home.*

class TaskHomeFragment : BaseFragment() {

    companion object {
        /**
         * Uses the given bundle as it is, so it must carry the Engineer under the key that
         * engineer reads.
         */
        fun newInstance(arg: Bundle?): TaskHomeFragment {
            return TaskHomeFragment().apply {
                arguments = arg
            }
        }
    }

    // Read on first access. If the parcelable is missing, null is cast to a non-null type and
    // throws, so the arguments must be set before first use.
    val engineer: Engineer by lazy {
        arguments?.getParcelable<Engineer>("ENGINEER_BEAN") as Engineer
    }

    // 左侧平移属性动画
    private val translationXLeftAnimator by lazy {
        // The start and end values are the view's translationX at first access. From 0, the view
        // moves 0 → 100 → 0 pixels. Because the value is lazy, it must not be read before the view
        // exists.
        ObjectAnimator.ofFloat(
            tv_animation_left,
            "translationX",
            tv_animation_left.translationX,
            100f,
            tv_animation_left.translationX
        ).apply {
            repeatCount = 3 // 重复播放4次(数字可自定义)
            repeatMode = ObjectAnimator.RESTART
        }
    }

    // 右侧平移属性动画
    private val translationXRightAnimator by lazy {
        // Mirrors the left animator, moving the right view 100 pixels to the left and back.
        ObjectAnimator.ofFloat(
            tv_animation_right,
            "translationX",
            tv_animation_right.translationX,
            -100f,
            tv_animation_right.translationX
        ).apply {
            repeatCount = 3
            repeatMode = ObjectAnimator.RESTART
        }
    }

    // 左侧透明度属性动画
    private val alphaLeftAnimator by lazy {
        ObjectAnimator.ofFloat(tv_animation_left, "alpha", 1f, 0f, 1f).apply {
            repeatCount = 3
            repeatMode = ObjectAnimator.RESTART
        }
    }

    // 右侧透明度属性动画
    private val alphaRightAnimator by lazy {
        ObjectAnimator.ofFloat(tv_animation_right, "alpha", 1f, 0f, 1f).apply {
            repeatCount = 3
            repeatMode = ObjectAnimator.RESTART
        }
    }

    // 定义属性动画集合
    private val rightEnterSet by lazy {
        // A duration set on the set applies to each child animator. Each pass therefore takes 1500
        // ms, and with three repeats the hint runs about 6000 ms. cancel() also delivers onEnd, so
        // a cancelled hint is hidden as well.
        AnimatorSet().apply {
            play(translationXRightAnimator).with(alphaRightAnimator) // 同时执行平移、渐变动画
            duration = 1500
            interpolator = AccelerateDecelerateInterpolator()
            addListener(onEnd = {
                tv_animation_right.visibility = View.GONE
            })
        }
    }

    // 定义属性动画集合
    private val leftEnterSet by lazy {
        AnimatorSet().apply {
            play(translationXLeftAnimator).with(alphaLeftAnimator) // 同时执行平移、渐变动画
            duration = 1500
            interpolator = AccelerateDecelerateInterpolator()
            addListener(onEnd = {
                tv_animation_left.visibility = View.GONE
            })
        }
    }

    // Stays -1 until the first page change, and updateAnimationState ignores -1.
    private var currentPage = -1

    // Runs the delayed restarts on the main thread, which is where the views and animators are
    // touched.
    private val animHandler = Handler(Looper.getMainLooper())

    override fun getLayoutId(): Int {
        return R.layout.fragment_task_home
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    // Builds three pages with indexes 0 to 2, matching the cases in updateAnimationState.
    private val pagerAdapter by lazy {
        ViewPagerFragmentIndexAdapter(childFragmentManager, mutableListOf(
            TaskProcessedFragment.newInstance(0, engineer.project_id, engineer.is_manager),
            TaskProcessedFragment.newInstance(1, engineer.project_id, engineer.is_manager),
            TaskProcessedFragment.newInstance(2, engineer.project_id, engineer.is_manager),
        ))
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // A limit of 3 keeps all three pages alive, so swiping between them never recreates a
        // page.
        vp_task_son.offscreenPageLimit = 3
        vp_task_son.adapter = pagerAdapter
        vp_task_son.pageMargin = 32
        vp_task_son_indicator.setViewPage(vp_task_son)
        // Page 0 appears without a page-selected event, so its to-do hint is started here under
        // the same flag that case 0 uses.
        val showRightAnim = SpUtil.get("SHOW_TODO_ANIMATE", false) as Boolean
        if (showRightAnim.not()) {
            tv_animation_right.visibility = View.VISIBLE
            rightEnterSet.start()
            SpUtil.put("SHOW_TODO_ANIMATE", true)
        }
        vp_task_son.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                setCurrentPage(position)
                updateAnimationState(position)
            }
        })
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        // Drops pending delayed restarts so that no hint starts while the fragment is hidden.
        animHandler.removeCallbacksAndMessages(null)
        if (leftEnterSet.isRunning) {
            leftEnterSet.cancel()
        }
        if (rightEnterSet.isRunning) {
            rightEnterSet.cancel()
        }
    }

    // Replays the hint for the last selected page. Nothing happens while currentPage is -1 or once
    // that page's flag is set.
    override fun onSupportVisible() {
        super.onSupportVisible()
        updateAnimationState(currentPage)
    }

    // Pending callbacks touch the synthetic views, so they are removed before the view goes away.
    override fun onDestroyView() {
        animHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    // Only stores the index; it does not move the pager.
    fun setCurrentPage(page: Int) {
        currentPage = page
    }

    // 根据当前页切换左右提示动画，每个页面的提示只展示一次
    private fun updateAnimationState(page: Int) {
        // Each case reads its own flag, starts its hints only if the flag is false, and then sets
        // it to true. Each page's hint therefore plays at most once for as long as the stored flag
        // holds.
        when (page) {
            // The left hint is stopped and hidden on page 0 even when the flag is already set.
            0 -> {
                if (leftEnterSet.isRunning) {
                    leftEnterSet.cancel()
                }
                tv_animation_left.visibility = View.GONE
                val showTodoAnim = SpUtil.get("SHOW_TODO_ANIMATE", false) as Boolean
                if (showTodoAnim.not()) {
                    if (rightEnterSet.isRunning.not()) {
                        tv_animation_right.visibility = View.VISIBLE
                        rightEnterSet.start()
                    } else {
                        rightEnterSet.cancel()
                        // Cancelling fires the end listener, which hides the view. After 200 ms
                        // the hint restarts from the beginning and is visible again.
                        animHandler.postDelayed({
                            showRightTodoAnimation()
                        }, 200)
                    }
                    SpUtil.put("SHOW_TODO_ANIMATE", true)
                }
            }

            // On the middle page both hints run, and each one that is already running is restarted
            // through its own delayed post.
            1 -> {
                val showDoingAnim = SpUtil.get("SHOW_DOING_ANIMATE", false) as Boolean
                if (showDoingAnim.not()) {
                    if (leftEnterSet.isRunning.not()) {
                        tv_animation_left.visibility = View.VISIBLE
                        leftEnterSet.start()
                    } else {
                        leftEnterSet.cancel()
                        animHandler.postDelayed({
                            showLeftDoingAnimation()
                        }, 200)
                    }

                    if (rightEnterSet.isRunning.not()) {
                        tv_animation_right.visibility = View.VISIBLE
                        rightEnterSet.start()
                    } else {
                        rightEnterSet.cancel()
                        animHandler.postDelayed({
                            showRightDoingAnimation()
                        }, 200)
                    }
                    SpUtil.put("SHOW_DOING_ANIMATE", true)
                }
            }

            // Only the left hint plays here. The right one is stopped and hidden whether or not
            // the flag is set.
            2 -> {
                val showDoneAnim = SpUtil.get("SHOW_DONE_ANIMATE", false) as Boolean
                if (showDoneAnim.not()) {
                    if (leftEnterSet.isRunning.not()) {
                        tv_animation_left.visibility = View.VISIBLE
                        leftEnterSet.start()
                    } else {
                        leftEnterSet.cancel()
                        animHandler.postDelayed({
                            showLeftDoneAnimation()
                        }, 200)
                    }
                    SpUtil.put("SHOW_DONE_ANIMATE", true)
                }
                if (rightEnterSet.isRunning) {
                    rightEnterSet.cancel()
                }
                tv_animation_right.visibility = View.GONE
            }

            else -> {

            }
        }
    }

    // Each of these targets of the delayed posts makes its view visible again before starting,
    // since the earlier cancel hid it.
    private fun showRightTodoAnimation() {
        tv_animation_right.visibility = View.VISIBLE
        rightEnterSet.start()
    }

    private fun showLeftDoingAnimation() {
        tv_animation_left.visibility = View.VISIBLE
        leftEnterSet.start()
    }

    private fun showRightDoingAnimation() {
        tv_animation_right.visibility = View.VISIBLE
        rightEnterSet.start()
    }

    private fun showLeftDoneAnimation() {
        tv_animation_left.visibility = View.VISIBLE
        leftEnterSet.start()
    }
}
