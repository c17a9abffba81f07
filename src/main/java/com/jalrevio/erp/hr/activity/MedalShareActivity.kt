/*
 * Shows an invitation card for the user name passed in the launch extras and fills it with honour
 * data loaded from the API, laying the honoured users out in a three-column grid. The texts set in
 * initView read userName, so handleIntentExtras must already have run. The network call runs on
 * the IO dispatcher inside lifecycleScope, and its result is applied to the views back on the main
 * thread. The share button snapshots the rlContent view as a bitmap and hands it to ShareUtil.
 */
package com.jalrevio.erp.hr.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequests
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseActivity
import com.jalrevio.erp.hr.adapter.MedalShareAdapter
import com.jalrevio.erp.utils.ShareUtil
import com.jalrevio.erp.utils.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MedalShareActivity : BaseActivity() {

    /**
     * Read by initView; if it is still null there, the invite template renders the literal text
     * "null".
     */
    private var userName: String? = null
    private var headImageUrl: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_medal_share
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A colour value of 0 is fully transparent, so the layout shows through the status bar.
        window.statusBarColor = 0
        findViewById<TextView>(R.id.tvInvite).text = "$userName 邀请您加入示例公司"
        findViewById<TextView>(R.id.tvName).text = userName
        findViewById<ImageView>(R.id.img_back).setOnClickListener(View.OnClickListener { v -> onBackPressed() })
        findViewById<TextView>(R.id.tvShare).setOnClickListener(View.OnClickListener { v ->
            val bitmap = ViewUtils.captureViewBitmap(findViewById<RelativeLayout>(R.id.rlContent))
            ShareUtil.share(bitmap, this@MedalShareActivity)
        })

        // Tied to the activity lifecycle, so the coroutine is cancelled on destroy rather than
        // touching views afterwards.
        lifecycleScope.launch {
            // 切换到IO线程获取数据
            val honourData = withContext(Dispatchers.IO) {
                // 异步等待数据返回
                async { ApiRequests.getHonourShare(activity) }.await()
            }
            // Any code other than "200" falls through silently and leaves the card without count
            // or grid.
            when (honourData.code) {
                "200" -> {
                    val data = honourData.data
                    val userInfos = data.hrHonourUserDTOS
                    findViewById<TextView>(R.id.tvDes).text = "${data.honourCount}"
                    // The count is still shown when the list is null or empty; the grid is just
                    // left without an adapter.
                    if (userInfos.isNullOrEmpty()) {
                        return@launch
                    }
                    findViewById<RecyclerView>(R.id.rvGrid).layoutManager =
                        GridLayoutManager(activity, 3)
                    findViewById<RecyclerView>(R.id.rvGrid).adapter =
                        MedalShareAdapter(userInfos, activity)
                }
            }
        }
    }

    override fun isStatusBarTinted(): Boolean {
        return true
    }

    override fun handleIntentExtras(extras: Bundle?) {
        super.handleIntentExtras(extras)
        // Both keys are optional; a missing extras bundle leaves both fields null.
        userName = extras?.getString("USER_NAME")
        headImageUrl = extras?.getString("USER_HEAD_IMG")
    }

    override fun initData() {
    }
}
