/*
 * Shows a business card image whose URL arrives in the bundle under "PIC_ADD_TYPE". All binding
 * waits for the enter animation to end, and the back button returns through the activity's back
 * handling.
 */
package com.jalrevio.erp.hr.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import imageloader.ImageLoader

class BusinessCardPreviewFragment : BaseFragment() {

    companion object {
        fun newInstance(bundle: Bundle?): BusinessCardPreviewFragment {
            return BusinessCardPreviewFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_card_preview
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_title).text = "名片预览"
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener(::onBackClicked)
        // Missing arguments or a missing key yield null, which is passed to ImageLoader unchanged.
        val imageUrl = arguments?.getString("PIC_ADD_TYPE")
        ImageLoader.load(requireView().findViewById(R.id.ivPreview), imageUrl)
    }

    private fun onBackClicked(view: View) {
        // Safe call: if the fragment is no longer attached, the click does nothing.
        activity?.onBackPressed()
    }
}
