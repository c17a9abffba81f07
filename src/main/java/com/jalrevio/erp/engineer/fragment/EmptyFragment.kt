/*
 * Swipe-back fragment that only supplies the empty layout; initView leaves it unchanged and the
 * companion is empty.
 */
package com.jalrevio.erp.engineer.fragment

import android.os.Bundle
import android.view.View
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment

class EmptyFragment : BaseSwipeBackFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_empty
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    companion object
}
