/*
 * Shows a ranking screen with a row of top-level category tabs, an optional row of child tabs, a
 * ranked list, and the user's own rank and score. initView fetches the tab tree, builds the top
 * tabs, preselects the tabs matching the intent's parentType and honourType, and loads that
 * ranking through getData. Tab listeners then send later selections through setupChildTabs and
 * getData. getData serves rankings cached in rankingMap when they have entries; otherwise it
 * requests them off the main thread and shows a result only while its type is still the latest one
 * requested.
 */
package com.jalrevio.erp.hr.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequests
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseActivity
import com.jalrevio.erp.hr.adapter.RankingAdapter
import com.jalrevio.erp.hr.entity.HonorGreatListTabBean
import com.jalrevio.erp.hr.entity.RankingBean
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GreatListActivity : BaseActivity() {

    private var tabList: List<HonorGreatListTabBean>? = null
    private var childTabList: List<HonorGreatListTabBean.ChildrensBean>? = null
    /**
     * Fetched rankings keyed by type code; an entry whose list is empty is fetched again by the
     * next getData call for that code.
     */
    var rankingMap: MutableMap<String, RankingBean> = mutableMapOf()
    private var rankList: MutableList<RankingBean.HonourRankListDTOSBean> = mutableListOf()
    /**
     * The type most recently passed to getData, checked when a response arrives so that a late
     * reply for an earlier tab is cached but not displayed.
     */
    private var requestedType: String? = null
    val parentType by lazy {
        intent.extras?.getString("parentType") as String
    }
    /**
     * Code of the child tab to preselect and the first ranking type loaded.
     */
    val honourType by lazy {
        intent.extras?.getString("honourType") as String
    }
    /**
     * Holds rankList itself, so bindRanking refills that list in place rather than replacing it.
     */
    private lateinit var contactListAdapter: RankingAdapter

    override fun initData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_great_list
    }

    /**
     * Returns true when the tab has children; callers rely on the child row's own selection to
     * load data in that case.
     */
    private fun setupChildTabs(honorTab: HonorGreatListTabBean): Boolean {
        childTabList = honorTab.childrens
        if (!childTabList.isNullOrEmpty()) {
            findViewById<TabLayout>(R.id.tlChild).visibility = View.VISIBLE
            // Clearing empties the row, so TabLayout auto-selects the first child added; once the
            // child listener is attached, that selection triggers a load.
            findViewById<TabLayout>(R.id.tlChild).removeAllTabs()
            for (i in childTabList!!.indices) {
                val createTab = findViewById<TabLayout>(R.id.tlChild).newTab()
                val inflate = LayoutInflater.from(activity).inflate(R.layout.item_recruit_progress_top_tab, null)
                val tvTabTitle = inflate.findViewById<TextView>(R.id.tvTabTitle)
                tvTabTitle.text = childTabList!![i].pvName
                createTab.customView = inflate
                findViewById<TabLayout>(R.id.tlChild).addTab(createTab)
                // Compares against the honourType from the intent, not the current selection, so
                // the preselected child is the same on every rebuild.
                if (childTabList!![i].pvCode.equals(honourType)) {
                    createTab.select()
                }
            }
        } else {
            findViewById<TabLayout>(R.id.tlChild).visibility = View.GONE
        }
        return !childTabList.isNullOrEmpty()
    }

    /**
     * Returns whether the ranking has entries; getData uses this to decide whether a cached
     * ranking is enough.
     */
    private fun bindRanking(content: RankingBean) :Boolean{
        val myHonourRank = content.myHonourRank
        val myHonourPoint = content.myHonourPoint
        val honourRankListDTOS = content.honourRankListDTOS

        rankList.clear()
        if (!honourRankListDTOS.isNullOrEmpty()) {
            rankList.addAll(honourRankListDTOS)
            findViewById<LinearLayout>(R.id.llEmpty).visibility = View.GONE
            findViewById<NestedScrollView>(R.id.scrollView).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.llEmpty).visibility = View.VISIBLE
            findViewById<NestedScrollView>(R.id.scrollView).visibility = View.GONE
        }
        contactListAdapter.notifyDataSetChanged()

        findViewById<TextView>(R.id.tvRanking).text = myHonourRank.toString()
        findViewById<TextView>(R.id.tvScore).text = "${myHonourPoint}分"
        return !honourRankListDTOS.isNullOrEmpty()
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_title).text = "牛人榜"
        findViewById<ImageView>(R.id.img_back).setOnClickListener {
            onBackPressed()
        }

        // lifecycleScope runs this on the main thread until withContext suspends, so the adapter
        // below is assigned before any tab setup can call bindRanking.
        lifecycleScope.launch {
            val listResult = withContext(Dispatchers.IO) {
                async { ApiRequests.getHonorTypeTree(activity) }.await()
            }
            // On any code other than "200", no tabs are built and no listeners are attached.
            if (listResult.code == "200") {
                tabList = listResult.content
                if (!tabList.isNullOrEmpty()) {
                    // Example: with codes A and B and parentType B, tab A is auto-selected when
                    // added, then B is selected and its children are built. No listener exists
                    // yet, so only the getData call below loads data.
                    for (i in tabList!!.indices) {
                        val createTab = findViewById<TabLayout>(R.id.tlType).newTab()
                        createTab.setText(tabList!![i].pvName)
                        findViewById<TabLayout>(R.id.tlType).addTab(createTab)
                        if (tabList!![i].pvCode.equals(parentType)) {
                            createTab.select()
                            setupChildTabs(tabList!![i])
                        }
                    }
                    getData(honourType)
                }

                // The listeners are attached only after the initial build, so the preselection
                // above does not trigger extra loads.
                findViewById<TabLayout>(R.id.tlType).addOnTabSelectedListener(object : OnTabSelectedListener {
                    override fun onTabSelected(p0: TabLayout.Tab?) {
                        val honorTab = tabList!![p0!!.position]
                        // A parent with children gets its load from the auto-selected child tab,
                        // so getData is called directly only for a childless parent.
                        if (!setupChildTabs(honorTab)) {
                            getData(honorTab.pvCode!!)
                        }
                    }

                    override fun onTabUnselected(p0: TabLayout.Tab?) {

                    }

                    override fun onTabReselected(p0: TabLayout.Tab?) {

                    }

                })

                findViewById<TabLayout>(R.id.tlChild).addOnTabSelectedListener(object : OnTabSelectedListener {
                    override fun onTabSelected(p0: TabLayout.Tab?) {
                        // Positions match childTabList because setupChildTabs rebuilds the row
                        // from that same list.
                        val childTab = childTabList!![p0!!.position]
                        getData(childTab.pvCode!!)
                    }

                    override fun onTabUnselected(p0: TabLayout.Tab?) {

                    }

                    override fun onTabReselected(p0: TabLayout.Tab?) {

                    }

                })
            }
        }


        findViewById<RecyclerView>(R.id.rvRanking).let {
            it.setLayoutManager(LinearLayoutManager(this))
            contactListAdapter = RankingAdapter(rankList,this)
            it.adapter = contactListAdapter
        }
    }

    fun getData(honourType: String) {
        requestedType = honourType
        // A cached ranking with entries is shown directly; otherwise it is loaded again
        rankingMap.get(honourType)?.let {
            if (bindRanking(it)) {
                return
            }
        }

        showLoading()
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                async { ApiRequests.getHonourRank(activity, honourType) }.await()
            }
            if (result.code == "200") {
                result.data?.let {
                    // The result is cached even when it is stale, so returning to that tab later
                    // can show it without a new request.
                    rankingMap[honourType] = it
                    // Example: the user taps X, then Y, and X's reply arrives last. requestedType
                    // is Y, so X's ranking is stored but not shown.
                    if (requestedType == honourType) {
                        bindRanking(it)
                    }
                }
            }
            dismissLoadingDialog()
        }
    }

    override fun onEnterAnimationComplete() {
        super.onEnterAnimationComplete()
    }
}
