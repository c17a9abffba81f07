/*
 * Hosts the network platform screen by loading NetworkFragment as the root fragment into
 * fl_container when the view is initialised.
 */
package com.jalrevio.erp.shortcut.networkplatform

import android.os.Bundle
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseActivity

class NetworkLibsActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.fragment_network_container

    override fun initData() {

    }

    override fun initView(bundle: Bundle?) {
        loadRootFragment(R.id.fl_container, NetworkFragment.newInstance())

    }
}
