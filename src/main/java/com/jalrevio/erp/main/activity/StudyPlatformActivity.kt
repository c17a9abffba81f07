package com.jalrevio.erp.main.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackActivity
import com.jalrevio.erp.main.fragment.StudyPlatformFragment
import com.jalrevio.erp.utils.ViewPagerFragmentAdapter

class StudyPlatformActivity: BaseSwipeBackActivity() {
    /**
     * Titles pair with the fragments list by index: the first title goes with argument "0", the
     * second with "1".
     */
    private val tabTitles by lazy {  arrayOf("未读","已读") }
    /**
     * Built once, so the adapter and onActivityResult refer to the same fragment instances.
     */
    val fragments: List<Fragment> by lazy {
        listOf(
            StudyPlatformFragment.newInstance("0"),
            StudyPlatformFragment.newInstance("1")
        )
    }
    private val pagerAdapter by lazy {
        ViewPagerFragmentAdapter(
            supportFragmentManager,
            fragments,
            tabTitles
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_study_platform
    }

    override fun isStatusBarTinted(): Boolean {
        return true
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_title).text = "学习平台"
        findViewById<ViewPager>(R.id.vp_study_platform).adapter = pagerAdapter
        // The tab strip builds its tabs from the pager's adapter, so the adapter must be assigned
        // first, as on the line above.
        findViewById<SlidingTabLayout>(R.id.st_study_platform).setViewPager(findViewById(R.id.vp_study_platform))
        findViewById<ImageView>(R.id.iv_img_back).setOnClickListener {
            onBackClick(it)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results are forwarded only to the first tab's fragment, before the default handling
        // runs.
        fragments[0].onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }
    private fun onBackClick(view: View){
        finish()
    }
}
