/*
 * Lets the user select project photos and upload them as attachments of the project named by the
 * "ENGINEER_PROJECT_ID" argument. The picker is set up in onLazyInitView, which must run before
 * the upload button can read its media list. A click goes to onUploadClicked, which hands the
 * selection to UploadHelper for compression and upload. UploadHelper returns Attachment objects
 * through a callback, and uploadPictures wraps them with the project and user ids into an
 * OverViewPicture. That object is sent as JSON to saveProjectFileImage. Success posts an event and
 * closes the screen.
 */
package com.jalrevio.erp.engineer.fragment.overview

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.entity.OverViewPicture
import com.jalrevio.erp.entity.Attachment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.utils.EventBusUtil
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.SpHelper
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.UploadHelper
import com.jalrevio.erp.widget.PictureSelectRecyclerView
import com.jalrevio.erp.widget.ShapeButton
import com.lzy.okgo.model.Response
import api.ApiRequest
import callback.JsonCallback

class UploadProjectPictureFragment : BaseSwipeBackFragment() {

    companion object Factory {
        fun newInstance(bundle: Bundle?) = create(bundle)

        fun create(bundle: Bundle?): UploadProjectPictureFragment {
            val fragment = UploadProjectPictureFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    private fun onUploadClicked(view: View) {
        val pictures = requireView().findViewById<PictureSelectRecyclerView>(R.id.psv_project_picture)
        // An empty selection stops here with a toast, so neither compression nor any request
        // starts.
        if (pictures.getMediaList().isEmpty()) {
            ToastUtil.toastBottom("请选择要上传的照片")
        } else {
            // The save request lives inside the attachment callback, so it is sent only after
            // UploadHelper has delivered the uploaded attachments.
            val helper = UploadHelper.Builder(mFragment).setType(0)
                    .setAttachmentCallback {
                        uploadPictures(it)
                    }.build()
            helper.compressAndUpload(pictures.getMediaList())
        }
    }

    private fun uploadPictures(pictures: List<Attachment>) {
        // The default covers a missing key, and the elvis covers null arguments. Either way the id
        // becomes empty rather than null.
        val projectId = arguments?.getString("ENGINEER_PROJECT_ID", "") ?: ""
        // SpHelper.get returns an untyped value, and the cast throws ClassCastException if
        // something other than a String is stored under "USER_ID".
        val userId = SpHelper.get("USER_ID", "") as String
        val uploadPictures = OverViewPicture(projectId, userId, pictures)
        val picturesJson = GsonUtil.toJson(uploadPictures)
        ApiRequest.saveProjectFileImage(mFragment, picturesJson, object : JsonCallback<ObjectDataBase<Any>>(_mActivity) {
            override fun onSuccess(response: Response<ObjectDataBase<Any>>?) {
                ToastUtil.toastBottom("图片上传成功")
                // Event code 327 is posted before onBackPressed, so subscribers receive it while
                // this screen is still open.
                EventBusUtil.post(Event<Any>(327))
                _mActivity.onBackPressed()
            }

            override fun onError(response: Response<ObjectDataBase<Any>>?) {
                super.onError(response)
                // The error toast uses the response's own message, not the exception message used
                // by the other overview screens.
                ToastUtil.toastBottom(response?.message())
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_erp_upload_project_picture
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)

        val pictures = requireView().findViewById<PictureSelectRecyclerView>(R.id.psv_project_picture)
        // The picker is configured with this fragment as its host, so selection and compression
        // both work through mFragment.
        pictures.initView(mFragment, 9, padding = 48f)

        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener(this::onBackClicked)
        requireView().findViewById<TextView>(R.id.tv_title).text = "上传照片"
        requireView().findViewById<ShapeButton>(R.id.sb_upload_project_picture).setOnClickListener(this::onUploadClicked)
    }

    private fun onBackClicked(view: View) {
        _mActivity.onBackPressed()
    }
}
