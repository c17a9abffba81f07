/*
 * Landing tab of offline mode. It sizes the header image from the screen width, starts a scan when
 * the scan card is tapped, and opens OfflineWorkActivity when event code 287 arrives, passing the
 * event's payload as the scan result.
 */
package com.jalrevio.erp.offline.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.offline.OfflineWorkActivity
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.startScan

class OfflineIndexFragment : BaseFragment() {
    companion object Factory {
        fun create(bundle: Bundle? = null): OfflineIndexFragment {
            return OfflineIndexFragment().apply { arguments = bundle }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_offline_index

    /**
     * Screen width in pixels, computed once on first use.
     */
    val screenWidth by lazy {
        ScreenUtils.getDisplayMetrics2(_mActivity).widthPixels
    }

    override fun usesEventBus(): Boolean = true

    override fun onSupportVisible() {
        super.onSupportVisible()
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The height is 0.556 of the width, truncated by toInt. For example, 1080 px gives 600.48
        // and then 600 px.
        val realWidth = screenWidth * 0.556
        val layoutParams = requireView().findViewById<ImageView>(R.id.img_home).layoutParams
        layoutParams.height = realWidth.toInt()
        // Assigning layoutParams back makes the view take the new height.
        requireView().findViewById<ImageView>(R.id.img_home).layoutParams = layoutParams

        requireView().apply {
            findViewById<CardView>(R.id.card_scan).setOnClickListener {
                startScan(_mActivity, true)
            }
        }

    }

    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        if (event.code == 287) {
            val bundle = Bundle().apply {
                // The payload is read as a String and forwarded under SCAN_QR_RESULT.
                putString("SCAN_QR_RESULT", event.date as String)
            }
            openActivity(OfflineWorkActivity::class.java, bundle)
        }
    }


}
