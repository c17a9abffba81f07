/*
 * Shows the pictures and CAD files of one area, fetched by the id passed in the fragment
 * arguments. onLazyInitView sets up the title bar and calls loadArea, and a successful reply goes
 * to bindArea. bindArea fills four lists, one each for the plane picture, effect pictures, CAD
 * pictures and CAD documents, and attaches an adapter only to the lists that are not empty. It
 * also builds imageUrls in that same picture order, so an item's list position maps to an index in
 * the photo browser. While the page is shown, the host EngineerHomeActivity's evaluate buttons are
 * hidden.
 */
package com.jalrevio.erp.engineer.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequest
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.EngineerHomeActivity
import com.jalrevio.erp.engineer.adapter.AttachmentAdapter
import com.jalrevio.erp.engineer.adapter.EngineerLocationPicAdapter
import com.jalrevio.erp.entity.Area
import com.jalrevio.erp.entity.Attachment
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.photoBrowse.PhotoBrowseActivity
import com.lzy.okgo.model.Response

class LocationPicFragment : BaseSwipeBackFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_engineer_location_pic

    /**
     * Read lazily from the arguments. It is null when there are no arguments or the key is absent,
     * and it is passed to the request unchanged.
     */
    val locationId by lazy { arguments?.getString("ENGINEER_LOCATION_ID") }

    /**
     * Set only in bindArea, from the area's plane picture path.
     */
    private var picUrl: String? = null

    val selectedAttachments: MutableList<Attachment> by lazy { mutableListOf<Attachment>() }
    val effectAttachments: MutableList<Attachment> by lazy { mutableListOf<Attachment>() }
    val cadPicAttachments: MutableList<Attachment> by lazy { mutableListOf<Attachment>() }
    val cadDocAttachments: MutableList<Attachment> by lazy { mutableListOf<Attachment>() }

    /**
     * Each adapter wraps the list instance beside it, so bindArea fills the list before it assigns
     * the adapter.
     */
    val selectedAdapter: EngineerLocationPicAdapter by lazy { EngineerLocationPicAdapter(selectedAttachments) }
    val effectAdapter: EngineerLocationPicAdapter by lazy { EngineerLocationPicAdapter(effectAttachments) }
    val cadPicAdapter: EngineerLocationPicAdapter by lazy { EngineerLocationPicAdapter(cadPicAttachments) }
    val cadDocAdapter: AttachmentAdapter by lazy { AttachmentAdapter(currentFragment, cadDocAttachments, true) }

    /**
     * Full picture URLs in browser order: plane, then effect, then CAD pictures. The click offsets
     * in bindArea depend on this order.
     */
    val imageUrls: MutableList<String> = mutableListOf<String>()

    /**
     * The cast works because mutableListOf gives a java.util.ArrayList on the JVM. The index must
     * point into imageUrls.
     */
    private fun openPhotoBrowser(index: Int) {
        val intent = Intent(mActivity, PhotoBrowseActivity::class.java)
        intent.putExtra("image_urls", imageUrls as ArrayList<String>)
        intent.putExtra("image_index", index)
        startActivity(intent)
    }

    /**
     * Needs the fragment view to exist, because every lookup uses view!!.
     */
    private fun bindArea(area: Area) {
        picUrl = area.picUrl
        if (!TextUtils.isEmpty(picUrl)) {
            val attachment = Attachment()
            attachment.doc_path = picUrl
            selectedAttachments.add(attachment)

            RecyclerViewUtil.prepare(view!!.findViewById<RecyclerView>(R.id.rv_location_plane_list))
            // The plane picture is always first in imageUrls, so its index is fixed at 0.
            selectedAdapter.setOnItemClickListener { _, _, _ ->
                openPhotoBrowser(0)
            }
            view!!.findViewById<RecyclerView>(R.id.rv_location_plane_list).adapter = selectedAdapter
        }

        effectAttachments.clear()
        val effectAttachList = area.effectAttachList
        if (!effectAttachList.isNullOrEmpty()) {
            effectAttachments.addAll(effectAttachList)
        }
        if (effectAttachments.isNotEmpty()) {
            RecyclerViewUtil.prepare(view!!.findViewById<RecyclerView>(R.id.rv_location_effect_list))
            effectAdapter.setOnItemClickListener { _, _, position ->
                val imageIndex = if (selectedAttachments.isNotEmpty()) {
                    position + selectedAttachments.size
                } else {
                    position
                }
                openPhotoBrowser(imageIndex)
            }
            view!!.findViewById<RecyclerView>(R.id.rv_location_effect_list).adapter = effectAdapter
        }

        cadPicAttachments.clear()
        val cadPicAttachList = area.cadPicAttachList
        if (!cadPicAttachList.isNullOrEmpty()) {
            cadPicAttachments.addAll(cadPicAttachList)
        }
        if (cadPicAttachments.isNotEmpty()) {
            RecyclerViewUtil.prepare(view!!.findViewById<RecyclerView>(R.id.rv_location_cad_list))
            cadPicAdapter.setOnItemClickListener { _, _, position ->
                openPhotoBrowser(selectedAttachments.size + effectAttachments.size + position)
            }
            view!!.findViewById<RecyclerView>(R.id.rv_location_cad_list).adapter = cadPicAdapter
        }

        cadDocAttachments.clear()
        val cadDocAttachList = area.cadDocAttachList
        if (!cadDocAttachList.isNullOrEmpty()) {
            cadDocAttachments.addAll(cadDocAttachList)
        }
        // CAD documents get no click listener here and are not added to imageUrls.
        if (cadDocAttachments.isNotEmpty()) {
            RecyclerViewUtil.prepare(view!!.findViewById<RecyclerView>(R.id.rv_location_cad_attachment_list))
            view!!.findViewById<RecyclerView>(R.id.rv_location_cad_attachment_list).adapter = cadDocAdapter
        }

        // Browser image order: plane picture, effect pictures, then CAD pictures
        val allAttachments = mutableListOf<Attachment>()
        allAttachments.addAll(selectedAttachments)
        allAttachments.addAll(effectAttachments)
        allAttachments.addAll(cadPicAttachments)
        for (attachment in allAttachments) {
            // Each doc_path is appended to a fixed file-download address as its path parameter.
            imageUrls.add("http://files.example:18001/FileUpload/FileUpload/GetFileByID?path=" + attachment.doc_path)
        }
    }

    private fun loadArea() {
        ApiRequest.getAreaCodeForView(currentFragment, locationId, object : JsonCallback<ObjectDataBase<Area>>() {
            override fun onError(response: Response<ObjectDataBase<Area>>?) {
                // Shows the exception message of the failed request.
                super.onError(response)
                ToastUtil.showShort(response?.exception?.message)
            }

            override fun onSuccess(response: Response<ObjectDataBase<Area>>?) {
                // Only a body code of exactly the string "200" counts as success. Any other code
                // shows the server's message, and the lists stay as they were.
                if (response?.body()?.code == "200") {
                    bindArea(response.body().data)
                } else {
                    ToastUtil.showShort(response?.body()?.message)
                }
            }
        })
    }

    /**
     * Runs when the page is first shown. The title and back button are set up before the area
     * request starts.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // The evaluate buttons stay hidden while this page is shown. They are shown again when
        // the page is left.
        if (mActivity is EngineerHomeActivity) {
            (mActivity as EngineerHomeActivity).setEvaluateButtonsVisible(false)
        }
        view!!.findViewById<TextView>(R.id.tv_page_title).text = "区位详情"
        // Restores the evaluate buttons before going back, so the previous page shows them again.
        view!!.findViewById<ImageView>(R.id.iv_title_left).setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(view: View?) {
                if (mActivity is EngineerHomeActivity) {
                    (mActivity as EngineerHomeActivity).setEvaluateButtonsVisible(true)
                }
                mActivity.onBackPressed()
            }
        })
        loadArea()
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
    }

    /**
     * Restoring here as well covers exits that skip the title back button, such as the system back
     * key.
     */
    override fun onDestroyView() {
        if (mActivity is EngineerHomeActivity) {
            (mActivity as EngineerHomeActivity).setEvaluateButtonsVisible(true)
        }
        super.onDestroyView()
    }

    companion object {
        /**
         * The bundle should carry ENGINEER_LOCATION_ID, or locationId stays null.
         */
        fun newInstance(bundle: Bundle): LocationPicFragment {
            val fragment = LocationPicFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
