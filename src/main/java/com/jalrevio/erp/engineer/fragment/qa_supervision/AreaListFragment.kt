/*
 * Shows the areas linked to a quality-disclosure id passed in the arguments. Once the enter
 * animation ends, the fragment reads the id, binds the adapter to the list view and requests the
 * area info. On success with code "0", the returned content replaces `areaList` in place and the
 * adapter is notified. An error or any other code shows a toast and closes the page. The adapter
 * wraps the same list instance that `areaList` holds, so changes to that list reach the screen.
 */
package com.jalrevio.erp.engineer.fragment.qa_supervision

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequest
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.adapter.AreaListAdapter
import com.jalrevio.erp.entity.AreaBean
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.lzy.okgo.model.Response

class AreaListFragment : BaseSwipeBackFragment() {
    companion object {
        fun create(bundle: Bundle) = newInstance(bundle)

        fun newInstance(bundle: Bundle): AreaListFragment {
            val fragment = AreaListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private var qualityDisclosureId = ""
    val areaList: MutableList<AreaBean> by lazy {
        mutableListOf<AreaBean>()
    }

    val areaListAdapter: AreaListAdapter by lazy {
        AreaListAdapter(currentFragment, areaList)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_engineer_area_list
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_page_title).text = "区域位置"

        // A missing argument becomes an empty string, and that empty id is still sent in the
        // request.
        qualityDisclosureId = arguments?.getString("QUALITY_DISCLOSURE_ID") ?: ""
        RecyclerViewUtil.setup(requireView().findViewById<RecyclerView>(R.id.rv_area_list))

        requireView().findViewById<ImageView>(R.id.iv_title_left).setOnClickListener(object : ThrottledClickListener(300) {
            override fun onThrottledClick(v: View) {
                _mActivity.onBackPressed()
            }
        })
        // The adapter is attached before the request starts, so the success callback's notify
        // reaches a bound list.
        requireView().findViewById<RecyclerView>(R.id.rv_area_list).adapter = areaListAdapter
        loadAreaList()
    }

    private fun loadAreaList() {
        ApiRequest.getCodeAreaInfo(currentFragment, qualityDisclosureId, object : JsonCallback<ListDataBase<AreaBean>>(_mActivity) {
            override fun onError(response: Response<ListDataBase<AreaBean>>?) {
                super.onError(response)
                ToastUtil.toastBottom(response?.exception?.message)
                _mActivity.onBackPressed()
            }

            override fun onSuccess(response: Response<ListDataBase<AreaBean>>?) {
                val body = response?.body()
                // Only a non-null body with code "0" is treated as success. A null body or any
                // other code toasts the body's message, which may be null, and leaves the page.
                if (body != null && body.code == "0") {
                    val list = body.content
                    // Clear plus addAll keeps the list object the adapter holds, replacing only
                    // its contents.
                    areaList.clear()
                    areaList.addAll(list)
                    areaListAdapter.notifyDataSetChanged()
                } else {
                    ToastUtil.toastBottom(body?.message)
                    _mActivity.onBackPressed()
                }
            }
        })

    }
}
