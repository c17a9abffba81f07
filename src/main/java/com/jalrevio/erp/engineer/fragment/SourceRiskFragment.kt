/*
 * A task-detail screen that loads a risk record with ApiRequest.getHideDanger once the enter
 * animation ends and shows it as expandable groups in a RecyclerView, with a footer for photos and
 * a memo. The fragment arguments pick the mode: enter type 1 hides the header extras, and the
 * screen is editable only when both the task index and the enter type are 0. DetailCallback
 * assigns the shared fields riskList and description and attaches the lazily built adapter. In
 * edit mode, the footer's submit button runs confirmSubmit, which may upload media first and then
 * posts the record through SaveCallback.
 */
package com.jalrevio.erp.engineer.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequest
import callback.JsonCallback
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.adapter.SourceRiskAdapter
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.RiskSource
import com.jalrevio.erp.entity.RiskSourceChild
import com.jalrevio.erp.entity.RiskSourceFather
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.EmojiManager
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.UploadHelper
import com.jalrevio.erp.widget.PictureSelectRecyclerView
import com.jalrevio.erp.widget.ShapeButton
import com.lzy.okgo.model.Response
import util.PhoneUtil

class SourceRiskFragment : BaseSwipeBackFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_source_risk

    override fun initView(view: View?, savedInstanceState: Bundle?) {}

    /**
     * Loading starts here rather than in initView, so the request and view lookups run after the
     * transition. Missing arguments default to enter type 0, record id "0" and an empty disclosure
     * id.
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        val constructType = arguments?.getInt("CONSTRUCT_ENTER_TYPE") ?: 0
        val subProjectId = arguments?.getString("RECORD_ID", "0") ?: "0"
        val qualityDisclosureId = arguments?.getString("QUALITY_DISCLOSURE_ID") ?: ""
        // Enter type 1 is a plain read view: the history link, completion and explanation panels
        // and the info text are hidden. Any other value wires up the history link and the
        // collapsible explanation toggle.
        if (constructType == 1) {
            view!!.findViewById<TextView>(R.id.tv_center_title).text = "任务详情"
            view!!.findViewById<TextView>(R.id.tv_right_label).visibility = View.GONE
            view!!.findViewById<FrameLayout>(R.id.fl_engineer_complete).visibility = View.GONE
            view!!.findViewById<FrameLayout>(R.id.fl_engineer_explain).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.tv_quality_detail_info).visibility = View.GONE
        } else {
            view!!.findViewById<TextView>(R.id.tv_center_title).text = "任务详情"
            view!!.findViewById<TextView>(R.id.tv_right_label).text = "历史记录"
            view!!.findViewById<TextView>(R.id.tv_right_label).setTextColor(ContextCompat.getColor(_mActivity, R.color.colorAccent))
            view!!.findViewById<TextView>(R.id.tv_right_label).setOnClickListener {
                // The history screen gets the same disclosure id plus list type 4.
                val bundle = Bundle().apply {
                    putString("QUALITY_DISCLOSURE_ID", qualityDisclosureId)
                    putInt("CONSTRUCT_CHANGE_LIST", 4)
                }
                start(ConstructChangeListFragment.newInstance(bundle))
            }
            view!!.findViewById<TextView>(R.id.tv_quality_explain).setOnClickListener {
                val temp = view!!.findViewById<TextView>(R.id.tv_quality_explain)
                // The toggle keys on its own label: "全部" means collapsed. Reading explainView
                // inflates the stub on first use and reads description, so description must
                // already be set by DetailCallback.
                if (temp.text.toString() == "全部") {
                    temp.text = "收起"
                    temp.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0)
                    explainView.visibility = View.VISIBLE
                } else {
                    temp.text = "全部"
                    temp.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down, 0)
                    explainView.visibility = View.GONE
                }
            }
        }

        // canEdit must be set before the adapter is first read, because the lazy adapter takes the
        // value of canEdit at construction.
        val taskType = arguments?.getInt("ENGINEER_TASK_INDEX") ?: 0
        if (taskType == 0 && constructType == 0) {
            canEdit = true
        }
        // The callback is given the mode values and disclosure id, because it builds different
        // layouts for edit and read mode and needs the id for submitting.
        ApiRequest.getHideDanger(mFragment, qualityDisclosureId, subProjectId, DetailCallback(constructType, this, taskType, qualityDisclosureId, _mActivity))

        view!!.findViewById<ImageView>(R.id.img_left_back).setOnClickListener {
            _mActivity.onBackPressed()
        }
    }

    /**
     * A ViewStub can be inflated only once, and lazy makes sure that happens a single time. The
     * text is taken from description at that moment, so later changes to description are not
     * shown.
     */
    private val explainView by lazy { view!!.findViewById<ViewStub>(R.id.view_stub_engineer_info_explain).inflate().apply { findViewById<TextView>(R.id.tv_quality_info_explain).text = description } }

    /**
     * Built on first access, which happens in DetailCallback after riskList is assigned; reading
     * the lateinit riskList earlier would throw.
     */
    private val adapter by lazy { SourceRiskAdapter(mFragment, riskList, canEdit) }

    /**
     * One callback instance serves both submit paths in confirmSubmit.
     */
    private val saveCallback by lazy { SaveCallback(this, _mActivity) }
    private var canEdit = false
    private lateinit var riskList: MutableList<MultiItemEntity>
    private lateinit var description: String

    /**
     * Turns the detail response into list rows and a footer, taking one of two paths chosen by
     * canEdit.
     */
    private class DetailCallback(
        private val constructType: Int,
        private val sourceRiskFragment: SourceRiskFragment,
        private val taskType: Int,
        private val qualityDisclosureId: String,
        fragmentActivity: FragmentActivity
    ) : JsonCallback<ObjectDataBase<RiskSource>>(fragmentActivity) {
        @SuppressLint("SetTextI18n")
        override fun onSuccess(response: Response<ObjectDataBase<RiskSource>>?) {
            val body = response?.body()
            // A missing body or any code other than "0" shows the server message and leaves the
            // screen.
            if (body == null || body.code != "0") {
                ToastUtil.toastBottom(body?.message)
                sourceRiskFragment._mActivity.onBackPressed()
                return
            }
            val data = body.data
            // The deadline, its date color and the info text are filled only for enter type 0,
            // where those views stay visible. description falls back to an empty string when info
            // is null.
            if (constructType == 0) {
                sourceRiskFragment.view!!.findViewById<TextView>(R.id.tv_engineer_time).text = data.endDate
                PhoneUtil.setDateColor(sourceRiskFragment.view!!.findViewById(R.id.tv_engineer_time), data.colorDate)
                sourceRiskFragment.view!!.findViewById<TextView>(R.id.tv_quality_detail_info).text = data.info
                sourceRiskFragment.description = data.info ?: ""
            }
            // Assigned before the adapter is first read, so the lazy adapter is built on this
            // list.
            sourceRiskFragment.riskList = ArrayList()

            if (sourceRiskFragment.canEdit) {
                // Edit mode keeps every group, including groups with no children, so that every
                // group is sent back on submit.
                if (data.detail_list.isNullOrEmpty().not()) {
                    data.detail_list.forEach {
                        // The last child of each group is flagged for the adapter. Groups with an
                        // empty or missing view_list have no child to flag.
                        it.view_list?.lastOrNull()?.isLastItem = 1
                        it.subItems = it.view_list
                    }
                    sourceRiskFragment.riskList.addAll(data.detail_list)
                }
                RecyclerViewUtil.initLinearLayout(sourceRiskFragment.view!!.findViewById(R.id.rcv_risk_value))
                sourceRiskFragment.view!!.findViewById<RecyclerView>(R.id.rcv_risk_value).adapter = sourceRiskFragment.adapter
                // Only the row at adapter position 0 starts expanded.
                sourceRiskFragment.adapter.expand(0)

                // Inflated without a parent and added as an adapter footer. The layout holds the
                // picture picker, the memo and the submit button.
                val footView = LayoutInflater.from(sourceRiskFragment._mActivity).inflate(R.layout.layout_source_risk_footer, null)
                val tvRiskPicture = footView.findViewById<TextView>(R.id.tv_risk_picture)
                val psvRisk = footView.findViewById<PictureSelectRecyclerView>(R.id.psv_risk)
                val etRiskMemo = footView.findViewById<EditText>(R.id.et_risk_memo)
                val tvRiskMemo = footView.findViewById<TextView>(R.id.tv_risk_memo)
                val sbAddRisk = footView.findViewById<ShapeButton>(R.id.sb_add_risk)

                sourceRiskFragment.adapter.addFooterView(footView)
                tvRiskPicture.visibility = View.VISIBLE
                psvRisk.visibility = View.VISIBLE
                // The picker is editable here and is pre-filled with the images already reported.
                psvRisk.initView(sourceRiskFragment.mFragment, 9, isRead = false)
                psvRisk.setAttachments(data.reportImgList)


                etRiskMemo.visibility = View.VISIBLE
                tvRiskMemo.visibility = View.VISIBLE

                etRiskMemo.setText(data.content)
                // The memo rejects input caught by the emoji filter and caps text at 300
                // characters.
                etRiskMemo.filters = arrayOf(EmojiManager.INSTANCE.emojiFilter, InputFilter.LengthFilter(300))
                sbAddRisk.visibility = View.VISIBLE
                sbAddRisk.setOnClickListener {
                    confirmSubmit(sourceRiskFragment, etRiskMemo, psvRisk, qualityDisclosureId)
                }
            } else {
                // Read mode filters in three passes: drop groups with a null or empty view_list,
                // drop children whose subTotal is 0, then drop groups left empty. For example,
                // children with subtotals [0, 2, 0] keep one child and the group stays, while [0,
                // 0] removes the group.
                val riskSourceFatherTemp = ArrayList<RiskSourceFather>()
                data.detail_list.forEach {
                    if (it.view_list.isNullOrEmpty().not()) riskSourceFatherTemp.add(it)
                }
                // Drop children whose subtotal is zero
                val finalRiskSourceFather = riskSourceFatherTemp.map {
                    val newView = ArrayList<RiskSourceChild>()
                    it.view_list.forEach { child -> if (child.subTotal != 0) newView.add(child) }
                    // The filtered list replaces view_list on the same group object, so the
                    // response data itself is changed.
                    it.view_list = newView.toList()
                    it
                }
                val finalRiskSourceFatherTemp = finalRiskSourceFather.filter {
                    it.view_list.size != 0
                }
                // The empty state is shown only when there is nothing at all to show: no images,
                // no memo, no groups and no score. A score counts only for task index 2 with a
                // nonzero warnscore; for example, task index 2 with warnscore 40 and nothing else
                // still shows the list with just the score footer.
                if (data.reportImgList.isNullOrEmpty() && TextUtils.isEmpty(data.content) && finalRiskSourceFatherTemp.isEmpty() && (taskType != 2 || data.warnscore == 0)) {
                    sourceRiskFragment.view!!.findViewById<RecyclerView>(R.id.rcv_risk_value).visibility = View.GONE
                    sourceRiskFragment.view!!.findViewById<ViewStub>(R.id.view_stub_empty_risk).inflate()
                } else {
                    finalRiskSourceFatherTemp.forEach {
                        // After the filters each remaining group has at least one child, so the
                        // index size - 1 always points to a child.
                        it.view_list[it.view_list.size - 1].isLastItem = 1
                        it.subItems = it.view_list
                    }

                    RecyclerViewUtil.initLinearLayout(sourceRiskFragment.view!!.findViewById(R.id.rcv_risk_value))
                    sourceRiskFragment.riskList.addAll(finalRiskSourceFatherTemp)
                    sourceRiskFragment.view!!.findViewById<RecyclerView>(R.id.rcv_risk_value).adapter = sourceRiskFragment.adapter
                    // Unlike edit mode, every group starts expanded.
                    sourceRiskFragment.adapter.expandAll()
                    val footView = LayoutInflater.from(sourceRiskFragment._mActivity).inflate(R.layout.layout_source_risk_footer, null)
                    val tvRiskPicture = footView.findViewById<TextView>(R.id.tv_risk_picture)
                    val psvRisk = footView.findViewById<PictureSelectRecyclerView>(R.id.psv_risk)
                    val etRiskMemo = footView.findViewById<EditText>(R.id.et_risk_memo)
                    val tvRiskMemo = footView.findViewById<TextView>(R.id.tv_risk_memo)
                    val safetyScore = footView.findViewById<ViewStub>(R.id.view_stub_source_risk)

                    sourceRiskFragment.adapter.addFooterView(footView)

                    // Each footer part is shown only when its data exists, so a read-only record
                    // with no images shows no picture section.
                    if (data.reportImgList.isNullOrEmpty().not()) {
                        tvRiskPicture.visibility = View.VISIBLE
                        psvRisk.visibility = View.VISIBLE
                        psvRisk.initView(sourceRiskFragment.mFragment, 9, isRead = true)
                        psvRisk.setAttachments(data.reportImgList)
                    }

                    if (TextUtils.isEmpty(data.content).not()) {
                        etRiskMemo.visibility = View.VISIBLE
                        tvRiskMemo.visibility = View.VISIBLE
                        // The memo is shown but disabled, so it cannot be edited in read mode.
                        etRiskMemo.isEnabled = false
                        etRiskMemo.setText(data.content)
                    }
                    if (taskType == 2 && data.warnscore != 0) {
                        val inflate = safetyScore.inflate() as RelativeLayout
                        val tvScore = inflate.findViewById<TextView>(R.id.tv_risk_safety_score)
                        tvScore.text = "${data.warnscore}"
                        // Score colors: 30 or less is green, above 50 is red and 31 to 50 is
                        // yellow. For example, 45 is yellow and 51 is red.
                        when {
                            data.warnscore <= 30 -> tvScore.setTextColor(ContextCompat.getColor(sourceRiskFragment._mActivity, R.color.color_score_green))
                            data.warnscore > 50 -> tvScore.setTextColor(ContextCompat.getColor(sourceRiskFragment._mActivity, R.color.color_score_red))
                            else -> tvScore.setTextColor(ContextCompat.getColor(sourceRiskFragment._mActivity, R.color.color_score_yellow))
                        }
                    }
                }
            }
        }

        /**
         * A failed request shows the exception message and leaves, as the bad-code case does.
         */
        override fun onError(response: Response<ObjectDataBase<RiskSource>>?) {
            super.onError(response)
            ToastUtil.toastBottom(response?.exception?.message)
            sourceRiskFragment._mActivity.onBackPressed()
        }
    }

    /**
     * On success it posts the refresh and update events and then goes back. On a bad code or an
     * error it stays on the screen, so the user can submit again.
     */
    private class SaveCallback(private val sourceRiskFragment: SourceRiskFragment, fragmentActivity: FragmentActivity) : JsonCallback<ObjectDataBase<Any>>(fragmentActivity) {
        override fun onSuccess(response: Response<ObjectDataBase<Any>>?) {
            val body = response?.body()
            if (body == null || body.code != "0") {
                ToastUtil.toastBottom(body?.message)
                return
            }
            PhoneUtil.postRefreshEvent()
            PhoneUtil.postUpdateEvent()
            sourceRiskFragment._mActivity.onBackPressed()
        }

        override fun onError(response: Response<ObjectDataBase<Any>>?) {
            super.onError(response)
            ToastUtil.toastBottom(response?.exception?.message)
        }
    }

    companion object {
        fun newInstance(bundle: Bundle?): SourceRiskFragment {
            val fragment = SourceRiskFragment()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Runs only after the user confirms the dialog. The memo text and group rows are read at
         * that moment, so edits made before confirming are included.
         */
        private fun confirmSubmit(sourceRiskFragment: SourceRiskFragment, etRiskMemo: EditText, psvRisk: PictureSelectRecyclerView, qualityDisclosureId: String) {
            DialogUtils.showAlertDialog(sourceRiskFragment._mActivity, "确认提交", "请确认信息的准确性，一旦提交直接进入审批流程，是否继续", true) {
                val content = etRiskMemo.text.toString()
                // Only items whose itemType is 1 are kept and cast to RiskSourceFather, so the
                // cast relies on that type code marking group rows.
                val tempRiskList = sourceRiskFragment.riskList.filter { it.itemType == 1 }
                val tempSourceRiskFather = tempRiskList.map { it as RiskSourceFather }.toList()
                val files = psvRisk.getMediaList()
                // With no media selected the record is sent at once without an image list.
                // Otherwise the files are compressed and uploaded first, and the record is sent
                // from the attachment callback with the returned list.
                if (files.isNullOrEmpty()) {
                    val riskSource = RiskSource(null, 0, null, null, content, 0, tempSourceRiskFather, qualityDisclosureId)
                    ApiRequest.submitHideDanger(sourceRiskFragment.mFragment, GsonUtil.toJson(riskSource), sourceRiskFragment.saveCallback)
                } else {
                    // Upload the selected media first, then submit with the uploaded list
                    UploadHelper.Builder(sourceRiskFragment.mFragment)
                            .setType(0)
                            .setAttachmentCallback { imgList ->
                                val riskSource = RiskSource(null, 0, null, imgList, content, 0, tempSourceRiskFather, qualityDisclosureId)
                                ApiRequest.submitHideDanger(sourceRiskFragment.mFragment, GsonUtil.toJson(riskSource), sourceRiskFragment.saveCallback)
                            }
                            .build()
                            .compressAndUpload(files)
                }
            }
        }
    }
}
