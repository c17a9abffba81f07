/*
 * Drives a paged, pull-to-refresh RecyclerView list: subclasses send requests in requestData,
 * using pageIndex and pageSize, and fill the shared data list in parseResponse. The field state
 * works as a gate. refreshData, retryLoad and loadMoreData start only when it equals
 * STATE_LOADING; each then sets its own state, and DataList's onSuccess and onError branch on that
 * state before setting it back to STATE_LOADING. The same list object backs the adapter and
 * DataList. The recycler view is set up only when the first response or error arrives.
 */
package com.jalrevio.erp.widget.pulltoRefreshKotlin

import android.content.Context
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import api.RequestCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.jalrevio.erp.R
import com.jalrevio.erp.utils.LogUtils
import com.jalrevio.erp.widget.refreshRecyclerView.VerticalRefreshLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Response
import ui.state.ContextHolder
import ui.state.PageListener
import ui.state.PageSession

/**
 * Subclasses supply requestData, convertItem and parseResponse. layoutId is the default row layout
 * for view types that have no entry from bindItemLayout.
 */
abstract class BaseRefreshRecyclerView<T>(
    val context: Context,
    val verticalPullLayout: BetterSwipeRefreshLayout,
    @LayoutRes val layoutId: Int,
    private val headView: View? = null,
    private val listener: PageListener<T>? = null) {

    /**
     * Passes 0 as layoutId and no listener, so rows get their layout only through bindItemLayout.
     */
    constructor(
        context: Context,
        verticalPullLayout: BetterSwipeRefreshLayout,
        headView: View? = null
    ) : this(context, verticalPullLayout, 0, headView)

    /**
     * Runs on the main dispatcher; onSuccess launches its work here.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    val data = mutableListOf<T>()

    // 4097 仅下拉刷新，4098 仅加载更多，4099 两者都可用，4100 两者都禁用
    private var refreshMode = VerticalRefreshLayout.MODE_BOTH


    init {
        // Replaces the MODE_BOTH default with the mode already set on the layout.
        refreshMode = verticalPullLayout.refreshMode
    }

    /**
     * STATE_LOADING is the idle value that allows a new request; the other three mark which kind
     * of request is in flight.
     */
    companion object {
        /**
         * 空闲，可发起新的请求
         */
        private const val STATE_LOADING = 1
        /**
         * 点击错误页重试
         */
        private const val STATE_RETRIED = 2
        /**
         * 下拉刷新
         */
        private const val STATE_EMPTY = 3
        /**
         * 加载更多
         */
        private const val STATE_LOAD_MORE = 4
    }

    private val inflater : LayoutInflater by lazy {
        LayoutInflater.from(context)
    }
    /**
     * Inflated on first use; tapping it calls retryLoad, which does nothing unless state is idle.
     */
    private val errorView: View by lazy {
        inflater.inflate(R.layout.eas_error_view, verticalPullLayout, false).apply {
            setOnClickListener {
                retryLoad()
            }
        }
    }
    /**
     * Shown as the empty view when parseResponse reports finished and no rows are loaded;
     * setContentLayout replaces it.
     */
    private var contentView : View = inflater.inflate(R.layout.eas_empty_view, verticalPullLayout, false)
    private val loader: ContextHolder = PageSession(context)
    /**
     * Starts idle, so the first refresh or retry call goes through.
     */
    var state = STATE_LOADING
    /**
     * Page numbers start at 1. Refresh and retry reset it to 1, and load-more adds 1. A failed
     * load-more takes 1 off again: from page 3, a failed load sets it to 4 and then back to 3.
     */
    var pageIndex = 1
        private set
    val pageSize = 10

    /**
     * A missing key reads as 0, which hasCustomLayout and getLayoutId treat as no custom layout.
     */
    val layoutIdMap: SparseIntArray by lazy {
        SparseIntArray()
    }
    /**
     * Built on first access around the data list itself, so onAdapterReady runs at that moment.
     */
    val adapter: BaseRecyclerViewAdapter by lazy {
        BaseRecyclerViewAdapter(data, layoutId)
    }
    /**
     * The paging callback that requests are given; it is also the list of loaded rows.
     */
    val dataList = DataList()
    val requestCallback: DataList get() = dataList
    /**
     * Keeps initRecyclerView from running more than once, and so keeps the header view from being
     * added twice.
     */
    var firstLoad = true

    /**
     * Turns refreshMode into two switches, the layout's pull gesture and the adapter's load-more
     * footer, and then binds the adapter.
     */
    private fun initRecyclerView() {
        verticalPullLayout.recyclerView.setHasFixedSize(true)

        adapter.setHeaderAndEmpty(true)
        when(refreshMode){
            VerticalRefreshLayout.MODE_REFRESH_ONLY -> {
                adapter.setEnableLoadMore(false)
            }
            VerticalRefreshLayout.MODE_LOAD_MORE_ONLY -> {
                verticalPullLayout.isEnabled = false
            }
            VerticalRefreshLayout.MODE_BOTH -> {
                adapter.setEnableLoadMore(true)
                verticalPullLayout.isEnabled = true
            }
            VerticalRefreshLayout.MODE_NONE -> {
                adapter.setEnableLoadMore(false)
                verticalPullLayout.isEnabled = false
            }
        }
        // The listener checks refreshMode when each gesture fires, so a later setRefreshMode still
        // blocks disabled actions.
        verticalPullLayout.bindAdapter(loader,adapter, object : BetterSwipeRefreshLayout.RefreshActionListener{
            override fun onLoadMore() {
                if(refreshMode!=VerticalRefreshLayout.MODE_NONE&&refreshMode!=VerticalRefreshLayout.MODE_REFRESH_ONLY){
                    loadMoreData()
                }
            }

            override fun onRefresh() {
                if(refreshMode!=VerticalRefreshLayout.MODE_NONE&&refreshMode!=VerticalRefreshLayout.MODE_LOAD_MORE_ONLY){
                    refreshData()
                }
            }

        })
        if(headView!=null){
            adapter.addHeaderView(headView)
        }
    }


    /**
     * The spinner is posted to the layout's message queue, but state and pageIndex are set first,
     * so the callback sees STATE_RETRIED.
     */
    fun retryLoad(){
        if(state!=STATE_LOADING){
            return
        }
        verticalPullLayout.post { startRefreshing() }
        state = STATE_RETRIED
        pageIndex = 1
        listener?.onPageChanged(state)
        requestData()
    }

    private fun startRefreshing(){
        verticalPullLayout.isRefreshing = true
    }

    /**
     * Load-more is turned off while the refresh is in flight; onSuccess turns it back on only in
     * MODE_BOTH or MODE_LOAD_MORE_ONLY.
     */
    fun refreshData(){
        if(state!= STATE_LOADING){
            return
        }
        verticalPullLayout.isRefreshing = true
        state = STATE_EMPTY
        pageIndex = 1
        listener?.onPageChanged(state)
        adapter.setEnableLoadMore(false)
        requestData()
    }


    /**
     * Updates both the layout and the local copy that the gesture listener and the response
     * handling read.
     */
    fun setRefreshMode(mode:Int){
        verticalPullLayout.setRefreshMode(mode)
        refreshMode = mode
        when (mode) {
            VerticalRefreshLayout.MODE_BOTH -> {

            }
            VerticalRefreshLayout.MODE_NONE -> {
                verticalPullLayout.isEnabled = false
                adapter.setEnableLoadMore(false)
            }
            VerticalRefreshLayout.MODE_LOAD_MORE_ONLY -> {
                verticalPullLayout.isEnabled = false
            }
            VerticalRefreshLayout.MODE_REFRESH_ONLY -> {
                adapter.setEnableLoadMore(false)
            }

        }
    }

    /**
     * Disables the pull gesture so a refresh cannot start during the page load; onSuccess and
     * onError both enable it again.
     */
    fun loadMoreData(){
        if(state!= STATE_LOADING){
            return
        }
        state = STATE_LOAD_MORE
        pageIndex ++
        listener?.onPageChanged(state)
        verticalPullLayout.isEnabled = false
        requestData()
    }

    /**
     * Called from the adapter's init block, before any rows are bound.
     */
    open fun onAdapterReady() {

    }

    /**
     * Called after state and pageIndex have been set for the action.
     */
    abstract fun requestData()

    abstract fun convertItem(holder: BaseViewHolder, item: T)

    /**
     * Receives the current state as actionType. A true result is stored as finished, meaning no
     * further pages.
     */
    abstract suspend fun parseResponse(response: Response, actionType: Int): Boolean

    /**
     * Inflated with a null parent.
     */
    fun setContentLayout(@LayoutRes layoutResourceId: Int) {
        contentView = inflater.inflate(layoutResourceId, null)
    }

    fun bindItemLayout(viewType: Int, @LayoutRes layoutResId: Int) {
        layoutIdMap.put(viewType, layoutResId)
    }

    /**
     * Delegates MutableList to data, so rows added through this object land in the adapter's list.
     */
    inner class DataList: RequestCallback(), MutableList<T> by data {
        var finished = false

        override fun onSuccess(response: Response) {
            super.onSuccess(response)
            // Runs on the main dispatcher, parseResponse included (the body is already read), so
            // the list shared with the adapter and the adapter are changed on the UI thread.
            scope.launch {
                // A pull-refresh drops the old rows before the new page is parsed into the list.
                if(state ==  STATE_EMPTY){
                    data.clear()
                    adapter.notifyDataSetChanged()
                }
                // Saved so load-more can count how many rows this page added.
                val sizeBefore = data.size
                finished = parseResponse(response, state)
                if (firstLoad) {
                    firstLoad = false
                    initRecyclerView()
                }
                when(state){
                    STATE_RETRIED->{
                        verticalPullLayout.isRefreshing = false
                        if(refreshMode==VerticalRefreshLayout.MODE_NONE||refreshMode==VerticalRefreshLayout.MODE_REFRESH_ONLY) {
                            adapter.loadMoreEnd(true)
                        }
                        if(finished){
                            if(data.isEmpty()){
                                adapter.setEmptyView(contentView)
                            }
                        }else {
                            // Example: a first page of 7 rows with pageSize 10 ends load-more and
                            // still shows the footer, since false is passed.
                            if (data.size < pageSize) {
                                if(refreshMode==VerticalRefreshLayout.MODE_BOTH || refreshMode==VerticalRefreshLayout.MODE_LOAD_MORE_ONLY) {
                                    adapter.loadMoreEnd(false)
                                }
                                LogUtils.logDebug("这里会导致白屏哎")
                            } else {
                                adapter.notifyDataSetChanged()
                            }
                        }

                    }
                    STATE_LOAD_MORE->{
                        if (finished){
                            adapter.loadMoreEnd()
                        } else verticalPullLayout.recyclerView.post {
                            // Counted after the rows that parseResponse posts to the adapter.
                            if (data.size - sizeBefore < pageSize){
                                adapter.loadMoreEnd(true)
                            } else {
                                adapter.loadMoreComplete()
                            }
                        }
                        verticalPullLayout.isEnabled = true
                    }
                    STATE_EMPTY->{
                        verticalPullLayout.isRefreshing = false
                        if(finished){
                            adapter.notifyDataSetChanged()
                            adapter.setEmptyView(contentView)
                        }else{

                            // Hands the list to the adapter again after the earlier clear.
                            adapter.setNewData(data)
                            if(refreshMode==VerticalRefreshLayout.MODE_BOTH || refreshMode==VerticalRefreshLayout.MODE_LOAD_MORE_ONLY) {
                                adapter.setEnableLoadMore(true)
                            }

                        }
                    }
                }

                // Listeners see the final rows and the finished flag before state returns to idle.
                listener?.onPageLoaded(data, state, finished)
                state = STATE_LOADING

            }

        }

        /**
         * Not launched in scope, so it runs on whatever thread calls onError.
         */
        override fun onError(code: Int, e: java.lang.Exception?) {
            super.onError(code, e)
            // Examples: 503 gives the server message and 404 gives the parameter message. Any code
            // below 400, 0 included, gives the network message.
            val msg = when {
                code >= 500 -> "服务器数据异常"
                code >= 400 -> "请求参数不对或接口更换了"
                else -> "没有网络或网络差，打开网络，再点击我试试~"
            }
            errorView.findViewById<TextView>(R.id.errorMessage).text = msg
            if (firstLoad) {
                firstLoad = false
                initRecyclerView()
            }
            when(state){
                STATE_RETRIED->{
                    verticalPullLayout.isRefreshing = false
                    adapter.setEmptyView(errorView)
                }
                STATE_LOAD_MORE->{
                    // Undoes the increment from loadMoreData, so the next load-more asks for the
                    // same page.
                    pageIndex--
                    adapter.loadMoreFail()
                    verticalPullLayout.isEnabled = true
                }
                // A failed refresh clears the list, so the error view appears as the empty view.
                STATE_EMPTY->{
                    data.clear()
                    adapter.setNewData(data)
                    verticalPullLayout.isRefreshing = false
                    if(refreshMode==VerticalRefreshLayout.MODE_BOTH || refreshMode==VerticalRefreshLayout.MODE_LOAD_MORE_ONLY) {
                        adapter.setEnableLoadMore(true)
                    }
                    adapter.setEmptyView(errorView)
                }

            }
            // Returns to idle so a retry or refresh can start.
            state = STATE_LOADING
        }
    }

    inner class BaseRecyclerViewAdapter constructor(data:List<T>, @LayoutRes private val layoutResId:Int)
        : BaseQuickAdapter<T, BaseViewHolder>(layoutResId, data ){

        init {
            onAdapterReady()
        }

        /**
         * Items that implement MultiItemEntity pick their own view type; other items use the base
         * adapter's default.
         */
        override fun getDefItemViewType(position: Int): Int {
            val item = mData[position]
            return if (item is MultiItemEntity) {
                item.itemType
            } else super.getDefItemViewType(position)

        }

        /**
         * Types registered with bindItemLayout get that layout; all others fall back to the base
         * adapter's layoutResId.
         */
        override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return if (hasCustomLayout(viewType)) {
                createBaseViewHolder(parent, getLayoutId(viewType))
            } else super.onCreateDefViewHolder(parent, viewType)

        }

        private fun hasCustomLayout(viewType: Int): Boolean {
            return layoutIdMap[viewType] != 0
        }

        // 未单独注册的类型使用默认布局
        fun getLayoutId(viewType: Int):Int {
            val layoutId = layoutIdMap[viewType]
            return if (layoutId == 0) this@BaseRefreshRecyclerView.layoutId else layoutId
        }

        /**
         * Row binding is passed to the subclass.
         */
        override fun convert(helper: BaseViewHolder, item: T) {
            convertItem(helper,item)
        }
    }



}
