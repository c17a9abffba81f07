/*
 * Fetches the user's evaluation records from the server and lists them in a RecyclerView.
 * onLazyInitView sets up the title bar and then calls initData, which runs
 * ApiRequests.getEvaluateInfo off the main thread inside lifecycleScope. A "200" reply passes its
 * content to showEvaluations, which fits a fresh EvaluationAdapter into rv_evaluation; any other
 * reply only shows the server message as a toast.
 */
package com.jalrevio.erp.hr.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import api.ApiRequests
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.hr.adapter.EvaluationAdapter
import com.jalrevio.erp.hr.entity.Evaluation
import com.jalrevio.erp.utils.RecyclerHelper
import com.jalrevio.erp.utils.ToastUtil
import kotlinx.android.synthetic.main.hr_my_evaluation.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyEvaluationFragment:BaseSwipeBackFragment(){
    companion object {}

    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }
    override fun getLayoutId(): Int {
        return R.layout.hr_my_evaluation
    }

    /**
     * Setup happens here rather than in initView, which stays empty, so the title, back action and
     * request all wait for the base class's lazy init.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        tv_page_title.text = getString(R.string.my_evaluation)
        iv_title_left.setOnClickListener { _mActivity.onBackPressed() }
        initData()
    }

    private fun initData() {
        lifecycleScope.launch {
            // The request runs on Dispatchers.IO, and the code after it resumes on
            // lifecycleScope's main dispatcher, so the views can be touched there; the coroutine
            // is cancelled when the fragment's lifecycle is destroyed.
            val bean =  withContext(Dispatchers.IO) {
                ApiRequests.getEvaluateInfo(mFragment)
            }
            // The code is compared as a string, so any other value, including an error code, leads
            // to the toast and the list is not touched.
            when (bean.code) {
                "200" -> {
                    showEvaluations(bean.content)
                }
                else -> {
                    ToastUtil.showShort(bean.message)
                }
            }
        }
    }

    private fun showEvaluations(it: MutableList<Evaluation>) {
        // The recycler view is reset each time, before the new adapter is attached.
        RecyclerHelper.resetRecyclerView(rv_evaluation)
        val evaluationAdapter = EvaluationAdapter(it)
        evaluationAdapter.run {
            // rv_evaluation is the parent for the inflated hr_empty_view, which the adapter shows
            // when the list is empty.
            setEmptyView(R.layout.hr_empty_view, rv_evaluation as ViewGroup)
        }
        rv_evaluation.adapter = evaluationAdapter
    }
}
