/*
 * Puts a RecyclerView inside a SwipeRefreshLayout so one view gives both pull-to-refresh and the
 * adapter's load-more. The list is created with a linear layout and added as the only child during
 * construction. bindAdapter later picks its layout manager from the kind of holder passed in and
 * sends refresh and load-more to one RefreshActionListener. Interception lets go of a gesture once
 * it moves far enough sideways, so horizontal scrolling inside the list is not taken by the
 * refresh pull.
 */
package com.jalrevio.erp.widget.pulltoRefreshKotlin

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.widget.refreshRecyclerView.VerticalRefreshLayout
import ui.state.ContextHolder
import ui.state.CountState
import ui.state.PageSession
import ui.state.PageState
import kotlin.math.abs

/**
 * 带recyclerview的刷新控件
 */
open class BetterSwipeRefreshLayout(private val con: Context, var attrs: AttributeSet?) : SwipeRefreshLayout(con, attrs) {

    companion object

    private var lastTouchX: Float = 0.toFloat()
    private var actionListener: RefreshActionListener? = null

    /**
     * Created on first access, which is the init block, so the list exists as soon as the layout
     * is constructed.
     */
    val recyclerView: RecyclerView by lazy {
        RecyclerView(con)
    }

    private val touchSlop: Int by lazy {
        ViewConfiguration.get(con).scaledTouchSlop
    }

    var refreshMode = VerticalRefreshLayout.MODE_BOTH
        private set

    /** Kotlin callers set the mode through this method, as Java ones do. */
    fun setRefreshMode(mode: Int) {
        refreshMode = mode
    }

    init {
        this.recyclerView.layoutManager = LinearLayoutManager(con)
        this.setColorSchemeResources(R.color.colorPrimary)
        addView(this.recyclerView)
    }

    constructor(context: Context) : this(context, null)

    /**
     * 绑定adapter
     */
    fun <T> bindAdapter(param: ContextHolder, quickAdapter: BaseQuickAdapter<T, BaseViewHolder>, actionListener: RefreshActionListener) {
        // Arguments go to the RecyclerView layout manager constructors in their order: index and
        // pending become the orientation and reverse flag of a linear layout, and total, pageSize
        // and hasMore become the span count, orientation and reverse flag of a grid. limit and
        // offset become span count and orientation of a staggered grid. Any other holder keeps the
        // current manager.
        when (param) {
            is PageSession -> recyclerView.layoutManager =
                when (param.index >= 0) {
                    true -> LinearLayoutManager(param.context, param.index, param.pending)
                    else -> LinearLayoutManager(param.context)
                }
            is PageState -> recyclerView.layoutManager =
                when (param.pageSize >= 0) {
                    true -> GridLayoutManager(param.context, param.total, param.pageSize, param.hasMore)
                    else -> GridLayoutManager(param.context, param.total)
                }
            is CountState -> recyclerView.layoutManager =
                StaggeredGridLayoutManager(param.limit, param.offset)

        }
        this.actionListener = actionListener
        recyclerView.adapter = quickAdapter
        // 加载更多
        quickAdapter.setOnLoadMoreListener({ actionListener.onLoadMore() }, recyclerView)
        // 设置刷新的监听
        this.setOnRefreshListener { actionListener.onRefresh() }
    }

    /**
     * 传入事件，横向滑动距离超过 touchSlop + 60 时不拦截
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Only the x of the down event is kept. With a slop of 8 px, a move more than 68 px to
        // either side of it returns false and leaves the gesture to the children. Smaller moves
        // and other actions go to SwipeRefreshLayout's own check.
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = ev.x
            }
            MotionEvent.ACTION_MOVE -> {
                if (abs(ev.x - lastTouchX) > touchSlop + 60) {
                    return false
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    interface RefreshActionListener {

        fun onLoadMore()

        fun onRefresh()

    }

}
