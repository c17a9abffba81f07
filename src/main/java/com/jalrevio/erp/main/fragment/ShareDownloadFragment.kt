/*
 * Shows the invite-download page: the title comes from invite_download and the back arrow goes to
 * the activity's back handling. The page takes no arguments.
 */
package com.jalrevio.erp.main.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment

/**
 * 邀请下载：展示带下载二维码的邀请图。
 */
class ShareDownloadFragment : BaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): ShareDownloadFragment {
            return ShareDownloadFragment()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_share_download

    override fun initView(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tv_title).setText(R.string.invite_download)
        view.findViewById<ImageView>(R.id.img_back).setOnClickListener {
            mActivity.onBackPressed()
        }
    }
}
