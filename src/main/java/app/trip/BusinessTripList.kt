/*
 * Lists business trip applications in a pull-to-refresh list, filtered by a keyword and a status
 * fixed at construction. The init block starts the first load right away. Each row shows the code,
 * reason and time plus an audit status icon. Taps on that icon are routed to the adapter's
 * child-click listener.
 */
package app.trip

import android.content.Context
import api.ApiRequest
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.shortcut.subsidy.bean.BusinessTrip
import com.jalrevio.erp.utils.JsonResponseParsers
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BaseRefreshRecyclerView
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import okhttp3.Response

class BusinessTripList(private val con: Context, private val vLayout: BetterSwipeRefreshLayout, private val keyWord: String?, private val status:Int): BaseRefreshRecyclerView<BusinessTrip>(con,vLayout,R.layout.item_trip) {
    init {
        retryLoad()
    }
    override fun convertItem(holder: BaseViewHolder, item: BusinessTrip) {
        holder.setText(R.id.tv_code,item.applyCode)
            .setText(R.id.tv_applyUser,item.travelReason)
            .setText(R.id.tv_applyTime,item.travelTime)
        // Codes 0 to 3 each get their own icon. Any other code falls back to the same icon as 0.
        when(item.checkStatus){
            0 -> holder.setImageResource(R.id.img_status,R.drawable.audit_weishenpi);
            1 -> holder.setImageResource(R.id.img_status,R.drawable.audit_tongguoo);
            2 -> holder.setImageResource(R.id.img_status,R.drawable.audit_butongguo);
            3 -> holder.setImageResource(R.id.img_status,R.drawable.audit_chehui);
            else -> holder.setImageResource(R.id.img_status,R.drawable.audit_weishenpi);

        }

        holder.addOnClickListener(R.id.img_status)
    }

    override suspend fun parseResponse(response: Response, actionType: Int): Boolean {
        val content = JsonResponseParsers.parseListData(response,BusinessTrip::class.java)?.content
        // Null or empty content returns true and adds nothing. Otherwise it returns false after
        // the rows are added or queued.
        if (content.isNullOrEmpty()){
            return true
        }
        // action 4 adds through the adapter on the layout's thread, others go to the backing list
        if (actionType!=4){
            data.addAll(content)
        }else{
            vLayout.post(Runnable {  adapter.addData(content) })
        }
        return false
    }

    override fun requestData() {
        // keyWord may be null and is passed through unchanged, together with the fixed status, on
        // every page.
        ApiRequest(con,dataList).getTravelList(pageSize,pageIndex,keyWord,status);
    }

}
