/*
 * Loads the business-data module groups into a list. On lazy init it connects a RecyclerView to an
 * adapter that shares moduleList. It then fetches the resource tree on an IO thread and, back on
 * the main thread, refills that shared list and refreshes the adapter. A non-200 reply is shown as
 * a bottom toast with the server message.
 */
package com.jalrevio.erp.main.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequests
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.ModuleGroupBean
import com.jalrevio.erp.main.adapter.HomeDataModuleAdapter
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/*
* 业务数据 页面*/
@Suppress("PrivatePropertyName", "RedundantVisibilityModifier")
public class DataFragment : BaseFragment() {
    companion object {
        @JvmStatic
        public fun newInstance(): DataFragment {
            return DataFragment()
        }
    }

    /**
     * The adapter holds this same list by reference, so it may only be changed in place, followed
     * by a notify call.
     */
    val moduleList: MutableList<ModuleGroupBean> by lazy { mutableListOf() }
    private val moduleAdapter by lazy {
        HomeDataModuleAdapter(
            mFragment,
            moduleList
        )
    }


    override fun getLayoutId(): Int = R.layout.fragment_data

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)

        val binding = getView()

        RecyclerViewUtil.setup(
            binding?.findViewById<RecyclerView>(R.id.rv_data_module)
        )
        moduleAdapter.setEmptyView(R.layout.layout_empty_list, getView()
            ?.findViewById<RecyclerView>(R.id.rv_data_module)?.parent as ViewGroup)
        getView()!!.findViewById<RecyclerView>(R.id.rv_data_module).adapter = moduleAdapter

        lifecycleScope.launch {
            // Only the request runs on Dispatchers.IO. The launch is on lifecycleScope, so the
            // code after withContext resumes on the main thread and is cancelled when the fragment
            // is destroyed.
            val moduleListContainer = withContext(Dispatchers.IO) {
                ApiRequests.getResourceTree(
                    mFragment,
                    "10000053421960658"
                )
            }
            if (moduleListContainer.code == "200") {
                val netMenuList = moduleListContainer.content
                // A successful but empty response keeps the current list as it is rather than
                // clearing it.
                if (netMenuList.isNotEmpty()) {
                    this@DataFragment.moduleList.clear()
                    this@DataFragment.moduleList.addAll(netMenuList)
                    moduleAdapter.notifyDataSetChanged()
                }
            } else {
                ToastUtil.toastBottom(moduleListContainer.message)
            }
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
    }
}
