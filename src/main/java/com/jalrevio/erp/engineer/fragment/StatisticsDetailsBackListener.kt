/*
 * Hides the soft keyboard on every click this listener handles in the statistics details fragment;
 * only the back image then triggers the activity's back press.
 */
package com.jalrevio.erp.engineer.fragment

import android.view.View
import com.jalrevio.erp.R
import com.jalrevio.erp.utils.ThrottledClickListener

class StatisticsDetailsBackListener(
    private val fragment: WorkerStatisticsDetailsFragment,
) : ThrottledClickListener() {
    override fun onThrottledClick(view: View) {
        fragment.hideSoftInput()
        when (view.id) {
            R.id.img_back -> fragment.activity!!.onBackPressed()
        }
    }
}
