/*
 * Suspending extension on MarketClueFragment that loads counts through ClueMessageCountCoroutine
 * on the IO dispatcher, then rewrites the matching tab TextViews with a label built from the count
 * and the title. It reads the fragment's tabTitles, highlightSize and titleSize, so these must be
 * set before the call.
 */
package com.jalrevio.erp.market.fragment

import android.widget.LinearLayout
import android.widget.TextView
import com.jalrevio.erp.R
import com.jalrevio.erp.market.entity.ClueMessageCount
import com.jalrevio.erp.utils.SpanTextBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fetches the clue counts and writes each one into its tab. Tabs whose title is absent from
 * tabTitles are left unchanged.
 */
internal suspend fun MarketClueFragment.updateClueCounts() {
    // withContext resumes on the caller's dispatcher, so the view writes below run wherever the
    // caller runs, which must be the main thread.
    val response = withContext(Dispatchers.IO) {
        ClueMessageCountCoroutine(this@updateClueCounts).invokeSuspend()
    }
    
    // Any other code returns without changing any tab.
    if (response.code == "200") {
        // The cast requires data to be a ClueMessageCount; null or another type throws here even
        // with code 200.
        val data = response.data as ClueMessageCount
        
        // 更新公海tab的TextView
        val publicTabIndex = tabTitles.indexOf("公海")
        if (publicTabIndex != -1) {
            // view is null once the fragment's view is destroyed, and the !! then throws, so this
            // must run while the view exists.
            val container = view?.findViewById<LinearLayout>(R.id.ll_clue_tab_container)!!
            // The title index is used as the child index, so the container's children must be
            // TextViews in the same order as tabTitles.
            val publicTabView = container.getChildAt(publicTabIndex) as TextView
            // The count carries a trailing newline, so a count of 12 puts "12" on the line above
            // the title; highlightSize goes with the count and titleSize with the title.
            val publicText = SpanTextBuilder.buildTwoColorText(
                "${data.publicClueCount}\n",
                highlightSize,
                "公海",
                titleSize
            )
            publicTabView.text = publicText
        }
        
        // 更新私海tab的TextView
        val privateTabIndex = tabTitles.indexOf("私海")
        // Each title is looked up on its own, so any subset of the four tabs may be present, in
        // any order.
        if (privateTabIndex != -1) {
            val container = view?.findViewById<LinearLayout>(R.id.ll_clue_tab_container)!!
            val privateTabView = container.getChildAt(privateTabIndex) as TextView
            val privateText = SpanTextBuilder.buildTwoColorText(
                "${data.privateClueCount}\n",
                highlightSize,
                "私海",
                titleSize
            )
            privateTabView.text = privateText
        }
        
        // 更新下属tab的TextView
        val subordinateTabIndex = tabTitles.indexOf("下属")
        if (subordinateTabIndex != -1) {
            val container = view?.findViewById<LinearLayout>(R.id.ll_clue_tab_container)!!
            val subordinateTabView = container.getChildAt(subordinateTabIndex) as TextView
            val subordinateText = SpanTextBuilder.buildTwoColorText(
                "${data.subClueCount}\n",
                highlightSize,
                "下属",
                titleSize
            )
            subordinateTabView.text = subordinateText
        }
        
        // 更新待分配tab的TextView
        val pendingAssignTabIndex = tabTitles.indexOf("待分配")
        if (pendingAssignTabIndex != -1) {
            val container = view?.findViewById<LinearLayout>(R.id.ll_clue_tab_container)!!
            val pendingAssignTabView = container.getChildAt(pendingAssignTabIndex) as TextView
            val pendingAssignText = SpanTextBuilder.buildTwoColorText(
                "${data.notDistributedClueCount}\n",
                highlightSize,
                "待分配",
                titleSize
            )
            pendingAssignTabView.text = pendingAssignText
        }
    }
}
