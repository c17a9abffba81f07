/*
 * Shows a vertical list of saved search keywords for one history type, read and written through
 * GreenDaoManager's daoHelper, with per-row delete, tap-to-reuse and a clear-all icon behind a
 * confirmation dialog. The init block inflates the layout and wires the clear icon. One of the
 * show methods must run first, because it sets type, fills mutableList and builds historyAdapter,
 * which refresh and clear then use. The adapter holds the same mutableList the view edits, so
 * every removal or refill changes that list in place and then notifies the adapter.
 */
package com.jalrevio.erp.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalrevio.erp.R
import com.jalrevio.erp.greendao.GreenDaoManager
import com.jalrevio.erp.greendao.MarketHistory
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.widget.powerfulRVAdapter.CommonAdapter
import com.jalrevio.erp.widget.powerfulRVAdapter.ViewHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CustomHistoryRecyclerLayout(con: Context, attrs: AttributeSet?) : LinearLayout(con, attrs) {

    private val ctx = con
    private val inflater by lazy { LayoutInflater.from(ctx) }
    private val greenDaoHelper by lazy { GreenDaoManager.INSTANCE.daoHelper }
    /**
     * Main-dispatcher scope, so blocks launched here may touch views directly.
     */
    private val uiScope by lazy { CoroutineScope(Dispatchers.Main) }
    /**
     * Used for database writes whose results are not awaited.
     */
    private val ioScope by lazy { CoroutineScope(Dispatchers.IO) }

    var attrs: AttributeSet? = attrs
    /**
     * Assigned in init, so it needs no lateinit.
     */
    private var rcvHistory: RecyclerView
    private lateinit var historyAdapter: CommonAdapter<MarketHistory>
    // -1 until a history type has been loaded
    private var type = -1
    /**
     * Replaced by each show call; refreshHistory and row deletes mutate it in place so the adapter
     * keeps seeing the same list.
     */
    private lateinit var mutableList: MutableList<MarketHistory>

    init {
        orientation = VERTICAL
        // With a null parent, the root's layout_* attributes from XML are dropped; addView below
        // then gives it default LinearLayout params.
        val view = inflater.inflate(R.layout.layout_custom_history_recyclerview, null)
        rcvHistory = view.findViewById(R.id.rcv_history_item)

        val imgClear: ImageView = view.findViewById(R.id.img_history_clear)
        val lm = LinearLayoutManager(ctx, RecyclerView.VERTICAL, false)
        lm.isSmoothScrollbarEnabled = true
        rcvHistory.layoutManager = lm
        addView(view)
        imgClear.setOnClickListener { onClearClick() }

    }

    private fun onClearClick() {
        // Clearing before any show call would reach the uninitialized list and adapter.
        if (type == -1) return
        DialogUtils.showAlertDialog(ctx, "注意", "确定清除历史搜索记录吗", true) { clearHistory() }
    }

    /**
     * Empties the in-memory list, deletes the stored rows of the current type, redraws and hides
     * the whole view.
     */
    private fun clearHistory() {
        mutableList.clear()
        greenDaoHelper.deleteMarketList(type)
        historyAdapter.notifyDataSetChanged()
        visibility = View.GONE
    }

    fun showHistoryTag(type: Int, nameListener: KeywordListener) {
        this.type = type
        // Runs the query on the calling thread, unlike showTag.
        mutableList = greenDaoHelper.getMarketList(type, 5)
        if (mutableList.isEmpty()) {
            this.visibility = View.GONE
        }
        historyAdapter = object : CommonAdapter<MarketHistory>(ctx, R.layout.dialog_item_market_tag, mutableList) {
            override fun convert(holder: ViewHolder, marketHistory: MarketHistory) {
                holder.setText(R.id.tv_keyword, marketHistory.keyWord)

                holder.setOnClickListener(R.id.img_delete, object : ThrottledClickListener() {
                    override fun onThrottledClick(v: View) {
                        mutableList.remove(marketHistory)
                        // Removing at position 1 of 4 leaves 3 items; notifyItemRangeChanged(1, 3)
                        // then rebinds positions 1 to 3 so later rows get fresh positions.
                        notifyItemRemoved(holder.layoutPosition)
                        notifyItemRangeChanged(holder.layoutPosition, mutableList.size)
                        greenDaoHelper.deleteMarketByKeyWord(marketHistory.keyWord)
                    }
                })
                holder.setOnClickListener(R.id.tv_keyword, object : ThrottledClickListener() {
                    override fun onThrottledClick(v: View) {
                        // Writes the tapped entry back before handing its keyword to the listener.
                        greenDaoHelper.saveMarketKeyWord(marketHistory)
                        nameListener.onKeywordClick(marketHistory.keyWord)
                    }
                })
            }
        }
        rcvHistory.adapter = historyAdapter
    }

    fun showTag(type: Int, func: (String) -> Unit) {
        uiScope.launch {
            this@CustomHistoryRecyclerLayout.type = type
            // withContext moves only the query to IO; the assignment and adapter setup resume on
            // the main thread.
            mutableList = withContext(Dispatchers.IO) { greenDaoHelper.getMarketList(type, 5) }
            if (mutableList.isEmpty()) {
                this@CustomHistoryRecyclerLayout.visibility = View.GONE
            }
            historyAdapter = object : CommonAdapter<MarketHistory>(ctx, R.layout.dialog_item_market_tag, mutableList) {
                override fun convert(holder: ViewHolder, marketHistory: MarketHistory) {
                    holder.setText(R.id.tv_keyword, marketHistory.keyWord)

                    // Plain listeners here, not throttled: the row disappears at once while the
                    // delete runs on ioScope.
                    holder.setOnClickListener(R.id.img_delete) {
                        mutableList.remove(marketHistory)
                        notifyItemRemoved(holder.layoutPosition)
                        notifyItemRangeChanged(holder.layoutPosition, mutableList.size)
                        ioScope.launch { greenDaoHelper.deleteMarketByKeyWord(marketHistory.keyWord) }
                    }
                    holder.setOnClickListener(R.id.tv_keyword) {
                        ioScope.launch { greenDaoHelper.saveMarketKeyWord(marketHistory) }
                        func(marketHistory.keyWord)
                    }
                }
            }
            rcvHistory.adapter = historyAdapter
        }

    }

    fun refreshHistory() {
        uiScope.launch {
            // Reuses the type from the last show call, then refills the existing list rather than
            // swapping it, so the current adapter needs only notifyDataSetChanged.
            val tem = withContext(Dispatchers.IO) { greenDaoHelper.getMarketList(type, 5) }
            mutableList.clear()
            mutableList.addAll(tem)
            historyAdapter.notifyDataSetChanged()
            if (tem.isEmpty()) {
                visibility = View.GONE
            }
        }
    }

    // The calls above under the names the screens use.
    fun initHistory(type: Int, nameListener: KeywordListener) = showHistoryTag(type, nameListener)

    /**
     * Overloads resolve by the second argument: a lambda selects showTag, a KeywordListener
     * selects showHistoryTag.
     */
    fun initHistory(type: Int, func: (String) -> Unit) = showTag(type, func)

    fun setup(type: Int, func: (String) -> Unit) = showTag(type, func)

    fun loadHistory(type: Int, func: (String) -> Unit) = showTag(type, func)

    /**
     * No-argument form, distinct from the two-argument loadHistory above.
     */
    fun loadHistory() = refreshHistory()

    /**
     * Callback for showHistoryTag; receives the keyword text of the tapped row.
     */
    interface KeywordListener {
        fun onKeywordClick(keyword: String)
    }
}
