/*
 * Shows the win-path templates for the opportunity id passed in the arguments and hands the tapped
 * template back through the event bus. On lazy init it sets the title and back button, configures
 * the list and requests the templates. The success callback builds the adapter. Each row's click
 * posts the chosen template, then leaves the fragment.
 */
package com.jalrevio.erp.market.fragment

import android.os.Bundle
import android.view.View
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.entity.WinPathTemplate
import com.jalrevio.erp.utils.EventBusUtil
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.powerfulRVAdapter.CommonAdapter
import com.jalrevio.erp.widget.powerfulRVAdapter.ViewHolder
import com.lzy.okgo.model.Response
import api.ApiRequest
import callback.JsonCallback
import kotlinx.android.synthetic.main.fragment_select_win.*

class WinBidTemplateFragment : BaseSwipeBackFragment() {

    companion object {
        fun newInstance(arguments: Bundle?): WinBidTemplateFragment {
            return WinBidTemplateFragment().apply { setArguments(arguments) }
        }
    }

    // Read from the arguments the first time requestTemplates uses it, so newInstance must set the
    // arguments before then. It is null when the key is absent, and that null is passed to the
    // request as is.
    private val clueOpportunityIdLazy = lazy { arguments?.getString("MARKET_CLUE_OPPORTUNITY_ID") }
    private val clueOpportunityId: String? by clueOpportunityIdLazy

    override fun getLayoutId(): Int = R.layout.fragment_select_win

    override fun initView(view: View?, savedInstanceState: Bundle?) {}

    // The title, the click handler and the request run here rather than in initView, which is left
    // empty.
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        tv_page_title.text = getString(R.string.win_model)
        iv_title_left.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View?) {
                _mActivity.onBackPressed()
            }
        })
        RecyclerViewUtil.setup(rv_select)
        requestTemplates()
    }

    private fun requestTemplates() {
        ApiRequest.getWinPathTemplates(currentFragment, clueOpportunityId, object : JsonCallback<ListDataBase<WinPathTemplate>>() {
            override fun onError(response: Response<ListDataBase<WinPathTemplate>>?) {
                super.onError(response)
                // Shows the exception message, which may be null when the response or its
                // exception is missing.
                ToastUtil.showShort(response?.exception?.message)
            }

            override fun onSuccess(response: Response<ListDataBase<WinPathTemplate>>?) {
                // The code is compared as the string "200". Any other code, or a null response or
                // body, shows the server message instead of a list.
                if (response?.body()?.code == "200") {
                    // The check above means neither the response nor its body is null here. The
                    // content list is used directly as the adapter's data.
                    val list = response!!.body()!!.content
                    setupTemplateList(list)
                } else ToastUtil.showShort(response?.body()?.message)
            }
        })
    }

    private fun setupTemplateList(list: List<WinPathTemplate>) {
        val currentActivity = _mActivity
        val adapter: CommonAdapter<WinPathTemplate> =
            object : CommonAdapter<WinPathTemplate>(currentActivity, R.layout.item_select_win_template, list) {
                override fun convert(holder: ViewHolder, t: WinPathTemplate) {
                    holder.setText(R.id.tv_name, t.csWinPathName)
                    // The click listener is attached to the name view only, not to the whole row.
                    holder.setOnClickListener(R.id.tv_name, View.OnClickListener {
                        // Subscribers recognise this event by type 385 and read the template from
                        // its date field. The event is posted before the back press, so it goes
                        // out before this fragment closes.
                        val event = Event<WinPathTemplate>(385)
                        event.date = t
                        EventBusUtil.post(event)
                        _mActivity.onBackPressed()
                    })
                }
            }
        rv_select.adapter = adapter
    }
}
