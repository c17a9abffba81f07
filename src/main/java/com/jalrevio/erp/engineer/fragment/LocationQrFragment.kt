/*
 * Shows the detail of one quality-disclosure task. On entering, it reads the task index and
 * disclosure id from the arguments, requests the area list for that id, and fills in the info
 * text, the deadline and a grouped list of areas with their locations. The request callback either
 * passes the data to showLocation or shows the server or exception message and leaves the screen.
 * The info text is kept in info so that the lazily inflated explanation view can show it. A
 * throttled listener handles back and toggles that view, and the recycler view gets its adapter
 * before loadData runs.
 */
package com.jalrevio.erp.engineer.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequest
import callback.JsonCallback
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.adapter.QRLocationAdapter
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.QrLocation
import com.jalrevio.erp.entity.QualityRequestJson
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.lzy.okgo.model.Response

class LocationQrFragment : BaseSwipeBackFragment() {
    /**
     * Set from the arguments in onEnterAnimationEnd; in showLocation only the value 2 shows the
     * location list, and any other value shows the two unsupported labels instead.
     */
    private var taskIndex = -1
    private var qualityDisclosureId = ""
    /**
     * Written by showLocation and read when explainView is first inflated, so the explanation
     * shows whatever value this holds at the first expand.
     */
    var info: String? = ""
        private set

    /**
     * The ViewStub is inflated on first access only; later accesses reuse the same view, and its
     * text is not refreshed after that.
     */
    val explainView by lazy {
        requireView().findViewById<ViewStub>(R.id.view_stub_engineer_info_explain).inflate().apply {
            val mTvInfo = findViewById<TextView>(R.id.tv_task_detail_info)
            mTvInfo.text = info
        }
    }
    /**
     * Backing list shared with adapter; showLocation appends to it and then notifies the adapter.
     */
    private val entities by lazy {
        mutableListOf<MultiItemEntity>()
    }
    val adapter by lazy { QRLocationAdapter(mFragment, entities) }
    private val clickListener by lazy {
        object : ThrottledClickListener(200) {
            override fun onThrottledClick(v: View) {
                when (v.id) {
                    R.id.img_back, R.id.iv_title_left -> _mActivity.onBackPressed()
                    R.id.tv_task_explain -> {
                        val mTvExplain = requireView().findViewById<TextView>(R.id.tv_task_explain)
                        // The toggle state lives in the label text itself: "全部" counts as
                        // collapsed, so the tap expands, switches the arrow to ic_up and shows
                        // explainView, while any other text collapses it again with ic_down.
                        if (mTvExplain.text.toString() == "全部") {
                            mTvExplain.text = "收起"
                            mTvExplain.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_up,0)
                            explainView.visibility = View.VISIBLE
                        } else {
                            mTvExplain.text = "全部"
                            mTvExplain.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_down,0)
                            explainView.visibility = View.GONE
                        }
                    }
                }
            }

        }
    }


    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_page_title).text = "任务详情"
        requireView().findViewById<TextView>(R.id.tv_task_explain).setOnClickListener(clickListener)
        requireView().findViewById<ImageView>(R.id.iv_title_left).setOnClickListener(clickListener)
        // A missing argument falls back to 0, which, like any value other than 2, hides the list
        // in showLocation.
        taskIndex = arguments?.getInt("ENGINEER_TASK_INDEX") ?: 0
        qualityDisclosureId = arguments?.getString("QUALITY_DISCLOSURE_ID") ?: ""
        // The adapter is attached before loadData, so the notifyDataSetChanged call in
        // showLocation reaches a list that is already bound.
        requireView().findViewById<RecyclerView>(R.id.rv_loaction_qr).adapter = adapter
        RecyclerViewUtil.setup(requireView().findViewById(R.id.rv_loaction_qr))
        loadData()
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    private fun loadData() {
        val json = QualityRequestJson.requestQualityDisclosure(qualityDisclosureId)
        ApiRequest.getAreaCodeList(
            mFragment,
            json,
            object : JsonCallback<ObjectDataBase<QrLocation>>(_mActivity) {
                override fun onSuccess(response: Response<ObjectDataBase<QrLocation>>?) {
                    // Only a non-null body with code "0" counts as success; otherwise the body's
                    // message, which may be null, is toasted and the screen is closed.
                    if (response?.body() != null && "0" == response.body().code) {
                        showLocation(response.body().data)
                    } else {
                        ToastUtil.toastBottom(response?.body()?.message)
                        _mActivity.onBackPressed()
                    }
                }

                // Network or parse failures reach this callback; it shows the exception message
                // after the base handling and pops the screen.
                override fun onError(response: Response<ObjectDataBase<QrLocation>>?) {
                    super.onError(response)
                    ToastUtil.toastBottom(response?.exception?.message)
                    _mActivity.onBackPressed()
                }
            })

    }


    private fun showLocation(data: QrLocation) {
        requireView().findViewById<TextView>(R.id.tv_task_detail_info).text = data.info
        // Stored for explainView, which copies it only when it is first inflated.
        info = data.info
        requireView().findViewById<TextView>(R.id.tv_deadLine).text = data.deadLine
        requireView().findViewById<TextView>(R.id.tv_deadLine).setTextColor(
            when (data.colorType) {
                1 -> ContextCompat.getColor(_mActivity, R.color.textColorOrange)
                2 -> ContextCompat.getColor(_mActivity, R.color.textColorRed)
                else -> ContextCompat.getColor(_mActivity, R.color.black)
            })
        if (taskIndex == 2) {
            requireView().findViewById<RecyclerView>(R.id.rv_loaction_qr).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_label_unsupport).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_label_unsupport2).visibility =
                View.VISIBLE
        }
        // Each area's locations are copied into its subItems before the areas are added; a null
        // areas list leaves the list unchanged.
        data.areas?.let { areas ->
            areas.forEach {
                it.subItems = it.locations
            }
            entities.addAll(areas)
            adapter.notifyDataSetChanged()
        }
    }

    override fun getLayoutId() = R.layout.fragment_location_qr

    companion object {
        /**
         * The caller supplies the whole Bundle, which is read later for ENGINEER_TASK_INDEX and
         * QUALITY_DISCLOSURE_ID.
         */
        fun newInstance(bundle: Bundle) = LocationQrFragment().apply {
            arguments = bundle
        }
    }

}
