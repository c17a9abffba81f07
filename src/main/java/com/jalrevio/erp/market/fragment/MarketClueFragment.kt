/*
 * Builds the clue screen's tab row and pages from the user's menu permissions, then sends search,
 * sort and filter actions to whichever child list fragment is current. onLazyInitView requests the
 * menu auths and, for each matching resource id, appends a title to tabTitles, a TextView to the
 * tab container and a page fragment to tabFragments in the same order, so one index addresses all
 * three. bindListeners is wired only after that step. Search text, sort popups and three lazily
 * built bottom-sheet filters read the ViewPager's current item, pick the fragment by a keyword in
 * its title, cast it and call its search or filter method. Filter selections live in locals
 * captured by each dialog's listeners, and init flags make sure each dialog is built only once.
 */
package com.jalrevio.erp.market.fragment

import android.app.DatePickerDialog
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.ListPopupWindow
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.jalrevio.erp.R
import com.jalrevio.erp.app.ErpApp
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.entity.ConstForEngineer
import com.jalrevio.erp.engineer.entity.SearchBase
import com.jalrevio.erp.engineer.fragment.SearchRecyclerviewFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.entity.LogModuleBean
import com.jalrevio.erp.main.bean.MenuAuth
import com.jalrevio.erp.main.fragment.Base2080Fragment
import com.jalrevio.erp.market.entity.ClueTagNet
import com.jalrevio.erp.market.entity.MarketUtil
import com.jalrevio.erp.utils.ClueMenuIds
import com.jalrevio.erp.utils.DateUtil
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpanTextBuilder
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.ViewPagerFragmentAdapterList
import com.jalrevio.erp.utils.createTagPopupWindow
import com.jalrevio.erp.utils.kotlin.OnPageChangeListenerObj
import com.jalrevio.erp.utils.setupClueTagLayout
import com.jalrevio.erp.utils.setupTagLayout
import com.jalrevio.erp.widget.CustomBottomSheetDialog
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.ShapeButton
import com.jalrevio.erp.widget.behavior.AppBarStateChangeListener
import com.jalrevio.erp.widget.flowlayout.TagFlowLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lzy.okgo.model.Response
import api.ApiRequest
import callback.JsonCallback
import watcher.CallbackTextWatcher
import java.util.Calendar
import kotlinx.coroutines.launch

/**
 * 线索界面
 */
class MarketClueFragment : BaseFragment() {

    /**
     * Tab styling values loaded in initView. Every tab built by createTabView shares the one
     * normalBackground instance, and the selection code tells a tab's state by comparing its
     * background to that instance by reference.
     */
    private var normalTextColor = 0
    private var selectedTextColor = 0
    private var normalBackground: Drawable? = null
    private var selectedBackground: Drawable? = null

    /**
     * 主界面Tab布局间距
     */
    private val tabMargin = ScreenUtils.dpToPx(4f)

    /**
     * 主界面Tab标题字体大小
     */
    internal val titleSize = ScreenUtils.dpToPx(14f)

    /**
     * 主界面Tab数量字体大小
     */
    internal val highlightSize = ScreenUtils.dpToPx(20f)

    /**
     * 标题和Fragment对应
     */
    internal val tabTitles: MutableList<String> = ArrayList()
    /**
     * Parallel to tabTitles and to the tab container's children: index i in each refers to the
     * same tab, because onLazyInitView appends to all three together. Every lookup by the
     * ViewPager's current item depends on this alignment.
     */
    internal val tabFragments: MutableList<Fragment> = ArrayList()

    /**
     * 公海筛选区域标签
     */
    internal var sourceTags: List<ClueTagNet>? = null

    /**
     * 线索来源标签
     */
    internal var stageTags: List<ClueTagNet>? = null

    /**
     * 公海筛选框的清空按钮
     */
    var confirmButton: ShapeButton? = null
        /**
         * Assigned only in setupPublicFilter, to the public dialog's sb_common_filter_reset
         * button, whose listener clears the public filter conditions. It stays null until the
         * public filter has been opened once, so onSearchKey's callOnClick does nothing before
         * then.
         */
        private set

    /**
     * Restores the unselected look: normal color, the shared normal background and normal weight.
     * The page listener and onTabClick call it only when the background is not already the normal
     * one.
     */
    private fun setTabUnselected(view: TextView) {
        view.setTextColor(normalTextColor)
        view.background = normalBackground
        view.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
    }

    /**
     * Applies the selected look. Setting selectedBackground is what makes the later reference test
     * against normalBackground treat this tab as selected.
     */
    private fun setTabSelected(view: TextView) {
        view.setTextColor(selectedTextColor)
        view.background = selectedBackground
        view.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
    }

    /**
     * Loads the values that createTabView and both style helpers read. A tab built before this
     * would get color 0 and a null background.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        normalTextColor = ContextCompat.getColor(_mActivity, R.color.tab_text_normal)
        selectedTextColor = ContextCompat.getColor(_mActivity, R.color.tab_text_selected)
        normalBackground = ContextCompat.getDrawable(_mActivity, R.drawable.tab_bg_normal)
        selectedBackground = ContextCompat.getDrawable(_mActivity, R.drawable.tab_bg_selected)
    }

    /**
     * 设置监听事件
     */
    private fun bindListeners() {
        // The `as Type?` casts give null when there is no parent but throw if the parent has
        // another type. The null-safe calls below then skip the parent strips when a parent is
        // missing.
        val marketBaseFragment = parentFragment as MarketBaseFragment?
        val base2080Fragment = marketBaseFragment?.parentFragment as Base2080Fragment?
        //滑动时设置主界面Toolbar是否显示
        requireView().findViewById<AppBarLayout>(R.id.appbar_clue)
            .addOnOffsetChangedListener(object : AppBarStateChangeListener() {
                override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                    when (state) {
                        // When expanded, the parents' tab strips are shown and this fragment's own
                        // strip is hidden. When collapsed, the parents' strips are hidden and this
                        // fragment's own strip is shown. Intermediate offsets change nothing.
                        State.EXPANDED -> {
                            //展开状态
                            requireView().findViewById<SlidingTabLayout>(R.id.st_clue).visibility =
                                View.GONE
                            marketBaseFragment?.requireView()?.findViewById<SlidingTabLayout>(R.id.st_market)?.visibility =
                                View.VISIBLE
                            base2080Fragment?.requireView()?.findViewById<SlidingTabLayout>(R.id.st_base)?.visibility =
                                View.VISIBLE
                        }

                        State.COLLAPSED -> {
                            //折叠状态
                            requireView().findViewById<SlidingTabLayout>(R.id.st_clue).visibility =
                                View.VISIBLE
                            marketBaseFragment?.requireView()?.findViewById<SlidingTabLayout>(R.id.st_market)?.visibility =
                                View.GONE
                            base2080Fragment?.requireView()?.findViewById<SlidingTabLayout>(R.id.st_base)?.visibility =
                                View.GONE
                        }

                        else -> {
                            //中间状态
                        }
                    }
                }
            })
        //选择Tab
        requireView().findViewById<ViewPager>(R.id.vp_clue)
            .addOnPageChangeListener(OnPageChangeListenerObj().apply {
                // Restyles the tab row whenever the page changes, including swipes that never
                // touch a tab view. A tab is restyled only when its current look differs, judged
                // by its background reference.
                setPageSelectedListener { currentIndex ->
                    //设置Tab 选中和非选中的样式
                    val linearLayout =
                        requireView().findViewById<LinearLayout>(R.id.ll_clue_tab_container)
                    val childCount = linearLayout.childCount
                    for (i in 0 until childCount) {
                        // The cast holds because the tab container only receives TextViews from
                        // createTabView.
                        val textView = linearLayout.getChildAt(i) as TextView
                        if (i != currentIndex) {
                            if (textView.background != normalBackground) {
                                setTabUnselected(textView)
                            }
                        } else {
                            if (textView.background == normalBackground) {
                                setTabSelected(textView)
                            }
                        }
                    }
                }
            })
        //搜索线索
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_market_search).editText.setOnKeyListener { _, keyCode, event ->
            onSearchKey(keyCode, event)
        }
        //清空搜索线索内容
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_market_search)
            .setOnEditTextClearListener { onClearSearch() }

        // The watcher reacts to every text change. When the text becomes blank, for example after
        // the clear button or after the setText(null) in onSortClick and onFilterClick, all tabs
        // are refreshed through resetAllTabsFilter. A null Editable is ignored.
        val editText = requireView().findViewById<CustomEditTextClearView>(R.id.cec_market_search).editText
        val callbackTextWatcher = CallbackTextWatcher()
        callbackTextWatcher.setCallback { editable ->
            if (editable != null && editable.toString().isBlank()) {
                resetAllTabsFilter()
            }
        }
        editText.addTextChangedListener(callbackTextWatcher)
        //点击排序按钮，弹出排序列表
        requireView().findViewById<TextView>(R.id.tv_clue_sort).setOnClickListener { onSortClick(it) }
        //点击筛选按钮
        requireView().findViewById<TextView>(R.id.tv_filter).setOnClickListener { onFilterClick(it) }
    }

    /**
     * 改变各个Tab动态显示数字
     */
    private fun updateTabTitle(type: String, count: Int) {
        // Finds each tab whose text still contains type and rewrites it as a two-size span: the
        // count on the first line at highlightSize and type below it at titleSize. For type "私海"
        // and count 12 the text becomes "12\n私海". Because the new text still contains "私海", later
        // calls keep updating the same tab.
        val linearLayout =
            requireView().findViewById<LinearLayout>(R.id.ll_clue_tab_container)
        val childCount = linearLayout.childCount
        for (i in 0 until childCount) {
            val textView = linearLayout.getChildAt(i) as TextView
            val textTitle = textView.text
            if (textTitle.contains(type)) {
                textView.text = SpanTextBuilder.buildTwoColorText(
                    "$count\n", highlightSize, type, titleSize
                )
            }
        }
    }

    /**
     * 点击键盘按钮开始搜索
     */
    private fun onSearchKey(keyCode: Int, event: KeyEvent): Boolean {
        // Acts only on the Enter key's down event. The false returned at the end leaves the key
        // event unconsumed in every case, so the EditText's own handling still runs.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
            // Clicks the public filter's clearing button first, so the public dialog's captured
            // conditions are reset before the keyword search runs. The field is null until that
            // dialog has been set up.
            confirmButton?.callOnClick()
            //关闭键盘
            hideSoftInput()
            val search =
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_market_search).getEditTextString()
            // A blank entry is sent as null, the same value resetAllTabsFilter passes to clear a
            // page's search.
            val keyword = if (search.isNullOrBlank()) null else search
            val vp = requireView().findViewById<ViewPager>(R.id.vp_clue)
            val currentIndex = vp.getCurrentItem()
            // The title keyword chooses both the page type and the cast. A title containing none
            // of the four keywords sends no search.
            val title = tabTitles[currentIndex]
            if (title.contains("公海")) {
                val clueFragment = tabFragments[currentIndex] as CluePublicFragment
                clueFragment.search(keyword)
            } else if (title.contains("私海")) {
                val clueFragment = tabFragments[currentIndex] as CluePrivateFragment
                clueFragment.searchClues(keyword)
            } else if (title.contains("下属")) {
                val clueFragment = tabFragments[currentIndex] as ClueSubordinateFragment
                clueFragment.filterClues(keyword)
            } else if (title.contains("待分配")) {
                val clueFragment = tabFragments[currentIndex] as ClueAllocateFragment
                clueFragment.searchByKeyword(keyword)
            }
        }
        return false
    }

    /**
     * Clearing the search field refreshes every tab's list, the same result the blank-text watcher
     * produces.
     */
    private fun onClearSearch() {
        resetAllTabsFilter()
    }

    /**
     * 排序
     */
    private fun onSortClick(view: View) {
        hideSoftInput()
        // Any typed keyword is dropped before sorting. setText(null) blanks the field, which also
        // reaches the watcher set in bindListeners.
        if (requireView().findViewById<CustomEditTextClearView>(R.id.cec_market_search).getText()
                .toString().isNotBlank()
        ) {
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_market_search).setText(null)
        }
        val vp = requireView().findViewById<ViewPager>(R.id.vp_clue)
        val currentIndex = vp.getCurrentItem()
        val title = tabTitles.get(currentIndex)
        // The public and pending-allocation pages share one sort popup, and the private and
        // subordinate pages share the other. The option lists therefore differ only between these
        // two groups.
        if (title.contains("公海") || title.contains("待分配")) {
            if (!publicSortPopup.isShowing) {
                publicSortPopup.show()
            }
        } else if (title.contains("私海") || title.contains("下属")) {
            if (!privateSortPopup.isShowing) {
                privateSortPopup.show()
            }
        }
    }

    /**
     * 筛选
     */
    private fun onFilterClick(view: View) {
        // Clears the keyword the same way onSortClick does. Each branch builds its dialog's
        // content once through an init flag, because the setup methods attach listeners and
        // captured state that a second call would replace.
        hideSoftInput()
        if (requireView().findViewById<CustomEditTextClearView>(R.id.cec_market_search).getText()
                .toString().isNotBlank()
        ) {
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_market_search).setText(null)
        }
        val vp = requireView().findViewById<ViewPager>(R.id.vp_clue)
        val currentIndex = vp.getCurrentItem()
        val title = tabTitles[currentIndex]
        if (title.contains("公海")) {
            if (!publicFilterInit) {
                setupPublicFilter()
                publicFilterInit = true
            }
            if (!publicFilterDialog.isShowing) {
                publicFilterDialog.show()
            }
        } else if (title.contains("私海")) {
            if (!privateFilterInit) {
                setupPrivateFilter()
                privateFilterInit = true
            }
            //上次打开的是下属筛选时，清除之前的条件
            if (!pendingReset) {
                clearPrivateFilter()
            }
            // The owner row is only for subordinate filtering, so it is hidden here and shown
            // again in the subordinate branch.
            ownerLabel?.visibility = View.GONE
            ownerNameView?.visibility = View.GONE
            ownerDivider?.visibility = View.GONE
            if (!privateFilterDialog.isShowing) {
                privateFilterDialog.show()
            }
            pendingReset = true
        } else if (title.contains("下属")) {
            if (!privateFilterInit) {
                setupPrivateFilter()
                privateFilterInit = true
            }
            ownerLabel?.visibility = View.VISIBLE
            ownerNameView?.visibility = View.VISIBLE
            ownerDivider?.visibility = View.VISIBLE
            //上次打开的是私海筛选时，清除之前的条件
            if (pendingReset) {
                clearPrivateFilter()
            }
            if (!privateFilterDialog.isShowing) {
                privateFilterDialog.show()
            }
            pendingReset = false
        } else if (title.contains("待分配")) {
            // The pending-allocation dialog follows the same build-once rule, with no state shared
            // with the other dialogs.
            if (!allocateFilterInit) {
                setupAllocateFilter()
                allocateFilterInit = true
            }
            if (!allocateFilterDialog.isShowing) {
                allocateFilterDialog.show()
            }
        }
    }

    /**
     * 刷新各个Tab列表内容
     */
    private fun resetAllTabsFilter() {
        // Resets the current page through its search method with a null keyword, then refreshes
        // every other tab kind, so all lists return to unfiltered data. On the private tab, for
        // example, the private page gets searchClues(null), and the public, subordinate and
        // allocate pages get resetList, resetList and refreshList.
        val vp = requireView().findViewById<ViewPager>(R.id.vp_clue)
        val currentIndex = vp.getCurrentItem()
        val title = tabTitles[currentIndex]
        if (title.contains("公海")) {
            (tabFragments[currentIndex] as CluePublicFragment).search(null)
            // Loops over all titles so each other tab kind that is present gets refreshed. Kinds
            // the user has no permission for never appear in tabTitles and are skipped.
            for ((index, tabTitle) in tabTitles.withIndex()) {
                if (tabTitle.contains("私海")) {
                    (tabFragments[index] as CluePrivateFragment).refreshClues()
                }
                if (tabTitle.contains("下属")) {
                    (tabFragments[index] as ClueSubordinateFragment).resetList()
                }
                if (tabTitle.contains("待分配")) {
                    (tabFragments[index] as ClueAllocateFragment).refreshList()
                }
            }
        } else if (title.contains("私海")) {
            (tabFragments[currentIndex] as CluePrivateFragment).searchClues(null)
            for ((index, tabTitle) in tabTitles.withIndex()) {
                if (tabTitle.contains("公海")) {
                    (tabFragments[index] as CluePublicFragment).resetList()
                }
                if (tabTitle.contains("下属")) {
                    (tabFragments[index] as ClueSubordinateFragment).resetList()
                }
                if (tabTitle.contains("待分配")) {
                    (tabFragments[index] as ClueAllocateFragment).refreshList()
                }
            }
        } else if (title.contains("下属")) {
            (tabFragments[currentIndex] as ClueSubordinateFragment).filterClues(null)
            for ((index, tabTitle) in tabTitles.withIndex()) {
                if (tabTitle.contains("公海")) {
                    (tabFragments[index] as CluePublicFragment).resetList()
                }
                if (tabTitle.contains("私海")) {
                    (tabFragments[index] as CluePrivateFragment).refreshClues()
                }
                if (tabTitle.contains("待分配")) {
                    (tabFragments[index] as ClueAllocateFragment).refreshList()
                }
            }
        } else if (title.contains("待分配")) {
            (tabFragments[currentIndex] as ClueAllocateFragment).searchByKeyword(null)
            for ((index, tabTitle) in tabTitles.withIndex()) {
                if (tabTitle.contains("公海")) {
                    (tabFragments[index] as CluePublicFragment).resetList()
                }
                if (tabTitle.contains("私海")) {
                    (tabFragments[index] as CluePrivateFragment).refreshClues()
                }
                if (tabTitle.contains("下属")) {
                    (tabFragments[index] as ClueSubordinateFragment).resetList()
                }
            }
        }
    }

    /**
     * 清除私海、下属筛选框的条件
     */
    private fun clearPrivateFilter() {
        // Clears both the fields and searchId, then clicks the reset button so the selection lists
        // captured inside setupPrivateFilter are nulled as well. Those locals can only be reached
        // through that listener, and this must run after setupPrivateFilter, which onFilterClick
        // ensures.
        searchId = null
        maxAmountInput?.setText(null)
        minAmountInput?.setText(null)
        startDateView?.setText(null)
        endDateView?.setText(null)
        ownerNameView?.setText(null)
        concernFlow?.adapter?.setSelectedSet(LinkedHashSet())
        amountRangeFlow?.adapter?.setSelectedSet(LinkedHashSet())
        clueStatusFlow?.adapter?.setSelectedSet(LinkedHashSet())
        privateFilterDialog.findViewById<ShapeButton>(R.id.sb_common_filter_reset)?.callOnClick()
    }

    /**
     * 创建Tab
     */
    private fun createTabView(name: String): TextView {
        // Each tab gets zero width with weight 1, so all tabs share the container width equally,
        // with tabMargin on both sides. Text is 14sp.
        val textView = TextView(_mActivity)
        textView.text = name
        textView.setTextColor(normalTextColor)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        textView.background = normalBackground
        textView.gravity = Gravity.CENTER
        val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
        params.rightMargin = tabMargin
        params.leftMargin = tabMargin
        textView.layoutParams = params
        // The listener captures the name for logging. The tab's index is looked up from the view
        // itself at click time.
        textView.setOnClickListener { onTabClick(name, it) }
        return textView
    }

    /**
     * 点击Tab切换页面
     */
    private fun onTabClick(name: String, view: View) {
        // Logs a module visit, the tab name followed by "列表", on every click, including clicks on
        // the tab that is already current.
        ApiRequest.addModuleLog(ErpApp.getAppContext(), LogModuleBean.getLogJson("", name + "列表"))
        val indexOfChild =
            requireView().findViewById<LinearLayout>(R.id.ll_clue_tab_container).indexOfChild(view)
        val childCount = requireView().findViewById<LinearLayout>(R.id.ll_clue_tab_container).childCount
        // indexOfChild returns -1 when the view is not in the container, and then nothing happens.
        // Clicking the current tab only logs.
        if (indexOfChild != -1) {
            if (requireView().findViewById<ViewPager>(R.id.vp_clue).currentItem != indexOfChild) {
                requireView().findViewById<ViewPager>(R.id.vp_clue).setCurrentItem(indexOfChild, true)
                for (i in 0 until childCount) {
                    val textView = requireView().findViewById<LinearLayout>(R.id.ll_clue_tab_container)
                        .getChildAt(i) as TextView
                    if (i != indexOfChild) {
                        if (textView.background != normalBackground) {
                            setTabUnselected(textView)
                        }
                    } else {
                        if (textView.background == normalBackground) {
                            setTabSelected(textView)
                        }
                    }
                }
            }
        }
    }

    /**
     * 公海、待分配排序popupWindow
     */
    private val publicSortPopup: ListPopupWindow by lazy {
        // Built on first use. requireView means the first use must come while the view exists. The
        // options appear in list order, anchored to ll_min_container, and the choice is handled by
        // PublicAllocatePageRefresher with this fragment.
        val valuesList = listOf(
            "按默认排序", "按项目名称", "按最近发布时间（由近到远）", "预投标金额（由高到低）"
        )
        val valuesView = requireView().findViewById<View>(R.id.ll_min_container)
        createTagPopupWindow(_mActivity, valuesList, valuesView, PublicAllocatePageRefresher(this))
    }

    /**
     * 公海筛选
     */
    private val publicFilterDialog: BottomSheetDialog by lazy {
        val bottomSheetDialog = BottomSheetDialog(_mActivity)
        val view: View = View.inflate(_mActivity, R.layout.dialog_clue_public_filter, null)
        bottomSheetDialog.setContentView(view)
        //设置背景透明
        val parent = view.parent as View
        parent.setBackgroundColor(ContextCompat.getColor(_mActivity, android.R.color.transparent))
        bottomSheetDialog
    }

    /**
     * 待分配列表筛选界面
     */
    private val allocateFilterDialog: BottomSheetDialog by lazy {
        val bottomSheetDialog = BottomSheetDialog(_mActivity)
        val view: View =
            View.inflate(_mActivity, R.layout.dialog_clue_allocate_filter, null)
        bottomSheetDialog.setContentView(view)
        //设置背景透明
        val parent = view.parent as View
        parent.setBackgroundColor(ContextCompat.getColor(_mActivity, android.R.color.transparent))
        bottomSheetDialog
    }

    /**
     * 私海、下属排序popupWindow
     */
    private val privateSortPopup: ListPopupWindow by lazy {
        // Built on first use under the same requireView rule. The choice is handled by
        // TabPageSelectionHandler with this fragment.
        val values = listOf(
            "按默认排序", "按最近互动时间（由近到远）", "按商机预计投标日期（由近到远）", "预投标金额（从高到低）"
        )
        val valuesView = requireView().findViewById<View>(R.id.ll_min_container)
        createTagPopupWindow(_mActivity, values, valuesView, TabPageSelectionHandler(this))
    }

    /**
     * 私海下属的筛选
     */
    private val privateFilterDialog: CustomBottomSheetDialog by lazy {
        // The only dialog of this type here. Its content must be set before setupPrivateFilter and
        // clearPrivateFilter look up views in it, which the lazy initializer guarantees.
        val bottomSheetDialog = CustomBottomSheetDialog(_mActivity)
        val view: View =
            View.inflate(_mActivity, R.layout.dialog_clue_private_filter, null)
        bottomSheetDialog.setContentView(view)
        //设置背景透明
        val parent = view.parent as View
        parent.setBackgroundColor(ContextCompat.getColor(_mActivity, android.R.color.transparent))
        bottomSheetDialog
    }

    /**
     * 开始日期
     */
    private var startDateView: TextView? = null

    /**
     * 结束日期
     */
    private var endDateView: TextView? = null

    /**
     * 下属文字
     */
    private var ownerLabel: TextView? = null

    /**
     * 下属的名称
     */
    private var ownerNameView: TextView? = null

    /**
     * 下属才会显示的分割线
     */
    private var ownerDivider: View? = null

    /**
     * 商机阶段
     */
    private var amountRangeFlow: TagFlowLayout? = null

    /**
     * 线索来源
     */
    private var concernFlow: TagFlowLayout? = null

    /**
     * 线索状态
     */
    private var clueStatusFlow: TagFlowLayout? = null

    /**
     * 输入最小金额
     */
    private var minAmountInput: EditText? = null

    /**
     * The amount inputs and the picker fields are filled by setupPrivateFilter and stay null until
     * the private or subordinate filter first opens, hence the null-safe calls in
     * clearPrivateFilter.
     */
    private var maxAmountInput: EditText? = null
    /**
     * Status tags. Confirm sends each tag's id, not its label: selecting "前期跟踪" and "已中标" gives
     * "0,2,".
     */
    private val statusTags: List<ClueTagNet> = listOf(
        ClueTagNet(0, "前期跟踪"), ClueTagNet(-1, "放弃跟进"), ClueTagNet(2, "已中标"), ClueTagNet(1, "未中标")
    )
    /**
     * Tags for amountRangeFlow. Their ids are joined into salesStage on confirm, each followed by
     * a comma.
     */
    private val amountRanges: List<ClueTagNet> = listOf(
        ClueTagNet(18143, "0-20"),
        ClueTagNet(18144, "20-50"),
        ClueTagNet(18145, "50-80"),
        ClueTagNet(18146, "80-100")
    )
    /**
     * The chosen owner id set by onEventReceived. Only the subordinate branch of the private
     * confirm sends it, and reset and clearPrivateFilter null it.
     */
    private var searchId: String? = null
    /**
     * Init flags, each set to true in onFilterClick right after its setup method runs.
     */
    private var publicFilterInit: Boolean = false
    private var privateFilterInit: Boolean = false
    private var allocateFilterInit: Boolean = false

    /**
     * 私海、下属筛选框初始化
     */
    private fun setupPrivateFilter() {
        // Stores the views in fields so clearPrivateFilter and onFilterClick can reach them. The
        // three selection lists stay local and are shared only by the listeners created here.
        amountRangeFlow = privateFilterDialog.findViewById(R.id.fl_clue_transaction_amount)
        concernFlow = privateFilterDialog.findViewById(R.id.fl_clue_focus_state)
        clueStatusFlow = privateFilterDialog.findViewById(R.id.fl_clue_state)
        val cancelView = privateFilterDialog.findViewById<ImageView>(R.id.iv_common_filter_cancel)
        val resetButton = privateFilterDialog.findViewById<ShapeButton>(R.id.sb_common_filter_reset)
        val confirmButton =
            privateFilterDialog.findViewById<ShapeButton>(R.id.sb_common_filter_confirm)
        minAmountInput =
            privateFilterDialog.findViewById<EditText>(R.id.et_common_filter_amount_min)
        maxAmountInput =
            privateFilterDialog.findViewById<EditText>(R.id.et_common_filter_amount_max)
        startDateView = privateFilterDialog.findViewById<TextView>(R.id.tv_common_filter_start_date)
        endDateView = privateFilterDialog.findViewById<TextView>(R.id.tv_common_filter_end_date)
        ownerLabel = privateFilterDialog.findViewById<TextView>(R.id.tv_clue_filter_owner_label)
        ownerNameView = privateFilterDialog.findViewById<TextView>(R.id.tv_clue_filter_owner)
        ownerDivider = privateFilterDialog.findViewById<View>(R.id.v_clue_filter_owner_divider)
        // These locals are captured by the tag callbacks, the reset listener and the confirm
        // listener, so they live as long as the dialog's listeners do.
        var clueSourceList: List<ClueTagNet>? = null
        var clueStageList: List<ClueTagNet>? = null
        var businessStageList: List<ClueTagNet>? = null
        clueStatusFlow?.let {
            setupTagLayout(it, _mActivity, statusTags, false) { list -> clueStageList = list }
        }
        amountRangeFlow?.let {
            setupTagLayout(it, _mActivity, amountRanges, false) { list -> businessStageList = list }
        }
        concernFlow?.let {
            // Filled from stageTags as it stands at the first open. Later assignments to stageTags
            // do not reach this dialog.
            setupTagLayout(it, _mActivity, stageTags, false) { list -> clueSourceList = list }
        }
        startDateView?.setOnClickListener {
            if (!startDatePicker.isShowing) {
                startDatePicker.show()
            }
        }
        endDateView?.setOnClickListener {
            if (!endDatePicker.isShowing) {
                endDatePicker.show()
            }
        }
        cancelView?.setOnClickListener {
            privateFilterDialog.dismiss()
        }
        // Opens the owner search page through startOnGreatGrandparent with a fixed search type and
        // LIST_INDEX -10000, then dismisses the dialog. onEventReceived reopens the dialog with
        // the chosen owner.
        ownerNameView?.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("RECYCLER_SEARCH_TYPE", ConstForEngineer.RECYCLER_SEARCH_BS_PRINCIPAL)
            bundle.putInt("LIST_INDEX", -10000)
            startOnGreatGrandparent(
                SearchRecyclerviewFragment.newInstance(
                    bundle
                )
            )
            privateFilterDialog.dismiss()
        }
        // Clears the fields, the captured lists and searchId, and leaves the dialog open.
        // clearPrivateFilter clicks this button to reach the captured lists.
        resetButton?.setOnClickListener {
            minAmountInput?.setText(null)
            maxAmountInput?.setText(null)
            ownerNameView?.setText(null)
            startDateView?.setText(null)
            endDateView?.setText(null)
            concernFlow?.getAdapter()?.setSelectedSet(LinkedHashSet())
            amountRangeFlow?.getAdapter()?.setSelectedSet(LinkedHashSet())
            clueStatusFlow?.adapter?.setSelectedSet(LinkedHashSet())
            clueStageList = null
            businessStageList = null
            clueSourceList = null
            searchId = null
        }
        // Reads the amounts and dates as text and turns each non-empty selection into ids that
        // each end with a comma, for example "0,2,". An empty or null selection stays null.
        confirmButton?.setOnClickListener {
            privateFilterDialog.dismiss()
            val amountMin = minAmountInput?.getText().toString()
            val amountMax = maxAmountInput?.getText().toString()
            val startDate = startDateView?.getText().toString()
            val endDate = endDateView?.getText().toString()
            var clueState: String? = null
            clueStageList?.let { list ->
                if (list.isNotEmpty()) {
                    clueState = buildString {
                        list.forEach { item ->
                            append(item.id).append(",")
                        }
                    }
                }
            }
            var salesStage: String? = null
            businessStageList?.let { list ->
                if (list.isNotEmpty()) {
                    salesStage = buildString {
                        list.forEach { item ->
                            append(item.id).append(",")
                        }
                    }
                }
            }
            var clueSource: String? = null
            clueSourceList?.let { list ->
                if (list.isNotEmpty()) {
                    clueSource = buildString {
                        list.forEach { item ->
                            append(item.id).append(",")
                        }
                    }
                }
            }
            val vp = requireView().findViewById<ViewPager>(R.id.vp_clue)
            val currentIndex = vp.getCurrentItem()
            // Only private and subordinate pages act on the result, and any other page type is
            // ignored. Only the subordinate call receives searchId.
            val fragment = tabFragments[currentIndex] as BaseFragment
            if (fragment is CluePrivateFragment) {
                fragment.filterClues(
                    amountMin,
                    amountMax,
                    clueSource,
                    startDate,
                    endDate,
                    clueState,
                    salesStage
                )
            } else if (fragment is ClueSubordinateFragment) {
                fragment.refreshClueList(
                    amountMin,
                    amountMax,
                    clueSource,
                    startDate,
                    endDate,
                    searchId,
                    clueState,
                    salesStage
                )
            }
        }
    }

    /**
     * 选择开始时间
     */
    private val startDatePicker: DatePickerDialog by lazy {
        // The initial date is the current date when the picker is first built. The picker is kept
        // and reused afterwards.
        val calendar = Calendar.getInstance()
        val datePickerDialog = DatePickerDialog(
            _mActivity,
            R.style.MyDatePickerDialog,
            DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                val selectStartDate = DateUtil.formatYmd(year, month, dayOfMonth)
                // Compares the chosen start with the end field's current text through
                // DateUtil.isDateBefore. When that returns true a toast is shown and the start
                // field keeps its old value; otherwise the field takes the new date. With a blank
                // end field the date is set directly.
                val checkEndDate =
                    endDateView?.text.toString()
                if (!checkEndDate.isNullOrBlank()) {
                    if (DateUtil.isDateBefore(selectStartDate, checkEndDate)) {
                        ToastUtil.toastBottom("结束时间不能早于开始时间")
                    } else {
                        startDateView?.text = selectStartDate
                    }
                } else {
                    startDateView?.text = selectStartDate
                }
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        datePickerDialog
    }

    /**
     * 选择结束时间
     */
    private val endDatePicker: DatePickerDialog by lazy {
        val calendar = Calendar.getInstance()
        val datePickerDialog = DatePickerDialog(
            _mActivity,
            R.style.MyDatePickerDialog,
            DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                val selectEndDate = DateUtil.formatYmd(year, month, dayOfMonth)
                // Mirrors the start picker: when isDateBefore(start text, chosen end) returns
                // true, the choice is rejected with the same toast.
                val checkStartDate =
                    startDateView?.text.toString()
                if (!checkStartDate.isNullOrBlank()) {
                    if (DateUtil.isDateBefore(checkStartDate, selectEndDate)) {
                        ToastUtil.toastBottom("结束时间不能早于开始时间")
                    } else {
                        endDateView?.text = selectEndDate
                    }
                } else {
                    endDateView?.text = selectEndDate
                }
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        datePickerDialog
    }

    /**
     * 私海和下属共用筛选框，记录上次打开的是否为私海
     */
    private var pendingReset: Boolean = true

    /**
     * 待分配条件筛选
     */
    private fun setupAllocateFilter() {
        // Builds the pending-allocation dialog once: one stage tag row filled from stageTags, two
        // amount inputs, and cancel, reset and confirm buttons. Selections live in locals captured
        // by the listeners.
        val clueStage =
            allocateFilterDialog.findViewById<TagFlowLayout>(R.id.fl_clue_transaction_state)
        val dialogCancelView =
            allocateFilterDialog.findViewById<ImageView>(R.id.iv_common_filter_cancel)
        val resetButton =
            allocateFilterDialog.findViewById<ShapeButton>(R.id.sb_common_filter_reset)
        val confirmButton =
            allocateFilterDialog.findViewById<ShapeButton>(R.id.sb_common_filter_confirm)
        val minInputEditView =
            allocateFilterDialog.findViewById<EditText>(R.id.et_common_filter_amount_min)
        val maxInputEditView =
            allocateFilterDialog.findViewById<EditText>(R.id.et_common_filter_amount_max)
        var clueSourceIdList: List<ClueTagNet>? = null
        var minAmount: String? = null
        var maxAmount: String? = null
        var clueTags: String? = null
        clueStage?.let {
            setupTagLayout(it, _mActivity, stageTags, false) { list -> clueSourceIdList = list }
        }
        dialogCancelView?.setOnClickListener {
            allocateFilterDialog.dismiss()
        }
        // Clears the inputs, the captured values and the tag selection without closing the dialog.
        resetButton?.setOnClickListener {
            minInputEditView?.setText(null)
            maxInputEditView?.setText(null)
            minAmount = null
            maxAmount = null
            clueTags = null
            clueStage?.adapter?.setSelectedSet(LinkedHashSet())
            clueSourceIdList = null
        }
        // Reads both amounts and builds clueTags, then sends them to the current page. The page is
        // cast to ClueAllocateFragment because this dialog opens only from that tab.
        confirmButton?.setOnClickListener {
            allocateFilterDialog.dismiss()
            minAmount = minInputEditView?.getText().toString()
            maxAmount = maxInputEditView?.getText().toString()
            // An empty or null selection clears clueTags. Otherwise ids are
            // joined with a trailing comma, for example "3,5,".
            clueTags = null
            if (!clueSourceIdList.isNullOrEmpty()) {
                val builder = StringBuilder()
                clueSourceIdList?.let {
                    for (netValue: ClueTagNet in it) {
                        builder.append(netValue.id).append(",")
                    }
                }
                clueTags = builder.toString()
            }
            val vp = requireView().findViewById<ViewPager>(R.id.vp_clue)
            val currentIndex = vp.getCurrentItem()
            val clueFragment = tabFragments[currentIndex] as ClueAllocateFragment
            clueFragment.filterClues(minAmount, maxAmount, clueTags)
        }
    }

    /**
     * 公海筛选的时候数据
     */
    private fun setupPublicFilter() {
        // Builds the public dialog once. Source, concern and pool rows each keep the first
        // selected tag's id in an Int; the deal stage and four rating rows keep lists of tags.
        // Defaults are territoryId -2, isConcerned 0 and cluePool 1, the same values reset
        // restores.
        val publicSourceFlow = publicFilterDialog.findViewById<TagFlowLayout>(R.id.fl_clue_app_type)
        val dealStage =
            publicFilterDialog.findViewById<TagFlowLayout>(R.id.fl_clue_transaction_state)
        val dialogCancelView =
            publicFilterDialog.findViewById<ImageView>(R.id.iv_common_filter_cancel)
        // The field receives the reset-id button and the local receives the confirm-id button. The
        // listeners below follow the ids: the field's listener clears, the local's listener
        // applies.
        confirmButton = publicFilterDialog.findViewById<ShapeButton>(R.id.sb_common_filter_reset)
        val resetButton = publicFilterDialog.findViewById<ShapeButton>(R.id.sb_common_filter_confirm)
        val minInputEditView =
            publicFilterDialog.findViewById<EditText>(R.id.et_common_filter_amount_min)
        val maxInputEditView =
            publicFilterDialog.findViewById<EditText>(R.id.et_common_filter_amount_max)
        val concernFlow =
            publicFilterDialog.findViewById<TagFlowLayout>(R.id.fl_clue_focus_state)
        val poolFlow = publicFilterDialog.findViewById<TagFlowLayout>(R.id.fl_clue_pool)
        val clueFitFlow =
            publicFilterDialog.findViewById<TagFlowLayout>(R.id.fl_clue_degree_adaptation)
        val clueEconomicFlow =
            publicFilterDialog.findViewById<TagFlowLayout>(R.id.fl_clue_economic_benefits)
        val clueVolumeFlow =
            publicFilterDialog.findViewById<TagFlowLayout>(R.id.fl_clue_quantity)
        val clueTimelinessFlow =
            publicFilterDialog.findViewById<TagFlowLayout>(R.id.fl_clue_whether_effective)
        var territoryId = -2
        var clueSourceIdList: List<ClueTagNet>? = null
        var minAmount: String? = null
        var maxAmount: String? = null
        var clueTags: String? = null
        // isConcerned 0 and cluePool 1 equal the ids of the first tags in the concern and pool
        // rows, which reset reselects at position 0.
        var isConcerned = 0
        var cluePool = 1
        var clueFit: MutableList<ClueTagNet>? = null
        var clueEconomic: MutableList<ClueTagNet>? = null
        var clueVolume: MutableList<ClueTagNet>? = null
        var clueTimeliness: MutableList<ClueTagNet>? = null
        var clueFitString: String? = null
        var clueEconomicString: String? = null
        var clueVolumeString: String? = null
        var clueTimelinessString: String? = null
        //有数据时设置标签，否则隐藏
        if (!sourceTags.isNullOrEmpty()) {
            // Keeps only the first selected tag's id. An empty selection leaves the previous
            // value, so territoryId stays -2 until a source is picked, or for good when the row is
            // hidden.
            publicSourceFlow?.let {
                setupClueTagLayout(
                    it, _mActivity, sourceTags, true
                ) { tags -> tags.firstOrNull()?.let { territoryId = it.id } }
            }
        } else {
            publicSourceFlow?.visibility = View.GONE
        }
        dealStage?.let {
            setupTagLayout(it, _mActivity, stageTags, false) { list -> clueSourceIdList = list }
        }
        if (concernFlow != null) {
            val concernTagList = listOf(
                ClueTagNet(0, "全部"), ClueTagNet(1, "我关注的")
            )
            //设置关注的标签
            setupClueTagLayout(
                concernFlow, _mActivity, concernTagList, true
            ) { tags -> tags.firstOrNull()?.let { isConcerned = it.id } }
        }
        if (poolFlow != null) {
            val concernTagList = listOf(
                ClueTagNet(1, "精选库"), ClueTagNet(2, "全量库")
            )
            //设置线索库的标签
            setupClueTagLayout(
                poolFlow, _mActivity, concernTagList, true
            ) { tags -> tags.firstOrNull()?.let { cluePool = it.id } }
        }
        // The four rating rows each use ids 1, 2 and 3 for low, medium and high. Each callback
        // copies the selection into a mutable list so reset can clear it in place.
        val clueFitList =
            listOf(
                ClueTagNet(1, "低"), ClueTagNet(2, "中"), ClueTagNet(3, "高")
            )
        if (clueFitFlow != null) {
            setupTagLayout(
                clueFitFlow, _mActivity, clueFitList, false
            ) { list -> clueFit = list.toMutableList() }
        }
        val clueEconomicList = listOf(
            ClueTagNet(1, "低"), ClueTagNet(2, "中"), ClueTagNet(3, "高")
        )
        clueEconomicFlow?.let {
            setupTagLayout(
                it, _mActivity, clueEconomicList, false
            ) { list -> clueEconomic = list.toMutableList() }
        }
        val clueVolumeList = listOf(
            ClueTagNet(1, "低"), ClueTagNet(2, "中"), ClueTagNet(3, "高")
        )
        clueVolumeFlow?.let {
            setupTagLayout(
                it, _mActivity, clueVolumeList, false
            ) { list -> clueVolume = list.toMutableList() }
        }
        val clueTimelinessList = listOf(
            ClueTagNet(1, "低"), ClueTagNet(2, "中"), ClueTagNet(3, "高")
        )
        clueTimelinessFlow?.let {
            setupTagLayout(
                it,
                _mActivity,
                clueTimelinessList,
                false
            ) { list -> clueTimeliness = list.toMutableList() }
        }
        dialogCancelView?.setOnClickListener {
            publicFilterDialog.dismiss()
        }
        //清空按钮
        confirmButton?.setOnClickListener {
            minInputEditView?.setText(null)
            maxInputEditView?.setText(null)
            minAmount = null
            maxAmount = null
            clueTags = null
            clueSourceIdList = null
            territoryId = -2
            publicSourceFlow?.getAdapter()?.setSelectedPosition(0)
            dealStage?.getAdapter()?.setSelectedSet(LinkedHashSet())
            concernFlow?.getAdapter()?.setSelectedPosition(0)
            isConcerned = 0
            clueFit?.clear()
            clueEconomic?.clear()
            clueVolume?.clear()
            clueTimeliness?.clear()
            cluePool = 1
            clueFitString = null
            clueEconomicString = null
            clueVolumeString = null
            clueTimelinessString = null
            poolFlow?.getAdapter()?.setSelectedPosition(0)
            clueFitFlow?.getAdapter()?.setSelectedSet(LinkedHashSet())
            clueEconomicFlow?.getAdapter()?.setSelectedSet(LinkedHashSet())
            clueVolumeFlow?.getAdapter()?.setSelectedSet(LinkedHashSet())
            clueTimelinessFlow?.getAdapter()?.setSelectedSet(LinkedHashSet())
        }
        //确认按钮事件
        resetButton?.setOnClickListener {
            publicFilterDialog.dismiss()
            minAmount = minInputEditView?.getText().toString()
            maxAmount = maxInputEditView?.getText().toString()
            clueTags = null
            if (!clueSourceIdList.isNullOrEmpty()) {
                val builder = StringBuilder()
                for (net in clueSourceIdList!!) {
                    builder.append(net.id).append(",")
                }
                clueTags = builder.toString()
            }
            if (clueFit != null) {
                val sb = StringBuilder()
                clueFit?.let {
                    for (net in it) {
                        sb.append(net.id).append(",")
                    }
                }
                var value = sb.toString()
                // Drops the final comma. An empty builder stays "".
                if (value.isNotEmpty()) {
                    value = value.substring(0, value.length - 1)
                }
                clueFitString = value
            }
            if (clueEconomic != null) {
                val sb = StringBuilder()
                clueEconomic?.let {
                    for (net in it) {
                        sb.append(net.id).append(",")
                    }
                }
                var value = sb.toString()
                if (value.isNotEmpty()) {
                    value = value.substring(0, value.length - 1)
                }
                clueEconomicString = value
            }
            if (clueVolume != null) {
                val sb = StringBuilder()
                clueVolume?.let {
                    for (net in it) {
                        sb.append(net.id).append(",")
                    }
                }
                var value = sb.toString()
                if (value.isNotEmpty()) {
                    value = value.substring(0, value.length - 1)
                }
                clueVolumeString = value
            }
            if (clueTimeliness != null) {
                val sb = StringBuilder()
                clueTimeliness?.let {
                    for (net in it) {
                        sb.append(net.id).append(",")
                    }
                }
                var value = sb.toString()
                if (value.isNotEmpty()) {
                    value = value.substring(0, value.length - 1)
                }
                clueTimelinessString = value
            }
            // Sends everything to the current page, cast to CluePublicFragment because this dialog
            // opens only from the public tab. isConcerned goes as a String and cluePool as an Int.
            val vp = requireView().findViewById<ViewPager>(R.id.vp_clue)
            (tabFragments[vp.currentItem] as CluePublicFragment).refreshClueList(
                minAmount,
                maxAmount,
                territoryId,
                clueTags,
                isConcerned.toString(),
                cluePool,
                clueFitString,
                clueEconomicString,
                clueVolumeString,
                clueTimelinessString
            )
        }
    }

    /**
     * Opens the claim record page only when registerAuth has been set from the menu-auth response;
     * otherwise a no-permission toast is shown.
     */
    private fun onClaimRecordClick(view: View) {
        if (MarketUtil.registerAuth) {
            startOnGreatGrandparent(ClueClaimRecordFragment.newInstance())
        } else {
            ToastUtil.toastBottom("无查看权限")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_market_clue
    }

    /**
     * Wires the register and history buttons, then requests the user's menu auths. The tabs, the
     * pager and the remaining listeners are all built in the success callback.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        //快速登记线索
        requireView().findViewById<ShapeButton>(R.id.sb_quick_register_clue)
            .setOnClickListener(object : ThrottledClickListener() {
                override fun onThrottledClick(view: View) {
                    // Uses the same registerAuth gate as onClaimRecordClick. The throttled
                    // listener limits repeated taps.
                    if (MarketUtil.registerAuth) {
                        //跳转到登记线索界面
                        startOnGreatGrandparent(ClueCheckFragment.newInstance())
                    } else {
                        ToastUtil.toastBottom("无登记权限")
                    }
                }
            })
        //显示申请记录
        val showApplyHistory =
            requireView().findViewById<TextView>(R.id.tv_show_apply_history)
        showApplyHistory.setOnClickListener { onClaimRecordClick(it) }
        ApiRequest.getUserMenuAuth(_mActivity, object : JsonCallback<ListDataBase<MenuAuth>>() {
            override fun onSuccess(response: Response<ListDataBase<MenuAuth>>) {
                val data = response.body()
                val content = data?.content
                // The raw content is stored app-wide before the empty check, so a null or empty
                // list is stored too.
                ErpApp.instance.menuAuths = response.body()?.content
                if (null != content && !content.isEmpty()) {
                    val authList = mutableListOf<MenuAuth>()
                    // Entries are handled in response order, so tab order follows the server list.
                    // Each tab case adds the title, the tab view and the page fragment together,
                    // keeping the three index-aligned, and every page receives the same arguments
                    // bundle.
                    for (menuAuth in content) {
                        when (menuAuth.resId) {
                            ClueMenuIds.TAB_RES_IDS[0] -> {
                                authList.add(menuAuth)
                                tabTitles.add("私海")
                                requireView().findViewById<LinearLayout>(
                                    R.id.ll_clue_tab_container
                                ).addView(createTabView("私海"))
                                tabFragments.add(CluePrivateFragment.newInstance(arguments))
                            }
                            ClueMenuIds.TAB_RES_IDS[1] -> {
                                authList.add(menuAuth)
                                tabTitles.add("公海")
                                requireView().findViewById<LinearLayout>(
                                    R.id.ll_clue_tab_container
                                ).addView(createTabView("公海"))
                                tabFragments.add(CluePublicFragment.newInstance(arguments))
                                val baseFragment = mFragment
                                // The public tab also requests the territory list, handled by
                                // ClueTypeListCallback with this fragment, and launches
                                // ClueTypeSortCoroutine in lifecycleScope.
                                ApiRequest.getUserTerritoryList(baseFragment, ClueTypeListCallback(this@MarketClueFragment))
                                lifecycleScope.launch { ClueTypeSortCoroutine(this@MarketClueFragment).invokeSuspend() }
                            }
                            ClueMenuIds.TAB_RES_IDS[2] -> {
                                authList.add(menuAuth)
                                tabTitles.add("下属")
                                requireView().findViewById<LinearLayout>(
                                    R.id.ll_clue_tab_container
                                ).addView(createTabView("下属"))
                                tabFragments.add(ClueSubordinateFragment.newInstance(arguments))
                            }
                            ClueMenuIds.TAB_RES_IDS[3] -> {
                                authList.add(menuAuth)
                                tabTitles.add("待分配")
                                requireView().findViewById<LinearLayout>(
                                    R.id.ll_clue_tab_container
                                ).addView(createTabView("待分配"))
                                tabFragments.add(ClueAllocateFragment.newInstance(arguments))
                            }
                            "100000534208868" -> {
                                // A matching entry only sets registerAuth to true; nothing here
                                // sets it back to false.
                                MarketUtil.registerAuth = true
                            }
                        }
                    }
                    // Pager setup runs only when at least one tab was added. Otherwise the tab
                    // area stays empty and bindListeners is never called.
                    if (authList.isNotEmpty()) {
                        val adapter = ViewPagerFragmentAdapterList(
                            childFragmentManager,
                            tabFragments,
                            tabTitles
                        )
                        // Keeps up to four pages on each side of the current one alive in the
                        // pager.
                        requireView().findViewById<ViewPager>(R.id.vp_clue).offscreenPageLimit = 4
                        requireView().findViewById<ViewPager>(R.id.vp_clue).adapter = adapter
                        val clueSlidingTabLayout =
                            requireView().findViewById<SlidingTabLayout>(R.id.st_clue)
                        clueSlidingTabLayout.setViewPager(requireView().findViewById<ViewPager>(R.id.vp_clue))
                        // With a single tab the custom tab row is hidden.
                        if (authList.size == 1) {
                            requireView().findViewById<LinearLayout>(
                                R.id.ll_clue_tab_container
                            ).setVisibility(View.GONE)
                        }
                        // Styles the first tab as selected to match the pager's initial page 0.
                        // The page listener only reacts to later changes.
                        val textView =
                            requireView().findViewById<LinearLayout>(R.id.ll_clue_tab_container)
                                .getChildAt(0) as TextView
                        setTabSelected(textView)
                        // Listeners are bound only after the pager has its adapter, then
                        // ClueTypeSortCoroutine is launched here as well.
                        bindListeners()
                        lifecycleScope.launch { ClueTypeSortCoroutine(this@MarketClueFragment).invokeSuspend() }
                    }
                }
            }

            override fun onError(response: Response<ListDataBase<MenuAuth>>) {
                super.onError(response)
            }
        })
    }

    /**
     * 接收选择的下属
     */
    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        // An event with code 352 carries a SearchBase: its name fills the owner field and its id
        // becomes searchId for the subordinate confirm. The cast throws if another type arrives
        // with this code. The private dialog is reopened because the owner click dismissed it.
        if (event.code == 352) {
            val data = event.date as SearchBase
            ownerNameView?.setText(data.name)
            searchId = data.id
            if (!privateFilterDialog.isShowing) {
                privateFilterDialog.show()
            }
        }
    }

    override fun usesEventBus(): Boolean {
        return true
    }

    /**
     * Only updates the tab text. Posting to the container runs updateTabTitle later on the UI
     * thread, after the work already queued there.
     */
    fun scrollToTab(type: String, count: Int) {
        val linearLayout =
            requireView().findViewById<LinearLayout>(R.id.ll_clue_tab_container)
        linearLayout.post(Runnable {
            updateTabTitle(type, count)
        })
    }

    /**
     * getInstance is an alias for newInstance. The bundle becomes the fragment's arguments, which
     * onLazyInitView passes to every tab page.
     */
    companion object Factory {
        fun getInstance(bundle: Bundle?) = newInstance(bundle)
        fun newInstance(bundle: Bundle?): MarketClueFragment {
            val marketClueFragment = MarketClueFragment()
            marketClueFragment.arguments = bundle
            return marketClueFragment
        }
    }
}
