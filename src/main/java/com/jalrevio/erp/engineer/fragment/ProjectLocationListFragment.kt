/*
 * Lists an engineering project's locations, grouped under parent entries, loaded from the server
 * once the enter animation ends. The project id comes from ENGINEER_PROJECT_ID, and an empty id
 * shows a toast and closes the screen before any request. On a "0" response each LocationFather's
 * locationList becomes its subItems, and the groups go to ProjectLocationAdapter with an
 * empty-state view. Any other code, and any request error, only shows a toast and keeps the screen
 * open.
 */
package com.jalrevio.erp.engineer.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.adapter.ProjectLocationAdapter
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.entity.LocationFather
import com.jalrevio.erp.utils.RecyclerHelper
import com.jalrevio.erp.utils.ToastUtil
import com.lzy.okgo.model.Response
import api.ApiRequest
import callback.JsonCallback

class ProjectLocationListFragment : BaseSwipeBackFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_project_location_list

    override fun initView(view: View?, savedInstanceState: Bundle?) {
    }

    companion object {
        fun newInstance(bundle: Bundle?): ProjectLocationListFragment {
            val fragment = ProjectLocationListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
    
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        // A missing bundle, a missing key and a null value all become the empty string, which the
        // check below rejects.
        val stringExtra = arguments?.getString("ENGINEER_PROJECT_ID","") ?:""
        if (TextUtils.isEmpty(stringExtra)) {
            ToastUtil.toastBottom("工程ID为空")
            _mActivity.onBackPressed()
            return
        }
        requireView().findViewById<TextView>(R.id.tv_title).text="区位选择"


        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener { _mActivity.onBackPressed() }
        ApiRequest.getAreaCodes(currentFragment, stringExtra,object : JsonCallback<ListDataBase<LocationFather>>(_mActivity) {
            override fun onSuccess(response: Response<ListDataBase<LocationFather>>?) {
                val body = response?.body()
                if (body?.code == "0") {
                    val datas = body.content
                    // Flags each group's last child so the adapter can tell where the group ends.
                    // Every group needs at least one child, or this throws.
                    datas.forEach {
                        it.locationList[it.locationList.size - 1].isLastItem=1
                        // subItems gets the same list object, so the last-item flag set above is
                        // visible through it.
                        it.subItems=it.locationList
                    }
                    RecyclerHelper.setup(requireView().findViewById<RecyclerView>(R.id.rcv_project_location))
                    val adapter= ProjectLocationAdapter(_mActivity,datas.toMutableList())
                    // With no groups the loop above does nothing and the adapter gets an empty
                    // list, for which view_list_empty is registered on the RecyclerView's parent.
                    adapter.setEmptyView(R.layout.view_list_empty,requireView().findViewById<RecyclerView>(R.id.rcv_project_location).parent as ViewGroup)
                    requireView().findViewById<RecyclerView>(R.id.rcv_project_location).adapter=adapter

                } else {
                    ToastUtil.toastBottom(body?.message)
                }
            }

            // Errors only show a toast. The screen stays open with no adapter set on the
            // RecyclerView.
            override fun onError(response: Response<ListDataBase<LocationFather>>?) {
                super.onError(response)
                ToastUtil.toastBottom(response?.exception?.message)
            }
        })
    }

}
