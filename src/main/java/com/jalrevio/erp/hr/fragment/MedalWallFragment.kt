/*
 * Once the fragment's enter animation ends, loads the honour-wall data off the main thread and
 * then either binds it to a vertical list through MedalWallAdapter or shows the no-data image. A
 * failed response code and an empty result both end in the same placeholder.
 */
package com.jalrevio.erp.hr.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.getHonourWall
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.hr.adapter.MedalWallAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MedalWallFragment : BaseFragment() {
    override fun initView(p0: View?, p1: Bundle?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_medal_wall
    }

    override fun onEnterAnimationEnd(p0: Bundle?) {
        super.onEnterAnimationEnd(p0)
        lifecycleScope.launch {
            // withContext(Dispatchers.IO) suspends this lifecycle-bound coroutine while the
            // request runs, so the view code below runs back on the main thread.
            var base =
                withContext(Dispatchers.IO) { async { getHonourWall(mFragment) }.await() }
            // Only the exact string "200" counts as success; any other code, including null, shows
            // the placeholder.
            if ("200" == base.code) {
//                获取数据
                var content = base.content
                // A null or empty list leaves the RecyclerView without an adapter and reveals the
                // placeholder instead.
                if (content == null || content.isEmpty()) {
                    requireView().findViewById<ImageView>(R.id.ivNoData).visibility = View.VISIBLE
                } else {
                    val mAdapter = MedalWallAdapter(content, _mActivity)
                    requireView().findViewById<RecyclerView>(R.id.rv).apply {
                        // The layout manager is set before the adapter is attached.
                        layoutManager = LinearLayoutManager(this@MedalWallFragment.context)
                    }
                    requireView().findViewById<RecyclerView>(R.id.rv).adapter = mAdapter
                }
            } else {
                requireView().findViewById<ImageView>(R.id.ivNoData).visibility = View.VISIBLE
            }
        }
    }

    companion object
}
