/*
 * Lets the user search departments and pick one, handing the choice back to the previous screen.
 * Searching and list state live in OrgHrPresenter, which is bound to the bsrlHrOrg view.
 * onEnterAnimationEnd wires the Enter key and the clear button to presenter.search. A tapped row
 * posts an Event carrying the chosen OrgHrBean.ListBean through EventBusUtil and then pops this
 * fragment.
 */
package com.jalrevio.erp.hr.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.hr.entity.OrgHrBean
import com.jalrevio.erp.utils.EventBusUtil
import com.jalrevio.erp.utils.ToastUtil
import kotlinx.android.synthetic.main.hr_org_list_fragment.*
import listing.OrgHrPresenter

class OrgHrListFragment : BaseFragment() {
    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    companion object {
        fun newInstance(arguments: Bundle?) =
            OrgHrListFragment().apply {
                this.arguments = arguments
            }
    }

    /**
     * Lazy creation delays the presenter until its first use in onEnterAnimationEnd, when the
     * bsrlHrOrg view from the inflated layout already exists.
     */
    private val presenter: OrgHrPresenter by lazy {
        OrgHrPresenter(_mActivity, bsrlHrOrg)
    }

    override fun getLayoutId(): Int {
        return R.layout.hr_org_list_fragment
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        tv_title.text="部门"
        img_back.setOnClickListener { requireActivity().onBackPressed() }
       etSearch.getEditText().setOnKeyListener { view, keyCode, keyEvent ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (keyEvent.action === KeyEvent.ACTION_DOWN) {
                    hideSoftInput()
                    val keyword = etSearch.getEditTextString()
                    // An empty keyword shows a toast and does not call the presenter.
                    if (TextUtils.isEmpty(keyword)) {
                        ToastUtil.toastBottom("请输入关键字")
                    } else {
                        presenter.search(keyword)
                    }
                }
            }
            return@setOnKeyListener false
        }
        etSearch.setOnEditTextClearListener {
            // Unlike the Enter path, this searches with whatever text remains and does not check
            // it for emptiness.
            val keyword = etSearch.getEditTextString()
            presenter.search(keyword)
        }
        presenter.adapter.setOnItemClickListener { adapter, view, position ->
            val bean = presenter.list.get(position) as OrgHrBean.ListBean
            val event = Event<Any>(433)
            event.date= bean
            // The bean travels in the event's date field; a subscriber receives it before the
            // fragment closes.
            EventBusUtil.post(event)
            _mActivity.onBackPressed()

        }
    }


}
