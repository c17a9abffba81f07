/*
 * Shows one project's overview: it reads the project id and manager flag from its arguments, wires
 * navigation clicks, and builds a horizontal image banner that snaps one page at a time plus a
 * three-column detail grid. It then fetches the overview and fills the views from the response.
 * The adapters share imageUrls and engineerDetails by reference, so each load clears and refills
 * those lists in place and then notifies the adapters. Bus events 327 and 329 reload the page or
 * replace the address, and a successful load with images posts event 328. The lateinit projectId
 * must be set in onLazyInitView before any click or load reads it.
 */
package com.jalrevio.erp.engineer.fragment.overview

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import api.ApiRequest
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.adapter.EngineerDetailAdapter
import com.jalrevio.erp.engineer.adapter.ProjectOverViewAdapter
import com.jalrevio.erp.engineer.fragment.OverViewStaffFragment
import com.jalrevio.erp.entity.EngineerDetail
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.ProjectOverView
import com.jalrevio.erp.entity.QualityRequestJson
import com.jalrevio.erp.utils.EventBusUtil
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpanTextBuilder
import com.jalrevio.erp.utils.TextGravityFixer
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.photoBrowse.PhotoBrowseActivity
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.fragment_project_over_view_new.*

@SuppressLint("ValidFragment")
class ProjectOverViewNewFragment : BaseFragment() {
    
    // Built lazily on first use, which is the first setOnClickListener call in onLazyInitView. The
    // parent is resolved then, and the cast throws if the parent is not a BaseFragment.
    private val clickListener: ThrottledClickListener by lazy {
        val hostFragment = currentFragment.parentFragment as BaseFragment
        object : ThrottledClickListener(100) {
            override fun onThrottledClick(v: View) {
                when (v.id) {
                    R.id.sb_banner_upload -> {
                    // Each destination is started on the parent fragment, so it is pushed onto the
                    // host's stack rather than this child's.
                    hostFragment.start(UploadProjectPictureFragment.newInstance(Bundle().apply {
                        putString("ENGINEER_PROJECT_ID", projectId)
                    }))
                    }
                    R.id.tv_project_address -> {
                        hostFragment.start(ProjectEditLocationFragment.newInstance(Bundle().apply {
                            // Passes the address as it is shown now, which may already reflect an
                            // update from event 329.
                            putString("ENGINEER_PROJECT_ADDRESS", tv_project_address.text.toString())
                            putString("ENGINEER_PROJECT_ID", projectId)
                            putInt("LOCATION_TYPE", 414)
                        }))
                    }
                    // The staff screen takes the id directly rather than in a Bundle.
                    R.id.tv_project_stuff -> hostFragment.start(OverViewStaffFragment.newInstance(projectId))
                    R.id.tv_project_sales -> hostFragment.start(SalesInformationFragment.newInstance(Bundle().apply {
                        putString("ENGINEER_PROJECT_ID", projectId)
                    }))
                    R.id.tv_project_contract -> hostFragment.start(ContractInformationFragment.newInstance(Bundle().apply {
                        putString("ENGINEER_PROJECT_ID", projectId)
                    }))
                    R.id.tv_project_reward -> hostFragment.start(RewardInformationFragment.newInstance(Bundle().apply {
                        putString("ENGINEER_PROJECT_ID", projectId)
                    }))
                }
            }
        }
    }

    companion object Factory {
        /**
         * Null values are stored as given. onLazyInitView later turns them into an empty id and a
         * manager value of "0".
         */
        fun newInstance(projectId: String?, isManager: String?): ProjectOverViewNewFragment {
            val args = Bundle()
            args.putString("ENGINEER_PROJECT_ID", projectId)
            args.putString("ENGINEER_IS_MANAGER", isManager)
            val fragment = ProjectOverViewNewFragment()
            fragment.arguments = args
            return fragment
        }
    }

    // Both lists are owned here and passed to adapters by reference, so they must be changed in
    // place and never reassigned.
    val engineerDetails: MutableList<EngineerDetail> = arrayListOf()
    val imageUrls: MutableList<String> = arrayListOf()

    lateinit var projectId: String
    lateinit var isManager: String


    // Stays null until the first successful load, and that null is the signal to set up the grid
    // only once.
    var engineerDetailAdapter: EngineerDetailAdapter? = null
    lateinit var pictureAdapter: ProjectOverViewAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_project_over_view_new
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    // All setup runs here rather than in initView, so the views and fields are used only after
    // lazy init.
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        projectId = arguments?.getString("ENGINEER_PROJECT_ID", "") ?: ""
        isManager = arguments?.getString("ENGINEER_IS_MANAGER") ?: "0"

        sb_banner_upload.setOnClickListener(clickListener)
        tv_project_stuff.setOnClickListener(clickListener)
        tv_project_sales.setOnClickListener(clickListener)
        tv_project_contract.setOnClickListener(clickListener)
        tv_project_reward.setOnClickListener(clickListener)
        // Only values "1" and "3" enable address editing and show the upload button. For any other
        // value, tapping the address does nothing.
        if (isManager == "1" || isManager == "3") {
            tv_project_address.setOnClickListener(clickListener)
            sb_banner_upload.visibility = View.VISIBLE
        }
        
        val layoutManager = LinearLayoutManager(_mActivity,
                LinearLayoutManager.HORIZONTAL, false)
        layoutManager.isSmoothScrollbarEnabled = true
        rcv_project_banner.setHasFixedSize(true)
        rcv_project_banner.layoutManager = layoutManager
        // Pages the banner one image at a time and refreshes the index counter on every snap.
        val mySnapHelper: SnapHelper = MyPageSnapHelper()
        mySnapHelper.attachToRecyclerView(rcv_project_banner)
        

        pictureAdapter = ProjectOverViewAdapter(_mActivity, imageUrls)
        rcv_project_banner.adapter = pictureAdapter
        // imageUrls was created by arrayListOf, so the cast holds. The viewer gets the whole list
        // and the tapped position.
        pictureAdapter.setOnItemClickListener { _, _, position ->
            _mActivity.startActivity(Intent(_mActivity, PhotoBrowseActivity::class.java)
                    .putExtra("image_urls", imageUrls as ArrayList<String>).putExtra("image_index", position))
        }
        // true tells the first load to install the banner's empty view.
        loadProjectOverView(true)
    }

    // 327 re-fetches without adding a second empty view. 329 expects a String payload and replaces
    // the shown address.
    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when (event.code) {
            // reload the overview
            327 -> loadProjectOverView(false)
            // the event carries the new project address
            329 -> tv_project_address.text = event.date as String
        }
    }

    override fun usesEventBus(): Boolean {
        return true
    }

    // is_first is true only for the call from onLazyInitView and controls whether the empty view
    // is attached.
    private fun loadProjectOverView(is_first: Boolean) {
        val request = QualityRequestJson.getProjectOverView(projectId)
        ApiRequest.getProjectOverview(currentFragment, request, object : JsonCallback<ObjectDataBase<ProjectOverView>>(_mActivity) {

            override fun onError(response: Response<ObjectDataBase<ProjectOverView>>?) {
                super.onError(response)
                ToastUtil.toastBottom(response?.exception?.message)
            }

            @SuppressLint("SetTextI18n")
            override fun onSuccess(response: Response<ObjectDataBase<ProjectOverView>>?) {
                val body = response?.body()
                // Only a body whose code is "0" is applied. Any other result shows the server
                // message instead.
                if (body != null && body.code == "0") {
                    val base = body.data
                    val size = ScreenUtils.spToPx(12F)
                    // Each date cell has two parts: the date, then a label on a new line in a
                    // different color, both at 12sp.
                    val builderStart = SpanTextBuilder.buildColoredText(base.actualStartDate, R.color.greyNight, size,
                            "\n(预计)开工日",R.color.greenTitle, size)
                    val builderEnd = SpanTextBuilder.buildColoredText(base.requiredDate, R.color.greyNight, size,
                            "\n(预计)完工日", R.color.greenTitle, size)
                    tv_complete_value.text = base.completeAmountValue
                    // A fraction is scaled to the bar's percent and truncated, so 0.375 becomes
                    // 37.
                    pg_construct_value.progress = (base.pmProgressValue*100).toInt()
                    tv_start_date.text = builderStart
                    tv_end_date.text = builderEnd
                    tv_project_year.text = base.projectYear
                    tv_project_depart.text = base.orgName
                    tv_project_property.text = base.projectNature
                    tv_project_type.text = base.projectType
                    tv_project_type.post(TextGravityFixer(tv_project_type))
                    tv_project_address.text = base.address
                    tv_manager_percent.text = base.costPercent
                    tv_taxation_method.text = base.taxMethod
                    tv_tax_rate.text = base.taxPercent
                    tv_inspect_target.text = base.checkTarget
                    tv_inspect_score.text = base.checkScore
                    tv_satisfaction_score.text = base.satisfactionValue
                    // A null or empty list leaves the current images, counter and adapter
                    // untouched.
                    if (!base.projectImgList.isNullOrEmpty()) {
                        imageUrls.clear()
                        base.projectImgList.forEach {
                            imageUrls.add(it.doc_path)
                        }
                        // The counter restarts at the first image, so four images show "1/4".
                        sb_banner_index.text = "1/${imageUrls.size}"
                        sb_banner_index.visibility = View.VISIBLE
                        pictureAdapter.notifyDataSetChanged()
                        // announce the first banner image
                        EventBusUtil.sendEvent(Event<String>().apply {
                            date = imageUrls[0]
                            code = 328
                        })
                    }
                    // Skipped on reloads so the empty view is attached to the banner only once.
                    if (is_first) pictureAdapter.setEmptyView(R.layout.layout_empty_view, rcv_project_banner.parent as ViewGroup)
                    engineerDetails.clear()
                    // The grid contents are fully replaced on every successful load.
                    engineerDetails.addAll(base.projectDetail!!)
                    // The first success creates the three-column vertical grid and its adapter.
                    // Later loads only notify the existing adapter.
                    if (engineerDetailAdapter == null) {
                        RecyclerViewUtil.initGridLayout(rcv_project_detail, 3, RecyclerView.VERTICAL)
                        engineerDetailAdapter = EngineerDetailAdapter(_mActivity, engineerDetails)
                        rcv_project_detail.adapter = engineerDetailAdapter
                    } else engineerDetailAdapter?.notifyDataSetChanged()
                    rcv_project_detail.visibility = View.VISIBLE
                } else ToastUtil.toastBottom(body?.message)
            }


        })
    }

    // Lets PagerSnapHelper pick the target page, then shows it one-based; landing on position 2 of
    // 5 images shows "3/5".
    inner class MyPageSnapHelper : PagerSnapHelper() {
        @SuppressLint("SetTextI18n")
        override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager?, velocityX: Int, velocityY: Int): Int {
            val position = super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
            sb_banner_index.text = "${position + 1}/${imageUrls.size}"
            return position
        }
    }
}
