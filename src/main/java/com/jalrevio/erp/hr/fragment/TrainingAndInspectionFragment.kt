/*
 * Shows the user's training, overseas-inspection and teaching records as three tabs whose titles
 * carry counts from the server. onLazyInitView sets up the title bar and calls initData, which
 * fetches the counts with getTrainNum on the IO dispatcher. On a "200" reply showTabs builds one
 * InspectionListFragment per tab and attaches them to the vp_father pager and the st_father tab
 * strip. Any other reply only toasts the message, and no tabs are built.
 */
package com.jalrevio.erp.hr.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import api.ApiRequests
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.hr.entity.InspectionNum
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.ViewPagerFragmentAdapter
import kotlinx.android.synthetic.main.hr_traffic_inspection.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TrainingAndInspectionFragment:BaseSwipeBackFragment() {
    companion object {}

    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.hr_traffic_inspection
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        tv_page_title.text="培训考察"
        iv_title_left.setOnClickListener{
            // The keyboard is hidden before the fragment is popped.
            hideSoftInput()
            _mActivity.onBackPressed()
          }
        initData()
    }

    private fun initData() {
        lifecycleScope.launch {
            val bean =  withContext(Dispatchers.IO) {
                ApiRequests.getTrainNum(mFragment)
            }
            when (bean.code) {
                "200" -> {
                    showTabs(bean.data)
                }
                else -> {
                    ToastUtil.showShort(bean.message)
                }
            }
        }
    }

   private fun showTabs(it: InspectionNum) {
        val childFragmentManager = childFragmentManager
        // Each title embeds its count, so a trainNum of 5 gives "培训经历(5)".
        val titleArray = arrayOf("培训经历(${it.trainNum})", "出国考察(${it.abroadNum})", "授课记录(${it.lessonNum})")
        // Inside this initializer, `it` is the array index and hides the InspectionNum parameter,
        // so the pages get HR_INSPECTION_TYPE 0, 1 and 2, in the same order as the titles.
        val fragmentArray = Array(titleArray.size) {
            val bundle = Bundle()
            bundle.putInt("HR_INSPECTION_TYPE", it)
            InspectionListFragment.newInstance(bundle)
        }

        // Pages are nested fragments, so they go through childFragmentManager rather than the
        // activity's manager.
        val adapter = ViewPagerFragmentAdapter(childFragmentManager, fragmentArray.toList(), titleArray)
        // With three pages, a limit of 3 covers both neighbours of any page, so none of the pages
        // is ever destroyed while swiping.
        vp_father.offscreenPageLimit = fragmentArray.size // 预加载3页
        vp_father.adapter = adapter
        // The tab strip is linked after the adapter is set, so it can read the page titles from
        // the adapter.
        st_father.setViewPager(vp_father)
    }


}
