/*
 * Shows the honour map list. Once the enter animation finishes, it fetches data from
 * ApiRequests.getHonourMap on the IO dispatcher. Back on the main thread it fills a RecyclerView
 * with MedalMapAdapter. Tapping a row opens GreatListActivity with that row's honourType and
 * parentType.
 */
package com.jalrevio.erp.hr.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequests
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.hr.activity.GreatListActivity
import com.jalrevio.erp.hr.adapter.MedalMapAdapter
import com.jalrevio.erp.hr.entity.MedalMapBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MedalMapFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_medal_map
    }

    override fun initView(contentView: View?, savedInstanceState: Bundle?) {
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
    }
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        // Runs in the fragment's lifecycleScope, so the coroutine is cancelled when the fragment
        // is destroyed.
        lifecycleScope.launch {
            val listData = withContext(Dispatchers.IO) {
                // The async is awaited right away, so the request simply runs on an IO thread and
                // its result is what withContext returns.
                val mapListDeffer = async { ApiRequests.getHonourMap(mFragment) }
                mapListDeffer.await()
            }
            // For any code other than "200" the RecyclerView gets no adapter and no message is
            // shown.
            if("200"==listData.code){
                val data: List<MedalMapBean> = listData.content
                val adapter = MedalMapAdapter(data,_mActivity)
                val linearLayoutManager = LinearLayoutManager(context)
                requireView().findViewById<RecyclerView>(R.id.rv).layoutManager = linearLayoutManager
                requireView().findViewById<RecyclerView>(R.id.rv).adapter = adapter
                // The listener captures data, so position indexes the same list the adapter was
                // built from.
                adapter.listener = object: MedalMapAdapter.ItemClickListener{
                    override fun onItemClick(position: Int) {
                        val bundle = Bundle()
                        bundle.putString("honourType",data[position].honourType)
                        bundle.putString("parentType",data[position].parentType)
                        openActivity(GreatListActivity::class.java,bundle)
                    }
                }
            }
        }
    }

    companion object
}
