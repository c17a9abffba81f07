/*
 * Shows one task's detail page: once the enter animation ends it reads its arguments, fetches a
 * MultiplyEntity keyed by qualityDisclosureId, and binds the description, deadline, optional
 * template attachments and category list. The same categoryList instance backs both item adapters
 * and is refilled in place on each load; taskIndex decides which adapter is shown. The commit
 * button checks that every required category has images, asks for confirmation, then posts a
 * status and leaves the page after refreshing task data. Event code 275 triggers a fresh load, and
 * one click listener serves every clickable view, dispatching on view id.
 */
package com.jalrevio.erp.engineer.fragment.common

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.adapter.TemplateListAdapter
import com.jalrevio.erp.engineer.fragment.EngineerPicAddFragment
import com.jalrevio.erp.entity.Category
import com.jalrevio.erp.entity.MultiplyEntity
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.QualityRequestJson
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.ShapeButton
import api.ApiRequest
import api.LoadingDialogCallback
import callback.JsonCallback
import util.PhoneUtil
import org.json.JSONObject

class MultiplyTaskCommonFragment : BaseSwipeBackFragment() {
    /**
     * Stays -1 until arguments are read; 0 selects the editable item list, where picture clicks
     * are handled, and any other value selects the attachment list.
     */
    private var taskIndex = -1
    /**
     * "1" is the value that, with taskIndex 0, shows the save/commit bar and lets item clicks open
     * the picture screen; a missing argument becomes "0".
     */
    private var readOnlyFlag = ""
    private var taskName = ""
    private var workTaskType = 0
    private var entity: MultiplyEntity? = null
    /**
     * Copy of the entity's info, read by getExplainText when the explain panel is first inflated.
     */
    private var info: String? = ""
    var qualityDisclosureId = ""
        private set
    private var templateView: View? = null
    var templateRecycler: RecyclerView? = null
        private set
    var templateFooter: View? = null
        private set
    var templateToggle: TextView? = null
        private set
    /**
     * Open state of the template attachment section; starts collapsed and is flipped only by the
     * tv_expand click.
     */
    var expanded: Boolean = false

    override fun initView(view: View, extraData: Bundle?) {
    }

    override fun getLayoutId(): Int = R.layout.fragment_multiply_common


    /**
     * All view setup and argument reading happens here rather than in initView, which is empty, so
     * nothing is loaded until the enter animation has finished.
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_page_title).text = "任务详情"
        requireView().findViewById<ImageView>(R.id.iv_title_left).setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.tv_task_explain).setOnClickListener(clickListener)
        requireView().findViewById<ShapeButton>(R.id.sb_planning_commit).setOnClickListener(clickListener)

        // Bundle.getInt already returns 0 for a missing key, so the fallback only applies when
        // arguments itself is null.
        taskIndex = arguments?.getInt("ENGINEER_TASK_INDEX") ?: 0
        qualityDisclosureId = arguments?.getString("QUALITY_DISCLOSURE_ID") ?: ""
        readOnlyFlag = arguments?.getString("QUALITY_CHECK_ONLY_READ") ?: "0"
        taskName = arguments?.getString("ENGINEER_TASK_NAME") ?: ""
        workTaskType = arguments?.getInt("ENGINEER_WORK_TAKS_TYPE") ?: 0
        requireView().findViewById<TextView>(R.id.tv_label).text = taskName
        if (readOnlyFlag == "1") {
            if (taskIndex == 0) {
                // The 68dp bottom margin keeps the last list rows clear of the save/commit bar
                // that becomes visible on the next line.
                val param = requireView().findViewById<RecyclerView>(R.id.rcv_items).layoutParams as LinearLayout.LayoutParams
                param.bottomMargin = ScreenUtils.dpToPx(68f)
                requireView().findViewById<LinearLayout>(R.id.ll_save_or_commit).visibility = View.VISIBLE
            }
        }

        // Must run after qualityDisclosureId is read above, because the request body is built from
        // it.
        loadTaskData()
    }

    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        // Any event with code 275 reloads the task, which rebinds the views and refills
        // categoryList.
        if (event.code == 275) {
            loadTaskData()
        }
    }

    override fun usesEventBus(): Boolean = true

    /**
     * Inflated once, on first access from the explain toggle; its text is taken from info at that
     * moment, so a later reload does not change the panel's content.
     */
    val explainView: View by lazy {
        val stub = requireView().findViewById<ViewStub>(R.id.view_stub_engineer_info_explain)
        val viewPart: View = stub.inflate()
        viewPart.findViewById<TextView>(R.id.tv_task_detail_content).text = getExplainText()
        viewPart
    }

    fun getExplainText(): String? {
        return info
    }

    /**
     * One listener instance is shared by the back icon, explain toggle, commit button and template
     * toggle; the when block picks the action by view id.
     */
    private val clickListener by lazy {
        object : ThrottledClickListener(200) {
            override fun onThrottledClick(v: View) {
                when (v.id) {
                    R.id.sb_planning_commit -> {
                        // entity is null until the first successful load, so a commit click before
                        // then does nothing.
                        if (entity == null) return
                        val list = categoryList
                        // Stops at the first category with isNeed 1 and a null or empty imageList;
                        // e.g. categories A (isNeed 0, no images) and B (isNeed 1, empty list)
                        // produce a toast naming B, and nothing is sent.
                        for (category in list) {
                            if (category.isNeed == 1 && (category.imageList == null || category.imageList!!.size == 0)) {
                                ToastUtil.showShort("请上传" + category.itemName + "的图片！")
                                return
                            }
                        }
                        // isApprove 0 warns that the item cannot be changed afterwards; any other
                        // value warns that submission goes straight to approval.
                        val content =
                            if (entity != null && entity!!.isApprove == 0) "工作项完成后不可修改，是否继续？" else "请确认信息的准确性，一旦提交直接进入审批流程，是否继续？"
                        DialogUtils.showPositiveNegativeDialog(mActivity, "确认提交", "继续", "取消", content, true, object : DialogUtils.ConfirmCallback{
                            override fun onNegative() {

                            }
                            override fun onPositive() {
                                // The status upload starts only from the dialog's positive button;
                                // the negative button does nothing.
                                uploadTemplateStatus()
                            }


                        })

                    }

                    R.id.iv_title_left -> {
                        mActivity.onBackPressed()
                    }

                    R.id.tv_task_explain -> {
                        // The label text itself holds the toggle state: "全部" means collapsed, so a
                        // click expands the panel and switches the label and arrow icon.
                        if (requireView().findViewById<TextView>(R.id.tv_task_explain).text.toString() == "全部") {
                            requireView().findViewById<TextView>(R.id.tv_task_explain).text = "收起"
                            requireView().findViewById<TextView>(R.id.tv_task_explain).setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                0,
                                R.mipmap.icon_toward_top,
                                0
                            )
                            explainView.visibility = View.VISIBLE
                        } else {
                            requireView().findViewById<TextView>(R.id.tv_task_explain).text = "全部"
                            requireView().findViewById<TextView>(R.id.tv_task_explain).setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                0,
                                R.mipmap.icon_toward_bottom,
                                0
                            )
                            explainView.visibility = View.GONE
                        }
                    }

                    // Hides or shows both the attachment list and its footer together, keeping
                    // them in step with expanded.
                    R.id.tv_expand -> {
                        if (expanded) {
                            templateToggle?.text = "全部"
                            templateToggle?.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.icon_toward_bottom,0)
                            expanded = false
                            templateRecycler?.visibility = View.GONE
                            templateFooter?.visibility = View.GONE
                        } else {
                            templateToggle?.text = "收起"
                            templateToggle?.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.icon_toward_top,0)
                            expanded = true
                            templateRecycler?.visibility = View.VISIBLE
                            templateFooter?.visibility = View.VISIBLE
                        }
                    }

                    else -> {}
                }
            }
        }
    }
    /**
     * Created lazily on first use in bindTaskDetail, so it captures taskIndex and readOnlyFlag
     * after they have been read from arguments.
     */
    private val itemAdapter by lazy {
        MultiplyTypeItemAdapter(this@MultiplyTaskCommonFragment, taskIndex, readOnlyFlag, categoryList)
    }

    private fun bindItemClickListener() {
        itemAdapter.setOnItemChildClickListener { adapter, view, position ->
            val entityTemp = adapter.getItem(position) as Category
            // Only the add-picture view reacts, and only in the taskIndex 0 layout with
            // readOnlyFlag "1".
            if (view.id == R.id.iv_item_add_pic_txt && taskIndex == 0) {
                if (readOnlyFlag == "1") {
                    val arg = Bundle()
                    // A null imageList is replaced by an empty list so the picture screen always
                    // receives a list.
                    arg.putParcelableArrayList("IMAGE_LIST", (entityTemp.imageList ?: java.util.ArrayList<Parcelable>()) as java.util.ArrayList<out Parcelable>)
                    arg.putString("QUALITY_DISCLOSURE_ID", qualityDisclosureId)
                    arg.putString("IMAGE_ADD_NAME", entityTemp.itemName)
                    start(EngineerPicAddFragment.newInstance(arg))
                }
            }
        }
    }

    private val attachmentAdapter by lazy {
        MultiplyShowAdapter(this@MultiplyTaskCommonFragment, categoryList)
    }

    /**
     * A single mutable list handed to both adapters; bindTaskDetail clears and refills it rather
     * than replacing it, so the adapters keep seeing the current data.
     */
    private val categoryList: MutableList<Category> by lazy { ArrayList<Category>() }
    private fun bindTaskDetail() {
        requireView().findViewById<TextView>(R.id.tv_task_detail_info).text = entity?.info
        info = entity?.info
        // The !! throws if entity or its color is null, so this method expects a loaded entity
        // with a color.
        PhoneUtil.setTextColor(requireView().findViewById<TextView>(R.id.tv_deadLine), entity?.color!!)
        requireView().findViewById<TextView>(R.id.tv_deadLine).text = entity?.overdueDays
        val tempList = entity
        if (tempList != null && tempList.hasTemplate == 1 && tempList.pdfList != null) {
            // A ViewStub can be inflated only once, so on a reload the cached templateView is
            // reused instead of inflating the stub again.
            if (templateView == null) {
                val stub = requireView().findViewById<ViewStub>(R.id.view_stub_task_template)
                templateView = stub.inflate()
            }
            templateToggle = templateView?.findViewById(R.id.tv_expand)
            templateFooter = templateView?.findViewById(R.id.ll_expand_toggle_container)
            templateRecycler = templateView?.findViewById(R.id.rcv_attachment_container)
            templateToggle?.setOnClickListener(clickListener)
            RecyclerViewUtil.initLayoutManager(templateRecycler)
            // A new TemplateListAdapter is created on every load that has templates, built from
            // that load's pdfList.
            templateRecycler?.adapter = TemplateListAdapter(this, tempList.pdfList)
        }
        if (entity != null && entity!!.isApprove == 0) requireView().findViewById<ShapeButton>(R.id.sb_planning_commit).text = "完成" else requireView().findViewById<ShapeButton>(R.id.sb_planning_commit).text = "提交"


        // taskIndex 0 uses rcv_items with itemAdapter; any other value hides rcv_items and shows
        // rv_pic_attachment_list with attachmentAdapter.
        if (taskIndex == 0) {
            RecyclerViewUtil.initLayoutManager(requireView().findViewById<RecyclerView>(R.id.rcv_items))
            bindItemClickListener()
            requireView().findViewById<RecyclerView>(R.id.rcv_items).adapter = itemAdapter

        } else {
            requireView().findViewById<RecyclerView>(R.id.rv_pic_attachment_list).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rcv_items).visibility = View.GONE
            RecyclerViewUtil.initLayoutManager(requireView().findViewById<RecyclerView>(R.id.rv_pic_attachment_list))

            requireView().findViewById<RecyclerView>(R.id.rv_pic_attachment_list).adapter = attachmentAdapter
        }
        // Categories are copied only when the entity has a non-null category list; otherwise
        // categoryList keeps its previous contents.
        if (entity != null && entity!!.category != null && entity!!.category != null) {
            categoryList.clear()
            categoryList.addAll(entity!!.category!!)
            attachmentAdapter.notifyDataSetChanged()

        }
    }

    companion object {
        fun newInstance(argument: Bundle): MultiplyTaskCommonFragment = MultiplyTaskCommonFragment().apply { arguments = argument }
    }

    private fun loadTaskData() {
        val body = QualityRequestJson.qualitySampleData(qualityDisclosureId)
        ApiRequest.getMultipleFileTemplate(this, body, mJsonResponse(MultiplyEntity::class.java))
    }

    /**
     * Both the error path and a result code other than "0" show the message and close the page;
     * only code "0" stores the entity and binds the views.
     */
    private fun mJsonResponse(cls: Class<MultiplyEntity>): JsonCallback<ObjectDataBase<MultiplyEntity>?> {
        return object : JsonCallback<ObjectDataBase<MultiplyEntity>?>(mActivity) {
            override fun onError(response: com.lzy.okgo.model.Response<ObjectDataBase<MultiplyEntity>?>?) {
                super.onError(response)
                ToastUtil.toastBottom(response?.exception?.message)
                mActivity.onBackPressed()
            }

            override fun onSuccess(response: com.lzy.okgo.model.Response<ObjectDataBase<MultiplyEntity>?>?) {
                val result = response?.body()
                if (result?.code == "0") {
                    entity = result.data
                    bindTaskDetail()
                } else {
                    ToastUtil.toastBottom(result?.message)
                    mActivity.onBackPressed()
                }
            }
        }
    }

    /**
     * Posts the task's status with the value 1 and the entity's isApprove; a reply with status 0
     * refreshes the task list, count and detail, then closes the page, while any other status
     * shows msg.
     */
    private fun uploadTemplateStatus() {
        ApiRequest(currentFragment, object : LoadingDialogCallback(mActivity) {
            override fun onError(id: Int, e: Exception?) {
                super.onError(id, e)
                ToastUtil.showShort(e?.message)
            }

            override fun onSuccess(response: okhttp3.Response?) {
                super.onSuccess(response)
                // The reply body is read as a string and parsed as JSON with "status" and "msg"
                // fields; getInt and getString throw if either field is missing.
                val json = JSONObject(response?.body()?.string())
                val status = json.getInt("status")
                val msg = json.getString("msg")
                if (status == 0) {
                    ToastUtil.toastBottom("上传成功")
                    PhoneUtil.refreshTaskList()
                    PhoneUtil.refreshTaskCount()
                    PhoneUtil.refreshTaskDetail()
                    mActivity.onBackPressed()
                } else ToastUtil.showShort(msg)
            }
        }).savePublicTemplate(QualityRequestJson.postTemplateStatus(qualityDisclosureId, 1, entity?.isApprove!!))
    }

}
