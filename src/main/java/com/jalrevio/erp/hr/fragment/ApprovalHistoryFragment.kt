/*
 * Shows the approval comments for one workflow record as a list once the fragment's enter
 * animation ends. Callers build it through newInstance with a bundle holding the menu URL and the
 * parcelable record under the two companion keys. It calls initWorkflow off the main thread, reads
 * a FlowTokenGuid from the JSON reply, then calls getApproveAdvice with that token and hands the
 * returned dataSource to ApproveAdapter in a vertical RecyclerView. The loading indicator is shown
 * before the first request and dismissed on each branch that finishes without an exception.
 */
package com.jalrevio.erp.hr.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequests
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.hr.adapter.ApproveAdapter
import com.jalrevio.erp.market.entity.ClueSaveResult
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class ApprovalHistoryFragment : BaseFragment() {
    companion object {
        /**
         * Bundle keys shared with callers; the two getters below return these same strings.
         */
        val menuUrlArgKey: String = "MENU_URL"
        val workFlowerArgKey: String = "WORK_FLOWER"
        fun newInstance(bundle: Bundle?): ApprovalHistoryFragment {
            return ApprovalHistoryFragment().apply {
                arguments = bundle
            }
        }
        fun getMenuUrlKey(): String {
            return menuUrlArgKey
        }
        fun getWorkFlowerKey(): String {
            return workFlowerArgKey
        }

    }
    /**
     * Both fields are filled from arguments in onEnterAnimationEnd and stay null before then.
     */
    private var menuUrl: String? = null
    private var clueResult: ClueSaveResult? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_approval_history
    }

    /**
     * Left empty, so all view binding and loading wait for onEnterAnimationEnd.
     */
    override fun initView(rootView: View, savedInstanceState: Bundle?) {
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_title).text = "审批意见"
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener(backListener)
        menuUrl = arguments?.getString(menuUrlArgKey)
        clueResult = arguments?.getParcelable(workFlowerArgKey)
        lifecycleScope.launch {
            showLoading()
            val workData = withContext(Dispatchers.IO){
                // Both arguments must be present; the non-null assertions throw if either key is
                // missing from the bundle.
                return@withContext ApiRequests.initWorkflow(this,clueResult!!,menuUrl!!)
            }
            withContext(Dispatchers.Main){
                // Two checks apply in turn: the result code string must be "200", then the JSON
                // body's own integer code must be 200, so
                // {"code":200,"data":{"FlowTokenGuid":"..."}} passes both.
                if (workData.code == "200") {

                    val obj = JSONObject(workData.data)
                    val code = obj.optInt("code")
                    if (code == 200) {
                        val data = obj.optJSONObject("data")
                        val flowTokenGuid = data.optString("FlowTokenGuid")
                        val approveData = withContext(Dispatchers.IO) {
                            return@withContext ApiRequests.getApproveAdvice(
                                this,
                                flowTokenGuid
                            )
                        }
                        // Dismissed before the result code check, so the indicator closes whether
                        // or not the second request succeeds.
                        dismissLoadingDialog()
                        if (approveData.code == "200") {
                                // A null dataSource leaves the list with no adapter or layout
                                // manager, so nothing is shown.
                                approveData.data.dataSource?.let {
                                    val saveAdapter = ApproveAdapter(requireContext(), it)
                                    requireView().findViewById<RecyclerView>(R.id.rvHistory)
                                        .layoutManager = LinearLayoutManager(requireContext())
                                    requireView().findViewById<RecyclerView>(R.id.rvHistory).adapter =
                                        saveAdapter
                                }

                        }

                    } else {
                        dismissLoadingDialog()
                        // The server's msg text from the failed reply becomes a short toast.
                        val msg = obj.optString("msg")
                        ToastUtil.showShort(msg)
                    }
                } else {
                    dismissLoadingDialog()
                }
            }
        }


    }
    /**
     * Created on first use in onEnterAnimationEnd; the id check makes clicks from any other view
     * do nothing.
     */
    private val backListener : ThrottledClickListener by lazy {
        object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                if (v.id == R.id.img_back) {
                    activity!!.onBackPressed()
                }
            }
        }
    }
}
