/*
 * Shows the check summary for one work item: its total, checked, unchecked and below-standard
 * counts, plus a list of locations. After the enter animation ends, the fragment sets the title
 * and back button, then calls loadData with the work id from its arguments. A successful response
 * with code "0" goes to updateUI, which fills the four count labels and hands the location list to
 * the recycler adapter. A failed request shows a toast and leaves the screen.
 */
package com.jalrevio.erp.engineer.fragment.qa_supervision

import android.os.Bundle
import android.view.View
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.adapter.LocationResultAdapter
import com.jalrevio.erp.entity.Location
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.QACheckBean
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpanTextBuilder
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.lzy.okgo.model.Response
import api.ApiRequest
import callback.JsonCallback
import kotlinx.android.synthetic.main.fragment_qa_safe_result.*

class QaSafeCheckResultFragment : BaseSwipeBackFragment() {

    companion object {
        fun newInstance(bundle: Bundle): QaSafeCheckResultFragment {
            val fragment = QaSafeCheckResultFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    // Shared with resultAdapter as the same list instance, so the adapter shows whatever this list
    // holds when it is attached.
    private val locationList by lazy { mutableListOf<Location>() }
    // Null when there are no arguments or no "TE_WORK_ID" key, and passed to the request unchanged
    // in either case.
    val workId by lazy { arguments?.getString("TE_WORK_ID") }

    // Built on first access in updateUI, which is after locationList has been filled for that
    // response.
    private val resultAdapter by lazy {
        LocationResultAdapter(mFragment, locationList)
    }
    // Only the title's back icon is handled, and clicks are throttled using the value 200.
    private val backOnclickListener: ThrottledClickListener by lazy {
        object : ThrottledClickListener(200) {
            override fun onThrottledClick(v: View) {
                when (v.id) {
                    R.id.iv_title_left -> _mActivity.onBackPressed()
                }

            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_qa_safe_result

    override fun initView(view: View?, savedInstanceState: Bundle?) {
    }

    // Setup and the request run here rather than in initView, so loading starts only once the
    // enter animation has finished.
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        tv_page_title.text = "检查情况"
        iv_title_left.setOnClickListener(backOnclickListener)
        loadData()
    }

    private fun loadData(){
        ApiRequest.getCheckAreaInfo(this,workId, object : JsonCallback<ObjectDataBase<QACheckBean>>(_mActivity){
            // A transport or parse failure closes the page after the toast, so the user is not
            // left on an empty summary.
            override fun onError(response: Response<ObjectDataBase<QACheckBean>>?) {
                super.onError(response)
                ToastUtil.toastBottom(response?.exception?.message)
                _mActivity.onBackPressed()
            }

            override fun onSuccess(response: Response<ObjectDataBase<QACheckBean>>?) {
                val responseData = response?.body()
                // Only code "0" counts as success. Any other code shows the server message and
                // leaves the page open with the labels as they are.
                if (responseData?.code == "0") {
                    updateUI(responseData.data)
                } else {
                    ToastUtil.toastBottom(responseData?.message)
                }
            }
        })
    }

    private fun updateUI(qaCheckBean: QACheckBean?) {
        // Each label has two styled parts: the count plus a newline at 20sp, then a caption at
        // 14sp. For example, locationCount 12 gives "12\n" above "总数". A null bean or field is
        // written out as the text "null".
        tv_check_count.text = SpanTextBuilder.buildColoredText(
            "${qaCheckBean?.locationCount}\n",
            R.color.color_main_text, ScreenUtils.spToPx(20f), "总数",
            R.color.color_main_text, ScreenUtils.spToPx(14f)
        )

        tv_checked_count.text = SpanTextBuilder.buildColoredText(
            "${qaCheckBean?.checkedCount}\n",
            R.color.color_main_text, ScreenUtils.spToPx(20f), "已查",
            R.color.color_main_text, ScreenUtils.spToPx(14f)
        )

        tv_uncheck_count.text = SpanTextBuilder.buildColoredText(
            "${qaCheckBean?.unCheckedCount}\n",
            R.color.color_66ff_bg, ScreenUtils.spToPx(20f), "未查",
            R.color.color_main_text, ScreenUtils.spToPx(14f)
        )

        tv_no_good_count.text = SpanTextBuilder.buildColoredText(
            "${qaCheckBean?.noGoodCount}\n",
            R.color.color_check_ng_bg, ScreenUtils.spToPx(20f), "不达标",
            R.color.color_main_text, ScreenUtils.spToPx(14f)
        )



        // The list is replaced only when the server sends a non-empty list. A null or empty list
        // keeps any earlier entries.
        qaCheckBean?.locationList?.let {
            if (it.isNotEmpty()){
                locationList.clear()
                locationList.addAll(it)
            }
        }
        // This runs on every successful load, so the recycler is set up again and the adapter is
        // re-attached each time.
        RecyclerViewUtil.initRecyclerView(rv_location_result_list)
        rv_location_result_list.adapter = resultAdapter
    }
}
