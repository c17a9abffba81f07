/*
 * Screen for marking a checked location as reaching standard, with attached pictures and an
 * optional description. All inputs come from the argument bundle passed to newInstance, and
 * onlineRectifyOk picks between two submit paths. The online path compresses and uploads the
 * chosen pictures, then posts the resulting attachments with the description. The offline path
 * writes a record to the local database on a background thread and then leaves the screen. One
 * throttled listener serves both the back icon and the submit button.
 */
package com.jalrevio.erp.engineer.fragment

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import api.ApiRequest
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.entity.Attachment
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.QualityRequestJson
import com.jalrevio.erp.greendao.GreenDaoManager
import com.jalrevio.erp.greendao.offline.OfflineRectify
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.UploadHelper
import com.jalrevio.erp.widget.PictureSelectRecyclerView
import com.jalrevio.erp.widget.ShapeButton
import com.lzy.okgo.model.Response
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.PhoneUtil

/**
 * 检查达标：选择图片后在线提交，或离线保存到本地
 */
class ReachToStandardFragment : BaseSwipeBackFragment() {

    val checkType: Int by lazy {
        arguments?.getInt("ENGINEER_CHECK_TYPE") ?: 0
    }
    val disclosureId: String by lazy {
        // When the argument is absent, this falls back to the fixed id "27" rather than an empty
        // string. The same value feeds both the online request and the local database lookups.
        arguments?.getString("QUALITY_DISCLOSURE_ID") ?: "27"
    }
    val projectId: String by lazy {
        arguments?.getString("ENGINEER_PROJECT_ID") ?: ""
    }
    val locationId: String by lazy {
        arguments?.getString("ENGINEER_LOCATION_ID") ?: ""
    }

    /**
     * Defaults to true when there are no arguments or the key is missing. Only an explicit false
     * switches the screen to the offline save path.
     */
    val onlineRectifyOk: Boolean by lazy {
        arguments?.getBoolean("ENGINEER_ONLINE_RECTIFY_OK", true) ?: true
    }

    /**
     * A single instance is shared by both clickable views. It is built with 300 as its throttle
     * argument, so quick repeat taps on submit are filtered by ThrottledClickListener.
     */
    private val mNoDoubleClickListener: SubmitClickListener by lazy { SubmitClickListener() }

    override fun getLayoutId(): Int {
        return R.layout.fragment_reach_to_standard
    }

    companion object {
        fun newInstance(bundle: Bundle?): ReachToStandardFragment =
            ReachToStandardFragment().apply { arguments = bundle }
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_center_title).text = "检查达标"
        // The limit of 9 matches the count passed to requestPickImages in initView.
        requireView().findViewById<PictureSelectRecyclerView>(R.id.psv_reach_standard).initView(mFragment, 9)
        requireView().findViewById<ImageView>(R.id.img_left_back).setOnClickListener(mNoDoubleClickListener)
        requireView().findViewById<ShapeButton>(R.id.sb_reach_standard).setOnClickListener(mNoDoubleClickListener)

        // In offline mode the submit button reads "保存" and the right label shows the offline icon.
        // Online, that label is hidden entirely.
        if (!onlineRectifyOk) {
            requireView().findViewById<ShapeButton>(R.id.sb_reach_standard).text = "保存"
            requireView().findViewById<TextView>(R.id.tv_right_label).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_offline_status, 0, 0, 0)
        } else requireView().findViewById<TextView>(R.id.tv_right_label).visibility = View.GONE
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // The picker opens as soon as the view is set up. The picked list replaces whatever the
        // picture view already holds.
        requestPickImages(true, 9) { list ->
            requireView().findViewById<PictureSelectRecyclerView>(R.id.psv_reach_standard).setMediaList(list)
        }
    }

    private inner class SubmitClickListener : ThrottledClickListener(300) {

        /**
         * The server reply counts as success only when its code is exactly "0". Success sends the
         * submitted notice and pops the screen. Any other code shows the server message and keeps
         * the user here, so they can retry.
         */
        private fun submitRectify(fragment: ReachToStandardFragment, rectifyDesc: String, list: List<Attachment>) {
            fragment.apply {
                val request = QualityRequestJson.postReachStandard(projectId, disclosureId, locationId, rectifyDesc, list, checkType)
                ApiRequest.postCheckPass(mFragment, request, object : JsonCallback<ObjectDataBase<Any?>>(mActivity) {
                    override fun onSuccess(response: Response<ObjectDataBase<Any?>>?) {
                        val objectDataBase = response?.body()
                        if (objectDataBase?.code == "0") {
                            PhoneUtil.notifyRectifySubmitted()
                            mActivity.onBackPressed()
                        } else ToastUtil.toastBottom(objectDataBase?.message)
                    }

                    // The default error handling runs first; then the exception message is shown,
                    // which may be null.
                    override fun onError(response: Response<ObjectDataBase<Any?>>?) {
                        super.onError(response)
                        ToastUtil.toastBottom(response?.exception?.message)
                    }
                })
            }
        }

        override fun onThrottledClick(v: View) {
            when (v.id) {
                R.id.img_left_back -> {
                    mActivity.onBackPressed()
                }
                R.id.sb_reach_standard -> {
                    val mediaList = requireView().findViewById<PictureSelectRecyclerView>(R.id.psv_reach_standard).getMediaList()
                    // A null or empty list blocks both the online and the offline paths. The
                    // description, by contrast, is never checked and may be empty.
                    if (mediaList.isNullOrEmpty()) {
                        ToastUtil.toastBottom("请选择图片")
                        return
                    }
                    val rectifyDesc = requireView().findViewById<EditText>(R.id.et_reach_standard).text.toString()
                    if (onlineRectifyOk) {
                        // Pictures are compressed and uploaded first. The listener gets the
                        // resulting attachment list, which submitRectify sends with the description.
                        UploadHelper.Builder(mFragment)
                                .setType(0)
                                .setAttachmentCallback { list ->
                                    submitRectify(this@ReachToStandardFragment, rectifyDesc, list)
                                }
                                .build().compressAndUpload(requireView().findViewById<PictureSelectRecyclerView>(R.id.psv_reach_standard).getMediaList())
                    } else {
                        // The loading dialog is shown on the main thread and the database writes
                        // run on IO. withContext suspends until those writes finish, so dismissing
                        // the dialog and navigating back only happen after the record is stored.
                        CoroutineScope(Dispatchers.Main).launch {
                            showLoading()
                            withContext(Dispatchers.IO) {
                                val offlineRectify = OfflineRectify()
                                offlineRectify.projectId = projectId
                                // The problem and assignment fields are left null here.
                                // assignerType 0 and status 1 are fixed for every record this
                                // screen saves.
                                offlineRectify.problemCategory = null
                                offlineRectify.problemDesc = null
                                offlineRectify.assignerType = 0
                                offlineRectify.assignId = null
                                offlineRectify.deadLine = null
                                offlineRectify.rectifyDesc = rectifyDesc
                                offlineRectify.type = checkType
                                offlineRectify.status = 1
                                // The check area is resolved locally from the location and
                                // disclosure ids, because there is no server call on this path.
                                offlineRectify.checkAreaId = GreenDaoManager.INSTANCE.getDaoHelper().getCheckAreaId(locationId, disclosureId)
                                // The picked media list is stored as JSON instead of being
                                // uploaded, so the record keeps local picture references.
                                offlineRectify.photoStringPath = GsonUtil.toJson(mediaList)
                                GreenDaoManager.INSTANCE.getDaoHelper().saveOfflineRectify(offlineRectify)
                                // The location is updated to 1 only after the record is saved, so
                                // a location is never marked without its saved record.
                                GreenDaoManager.INSTANCE.getDaoHelper().updateLocationById(disclosureId, locationId, 1)
                            }

                            dismissLoadingDialog()
                            PhoneUtil.notifyOfflineSaved()
                            ToastUtil.toastBottom("保存成功")
                            mActivity.onBackPressed()
                        }
                    }
                }
            }
        }
    }
}
