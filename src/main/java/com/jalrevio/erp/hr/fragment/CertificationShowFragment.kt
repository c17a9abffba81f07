/*
 * Shows one person's certificate details read-only and offers an edit screen. Data is fetched when
 * the fragment first becomes visible and again whenever an event with code 393 arrives. Each
 * response fills the rows through showEntity. The certificationType argument decides two things
 * together: whether the nationality, address and validity rows are shown and filled, and which
 * edit fragment the edit button opens. Back and edit clicks share one throttled listener.
 */
package com.jalrevio.erp.hr.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import api.ApiRequests
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.hr.entity.CertificationEntity
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.CustomShowInfoLayout
import com.jalrevio.erp.widget.PictureSelectRecyclerView
import com.jalrevio.erp.widget.ShapeButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CertificationShowFragment : BaseSwipeBackFragment() {
    /**
     * Read once, on first use. If there are no arguments it stays null, which never equals the
     * special type, so the fragment then behaves as the other certificate kind.
     */
    private val certificationType by lazy { arguments?.getString("CERTIFICATION_TYPE") }

    /**
     * One throttled instance serves both the back icon and the edit button, so taps on either
     * count toward the same throttle.
     */
    private val clickListener = object : ThrottledClickListener() {
        override fun onThrottledClick(view: View?) {
            when (view?.id) {
                R.id.iv_title_left -> _mActivity.onBackPressed()
                R.id.sb_edit -> {
                    // The same type check as in onLazyInitView and showEntity picks the matching
                    // edit form.
                    if (certificationType == "N0001181201") start(CertificationEditFragment.newInstance())
                    else start(OtherCertificationEditFragment.newInstance())
                }
            }
        }
    }

    private fun loadData() {
        lifecycleScope.launch {
            showLoading()
            // The request runs on the IO dispatcher. Execution then resumes on lifecycleScope's
            // main dispatcher, so the dialog and view updates below run on the UI thread.
            val resp = withContext(Dispatchers.IO) { ApiRequests.getCertificateInfo(mFragment) }
            dismissLoadingDialog()
            // Success is a string match on "200". Any other code shows the server message as a
            // toast and leaves the rows as they were.
            if (resp.code == "200") showEntity(resp.data) else ToastUtil.showShort(resp.message)
        }
    }

    private fun showEntity(entity: CertificationEntity?) {
        // A null entity or field passes null to each row rather than skipping it.
        requireView().findViewById<CustomShowInfoLayout>(R.id.csi_certification_type).setRightText(entity?.cardTypeName, true)
        requireView().findViewById<CustomShowInfoLayout>(R.id.csi_certification_number).setRightText(entity?.idCardNumber, true)
        requireView().findViewById<CustomShowInfoLayout>(R.id.csi_name).setRightText(entity?.name, true)
        requireView().findViewById<CustomShowInfoLayout>(R.id.csi_gender).setRightText(entity?.sex, true)
        requireView().findViewById<CustomShowInfoLayout>(R.id.csi_birthday).setRightText(entity?.birthDate, true)
        val pictures = entity?.files
        // A null file list leaves the picture view as it was; an empty one clears it, since
        // setPictures ignores an empty list.
        if (pictures?.isEmpty() == true)
            requireView().findViewById<PictureSelectRecyclerView>(R.id.psrv_pic).clear()
        else if (pictures != null)
            requireView().findViewById<PictureSelectRecyclerView>(R.id.psrv_pic).setPictures(pictures)
        // These rows are only made visible for this type, so they are only filled for it.
        if (certificationType == "N0001181201") {
            requireView().findViewById<CustomShowInfoLayout>(R.id.csi_nationality).setRightText(entity?.nation, true)
            requireView().findViewById<CustomShowInfoLayout>(R.id.csi_address).setRightText(entity?.address, true)
            requireView().findViewById<CustomShowInfoLayout>(R.id.csi_effective_date).setRightText(entity?.termOfValidity, true)
        }
    }

    /**
     * Opting in here is what lets onEventReceived get called.
     */
    override fun usesEventBus(): Boolean = true

    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        // Code 393 triggers a full refetch through loadData. Any other code only reaches the base
        // handler.
        if (event.code == 393) loadData()
    }

    override fun getLayoutId(): Int = R.layout.fragment_certification_show

    override fun initView(view: View?, savedInstanceState: Bundle?) {
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_page_title).text = "证件信息"
        requireView().findViewById<ImageView>(R.id.iv_title_left).setOnClickListener(clickListener)
        requireView().findViewById<ShapeButton>(R.id.sb_edit).setOnClickListener(clickListener)
        // The picture grid is set up read-only, using 2 and 48f as given, before any pictures
        // arrive from showEntity.
        requireView().findViewById<PictureSelectRecyclerView>(R.id.psrv_pic).initView(mFragment, 2, isRead = true, padding = 48f)
        // This certification type also shows nationality, address and validity
        if (certificationType == "N0001181201") {
            requireView().findViewById<CustomShowInfoLayout>(R.id.csi_nationality).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.view_nationality).visibility = View.VISIBLE
            requireView().findViewById<CustomShowInfoLayout>(R.id.csi_address).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.view_address).visibility = View.VISIBLE
            requireView().findViewById<CustomShowInfoLayout>(R.id.csi_effective_date).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.view_effective_date).visibility = View.VISIBLE
        }
        // The fetch starts last, after the listeners and row visibility are in place.
        loadData()
    }

    companion object
}
