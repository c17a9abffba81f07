/*
 * Shows a paged, pull-to-refresh list of contacts in one of two modes taken from the bundle, "my"
 * or "granted". The mode picks which fields each row shows and which request is sent. The search
 * key and the type and address filters live in fields. setFilter and setSearchKey store new values
 * and reload, and requestData sends the values with the current page. parseResponse reads the body
 * with Gson and hands the rows either to the backing list or to the adapter.
 */
package app.contact

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import api.ApiRequest
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.entity.ContactResourceBean
import com.jalrevio.erp.entity.ListContactDataBean
import com.jalrevio.erp.utils.DateUtil
import com.jalrevio.erp.utils.SpHelper
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BaseRefreshRecyclerView
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import com.google.gson.Gson
import okhttp3.Response

class ContactResourceList(private val con: Context, private val vLayout: BetterSwipeRefreshLayout,private val bundle:Bundle):BaseRefreshRecyclerView<ContactResourceBean>(con,vLayout,R.layout.vh_contact_friend_resource) {

    /**
     * A missing extra becomes an empty string. Any value other than "my" or "granted" leaves rows
     * with only the common fields set, and requestData then sends no request.
     */
    var resourceType=bundle.getString("EXTRA_RESOURCE_TYPE")?:""//我的 /授权
        private set
    private var searchKey:String?=bundle.getString("EXTRA_WORKER_SEARCH_KEY")
    private var contactType="";
    private var contactAddress="";
    override fun convertItem(holder: BaseViewHolder, item: ContactResourceBean) {
        // In "my" mode the row shows the last interaction date and hides the contact count. In
        // "granted" mode it does the reverse.
        if (resourceType=="my"){
            holder.setVisible(R.id.tv_date,true).setVisible(R.id.tv_otherNumber,false)
            holder.setText(R.id.tv_date,"互动日期："+DateUtil.dateFormat.format(item.lastUpdateTime))
        }else if (resourceType=="granted"){
            holder.setVisible(R.id.tv_date,false).setVisible(R.id.tv_otherNumber,true)
            var stringValue="人脉关系："+item.contactUserNum+"人"
            val builder:SpannableStringBuilder=SpannableStringBuilder(stringValue)
            val foregroundColorSpan=ForegroundColorSpan(Color.parseColor("#EEC79C"))
            // The prefix "人脉关系：" is five characters long, so the span starts at index 5 and stops
            // before the final "人". For 12 contacts the text is "人脉关系：12人", length 8, and indices
            // 5 and 6 ("12") are colored.
            builder.setSpan(foregroundColorSpan,5,(stringValue.length-1),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.setText(R.id.tv_otherNumber,builder)
        }

        holder.setText(R.id.tv_name,item.contactName)
        // Falls back to the other mobile only when contactMobile is null, not when it is empty.
        holder.setText(R.id.tv_number, item.contactMobile?:item.contactOtherMobile)
        holder.setText(R.id.tv_unit,item.contactUnit)
        holder.setText(R.id.tv_maintype,item.contactTypeName)
        holder.setText(R.id.tv_job,item.contactJob)

    }
    fun setFilter(contactType:String,contactAddress:String){
        this.contactType=contactType
        this.contactAddress=contactAddress
        refreshData()
    }
    /**
     * Clears both filters without reloading, unlike setFilter. The cleared values take effect on
     * the next refresh or page request.
     */
    fun resetFilters(){
        this.contactType=""
        this.contactAddress=""
    }

    fun setSearchKey(searchKey:String?){
        this.searchKey=searchKey
        refreshData()
    }
    override fun requestData() {
        if (resourceType=="my"){
            ApiRequest(con,dataList).getContactList(pageIndex,pageSize,searchKey,contactType,contactAddress);
        }else if (resourceType=="granted"){
            // A real address, meaning one that is non-empty and not "0", is saved to preferences
            // before the request. This lets it stand in for later calls that pass no address.
            if (contactAddress.isNotEmpty()&&contactAddress!="0"){
                SpHelper.put("address_cache",contactAddress)
            }
            if (contactAddress.isEmpty()){  //地址为空时，用之前缓存的值
                // The restored value is written back into the field, so later pages keep using it.
                // "0" is neither cached nor replaced and is sent as it is.
                contactAddress=SpHelper.get("address_cache","") as String
            }
            ApiRequest(con,dataList).getContactAuths(pageIndex,pageSize,searchKey,contactType,contactAddress);
        }

    }

    override suspend fun parseResponse(response: Response, actionType: Int): Boolean {
      // The body is read as a character stream straight into Gson. A null body throws through the
      // !! operators.
      val bean=  Gson().fromJson(response!!.body()!!.charStream(), ListContactDataBean::class.java)
        val content=bean.content
        // Returns true when there is nothing to add, whether the content block is absent or its
        // list is null or empty. It returns false once rows have been handed on.
        if (content==null||content.list.isNullOrEmpty()){
            return true
        }
        // action 4 adds through the adapter on the layout's thread, others go to the backing list
        if (actionType!= 4){
            data.addAll(content.list)
        }else {
            vLayout.post(kotlinx.coroutines.Runnable { adapter.addData(content.list) })

        }
        return false
    }

}
