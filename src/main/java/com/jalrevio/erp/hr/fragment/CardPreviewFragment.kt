/*
 * Renders a badge preview from six string arguments. The head image URL goes to ImageLoader, while
 * name, department, post, job number and company fill their TextViews. All binding happens after
 * the enter animation ends, and the back button defers to the activity.
 */
package com.jalrevio.erp.hr.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import imageloader.ImageLoader

class CardPreviewFragment : BaseFragment() {

    companion object {
        fun newInstance(bundle: Bundle?): CardPreviewFragment {
            return CardPreviewFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_corp_card_preview
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_title).text = "胸卡预览"
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener(::onBackClicked)
        // Each value is null when arguments or its key is missing, and a null text leaves that
        // TextView blank.
        val headImage = arguments?.getString("HEAD_IMAGE")
        val name = arguments?.getString("NAME")
        val posName = arguments?.getString("POS_NAME")
        val department = arguments?.getString("DEPARTMENT")
        val jobNumber = arguments?.getString("JOB_NUMBER")
        val companyName = arguments?.getString("COMPANY_NAME")

        ImageLoader.load(requireView().findViewById<ImageView>(R.id.ivHeadImg), headImage)
        requireView().findViewById<TextView>(R.id.tvName).text = name
        requireView().findViewById<TextView>(R.id.tvDepartment).text = department
        // The POS_NAME argument feeds the tvPost view.
        requireView().findViewById<TextView>(R.id.tvPost).text = posName
        requireView().findViewById<TextView>(R.id.tvNo).text = jobNumber
        requireView().findViewById<TextView>(R.id.tvCompany).text = companyName
    }

    private fun onBackClicked(view: View) {
        // requireActivity throws IllegalStateException when the fragment is detached, unlike the
        // safe call in the business card screen.
        requireActivity().onBackPressed()
    }
}
