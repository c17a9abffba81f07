/*
 * Shows the details of one engineering project, loaded by ApiRequest.getAuditBuildInfo with the
 * project id taken from the fragment's arguments. The request and all view setup run in
 * onEnterAnimationEnd, not initView. On success, the text views and labelled rows are filled, and
 * some rows are turned red by their colour flags. If the response has no data, a message is shown
 * and the screen closes. The description text is kept in `information` for a lazily inflated
 * panel, which a label-driven toggle shows and hides.
 */
package com.jalrevio.erp.engineer.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import api.ApiRequest
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.entity.ConstructProcessTrack
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.CustomShowInfoLayout
import com.lzy.okgo.model.Response
import callback.JsonCallback
import util.PhoneUtil

class ConstructProcessTrackFragment : BaseFragment() {

    companion object {
        /**
         * The bundle may be null; then no project id is found later and null is passed on to the
         * request.
         */
        fun newInstance(bundle: Bundle?): ConstructProcessTrackFragment {
            val fragment = ConstructProcessTrackFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * This is set only in the success callback. explainView checks isInitialized, so reading it
     * before a response arrives gives empty text instead of an exception.
     */
    lateinit var information: String

    override fun getLayoutId(): Int {
        return R.layout.fragment_construct_process_track
    }

    /**
     * This is left empty because the title, back button, request and toggle listener are all set
     * up in onEnterAnimationEnd.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        // This is null when there are no arguments or no "ENGINEER_PROJECT_ID" key, and it is
        // passed to the request unchanged.
        val projectId = arguments?.getString("ENGINEER_PROJECT_ID")
        requireView().findViewById<TextView>(R.id.tv_title).text = "任务详情"
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener {
            onBackClick(it)
        }

        // The callback updates the views on success; on error it shows the exception message as a
        // bottom toast after the base handling.
        ApiRequest.getAuditBuildInfo(currentFragment, projectId,
            object : JsonCallback<ObjectDataBase<ConstructProcessTrack>>(activity) {
                override fun onError(response: Response<ObjectDataBase<ConstructProcessTrack>>?) {
                    super.onError(response)
                    ToastUtil.toastBottom(response?.exception?.message.toString())
                }

                override fun onSuccess(response: Response<ObjectDataBase<ConstructProcessTrack>>?) {
                    // The let block runs only when the response, its body and its data are all
                    // non-null; otherwise the run block below handles the missing data.
                    response?.body()?.data?.let { data ->
                        requireView().findViewById<TextView>(R.id.tv_dead_time).text = data.endDate
                        // PhoneUtil picks the deadline text colour from data.colorDate.
                        PhoneUtil.setTextColorByDate(
                            requireView().findViewById(R.id.tv_dead_time),
                            data.colorDate
                        )
                        requireView().findViewById<TextView>(R.id.tv_info_introduction).text =
                            data.info
                        // A null info is stored as an empty string, so the lazy panel never
                        // receives null.
                        information = data.info ?: ""
                        requireView().findViewById<CustomShowInfoLayout>(R.id.sil_price_method)
                            .setRightText(data.priceMethod)
                        requireView().findViewById<CustomShowInfoLayout>(R.id.sil_construct_unit)
                            .setRightText(data.constructUnit)
                        requireView().findViewById<CustomShowInfoLayout>(R.id.sil_turnkey_unit)
                            .setRightText(data.turnkeyUnit)
                        requireView().findViewById<CustomShowInfoLayout>(R.id.sil_supervisory_unit)
                            .setRightText(data.supervisoryUnit)
                        requireView().findViewById<CustomShowInfoLayout>(R.id.sil_follow_audit_unit)
                            .setRightText(data.followUpAuditUnit)
                        requireView().findViewById<CustomShowInfoLayout>(R.id.sil_audit_match_maker)
                            .setRightText(data.auditMatchmaker)
                        requireView().findViewById<CustomShowInfoLayout>(R.id.sil_active_status)
                            .setRightText(data.activeStatus)
                        requireView().findViewById<CustomShowInfoLayout>(R.id.sil_depart_position)
                            .setRightText(data.position)
                        requireView().findViewById<CustomShowInfoLayout>(R.id.sil_expected_date)
                            .setRightText(data.expectedDate)
                        requireView().findViewById<CustomShowInfoLayout>(R.id.sil_construct_contract)
                            .setRightText(data.constructContract)
                        requireView().findViewById<CustomShowInfoLayout>(R.id.sil_addendum_contract)
                            .setRightText(data.addendumContract)
                        requireView().findViewById<CustomShowInfoLayout>(R.id.sil_complete_information)
                            .setRightText(data.completeInformation)
                        requireView().findViewById<CustomShowInfoLayout>(R.id.sil_built_draw)
                            .setRightText(data.builtDraw)
                        requireView().findViewById<CustomShowInfoLayout>(R.id.sil_visa)
                            .setRightText(data.visa)
                        requireView().findViewById<CustomShowInfoLayout>(R.id.sil_final_account)
                            .setRightText(data.finalAccount)
                        requireView().findViewById<CustomShowInfoLayout>(R.id.sil_inter_staff)
                            .setRightText(data.interStaff)
                        requireView().findViewById<TextView>(R.id.tv_advance_measure).text =
                            data.advancementMeasure
                        // Only a flag value of 2 turns a row red. For example, visaColor = 1
                        // leaves the visa row in whatever colour it already has, and the same rule
                        // applies to each row below.
                        if (data.constructContractColor == 2) {
                            requireView().findViewById<CustomShowInfoLayout>(R.id.sil_construct_contract)
                                .setRightColor(R.color.alert_red)
                        }
                        if (data.addendumContractColor == 2) {
                            requireView().findViewById<CustomShowInfoLayout>(R.id.sil_addendum_contract)
                                .setRightColor(R.color.alert_red)
                        }
                        if (data.completeInformationColor == 2) {
                            requireView().findViewById<CustomShowInfoLayout>(R.id.sil_complete_information)
                                .setRightColor(R.color.alert_red)
                        }
                        if (data.builtDrawColor == 2) {
                            requireView().findViewById<CustomShowInfoLayout>(R.id.sil_built_draw)
                                .setRightColor(R.color.alert_red)
                        }
                        if (data.visaColor == 2) {
                            requireView().findViewById<CustomShowInfoLayout>(R.id.sil_visa)
                                .setRightColor(R.color.alert_red)
                        }
                        if (data.finalAccountColor == 2) {
                            requireView().findViewById<CustomShowInfoLayout>(R.id.sil_final_account)
                                .setRightColor(R.color.alert_red)
                        }
                        if (data.interStaffColor == 2) {
                            requireView().findViewById<CustomShowInfoLayout>(R.id.sil_inter_staff)
                                .setRightColor(R.color.alert_red)
                        }
                    } ?: run {
                        // This is reached when the body or its data is missing. The server message
                        // is shown, and the screen closes through the same path as the back
                        // button.
                        ToastUtil.toastBottom(response?.body()?.message)
                        // The qualified this is needed because plain `this` here is the anonymous
                        // callback; this way the fragment's own activity is used.
                        this@ConstructProcessTrackFragment.activity?.onBackPressed()
                    }
                }
            })

        // The listener is attached right after the request starts, so the toggle works even before
        // the response arrives.
        requireView().findViewById<TextView>(R.id.tv_info_explain).setOnClickListener {
            onExplainClick(it)
        }
    }

    /**
     * The stub is inflated once, on first access, and its text is read from `information` at that
     * moment. If the toggle is tapped before the response arrives, the panel keeps the empty text
     * it was given then.
     */
    private val explainView by lazy {
        // The tv_info_explain lookup below searches only inside the inflated panel, not the toggle
        // label in the main layout that has the same id.
        val explainView = requireView().findViewById<ViewStub>(R.id.view_stub_info_explain).inflate()
        explainView.findViewById<TextView>(R.id.tv_info_explain).text =
            if (::information.isInitialized) information else ""
        explainView
    }

    /**
     * The label text itself holds the toggle state. "全部" expands the panel and changes the label
     * to "收起"; any other label collapses the panel and changes it back to "全部".
     */
    private fun onExplainClick(it: View?) {
        val tvInfoTitle = requireView().findViewById<TextView>(R.id.tv_info_explain)
        if (tvInfoTitle.text.toString() == "全部") {
            tvInfoTitle.text = "收起"
            // The arrow is set as the right-hand compound drawable, and it is swapped together
            // with the label so the two stay in step.
            tvInfoTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_yellow_hide_more, 0)
            explainView.visibility = View.VISIBLE
        } else {
            tvInfoTitle.text = "全部"
            tvInfoTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_yellow_show_more, 0)
            explainView.visibility = View.GONE
        }
    }

    /**
     * The title back icon uses the same activity back path as the missing-data case in the request
     * callback.
     */
    private fun onBackClick(it: View?) {
        activity?.onBackPressed()
    }
}
