/*
 * Shows a task's detail page for two task types, where the user picks pictures, uploads them and
 * submits them against a disclosure id. onEnterAnimationEnd wires the clicks, reads the arguments
 * into disclosureId, taskType and taskIndex, and sets up the layout for the task type; it then
 * calls loadTaskDetail, whose success runs bindTaskDetail to fill the text, picture grid and
 * attachment list. Tapping submit goes through clickListener to uploadPictures. Its upload
 * callback posts an Introspect record and, on success, sends change notifications and leaves the
 * page.
 */
package com.jalrevio.erp.engineer.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequest
import api.LoadingDialogCallback
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.adapter.AttachmentAdapter
import com.jalrevio.erp.entity.Attachment
import com.jalrevio.erp.entity.Introspect
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.PrePlanningBean
import com.jalrevio.erp.entity.TaskType
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.RecyclerHelper
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.UploadHelper
import com.jalrevio.erp.widget.PictureSelectRecyclerView
import com.jalrevio.erp.widget.ShapeButton
import common.PhoneUtil
import okhttp3.Response

class IntrospectFragment : BaseSwipeBackFragment() {
    companion object

    /**
     * Filled only by a successful loadTaskDetail and then read by bindTaskDetail, so it stays null
     * until the request returns.
     */
    var prePlanning: PrePlanningBean? = null
    private var taskType: Int = 0
    /**
     * Copied from the loaded info in bindTaskDetail; explainView reads it once when first
     * inflated, so a later change does not reach an already shown explain view.
     */
    var infoText: String? = ""
    /**
     * A ViewStub can be inflated only once, and lazy makes the first expand tap do that single
     * inflate; later taps only toggle visibility.
     */
    val explainView: View by lazy {
        requireView().findViewById<ViewStub>(R.id.view_stub_engineer_info_explain).inflate().also {
            it.findViewById<TextView>(R.id.tv_book).text = infoText
        }
    }
    /**
     * Read only in the reflect-summary branch; requireArguments throws without arguments and the
     * !! throws when the key is absent.
     */
    private val qualityCheckOnlyRead: String by lazy {
        requireArguments().getString("QUALITY_CHECK_ONLY_READ")!!
    }
    /**
     * Holds -1 until onEnterAnimationEnd reads the argument, which falls back to 0 when there are
     * no arguments; index 2 selects the handled completion-acceptance view.
     */
    private var taskIndex = -1
    var disclosureId = ""

    /**
     * Turned false only for a read-only reflect summary at index 0, and is passed to the picture
     * grid as its isRead argument.
     */
    private var editable = true
    /**
     * Shared by reference with attachmentAdapter; bindTaskDetail clears and refills this same list
     * so the adapter sees the new items after notifyDataSetChanged.
     */
    val attachments by lazy { mutableListOf<Attachment>() }
    private val attachmentAdapter by lazy { AttachmentAdapter(_mActivity, this, attachments) }

    override fun getLayoutId(): Int {
        return R.layout.engineer_compat_introspect_page
    }

    /**
     * Taps on the back icon, the explain toggle and the submit button all pass through this 200
     * throttle window.
     */
    private val clickListener: ThrottledClickListener by lazy {
        object : ThrottledClickListener(200) {
            override fun onThrottledClick(v: View) {
                when (v.id) {
                    R.id.iv_title_left -> {
                        _mActivity.onBackPressed()
                    }
                    R.id.tv_task_explain -> {
                        val expandedText = requireView().findViewById<TextView>(R.id.tv_task_explain)
                        // The label text doubles as the expanded state: "全部" means collapsed, so a
                        // tap switches it to "收起" with an up triangle and shows the explain view,
                        // and the other branch reverses all three.
                        if (expandedText.text.toString() == "全部") {
                            requireView().findViewById<TextView>(R.id.tv_task_explain).text = "收起"
                            requireView().findViewById<TextView>(R.id.tv_task_explain)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.drawable.triangle_top,
                                    0
                                )
                            explainView.visibility = View.VISIBLE
                        } else {
                            requireView().findViewById<TextView>(R.id.tv_task_explain).text = "全部"
                            requireView().findViewById<TextView>(R.id.tv_task_explain)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.drawable.triangle_bottom,
                                    0
                                )
                            explainView.visibility = View.GONE
                        }
                    }
                    R.id.sb_planning_commit -> {
                        // Nothing is compressed, uploaded or posted while the picture list is
                        // empty; the user only gets a toast.
                        if (requireView().findViewById<PictureSelectRecyclerView>(R.id.psv_pic_list).getMediaList().isEmpty()) {
                            ToastUtil.toastBottom("请至少上传一张图片")
                            return
                        }
                        uploadPictures()
                    }
                }
            }
        }
    }

    private fun uploadPictures() {
        // compressAndUpload takes the grid's current media list, and the attachment callback
        // receives the uploaded attachments. These are wrapped with disclosureId into an
        // Introspect, serialised with GsonUtil and sent through postReflect.
        UploadHelper.Builder(mFragment)
            .setType(0)
            .setAttachmentCallback { attachments ->
                val introspect = Introspect(
                    disclosureId,
                    attachments
                )
                ApiRequest(mFragment, object : LoadingDialogCallback(_mActivity) {
                    override fun onError(what: Int, e: Exception?) {
                        super.onError(what, e)
                        ToastUtil.showShort(e?.message)
                    }

                    // After the loading-dialog handling, the three PhoneUtil notifications let
                    // other task screens refresh before this page is popped.
                    override fun onSuccess(response: Response?) {
                        super.onSuccess(response)

                        ToastUtil.toastBottom("上传成功")
                        PhoneUtil.notifyTaskChanged()
                        PhoneUtil.notifyTaskListChanged()
                        PhoneUtil.notifyTaskCountChanged()
                        _mActivity.onBackPressed()
                    }
                }).postReflect(GsonUtil.toJson(introspect))
            }
            .build()
            .compressAndUpload(
                requireView().findViewById<PictureSelectRecyclerView>(R.id.psv_pic_list).getMediaList()
            )
    }

    private fun setupAttachmentList() {
        requireView().findViewById<RecyclerView>(R.id.rcv_attachment).adapter = attachmentAdapter
        RecyclerHelper.setup(requireView().findViewById<RecyclerView>(R.id.rcv_attachment))
    }

    private fun loadTaskDetail() {
        // The request depends on disclosureId and taskType, so onEnterAnimationEnd must read the
        // arguments first. A body code of "0" binds the data, while any other code or an error
        // shows the message and leaves the page.
        ApiRequest.getIterationTwo(
            mFragment, disclosureId, taskType,
            object : JsonCallback<ObjectDataBase<PrePlanningBean>>(_mActivity) {
                override fun onError(response: com.lzy.okgo.model.Response<ObjectDataBase<PrePlanningBean>>?) {
                    super.onError(response)
                    ToastUtil.toastBottom(response?.exception?.message)
                    _mActivity.onBackPressed()
                }

                override fun onSuccess(response: com.lzy.okgo.model.Response<ObjectDataBase<PrePlanningBean>>?) {
                    val bean = response?.body()
                    if (bean?.code == "0") {
                        prePlanning = bean.data
                        bindTaskDetail()
                    } else {
                        ToastUtil.toastBottom(bean?.message)
                        _mActivity.onBackPressed()
                    }
                }
            })
    }

    private fun bindTaskDetail() {
        requireView().findViewById<TextView>(R.id.tv_task_detail_info).text = prePlanning?.info
        infoText = prePlanning?.info
        PhoneUtil.setOverdueColor(
            requireView().findViewById<TextView>(R.id.tv_deadLine),
            prePlanning?.color!!.toInt()
        )
        requireView().findViewById<TextView>(R.id.tv_deadLine).text = prePlanning?.overdueDays
        // When completion acceptance is not at index 2, the scroll content was hidden in
        // onEnterAnimationEnd, so the picture grid and attachments are skipped and only the text
        // and deadline are bound.
        if (taskType == TaskType.COMPLETE_ACCEPT && taskIndex != 2)
            return
        val imageList = prePlanning?.image_List
        // The grid limit is at least 9 and otherwise the count of existing images: 4 loaded images
        // give 9, and 12 give 12.
        var maxUpload = imageList!!.size
        if (maxUpload <= 9)
            maxUpload = 9
        requireView().findViewById<PictureSelectRecyclerView>(R.id.psv_pic_list).initView(
            this,
            maxUpload,
            isRead = editable
        )
        requireView().findViewById<PictureSelectRecyclerView>(R.id.psv_pic_list).setAttachments(
            imageList
        )
        // The list is refilled in place rather than replaced, because the adapter holds this exact
        // list.
        attachments.clear()
        attachments.addAll(prePlanning?.attach_list ?: listOf())
        attachmentAdapter.notifyDataSetChanged()
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_page_title).text = "任务详情"
        requireView().findViewById<ImageView>(R.id.iv_title_left).setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.tv_task_explain).setOnClickListener(clickListener)
        requireView().findViewById<ShapeButton>(R.id.sb_planning_commit)
            .setOnClickListener(clickListener)

        // These arguments are read before loadTaskDetail runs at the end of this method; missing
        // values fall back to 0 or an empty id.
        taskIndex = arguments?.getInt("ENGINEER_TASK_INDEX") ?: 0
        disclosureId = arguments?.getString("QUALITY_DISCLOSURE_ID") ?: ""
        taskType = arguments?.getInt("ENGINEER_WORK_TAKS_TYPE") ?: 0
        if (taskType == TaskType.REFLECT_SUMMARY) {
            requireView().findViewById<TextView>(R.id.tv_label).text = "反思总结"
            // The bottom bar is shown only when the read-only flag is "1" and the index is 0. That
            // case also sets editable, which bindTaskDetail later passes to the picture grid.
            if (qualityCheckOnlyRead == "1" && taskIndex == 0) {
                // Show the bottom bar and leave room for it below the main content
                val nestedS = requireView().findViewById<NestedScrollView>(R.id.nested_scroll)
                // The cast requires the scroll view's parent to be a RelativeLayout. The 68dp
                // bottom margin keeps the content clear of the bar shown next.
                val lp = nestedS.layoutParams as RelativeLayout.LayoutParams
                lp.also {
                    it.bottomMargin = ScreenUtils.dpToPx(68f)
                }
                requireView().findViewById<LinearLayout>(R.id.ll_save_or_commit).visibility =
                    View.VISIBLE
                editable = false
            }
            // The attachment list is set up only here and for completion acceptance at index 2,
            // the two cases that bindTaskDetail fills.
            setupAttachmentList()
        } else if (taskType == TaskType.COMPLETE_ACCEPT) {
            requireView().findViewById<TextView>(R.id.tv_label).text = "竣工验收"
            if (taskIndex == 2) {
                requireView().findViewById<TextView>(R.id.tv_pic_label).text = "竣工验收证明（横、竖表）"
                setupAttachmentList()
            } else {
                // For other completion-acceptance indexes, the whole scroll content is replaced by
                // the inflated notice stub.
                requireView().findViewById<NestedScrollView>(R.id.nested_scroll).visibility =
                    View.GONE
                // Tell the user the terminal is not fit to show its content
                requireView().findViewById<ViewStub>(R.id.view_stub_engineer_compat).inflate()
                    .also {
                        it.findViewById<TextView>(R.id.tv_compat_reason).text = "移动端不适合查看处理业务表单\n请至电脑端处理该任务"
                    }
            }
        }
        // This request is sent for every task type, including types that neither branch above
        // configures.
        loadTaskDetail()
    }

    /**
     * This is left empty; all view setup waits for onEnterAnimationEnd.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {
    }
}
