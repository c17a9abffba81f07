/*
 * Loads paged receipt application records into a BetterSwipeRefreshLayout list and renders each
 * row with the company, the visit details and a status icon. Construction starts the first load at
 * once. requestData asks ApiRequest for the current page with filterStatus, and parseResponse
 * turns the JSON into ReceiptApply items and reports the total back to
 * ReceptionRequestListFragment. setFilterStatus changes the filter and reloads.
 */
package com.jalrevio.erp.shortcut.recept

import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.ReceiptApply
import com.jalrevio.erp.entity.ReceiptApplyObject
import com.jalrevio.erp.utils.JsonResponseParsers
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BaseRefreshRecyclerView
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import api.ApiRequest
import okhttp3.Response
import android.widget.TextView

class ReceiptApplyAdapter(
    val fragment: BaseFragment,
    val vLayout: BetterSwipeRefreshLayout
) : BaseRefreshRecyclerView<ReceiptApply>(fragment._mActivity, vLayout, R.layout.item_receipt_apply) {

    /**
     * Starts at 0; ReceptionRequestListFragment sets 1 while its checkbox is checked and 0
     * otherwise.
     */
    private var filterStatus: Int = 0

    /**
     * Property initialisers run in declaration order, so filterStatus is already 0 when this first
     * request is made during construction.
     */
    init {
        retryLoad()
    }


    override suspend fun parseResponse(
        response: Response,
        actionType: Int
    ): Boolean {
        val baseRespObj = JsonResponseParsers.parseObjectData(response, ReceiptApplyObject::class.java)
        val data: ReceiptApplyObject? = baseRespObj?.data
        val dataList = data?.list

        // Action 4 leaves the total alone, and the total is only reported when the owning fragment
        // is a ReceptionRequestListFragment; a missing total is sent as "0".
        if (actionType != 4 && fragment is ReceptionRequestListFragment) {
            fragment.setTotal(data?.total ?: "0")
        }
        // Returns true when there are no items, including a failed parse where baseRespObj is
        // null, and false after the items have been handed on.
        return if (dataList.isNullOrEmpty()) {
            true
        } else {
            // For action 4 the items go straight to the adapter, posted to the view's thread;
            // other actions collect them into the list's data.
            if (actionType != 4) {
                this.data.addAll(dataList)
            } else {
                vLayout.post {
                    appendData(dataList)
                }
            }
            false
        }
    }


    private fun appendData(dataList: List<ReceiptApply>) {
        adapter.addData(dataList)
    }

    override fun requestData() {
        ApiRequest(fragment, dataList).getBpmAuditRecords(pageSize, pageIndex, filterStatus)
    }

    fun setFilterStatus(status: Int) {
        filterStatus = status
        refreshData()
    }

    /**
     * The second text line is the visit date followed by the reception leader and count, then the
     * visit leader and count on a new line.
     */
    override fun convertItem(holder: BaseViewHolder, item: ReceiptApply) {
        holder
            .setText(R.id.tv_company, item.crmName)
            .setText(
                R.id.tv_type, "${item.visitDate} ${item.receptionLeaderAndNum}\n" +
                        item.visitLeaderAndNum
            )
        // checkStatus values 0 to 3 each pick their own icon, and any other value, for example 5,
        // falls back to the same icon as 0.
        val drawable = when (item.checkStatus) {
            0 -> {
                R.mipmap.icon_approval_to_pass
            }
            1 -> {
                R.mipmap.icon_approval_passing
            }
            2 -> {
                R.mipmap.icon_approval_passed
            }
            3 -> {
                R.mipmap.icon_approval_refuse
            }
            else -> {
                R.mipmap.icon_approval_to_pass
            }
        }
        // Draws the status icon at the right end of the company name.
        holder.getView<TextView>(R.id.tv_company).apply {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0)
        }
    }
}
