/*
 * Shows the user's fixed asset list. After the enter animation it wires the back button and title
 * and hands the list view to AssetListAdapter. A tapped item opens AssetsFragmentDetail with that
 * item parcelled under ASSET_BEAN.
 */
package com.jalrevio.erp.setting.fragment

import android.os.Bundle
import android.view.View

import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.AssetBean
import asset.AssetListAdapter
import kotlinx.android.synthetic.main.fragment_asset_list.*

/**
 * 固定资产列表
 *
 */
class AssetListFragment : BaseFragment() {
    companion object {
        @JvmStatic
        fun newInstance(args: Bundle?): AssetListFragment {
            val fragment = AssetListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var assetAdapter: AssetListAdapter

    override fun getLayoutId(): Int = R.layout.fragment_asset_list

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        img_back.setOnClickListener {
            mActivity.onBackPressed()
        }
        tv_title.text = "我的固定资产"
        // assetAdapter is lateinit and assigned only here, so nothing may read it before the enter
        // animation ends.
        assetAdapter = AssetListAdapter(this@AssetListFragment.mFragment, bsrl_asset)
        assetAdapter.getAdapter().setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as AssetBean
            val bundle = Bundle()
            bundle.putParcelable("ASSET_BEAN", item)
            start(AssetsFragmentDetail.newInstance(bundle))
        }
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    // Posting onto the view's queue lets any thread call this, because the text is applied later
    // on the UI thread.
    fun setAssetCount(size: String) {
        tv_asset_count.post { tv_asset_count.text = size }
    }
}
