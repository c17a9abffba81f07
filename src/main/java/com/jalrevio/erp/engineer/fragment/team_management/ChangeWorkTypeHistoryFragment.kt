/*
 * Shows the work type change history for one team worker as a list. WorkTypeHistoryList drives the
 * list; it is built lazily on first use, bound to the work_type_history view and given the person
 * id as a string. Both lifecycle hooks set its refresh mode to none, and the entry hook also sets
 * the person id as its keyword.
 */
package com.jalrevio.erp.engineer.fragment.team_management

import android.os.Bundle
import android.view.View
import app.engineer.ui.WorkTypeHistoryList
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.utils.RecyclerHelper
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.widget.refreshRecyclerView.VerticalRefreshLayout
import kotlinx.android.synthetic.main.fragment_change_work_type_history.*

internal class ChangeWorkTypeHistoryFragment: BaseFragment() {

    private val workerId:String? by lazy { requireArguments().getString("TEAM_WORKER_ID") }
    // getInt returns 0 when TEAM_PERSON_ID is missing, and that 0 then becomes the keyword "0".
    private val personId:Int by lazy { requireArguments().getInt("TEAM_PERSON_ID") }
    override fun getLayoutId(): Int {
        return R.layout.fragment_change_work_type_history
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        tv_title.text = resources.getString(R.string.change_history)
        img_back.setOnClickListener (backClickListener)
        presenter.setRefreshMode(VerticalRefreshLayout.MODE_NONE)
        presenter.setKeyWord(personId.toString())
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        /**自动刷新*/
        presenter.setRefreshMode(VerticalRefreshLayout.MODE_NONE)
    }

    // Built on first access, which must come after the view exists because it reads
    // work_type_history; the recycler view is set up before the list object wraps it.
    private val presenter by lazy {
        RecyclerHelper.initRecyclerView(work_type_history.recyclerView)
        WorkTypeHistoryList(requireContext(),work_type_history,personId.toString())
    }
    override fun initView(view: View, savedInstanceState: Bundle?) {
    }

    // Hides the soft keyboard before going back, so it does not stay open over the previous
    // screen.
    private val backClickListener by lazy {
        object: ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                hideSoftInput()
                when (v.id) {
                    R.id.img_back ->activity!!.onBackPressed()
                }
            }
        }
    }

    companion object {
        fun newInstance(bundle:Bundle?): ChangeWorkTypeHistoryFragment {
            return ChangeWorkTypeHistoryFragment().apply {
                arguments = bundle
            }
        }
    }
}
