/*
 * Shows a paged list of users linked to a contact. Each row gives the name with the position in
 * full-width brackets, plus the organisation. The contact id is read from the bundle in init, but
 * no load is started there. requestData sends the page index, page size and id, and parseResponse
 * keeps rows only for the current page.
 */
package app.contact

import android.content.Context
import android.os.Bundle
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.entity.ContactListBean
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BaseRefreshRecyclerView
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import com.google.gson.Gson
import api.ApiRequest
import okhttp3.Response

class ContactList(private val con: Context, private val vLayout: BetterSwipeRefreshLayout, private val bundle: Bundle) :
    BaseRefreshRecyclerView<ContactListBean.DataBean.ListBean>(con, vLayout, R.layout.rv_item_contact_list) {

    private var contactId: String? = null

    init {
        contactId = bundle.getString("TYPE_CONTACT_ID")
    }

    override fun convertItem(holder: BaseViewHolder, item: ContactListBean.DataBean.ListBean) {
        holder.setText(R.id.rv_item_contact_list_name, item.userName + "（" + item.posName + "）")
            .setText(R.id.rv_item_contact_list_group, item.orgName)
    }

    override fun requestData() {
        ApiRequest(con, dataList).getUserGroundContacts(pageIndex, pageSize, contactId)
    }

    override suspend fun parseResponse(response: Response, actionType: Int): Boolean {
        val listBean = Gson().fromJson(response!!.body()!!.charStream(), ContactListBean::class.java)
        with(listBean.data) {
            if (this?.pageIndex != this@ContactList.pageIndex) return true

            // Reached only after the page indexes matched, so a null data block has already
            // returned true above unless the current index is itself null. An empty list also
            // returns true.
            val list = this!!.list
            return if (list.isEmpty()) {
                true
            } else {
                // actionType 4 appends to the adapter on the UI thread
                if (actionType != 4) {
                    data.addAll(list)
                } else {
                    vLayout.post { adapter.addData(list) }
                }
                false
            }
        }
    }
}
