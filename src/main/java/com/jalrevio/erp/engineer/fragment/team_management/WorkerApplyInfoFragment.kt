/*
 * Shows one worker's entry-application record for a project, read-only. When the fragment is
 * lazily initialised it wires the back button, sets the title and calls loadWorkerApply with the
 * project and worker ids taken from its arguments. A successful response goes to bindWorkerApply,
 * which fills the text rows and reveals each optional photo section only when that photo has a
 * non-empty URL. Any failure shows a toast and leaves the screen. Tapping any shown photo opens it
 * full screen through openPreview.
 */
package com.jalrevio.erp.engineer.fragment.team_management

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.entity.WorkerEntryApply
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpanTextBuilder
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.CustomShowInfoLayout
import com.jalrevio.erp.widget.photoBrowse.PhotoBrowseActivity
import com.lzy.okgo.model.Response
import api.ApiRequest
import callback.JsonCallback
import imageloader.ImageLoader
import kotlinx.android.synthetic.main.fragment_worker_entry_apply.*

class WorkerApplyInfoFragment : BaseSwipeBackFragment() {

    // Both ids are read from the arguments bundle on first use. A missing key or a null bundle
    // gives null, which is passed to the request unchanged.
    private val projectId by lazy { arguments?.getString("ENGINEER_PROJECT_ID") }
    private val workerId by lazy { arguments?.getString("TEAM_WORKER_ID") }

    companion object {
        /**
         * The given bundle becomes the fragment's arguments as it is, so it must carry the two id
         * keys read above.
         */
        fun newInstance(bundle: Bundle?): WorkerApplyInfoFragment {
            return WorkerApplyInfoFragment().apply {
                arguments = bundle
            }
        }
    }

    // Left empty because all view setup and loading happen in onLazyInitView.
    override fun initView(view: View, savedInstanceState: Bundle?) {

    }

    // Shared throttled handler. Only the back button's id acts, by delegating to the activity's
    // back handling; every other id is ignored.
    private val backClickListener = object : ThrottledClickListener() {
        override fun onThrottledClick(view: View?) {
            when (view?.id) {
                R.id.img_left_back -> {
                    activity.onBackPressed()
                }

                else -> {}
            }
        }
    }

    override fun getLayoutId(): Int {

        return R.layout.fragment_worker_entry_apply
    }

    // The order is listener, then title, then request. The request is sent each time this callback
    // runs.
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)

        img_left_back.setOnClickListener(backClickListener)
        tv_center_title.text = "进场信息"

        ;loadWorkerApply()
    }
    // Each photo section follows the same pattern. If the info object is null or its URL is empty,
    // the section is skipped; otherwise the image is loaded and a throttled click opens it. The
    // click handlers read the URL from data again at click time, and open nothing if it is null.
    private fun bindWorkerApply(data: WorkerEntryApply) {
        tv_worker_info.text = SpanTextBuilder.buildOptionalBoldText(
            true, data.realName, android.R.color.black, ScreenUtils.spToPx(14f),
            "  ${data.identityCard}", R.color.color_C7C7C7, ScreenUtils.spToPx(14f)
        )
        // Example: a worker with no picInfo, or one whose url is "", gets the default round avatar
        // and no click handler.
        when {
            data.picInfo == null || TextUtils.isEmpty(data.picInfo?.url) -> iv_header_pic.setImageResource(R.mipmap.icon_avatar_default_round)
            else -> {
                ImageLoader.load(iv_header_pic, data.picInfo?.url)
                iv_header_pic.setOnClickListener(object : ThrottledClickListener() {
                    override fun onThrottledClick(view: View?) {
                        val url = data.picInfo?.url
                        if(url != null){
                            openPreview(url)
                        }
                    }
                })
            }
        }
        csi_worker_entry_introducer.setRightText(data.introducerName)
        csi_worker_entry_time.setRightText(data.admissionData)
        csi_team_name.setRightText(data.teamName)
        csi_tool_pusher.setRightText(data.leaderName)
        csi_attendance_shift.setRightText(data.className)
        csi_education_time.setRightText(data.eduDate)
        // A null value leaves only the unit. For example, bpUp 120 shows "120mmHg", while a null
        // bpUp shows "mmHg".
        csi_high_pressure.setRightText("${data.bpUp ?: ""}mmHg")
        csi_low_pressure.setRightText("${data.bpDown ?: ""}mmHg")

        when {
            data.eduInfo == null || TextUtils.isEmpty(data.eduInfo?.url) -> {}
            else -> {
                tv_edu_label.visibility = View.VISIBLE
                iv_safe_study.visibility = View.VISIBLE
                view_safe_edu.visibility = View.VISIBLE
                ImageLoader.load(iv_safe_study,data.eduInfo?.url)
                iv_safe_study.setOnClickListener(object : ThrottledClickListener() {
                    override fun onThrottledClick(view: View?) {
                        val url = data.eduInfo?.url
                        if(url != null){
                            openPreview(url)
                        }
                    }
                })
            }
        }

        when {
            data.safetyEduInfo == null || TextUtils.isEmpty(data.safetyEduInfo?.url) -> {}
            else -> {
                tv_edu_cns_label.visibility = View.VISIBLE
                iv_edu_safe_cns.visibility = View.VISIBLE
                view_safe_edu_cns.visibility = View.VISIBLE
                ImageLoader.load(iv_edu_safe_cns,data.safetyEduInfo?.url)
                iv_edu_safe_cns.setOnClickListener(object : ThrottledClickListener() {
                    override fun onThrottledClick(view: View?) {
                        val url = data.safetyEduInfo?.url
                        if(url != null){
                            openPreview(url)
                        }
                    }
                })
            }
        }

        // The detailed work-type row is shown for any isLeader value other than 1.
        if (data.isLeader != 1) {
            csi_details_work_type.visibility = View.VISIBLE
            line_details_wt.visibility = View.VISIBLE
            csi_details_work_type.setRightText(data.subWorkerTypeName)
        }

        // The physical-exam time row appears only when the text is non-empty.
        if (!TextUtils.isEmpty(data.physicalTime)) {
            csi_physical_time.visibility = View.VISIBLE
            view_physical_time.visibility = View.VISIBLE
            csi_physical_time.setRightText(data.physicalTime)
        }

        if (data.healInfo != null && !TextUtils.isEmpty(data.healInfo?.url)) {
            tv_physical_report_label.visibility = View.VISIBLE
            iv_physical_report.visibility = View.VISIBLE
            ImageLoader.load(iv_physical_report,data.healInfo?.url)
            iv_physical_report.setOnClickListener(object : ThrottledClickListener() {
                override fun onThrottledClick(view: View?) {
                    val url = data.healInfo?.url
                    if(url != null){
                        openPreview(url)
                    }
                }
            })
        }

        if (data.commitmentInfo != null && !TextUtils.isEmpty(data.commitmentInfo?.url)) {
            tv_commitment_label.visibility = View.VISIBLE
            iv_commitment_pic.visibility = View.VISIBLE
            view_commitment.visibility = View.VISIBLE
            ImageLoader.load(iv_commitment_pic,data.commitmentInfo?.url)
            iv_commitment_pic.setOnClickListener(object : ThrottledClickListener() {
                override fun onThrottledClick(view: View?) {
                    val url = data.commitmentInfo?.url
                    if(url != null){
                        openPreview(url)
                    }
                }
            })
        }
    }

    /**
     * 加载工人信息
     */
    private fun loadWorkerApply(){
       // The request is made with this fragment and passes the two possibly-null ids. The reply
       // arrives wrapped in ObjectDataBase.
       ApiRequest.getWorkerAdmission(this,projectId, workerId,object :
            JsonCallback<ObjectDataBase<WorkerEntryApply>>(activity){
           // After the base callback's own handling, the screen is closed and the exception
           // message, if any, is toasted.
           override fun onError(response: Response<ObjectDataBase<WorkerEntryApply>>?) {
               super.onError(response)
               activity.onBackPressed()
               ToastUtil.toastBottom(response?.exception?.message)
           }
           override fun onSuccess(response: Response<ObjectDataBase<WorkerEntryApply>>?) {
               val body = response?.body()
               // Only the code string "0" counts as success. Any other code, or a null body, shows
               // the body's message and closes the screen.
               if (body?.code == "0") {
                   bindWorkerApply(body.data!!)
               } else {
                   ToastUtil.toastBottom(body?.message)
                   activity.onBackPressed()
               }
           }
       })
    }

    /**
     * 打开照片浏览
     */
    private fun openPreview(url: String) {
        // Wraps the single URL in a list, and index 0 makes the browser start on that image.
        val resList: ArrayList<Any> = arrayListOf(url)
        val intent = Intent(activity, PhotoBrowseActivity::class.java)
            .apply {
                putExtra("image_urls", resList)
                putExtra("image_index", 0)
            }
        activity.startActivity(intent)

    }
}
