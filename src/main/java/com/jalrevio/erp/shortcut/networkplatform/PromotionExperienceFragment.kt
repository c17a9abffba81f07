/*
 * Shows an experience list in a title-bar screen, using the ExperienceList presenter bound to
 * bsrl_experience_item and the fragment's arguments. All setup happens in onLazyInitView, after
 * the view exists, because the presenter looks up its view lazily through requireView(). The back
 * button goes through a throttled listener that calls the activity's onBackPressed.
 */
package com.jalrevio.erp.shortcut.networkplatform

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.utils.ThrottledClickListener
import app.contact.ExperienceList
import com.jalrevio.erp.widget.refreshRecyclerView.VerticalRefreshLayout

class PromotionExperienceFragment : BaseFragment() {
    companion object {
        fun newInstance(bundle: Bundle?): PromotionExperienceFragment {
            return PromotionExperienceFragment().apply {
                arguments = bundle
            }
        }
    }

    val presenter by lazy {
        ExperienceList(
            _mActivity,
            requireView().findViewById(R.id.bsrl_experience_item),
            requireArguments()
        )
    }

    private val contactId by lazy { requireArguments().get("TYPE_CONTACT_ID") }

    private val backClickListener by lazy {
        // Only img_back is handled; clicks from any other view id fall through the when and do
        // nothing.
        object : ThrottledClickListener(100) {
            override fun onThrottledClick(view: View) {
                when (view.id) {
                    R.id.img_back -> {
                        _mActivity.onBackPressed()
                    }
                }
            }

        }
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // This first access also builds the presenter, and MODE_NONE turns off refreshing for the
        // list.
        presenter.setRefreshMode(VerticalRefreshLayout.MODE_NONE)
        requireView().findViewById<TextView>(R.id.tv_title).text = "任职经历"
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener(backClickListener)
    }


    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    override fun getLayoutId() = R.layout.fragment_promotion_experience
}
