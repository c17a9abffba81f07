/*
 * Handles clicks for EngineerPicAddFragment through a throttled listener. The back icon closes the
 * page, and the commit button uploads the selected pictures and then saves them as a template
 * record. Commit first requires at least one picture in the PictureSelectRecyclerView. It then
 * passes the media list to UploadHelper.compressAndUpload, and the template save runs only inside
 * the attachment callback, using the attachments the helper hands back. A reply status of 0 shows
 * success, posts an event and closes the page; any other status shows the server's msg.
 */
package com.jalrevio.erp.engineer.fragment

import android.view.View
import com.jalrevio.erp.R
import com.jalrevio.erp.entity.Attachment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.TemplateBean
import com.jalrevio.erp.utils.EventBusUtil
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.SpHelper
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.UploadHelper
import com.jalrevio.erp.widget.PictureSelectRecyclerView
import api.ApiRequest
import api.LoadingDialogCallback
import okhttp3.Response
import org.json.JSONObject

/**
 * 图片上传页面按钮点击统一处理
 */

class ImageUploadClickListener(private val fragment: EngineerPicAddFragment) : ThrottledClickListener(200) {

    /**
     * Dispatches on the clicked view's id; a view with any other id does nothing.
     */
    override fun onThrottledClick(v: View) {
        when (v.id) {
            R.id.iv_title_left -> {
                fragment.activityOf().onBackPressed()
            }
            R.id.sb_planning_commit -> {
                // An empty media list stops the submit with a toast, and nothing is uploaded.
                if (fragment.view!!.findViewById<PictureSelectRecyclerView>(R.id.psv_pic_list).getMediaList().isEmpty()) {
                    com.jalrevio.erp.utils.ToastUtil.toastBottom("请至少上传一张图片")
                } else {
                    val uploadHelper = UploadHelper.Builder(fragment.baseFragmentOf())
                            .setType(0)
                            .setAttachmentCallback { key: List<Attachment> ->
                                val qualityDisclosureId = fragment.qualityDisclosureId
                                // Falls back to an empty string when no USER_ID is stored; the
                                // cast assumes any stored value is a String.
                                val userId = SpHelper.get("USER_ID", "") as String
                                val imageAddName = fragment.imageAddName
                                val entrance = 0
                                val submitStatus = 0
                                // Combines the fragment's disclosure id and name with the user id
                                // and the uploaded attachments; entrance and submitStatus are
                                // always 0 here.
                                val templateBean = TemplateBean(qualityDisclosureId, userId, imageAddName, entrance, submitStatus, key)
                                val jsonCallback = (object : LoadingDialogCallback(fragment.activityOf()) {
                                    override fun onSuccess(response: Response?) {
                                        super.onSuccess(response)
                                        val body = response?.body()?.string()
                                        // The reply body is parsed as a JSON object whose "status"
                                        // and "msg" fields decide the outcome.
                                        val jsonObject = JSONObject(body)
                                        val status = jsonObject.getInt("status")
                                        val msg = jsonObject.getString("msg")
                                        if (status == 0) {
                                            com.jalrevio.erp.utils.ToastUtil.toastBottom("上传成功")
                                            // Posts an Event with code 275 through EventBusUtil
                                            // before leaving the page.
                                            EventBusUtil.post(Event<Any>(275))
                                            fragment.activityOf().onBackPressed()
                                        } else {
                                            com.jalrevio.erp.utils.ToastUtil.showShort(msg)
                                        }
                                    }

                                    override fun onError(glibLength: Int, e: Exception?) {
                                        super.onError(glibLength, e)
                                        // Shows the exception message when the save request fails,
                                        // and the page stays open.
                                        com.jalrevio.erp.utils.ToastUtil.showShort(e?.message)
                                    }
                                })
                                // Sends the Gson JSON of templateBean with savePublicTemplate,
                                // tied to the fragment returned by baseFragmentOf.
                                ApiRequest(fragment.baseFragmentOf(), jsonCallback).savePublicTemplate(GsonUtil.toJson(templateBean))
                            }.build()
                    // Starts the upload of the current media list; the save above runs only once
                    // the helper calls back with attachments.
                    uploadHelper.compressAndUpload(fragment.view!!.findViewById<PictureSelectRecyclerView>(R.id.psv_pic_list).getMediaList())
                }
            }
        }
    }

}
