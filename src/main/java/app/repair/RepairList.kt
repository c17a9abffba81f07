/*
 * Shows IT repair requests in a pull-to-refresh list, fetching pages through callList and adding
 * the parsed ITRepair rows. The constructor sets the repair list layout and starts the first load
 * itself, so a new instance begins fetching at once. Each row shows the content, an urgent marker,
 * a colored status badge and the assigned repairer.
 */
package app.repair

import android.content.Context
import android.text.TextUtils
import android.widget.TextView
import api.ApiRequest
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.entity.ITRepair
import com.jalrevio.erp.utils.JsonResponseParsers
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BaseRefreshRecyclerView
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import okhttp3.Response

class RepairList(context: Context,val vLayout: BetterSwipeRefreshLayout):BaseRefreshRecyclerView<ITRepair>(context,vLayout,R.layout.empty_layout) {
    init {
        // Sets the repair list layout before the first load starts.
        setContentLayout(R.layout.it_repair_list)
        retryLoad()
    }
    override fun convertItem(holder: BaseViewHolder, item: ITRepair) {
        holder.setText(R.id.tv_title,item.Content)
        // setGone shows the urgent marker only when isRepairUrgent() is true and removes it from
        // the layout otherwise.
        holder.setGone(R.id.tv_urgent,item.isRepairUrgent())
        when( item.RepairStatus){
            ITRepair.REPAIR_CANCEL->{
                holder.setText(R.id.tv_status, "作  废")
                holder.setBackgroundRes(R.id.tv_status, R.drawable.shape_status_ban)
            }
            ITRepair.REPAIR_COMPLETE->{
                holder.setText(R.id.tv_status, "已完成")
                holder.setBackgroundRes(R.id.tv_status, R.drawable.shape_status_done)
            }
            ITRepair.REPAIR_DOING-> {
                holder.setText(R.id.tv_status, "处理中")
                holder.setBackgroundRes(R.id.tv_status, R.drawable.shape_status_doing)
            }
            else->{
                holder.setText(R.id.tv_status, "处理中")
                holder.setBackgroundRes(R.id.tv_status, R.drawable.shape_status_doing)
            }
        }
        var tv=holder.getView<TextView>(R.id.tv_repairer_name)
        // No phone number means nobody is assigned yet. The phone icon is removed, the view stops
        // taking clicks and it shows a placeholder text. With a number, the icon goes on the left,
        // clicks are enabled and the repairer's name is shown.
        if (TextUtils.isEmpty(item.RepairPhoneNumber)){
            tv.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
            tv.isClickable=false
            tv.text="指派中"
        }else{
            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.it_repair_phone,0,0,0)
            tv.isClickable=true
            tv.text=item.RepairerName
        }

    }

    override fun requestData() {
        // Passes pageSize before pageIndex.
        ApiRequest(context,dataList).callList(pageSize,pageIndex)
    }

    override suspend fun parseResponse(response: Response, actionType: Int): Boolean {
        // A failed parse or missing content becomes an empty list, which leads to returning true
        // below.
        val content=JsonResponseParsers.parseListData(response,ITRepair::class.java)?.content?: ArrayList();
        if (content.isNotEmpty()){
            // action 4 adds through the adapter on the layout's thread, others go to the backing list
            if (actionType!= 4){
                data.addAll(content)
            }else{
                vLayout.post(Runnable {  adapter.addData(content) })
            }
        }else{
            return true
        }
    return false
    }

}
