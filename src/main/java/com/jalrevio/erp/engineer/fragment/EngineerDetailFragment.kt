/*
 * Shows one engineer's project: a header with the project name, address, camera shortcut and
 * image, a ViewPager of tab fragments, and a bottom-sheet menu of project operations. The Engineer
 * parcel in the arguments feeds every part of the screen. initView reads ENGINEER_TAB_FIRST first.
 * onLazyInitView then wires the views, asks the server for team-management rights, and sets the
 * lazily built tab adapter; the server reply may switch tabs by role and stores
 * IS_AUTH_WORKER_TEAM. One click listener handles every header and menu click and closes the sheet
 * afterwards, onDestroy resets the stored flag to "-1", and event 328 reloads the project image.
 */
package com.jalrevio.erp.engineer.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.jalrevio.erp.R
import com.jalrevio.erp.app.ErpApp
import com.jalrevio.erp.app.OfflineUploadService
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.EngineerHomeActivity
import com.jalrevio.erp.engineer.fragment.overview.ProjectOverViewNewFragment
import com.jalrevio.erp.engineer.fragment.qa_supervision.EngineerQualityFragment
import com.jalrevio.erp.engineer.fragment.qa_supervision.EngineerSecurityFragment
import com.jalrevio.erp.engineer.fragment.team_management.QuickRepairFollowFragment
import com.jalrevio.erp.engineer.fragment.team_management.TeamFragment
import com.jalrevio.erp.entity.Engineer
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.MonitorProject
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.greendao.GreenDaoManager
import com.jalrevio.erp.monitor.MonitorHomeActivity
import com.jalrevio.erp.utils.ClickListener
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpUtil
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.ViewPagerFragmentAdapter
import com.jalrevio.erp.widget.webview.WebViewCompatFragment
import com.jalrevio.erp.widget.webview.WebViewLauncher
import com.lzy.okgo.model.Response
import api.ApiRequest
import callback.JsonCallback
import imageloader.ImageLoader
import kotlinx.android.synthetic.main.fragment_engineer_detail.*
import popup.BottomSheetBuilder
import phone.PhoneUtil

/**
 * 工程师项目详情页
 */

class EngineerDetailFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_engineer_detail

    /**
     * The non-null assertion throws if the arguments carry no ENGINEER_BEAN parcel; being lazy, it
     * is first read when the tabs or the header are built.
     */
    val engineer       by lazy { arguments?.getParcelable<Engineer>("ENGINEER_BEAN")!! }
    /**
     * Null or blank selects the normal seven-tab mode; any other value selects multi-tab mode with
     * this title placed first.
     */
    private var firstTab:String ?= null

    /*当前项目所有的tab*/
    private val tabAdapter by lazy {
        // The lazy block reads firstTab only once and caches the adapter, so initView must have
        // set firstTab before this adapter is first used.
        val firstTab = firstTab
        // Normal mode uses a fixed order of task, quality, safety, team, funding, audit and
        // overview at indices 0 to 6; selectTabByRole and engineer.page_id both index into this
        // order.
        if (firstTab.isNullOrBlank()) {
            // 普通模式：整个项目
            var titles = listOf("任务", "质量", "安全", "班组", "资金", "审计", "概览").toTypedArray()
            // Fragments are listed in the same order as the titles, because the adapter pairs them
            // by position.
            val fragments = listOf(
                TaskHomeFragment.newInstance(arguments),
                EngineerQualityFragment.newInstance(engineer.project_id),
                EngineerSecurityFragment.newInstance(engineer.project_id),
                TeamFragment.newInstance(engineer.project_id, engineer.pre_exit_check),
                FundingOverviewFragment.newInstance(engineer.project_id),
                WebViewCompatFragment.newInstance(
                    auditUrl + "?projectId=${engineer.project_id}&projectState=${engineer.project_state ?: 0}",
                    "审计",
                    false,
                    false
                ),
                ProjectOverViewNewFragment.newInstance(engineer.project_id, engineer.is_manager)
            )
            ViewPagerFragmentAdapter(childFragmentManager, fragments, titles)
        } else {
            // 多Tab模式：按传入的tab列表，首个tab排在最前
            val tabList = arguments?.getStringArrayList("ENGINEER_TAB_LIST") ?: arrayListOf<String>()
            var fragments: MutableList<Fragment> = mutableListOf()
            var titleList: MutableList<String> = mutableListOf()

            // Entries equal to firstTab are skipped so it is not added twice, for example list
            // [质量, 资金, 安全] with first 资金 gives [质量, 安全] here and [资金, 质量, 安全] after the insert
            // below; the first tab is added even if the list does not contain it.
            tabList.forEach {
                if (it != firstTab) {
                    titleList.add(it)
                    fragments.add(createTabFragment(it))
                }
            }
            // In this branch firstTab is not blank, so the let block always runs and puts the
            // first tab at index 0.
            firstTab?.let { first ->
                fragments.add(0, createTabFragment(first))
                titleList.add(0, first)
            }

            val titles = titleList.toTypedArray()

            // Both branches build the same adapter type; only the number and order of pages
            // differ.
            ViewPagerFragmentAdapter(childFragmentManager, fragments, titles)
        }
    }
    /**
     * It is declared after tabAdapter, but the adapter is lazy and first built in onLazyInitView,
     * so this property is already set when the audit URL is assembled.
     */
    val auditUrl = "https://portal.example/mobile/apps/#/auditTrail/auditNodeFollow"
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        // This runs before onLazyInitView, which is where tabAdapter is first read.
        firstTab = arguments?.getString("ENGINEER_TAB_FIRST")
    }

    // 获取班组管理权限与角色，按角色切换tab并保存IS_AUTH_WORKER_TEAM
    private fun loadRoleInfo() {
        // Asks for the team-management permission of this project; the reply carries both the
        // permission value and the user's role id.
        ApiRequest.getTeamManageAuth(currentFragment, engineer.project_id, object : JsonCallback<ObjectDataBase<String>>() {

            override fun onError(response: Response<ObjectDataBase<String>>?) {
                super.onError(response)
                // On failure only a toast with the exception message is shown, so the tab and the
                // stored flag stay as they are.
                ToastUtil.toastBottom(response?.exception?.message)
            }

            override fun onSuccess(response: Response<ObjectDataBase<String>>?) {
                val body = response?.body()
                // The code "0" marks success; any other code shows the server message and changes
                // nothing.
                if (body?.code == "0") {
                    val data = body.data
                    val role = body.roleId
                    selectTabByRole(role)
                    // The value stays stored until onDestroy overwrites it with "-1".
                    SpUtil.put("IS_AUTH_WORKER_TEAM", data)
                } else {
                    ToastUtil.toastBottom(body?.message)
                }
            }
        })
    }
    //按角色切换到对应的tab
    fun selectTabByRole(role: Int) {
        // Role 5 opens index 5 (audit in normal mode), roles 1 and 2 open index 4 (funding), role
        // 8 opens index 1 (quality), roles 7 and 9 open index 3 (team), and any other role leaves
        // the page as it is; in multi-tab mode the same index picks whatever tab sits there, and
        // the ViewPager clamps an index past the end to the last page.
        val tabNow= vp_father
        when (role) {
             5 -> tabNow.setCurrentItem(5,true)
            1,2->tabNow.setCurrentItem(4,true)
            8->tabNow.setCurrentItem(1,true)
            7,9->tabNow.setCurrentItem(3,true)
        }
    }

    override fun usesEventBus() = true

    /*按tab名称创建子fragment*/
    private fun createTabFragment(title: String): Fragment {
        // The titles match the normal-mode titles, and any unknown title falls back to the
        // overview page.
        return when (title) {
            "任务" -> TaskHomeFragment.newInstance(arguments)
            "质量" -> EngineerQualityFragment.newInstance(engineer.project_id)
            "安全" -> EngineerSecurityFragment.newInstance(engineer.project_id)
            "班组" -> TeamFragment.newInstance(engineer.project_id, engineer.pre_exit_check)
            "资金" -> FundingOverviewFragment.newInstance(engineer.project_id)
            "审计" -> WebViewCompatFragment.newInstance(
                                "$auditUrl?projectId=${engineer.project_id}&projectState=${engineer.project_state ?: 0}",
                                "审计",
                                false,
                                false
                            )
            "概览" -> ProjectOverViewNewFragment.newInstance(engineer.project_id, engineer.is_manager)
            else -> ProjectOverViewNewFragment.newInstance(engineer.project_id, engineer.is_manager)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the shared team permission flag when this screen is destroyed.
        SpUtil.put("IS_AUTH_WORKER_TEAM","-1")
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // This title is set even though the project name is shown in its own view below.
        tv_page_title.text = "项目管理"
        // The second right-hand icon is shown and made clickable only for projects that have a
        // camera, so its click branch is reachable only then.
        if (engineer.hasCamera) {
            iv_title_right_two.visibility = View.VISIBLE
            iv_title_right_two.setImageResource(R.mipmap.ic_jiankong_red)
            iv_title_right_two.setOnClickListener(clickListener)
        }
        if (engineer.hasLatLng == 1) {
            // When the user came from the map, the location row gets a back arrow, and the click
            // handler then does not open the map again.
            if ("1" == arguments?.getString("IS_MAP_ENTER_DETAIL")) {
                //从地图页面进入时显示返回图标
                tv_project_location.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_back_trangel,0,0,0)
            }
            tv_project_location.visibility = View.VISIBLE
            tv_project_location.text = engineer.projectAddress
            tv_project_location.setOnClickListener(clickListener)
        }
        sb_master_data.setOnClickListener(clickListener)
        // The first findViewById here builds the lazy bottom sheet, and the menu items live in its
        // content layout rather than in this fragment's layout.
        val tv_qual_add = popTypeSelect.findViewById(R.id.tv_qual_add) as TextView
        val tv_safe_add = popTypeSelect.findViewById(R.id.tv_safe_add) as TextView
        val tv_safe_check = popTypeSelect.findViewById(R.id.tv_safe_check) as TextView
        val tv_safe_control = popTypeSelect.findViewById(R.id.tv_safe_control) as TextView
        val tv_warn_notify = popTypeSelect.findViewById(R.id.tv_warn_notify) as TextView
        val tv_safe_inspect = popTypeSelect.findViewById(R.id.tv_safe_inspect) as TextView
        val tv_punish_record = popTypeSelect.findViewById(R.id.tv_punish_record) as TextView
        val tv_repository_check = popTypeSelect.findViewById(R.id.tv_repository_check) as TextView
        val tv_quick_repair = popTypeSelect.findViewById(R.id.tv_quick_repair) as TextView
        tv_qual_add.setOnClickListener(clickListener)
        tv_safe_add.setOnClickListener(clickListener)
        tv_safe_check.setOnClickListener(clickListener)
        tv_safe_control.setOnClickListener(clickListener)
        tv_warn_notify.setOnClickListener(clickListener)
        tv_safe_inspect.setOnClickListener(clickListener)
        tv_repository_check.setOnClickListener(clickListener)
        tv_punish_record.setOnClickListener(clickListener)
        tv_quick_repair.setOnClickListener(clickListener)
        // Called before the pager adapter is set further down in this method.
        loadRoleInfo()

        iv_title_left.setOnClickListener(clickListener)
        iv_title_right.setImageResource(R.mipmap.ic_project_manage)
        // The popup menu is anchored to the right-hand icon; in multi-tab mode the icon is hidden,
        // so the menu cannot be opened.
        iv_title_right.setOnClickListener { showPopupMenu(it)}
        //多Tab界面不显示弹窗
        if (!firstTab.isNullOrBlank()) { iv_title_right.visibility = View.GONE}

        btn_call_help.setOnClickListener(clickListener)
        tv_project_name_detail.text = engineer.project_name
        // A limit of 6 keeps all seven normal-mode pages alive once created, so switching tabs
        // does not rebuild them.
        vp_father.offscreenPageLimit = 6
        vp_father.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {}
        })
        vp_father.adapter = tabAdapter
        // The tab strip is bound only after the adapter is set so it can read the page titles.
        st_father.setViewPager(vp_father)
        // A page_id of -1 means no jump; values up to 6 fit the normal-mode indices.
        val pageId = engineer.page_id
        //支持跳转某个Tab
        if (pageId != -1 && pageId <= 6) {
            vp_father.setCurrentItem(pageId, true)
        }
        //设置项目头像
        val img_url = engineer.project_img
        // Without an image URL the image view keeps its layout default; event 328 can still
        // replace it later.
        if (!img_url.isNullOrBlank()) {
            ImageLoader.load(img_project_log, img_url)
        }
    }


    private val popTypeSelect by lazy {
        // One bottom sheet with a 0.4 dim and outside-touch dismissal is built on first use and
        // reused for every show.
        BottomSheetBuilder(_mActivity)
                .setContentView(R.layout.bs_layout_project_operation)
                .setFocusAndOutsideEnable(true)
                .setDimValue(0.4f)
                .setBackgroundDimEnable(true)
                .apply()
    }

    //质量添加 或安全添加
    private fun newQualityAdd(i: Int) {
        // The click handler passes 0 for quality and 1 for safety; ENGINEER_QUALITY_IS_FIRST is
        // always 3 from this screen.
        val bundle = Bundle()
        bundle.putString("ENGINEER_PROJECT_ID", engineer.project_id)
        bundle.putInt("ENGINEER_QUALITY_IS_FIRST", 3)
        bundle.putInt("NEW_QUALITY_OR_SECURITY", i)
        start(QualityAddRectifyFragment.newInstance(bundle))
    }

    /**
     * Each branch falls through to dismissing the bottom sheet, including header clicks made while
     * the sheet is not showing.
     */
    private val clickListener = object : ClickListener() {

        override fun onThrottledClick(v: View?) {

            when (v?.id) {
                R.id.iv_title_left -> {
                    // Back is delegated to the host activity.
                    _mActivity.onBackPressed()
                }
                R.id.tv_qual_add -> {
                    newQualityAdd(0)
                }
                R.id.tv_safe_add -> {
                    newQualityAdd(1)
                }
                R.id.tv_safe_check -> {
                    //安全巡检
                    WebViewLauncher.Builder()
                            .url("https://portal.example/mobile/apps/#/call/answer/72?projectId=" + engineer.project_id + "&projectName=" + engineer.project_name)
                            .title("安全巡检")
                            .fragment(currentFragment)
                            .mainPage(true)
                            .build().launchWithToken()
                }

                R.id.tv_safe_control -> {
                    //安全走访
                    WebViewLauncher.Builder()
                            .url("https://portal.example/mobile/apps/#/call/answer/73?projectId=" + engineer.project_id + "&projectName=" + engineer.project_name)
                            .title("安全走访")
                            .fragment(currentFragment)
                            .mainPage(true)
                            .build().launchWithToken()
                }
                R.id.tv_warn_notify -> {
                    //工期风险汇报
                    WebViewLauncher.Builder()
                            .url("https://portal.example/mobile/apps/#/call/fxtb?projectId=" + engineer.project_id + "&projectName=" + engineer.project_name)
                            .title("工期风险汇报")
                            .fragment(currentFragment)
                            .mainPage(true)
                            .build().launchWithToken()
                }

                R.id.tv_safe_inspect -> {
                    //工地离线数据上传
                    if(ErpApp.getInstance().isAuthenticated){
                        ToastUtil.toastBottom("当前有离线数据正在上传，请稍后")
                        return
                    }
                    // A null project id becomes an empty string for the local database query.
                    val projectId = engineer.project_id ?: ""
                    val offlineRectify = GreenDaoManager.INSTANCE.daoHelper.getRectifyByProjectId(projectId)
                    // With no stored rectify records for this project, the user gets a toast and
                    // nothing is started; this early return also leaves the sheet open.
                    if(offlineRectify.isEmpty()){
                        ToastUtil.toastBottom("当前项目没有离线数据需要上传")
                        return
                    }
                    ToastUtil.toastBottom("项目离线数据上传中")
                    // The upload runs in OfflineUploadService with this project id, not on this
                    // screen.
                    OfflineUploadService.starter.start(_mActivity,projectId)
                }
                R.id.tv_repository_check -> {
                    //仓库巡检
                    WebViewLauncher.Builder()
                            .url("https://portal.example/mobile/apps/#/call/answer/80?projectId=" + engineer.project_id + "&projectName=" + engineer.project_name)
                            .title("仓库巡检")
                            .fragment(currentFragment)
                            .mainPage(true)
                            .build().launchWithToken()
                }
                R.id.tv_project_location->{
                    //项目地点
                    if("1" != arguments?.getString("IS_MAP_ENTER_DETAIL")){
                        val mBundle = Bundle()
                        mBundle.putParcelable("ENGINEER_BEAN", engineer)
                        start(EngineerLKMapFragment.newInstance(mBundle))
                    }

                }
                R.id.tv_punish_record->{
                    val mBundle = Bundle()
                    mBundle.putString("ENGINEER_PROJECT_ID", engineer.project_id)
                    mBundle.putString("ENGINEER_PROJECT_TITLE", engineer.project_name)
                    // The punishment list gets both the project id and the name as its title.
                    start(BreakRulesPunishFragment.newInstance(mBundle))
                }
                R.id.tv_quick_repair -> {
                    // The quick-repair page reuses this fragment's own arguments, including the
                    // Engineer parcel.
                    start(QuickRepairFollowFragment.newInstance(arguments))
                }
                R.id.btn_call_help->{
                    PhoneUtil.call(_mActivity, engineer.call_phone)
                }
                R.id.iv_title_right_two->{
                    val mBundle = Bundle()
                    // Each non-null assertion throws if the project id, name or code is missing.
                    mBundle.putParcelable("PROJECT_BEAN", MonitorProject(
                            engineer.project_id!!,
                            engineer.project_name!!,
                            engineer.project_code!!))
                    mBundle.putBoolean("IS_CAN_EDIT_CAMERA",true)
                    // Entry type 2 and camera editing are both fixed for entries from this screen.
                    mBundle.putInt("FRAGMENT_ENTRY_TYPE",2)
                    openActivity(MonitorHomeActivity::class.java,mBundle)
                }
                R.id.sb_master_data -> {
                    // The stored TOKEN defaults to an empty string and is put into the URL as
                    // accessToken, besides the token handling of launchWithToken.
                    val token = SpUtil.get("TOKEN","") as String
                    val url = "https://portal.example/sales/#/view/data?id=${engineer.project_id}&type=5&accessToken=$token"
                    WebViewLauncher.Builder()
                            .url(url)
                            .fragment(currentFragment)
                            .showTitle(false)
                            .landScape(0)
                            .build().launchWithToken()
                }
            }
            // Runs after every branch that does not return early.
            popTypeSelect.dismiss()
        }
    }

    //在右上角按钮处弹出操作菜单
    private fun showPopupMenu(it: View?) {
        // The view argument is ignored; the sheet is always anchored to iv_title_right with
        // position values 2 and 1 and a 30dp horizontal offset converted to pixels.
        popTypeSelect.showAtAnchorView(iv_title_right, 2, 1, ScreenUtils.dpToPx(30f), 0)
    }

    /**
     * Every time this screen becomes visible it hides the evaluate buttons of the host; the cast
     * throws if the host is not an EngineerHomeActivity.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        (_mActivity as EngineerHomeActivity).setEvaluateButtonsVisible(false)
    }

    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when (event.code) {
            // Event 328 carries a new project image path in its date field; a null or blank path
            // is ignored.
            328 -> {
                val path = event.date as String?
                if (!path.isNullOrBlank()) {
                    ImageLoader.load(img_project_log, path)
                }
            }
        }
    }

    companion object Factory {
        /**
         * The bundle must contain ENGINEER_BEAN and may contain ENGINEER_TAB_FIRST,
         * ENGINEER_TAB_LIST and IS_MAP_ENTER_DETAIL, all read later from arguments.
         */
        fun newInstance(bundle: Bundle?): EngineerDetailFragment {
            val fragment = EngineerDetailFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
