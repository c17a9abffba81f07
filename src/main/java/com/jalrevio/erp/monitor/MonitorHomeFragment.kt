/*
 * Shows a searchable list of monitor projects and switches between a list mode and a search mode
 * with a bar and a keyword history. Clicks pass through one throttled listener to
 * handleClickEvent, which calls the two animate lambdas; each plays its AnimatorSet and sets the
 * final visibility in the set's end callback. Searches from the Enter key or a history entry go to
 * projectPresenter.updateKeyword, and isSearchActive records whether a filter is applied so cancel
 * knows whether to reset it. The listeners and animators are set up only in onEnterAnimationEnd,
 * so taps and the Enter key do nothing before the enter animation ends.
 */
package com.jalrevio.erp.monitor

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.monitor.MonitorProjectList
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.MonitorProject
import com.jalrevio.erp.greendao.GreenDaoHelper
import com.jalrevio.erp.greendao.GreenDaoManager
import com.jalrevio.erp.greendao.MarketHistory
import com.jalrevio.erp.monitor.fragment.CameraListFragment
import com.jalrevio.erp.monitor.fragment.EditProjectCameraFragment
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpHelper
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.CustomHistoryRecyclerLayout
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout

class MonitorHomeFragment : BaseSwipeBackFragment() {
    /**
     * Created on first use from the singleton manager; here it only saves searched keywords.
     */
    private val greenDaoHelper: GreenDaoHelper by lazy {
        GreenDaoManager.INSTANCE.getDaoHelper()
    }
    /**
     * Plays the list-to-search transition; it is filled in onEnterAnimationEnd and started by
     * animateToHistorySearch.
     */
    private val historySearchAnimator: AnimatorSet by lazy {
        AnimatorSet()
    }
    /**
     * Plays the search-to-list transition, the reverse of historySearchAnimator; it is filled in
     * onEnterAnimationEnd and started by animateToProjectList.
     */
    private val projectListAnimator: AnimatorSet by lazy {
        AnimatorSet()
    }
    /**
     * Read from SpHelper once, with "" as the default, then cached for the fragment's life; it is
     * stored with each saved history keyword.
     */
    val userId: String by lazy {
        SpHelper.get("USER_ID", "") as String
    }
    /**
     * Its initializer calls requireView(), so the first access must come after the view exists;
     * onLazyInitView is the first place that touches it.
     */
    private val projectPresenter: MonitorProjectList by lazy {
        MonitorProjectList(_mActivity, requireView().findViewById<BetterSwipeRefreshLayout>(R.id.bsrl_project_list))
    }
    /**
     * A single instance serves every clickable view, so all clicks share one throttle and one
     * dispatcher, handleClickEvent.
     */
    private val clickListener: ThrottledClickListener by lazy {
        object : ThrottledClickListener(300) {
            override fun onThrottledClick(v: View) {
                handleClickEvent(v)
            }
        }
    }
    /**
     * Layout position of ll_third_container, captured once by the global layout listener; both
     * animation end callbacks assign it back. Until that first layout it stays 0f.
     */
    var savedX = 0f
    var savedY = 0f
    /**
     * True only while a keyword filter is applied to projectPresenter, so cancel and empty
     * searches reload the list only when a filter exists.
     */
    var isSearchActive = false

    /**
     * Left empty: setup is split between onLazyInitView, onViewCreated and onEnterAnimationEnd.
     */
    override fun initView(view: View, savedInstance: Bundle?) {
    }

    override fun onLazyInitView(savedInstance: Bundle?) {
        super.onLazyInitView(savedInstance)
        // The tapped row's item is cast to MonitorProject and passed as a Parcelable under
        // "PROJECT_BEAN" to the camera list.
        projectPresenter.adapter.setOnItemClickListener { adapter, view, position ->
            val projectBean = adapter.data[position] as MonitorProject
            val cameraListFragment = Bundle()
            cameraListFragment.putParcelable("PROJECT_BEAN", projectBean)
            start(CameraListFragment.Companion.newInstance(cameraListFragment))
        }
        // A tapped history keyword runs the search directly: it fills the field and filters the
        // list, but unlike the Enter path it saves nothing to history and plays no animation.
        requireView().findViewById<CustomHistoryRecyclerLayout>(R.id.history_search_layout).initHistory(3, object : CustomHistoryRecyclerLayout.KeywordListener {
            override fun onKeywordClick(keyName: String) {
                requireView().findViewById<CustomEditTextClearView>(R.id.et_key_word).editText.setText(keyName)
                isSearchActive = true
                projectPresenter.updateKeyword(keyName)
                requireView().findViewById<BetterSwipeRefreshLayout>(R.id.bsrl_project_list).visibility = View.VISIBLE
                requireView().findViewById<CustomHistoryRecyclerLayout>(R.id.history_search_layout).visibility = View.GONE
            }
        })

    }

    override fun onViewCreated(view: View, savedInstance: Bundle?) {
        super.onViewCreated(view, savedInstance)

        requireView().findViewById<TextView>(R.id.tv_center_title).setText("项目列表")
        // The right label starts hidden; only event code 257 with "1" shows it.
        requireView().findViewById<TextView>(R.id.tv_right_label).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_right_label).setText("新增")
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_monitor_home
    }

    override fun usesEventBus(): Boolean {
        return true
    }

    override fun onEventBusCome(event: Event<*>) {
        super.onEventBusCome(event)
        // Code 257 carries a String in event.date that decides the right label's visibility; code
        // 259 drops the keyword filter and empties the field. Other codes are ignored.
        when (event.code) {
            257 -> {
                val isAdmin = event.date as String
                if ("1" == isAdmin) {
                    requireView().findViewById<TextView>(R.id.tv_right_label).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.tv_right_label).visibility = View.GONE
                }
            }
            259 -> {
                projectPresenter.updateKeyword("")
                requireView().findViewById<CustomEditTextClearView>(R.id.et_key_word).editText.setText("")
            }
        }
    }

    private fun handleClickEvent(view: View) {
        // Runs for every click, before the view id is checked.
        hideSoftInput()
        when (view.id) {
            R.id.fl_search_fake -> {
                animateToHistorySearch()
            }
            R.id.tv_search_cancel -> {
                // If text was typed but never submitted, no filter exists, so the list is not
                // reloaded; the field is still emptied.
                if (isSearchActive) {
                    projectPresenter.updateKeyword("")
                    isSearchActive = false
                }
                requireView().findViewById<CustomEditTextClearView>(R.id.et_key_word).editText.setText("")
                animateToProjectList()
            }
            R.id.tv_right_label -> {
                // Passes null to newInstance, unlike the list click, which passes a project.
                start(EditProjectCameraFragment.newInstance(null))
            }
            R.id.img_left_back -> {
                _mActivity.onBackPressed()
            }
        }
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        val keyEditText = requireView().findViewById<CustomEditTextClearView>(R.id.et_key_word).editText
        // Sets the keyboard's action key to search; the search itself runs from the Enter key
        // listener below.
        keyEditText.imeOptions = EditorInfo.IME_ACTION_SEARCH
        val listener = clickListener
        requireView().findViewById<ImageView>(R.id.img_left_back).setOnClickListener(listener)
        requireView().findViewById<TextView>(R.id.tv_right_label).setOnClickListener(listener)
        requireView().findViewById<TextView>(R.id.tv_search_cancel).setOnClickListener(listener)
        requireView().findViewById<FrameLayout>(R.id.fl_search_fake).setOnClickListener(listener)

        historySearchAnimator.also { set1 ->
            val translateY = ScreenUtils.dpToPx(50f).toFloat()
            // All five animators start together and last 300 ms: the third container slides up,
            // the fake bar squeezes horizontally and fades, the first container fades out and the
            // second fades in.
            val btnAnimator1 = ObjectAnimator.ofFloat(requireView().findViewById<View>(R.id.ll_third_container), "translationY", 0f, -translateY)
            val btnAnimator2 = ObjectAnimator.ofFloat(requireView().findViewById<View>(R.id.fl_search_fake), "scaleX", 1f, 0.8f, 1.0f)
            val btnAnimator3 = ObjectAnimator.ofFloat(requireView().findViewById<View>(R.id.fl_search_fake), "alpha", 1f, 0f)
            val btnAnimator4 = ObjectAnimator.ofFloat(requireView().findViewById<View>(R.id.ll_first_container), "alpha", 1f, 0f)
            val btnAnimator5 = ObjectAnimator.ofFloat(requireView().findViewById<View>(R.id.ll_second_container), "alpha", 0f, 1f)
            set1.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    // Views that fade out are hidden only at the end of the animation so the fades
                    // stay visible. The keyboard and history are shown only once the search bar is in
                    // place.
                    requireView().findViewById<View>(R.id.ll_first_container).visibility = View.GONE
                    requireView().findViewById<FrameLayout>(R.id.fl_search_fake).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_second_container).visibility = View.VISIBLE
                    // The animator starts translationY at 0, so assigning the laid-out position
                    // puts the view back where layout placed it instead of leaving it 50 dp
                    // higher.
                    requireView().findViewById<LinearLayout>(R.id.ll_third_container).x = savedX
                    requireView().findViewById<LinearLayout>(R.id.ll_third_container).y = savedY
                    showKeyboard(requireView().findViewById<CustomEditTextClearView>(R.id.et_key_word).editText)
                    requireView().findViewById<CustomHistoryRecyclerLayout>(R.id.history_search_layout).visibility = View.VISIBLE
                    requireView().findViewById<CustomHistoryRecyclerLayout>(R.id.history_search_layout).loadHistory()
                }
            })
            set1.play(btnAnimator1).with(btnAnimator2).with(btnAnimator3).with(btnAnimator4).with(btnAnimator5)
            set1.duration = 300
        }

        projectListAnimator.also { set1 ->
            val translateY = ScreenUtils.dpToPx(50f).toFloat()
            // The reverse transition: the second container slides down, widens briefly to 1.2 and
            // fades out while the first container and fake bar fade back in; the third container
            // also slides down 50 dp.
            val btnAnimator1 = ObjectAnimator.ofFloat(requireView().findViewById<View>(R.id.ll_second_container), "translationY", 0f, translateY)
            val btnAnimator2 = ObjectAnimator.ofFloat(requireView().findViewById<View>(R.id.ll_second_container), "scaleX", 1f, 1.2f, 1f)
            val btnAnimator3 = ObjectAnimator.ofFloat(requireView().findViewById<View>(R.id.ll_second_container), "alpha", 1f, 0f)
            val btnAnimator4 = ObjectAnimator.ofFloat(requireView().findViewById<View>(R.id.ll_first_container), "alpha", 0f, 1f)
            val btnAnimator5 = ObjectAnimator.ofFloat(requireView().findViewById<View>(R.id.fl_search_fake), "alpha", 0f, 1f)
            val btnAnimator6 = ObjectAnimator.ofFloat(requireView().findViewById<View>(R.id.ll_third_container), "translationY", 0f, translateY)
            set1.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // This places the second container at 0,0 in its parent; it is then hidden,
                    // and the next search transition fades it in again from alpha 0.
                    requireView().findViewById<LinearLayout>(R.id.ll_second_container).x = 0f
                    requireView().findViewById<LinearLayout>(R.id.ll_second_container).y = 0f
                    requireView().findViewById<FrameLayout>(R.id.fl_search_fake).visibility = View.VISIBLE
                    requireView().findViewById<View>(R.id.ll_first_container).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.ll_second_container).visibility = View.GONE
                    requireView().findViewById<BetterSwipeRefreshLayout>(R.id.bsrl_project_list).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.ll_third_container).x = savedX
                    requireView().findViewById<LinearLayout>(R.id.ll_third_container).y = savedY
                }
            })
            set1.play(btnAnimator1).with(btnAnimator2).with(btnAnimator3).with(btnAnimator4).with(btnAnimator5).with(btnAnimator6)
            set1.duration = 300
        }

        // Only ACTION_DOWN is handled, so one Enter press searches and saves once rather than
        // twice. Returning false leaves the event unconsumed, so other handlers still receive it.
        requireView().findViewById<CustomEditTextClearView>(R.id.et_key_word).editText.setOnKeyListener(View.OnKeyListener { _, keyCode, keyEvent ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.action == KeyEvent.ACTION_DOWN) {
                hideSoftInput()
                val keyword = requireView().findViewById<CustomEditTextClearView>(R.id.et_key_word).editTextString
                // An empty keyword is neither searched nor saved to history. It clears any applied
                // filter and the active-search flag.
                if (!TextUtils.isEmpty(keyword)) {
                    val historyModel = MarketHistory()
                    historyModel.keyWord = keyword
                    historyModel.userId = userId
                    // Type 3 matches the value passed to initHistory for this fragment's history
                    // layout.
                    historyModel.type = 3
                    projectPresenter.updateKeyword(keyword)
                    greenDaoHelper.saveMarketKeyWord(historyModel)
                    requireView().findViewById<BetterSwipeRefreshLayout>(R.id.bsrl_project_list).visibility = View.VISIBLE
                    requireView().findViewById<CustomHistoryRecyclerLayout>(R.id.history_search_layout).visibility = View.GONE

                    isSearchActive = true
                } else {
                    ToastUtil.toastBottom("请输入关键字")
                    if (isSearchActive) projectPresenter.updateKeyword("")
                    isSearchActive = false
                }
            }
            false
        })

        // Removed on its first call, so savedX and savedY hold the position from the first layout
        // pass and are not overwritten mid-animation.
        requireView().findViewById<LinearLayout>(R.id.ll_third_container).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                requireView().findViewById<LinearLayout>(R.id.ll_third_container).viewTreeObserver.removeOnGlobalLayoutListener(this)
                savedX = requireView().findViewById<LinearLayout>(R.id.ll_third_container).x
                savedY = requireView().findViewById<LinearLayout>(R.id.ll_third_container).y
            }
        })
    }

    /**
     * The isRunning check ignores taps while the 300 ms transition plays, so the set is never
     * restarted partway. The list is hidden and the second container made visible first, so its
     * fade-in is on screen.
     */
    private val animateToHistorySearch = {
        if (!historySearchAnimator.isRunning) {
            requireView().findViewById<BetterSwipeRefreshLayout>(R.id.bsrl_project_list).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_second_container).visibility = View.VISIBLE
            historySearchAnimator.start()
        }
    }
    /**
     * The history layout is hidden and the fake bar and first container made visible before
     * starting, because the search transition's end callback left the bar and first container GONE
     * and their fade-ins would not show.
     */
    private val animateToProjectList = {
        if (!projectListAnimator.isRunning) {
            requireView().findViewById<CustomHistoryRecyclerLayout>(R.id.history_search_layout).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.fl_search_fake).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.ll_first_container).visibility = View.VISIBLE
            projectListAnimator.start()
        }
    }

    companion object {
        /**
         * Arguments are an empty Bundle; the fragment reads no arguments.
         */
        fun newInstance(): MonitorHomeFragment {
            val arguments = Bundle()
            val fragment = MonitorHomeFragment()
            fragment.arguments = arguments
            return fragment
        }
    }
}
