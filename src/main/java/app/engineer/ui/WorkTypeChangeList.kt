/*
 * Lists workers whose work type can be changed, each row showing photo, name with work type, ID
 * number, contact, client with service type, and project. requestData asks getWorkerListJson for a
 * page filtered by currentKeyWord. parseResponse reads the raw body with Gson into
 * ChangeWorkTypeBean and takes its data list. convertItem also registers two tappable child views
 * per row.
 */
package app.engineer.ui

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import api.ApiRequest
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.engineer.entity.ChangeWorkTypeBean
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BaseRefreshRecyclerView
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import com.google.gson.Gson
import imageloader.ImageLoader
import okhttp3.Response

class WorkTypeChangeList(
    private val con: Context,
    private val vLayout: BetterSwipeRefreshLayout,
    private val kw: String? = null
) : BaseRefreshRecyclerView<ChangeWorkTypeBean.DataBean>(
    con,
    vLayout,
    R.layout.change_work_type_list_item
) {

    /**
     * Mutable copy of kw, declared before init so it already holds kw when retryLoad runs.
     * setKeyWord overwrites it.
     */
    private var currentKeyWord: String? = kw

    init {
        setContentLayout(R.layout.empty_change_work_type)
        retryLoad()
    }

    override fun convertItem(holder: BaseViewHolder, item: ChangeWorkTypeBean.DataBean) {
        // Registers both ids as child-click targets, so the adapter's child-click listener
        // receives taps on them.
        holder.addOnClickListener(R.id.tv_change_work_type_list_item_modify, R.id.tv_change_history)
        val subWorkerTypeName = item.subWorkerTypeName
        var typeSecondStr = ""
        if (!TextUtils.isEmpty(subWorkerTypeName)) {
            typeSecondStr += "-$subWorkerTypeName"
        }
        // Example: personName A, workerTypeName X and subWorkerTypeName Y give "A（X-Y）"; an empty
        // subtype gives "A（X）". The project line likewise appends "（service type）" to crmName only
        // when a service type is present.
        val workerTypeName = item.personName + "（${item.workerTypeName}$typeSecondStr）"
        holder.setText(
            R.id.tv_change_work_type_list_item_name_type,
            workerTypeName
        ).setText(R.id.tv_change_work_type_list_item_id_card, item.identityCard)
            .setText(R.id.tv_change_work_type_list_item_number, item.contactMode)
            .setText(
                R.id.tv_change_work_type_list_item_project_name,
                item.crmName + if (!TextUtils.isEmpty(item.serviceTypeName)) "（${item.serviceTypeName}）" else ""
            )
            .setText(R.id.tv_projetc_work_type_history_item_obstacle_project, item.projectName)
        val picUrl = item.picUrl
        val imageView = holder.getView<ImageView>(R.id.iv_change_work_type_list_item_photo)
        // The same drawable is passed in both drawable slots.
        ImageLoader.load(imageView, picUrl, R.drawable.bg_default_round_80, R.drawable.bg_default_round_80)
    }

    fun setKeyWord(keyWord: String?) {
        this.currentKeyWord = keyWord
        refreshData()
    }

    override suspend fun parseResponse(response: Response, actionType: Int): Boolean {
        // string() consumes the response body, so it is read once here and parsed straight into
        // ChangeWorkTypeBean.
        val changeWorkTypeBean: ChangeWorkTypeBean =
            Gson().fromJson(response.body()?.string(), ChangeWorkTypeBean::class.java)
        val dataLists: MutableList<ChangeWorkTypeBean.DataBean>? = changeWorkTypeBean.data
        return if (dataLists != null && dataLists.isNotEmpty()) {
            // 获取数据成功
            if (actionType != 4) {
                data.addAll(dataLists)
            } else {
                // actionType 为 4 时在主线程追加到适配器
                vLayout.recyclerView.post { addDataOnUi(this, dataLists) }
            }
            // false is returned before any posted append for actionType 4 has run.
            false
        } else true
    }

    private fun addDataOnUi(
        changeWorkTypeList: WorkTypeChangeList?,
        dataLists: MutableList<ChangeWorkTypeBean.DataBean>?
    ) = changeWorkTypeList?.adapter?.addData(dataLists)

    override fun requestData() {
        // pageSize is passed before pageIndex in this call, and the keyword may be null.
        ApiRequest(con, dataList)
            .getWorkerListJson(pageSize, pageIndex, currentKeyWord)
    }
}
