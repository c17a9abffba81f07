/*
 * Shows one contact's communication history as a paged, pull-to-refresh list. The contact id is
 * read from the bundle in init, which then starts the first load through retryLoad. requestData
 * sends the current page index and size with that id, and parseResponse turns the reply into rows.
 * convertItem fills each row with the date, the channel, the type and the content.
 */
package app.contact

import android.content.Context
import android.os.Bundle
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.entity.ContactHistoryBean
import com.jalrevio.erp.utils.DateUtil
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BaseRefreshRecyclerView
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import com.google.gson.Gson
import api.ApiRequest
import okhttp3.Response

class ContactHistoryList(private val con: Context, private val vLayout: BetterSwipeRefreshLayout, private val bundle: Bundle) :
    BaseRefreshRecyclerView<ContactHistoryBean.DataBean.ListBean>(con, vLayout, R.layout.rv_item_contact_history) {
    private var contactId: String? = null

    init {
        contactId = bundle.getString("TYPE_CONTACT_ID")
        retryLoad()
    }

    override fun convertItem(holder: BaseViewHolder, item: ContactHistoryBean.DataBean.ListBean) {
        holder.setText(R.id.rv_item_contact_history_date, DateUtil.dateFormat.format(item.commDate))
            .setText(R.id.rv_item_contact_history_type, "互动方式：" + item.commItemName)
            .setText(R.id.rv_item_contact_history_content_type, item.commTypeName)
            .setText(R.id.rv_item_contact_history_content, item.commContent)
    }

    override fun requestData() {
        ApiRequest(con, dataList).getGroundContactComm(pageIndex, pageSize, contactId)
    }

    override suspend fun parseResponse(response: Response, actionType: Int): Boolean {
        val listBean = Gson().fromJson(response!!.body()!!.charStream(), ContactHistoryBean::class.java)
        with(listBean.data) {
            // Replies for a page other than the current one are dropped and return true. A missing
            // data block gives null on the left, so it only passes when the current index is null
            // too.
            if (this?.pageIndex != this@ContactHistoryList.pageIndex) return true

            val list = this?.list
            return if (list.isNullOrEmpty()) {
                true
            } else {
                // actionType 4 appends to the adapter on the UI thread
                if (actionType != 4) {
                    // Other action types add rows straight into the backing list. The result is
                    // false whenever rows were taken and true when none were.
                    data.addAll(list!!)
                } else {
                    vLayout.post { adapter.addData(list!!) }
                }
                false
            }
        }
    }
}
