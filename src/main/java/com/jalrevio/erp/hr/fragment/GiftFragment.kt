/*
 * Shows the user's list of gift records fetched from the server. Once lazy initialization runs, it
 * wires the back button, sets the title, and loads the records on the IO dispatcher through
 * ApiRequests.getHonourAwards. Back on the main thread, it shows either the empty-state image or a
 * RecyclerView backed by GiftAdapter.
 */
package com.jalrevio.erp.hr.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequests
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.hr.adapter.GiftAdapter
import com.jalrevio.erp.hr.entity.GiftBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GiftFragment():BaseFragment() {
    companion object{
        /**
         * Attaches the given bundle as the fragment's arguments; calling with no bundle leaves the
         * arguments null.
         */
        fun newInstance(bundle: Bundle? = null): GiftFragment {
            return GiftFragment().apply {
                arguments = bundle
            }
        }
    }
    private val giftList=ArrayList<GiftBean>()
    override fun initView(view: View, savedInstanceState: Bundle?) {

    }
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // requireView throws if the fragment has no view yet, so this setup depends on the layout
        // already being created.
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener {
            _mActivity.onBackPressed()
        }
        requireView().findViewById<TextView>(R.id.tv_title).text = "我的兑换记录"
        // The lifecycleScope coroutine is cancelled when the fragment's lifecycle is destroyed,
        // which stops a late result from touching a dead view.
        lifecycleScope.launch {
            // Load the exchange records off the main thread, then fill the list
            var requestResult=withContext(Dispatchers.IO){
                val mapListDeffer = async {
                    ApiRequests.getHonourAwards(mFragment)
                }
                mapListDeffer.await()
            }
            requestResult.apply {
                // The success check is a string comparison, so any other code, or a null code,
                // changes nothing on screen.
                if ("200"==this.code){
                    // A null or empty list shows ivNoData and never creates the adapter.
                    if (content.isNullOrEmpty()){
                        requireView().findViewById<ImageView>(R.id.ivNoData).visibility=View.VISIBLE
                    }else {
                        val mAdapter = GiftAdapter(content, _mActivity)
                        requireView().findViewById<RecyclerView>(R.id.rv).apply {
                            layoutManager = LinearLayoutManager(this@GiftFragment.context)
                            adapter = mAdapter
                        }
                    }
                }
            }
        }
    }
    /**
     * This layout must contain img_back, tv_title, ivNoData and rv, because the code above looks
     * up each of them by id.
     */
    override fun getLayoutId(): Int {
       return R.layout.fragment_gift
    }
}
