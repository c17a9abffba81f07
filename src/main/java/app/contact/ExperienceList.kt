/*
 * Lists the companies from a contact's career history and starts a load from init. requestData
 * passes the bundle's second parameter first and the first parameter second, with no paging
 * values. parseResponse reads the list through the shared list parser.
 */
package app.contact

import android.content.Context
import android.os.Bundle
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.entity.ExperienceBean
import com.jalrevio.erp.utils.JsonResponseParsers
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BaseRefreshRecyclerView
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import api.ApiRequest
import okhttp3.Response

class ExperienceList(private val con: Context, private val vLayout: BetterSwipeRefreshLayout, private val bundle: Bundle) :
    BaseRefreshRecyclerView<ExperienceBean>(con, vLayout, R.layout.rv_item_experience) {

    init {
        retryLoad()
    }

    override fun convertItem(holder: BaseViewHolder, item: ExperienceBean) {
        holder.setText(R.id.rv_item_experience_company, item.contactUnit)
    }

    override fun requestData() {
        ApiRequest(con, dataList).getCareerHistory(
            bundle.getString("TYPE_CONTACT_PARAM2"),
            bundle.getString("TYPE_CONTACT_PARAM1")
        )
    }

    override suspend fun parseResponse(response: Response, actionType: Int): Boolean {
        // The local named data shadows the base list, so the add below must qualify it with
        // this@ExperienceList.
        val data = JsonResponseParsers.parseListData(response, ExperienceBean::class.java)
        val list = data?.content
        // A null parse result, null content or empty content all return true. Otherwise the rows
        // are added and false is returned.
        return if (list.isNullOrEmpty()) {
            true
        } else {
            // actionType 4 appends to the adapter on the UI thread
            if (actionType != 4) {
                this@ExperienceList.data.addAll(list!!)
            } else {
                vLayout.post { adapter.addData(list!!) }
            }
            false
        }
    }
}
