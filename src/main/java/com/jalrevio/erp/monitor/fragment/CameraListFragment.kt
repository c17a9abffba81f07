/*
 * Shows the cameras of one monitoring project as a list and lets the user edit, delete, open
 * videos or live-play each one. Setup runs in onEnterAnimationEnd: it reads the project and the
 * edit permission from the arguments, fills the toolbar, wires the recycler view and then loads
 * the list through ApiRequest.getCameras. Row buttons either start another fragment with a Bundle
 * holding the row's MonitorEntity, send a delete request through the shared requestCallback, or
 * bind the device and open MonitorMediaPlayerActivity. The list reloads after a successful delete
 * and when event 260 arrives.
 */
package com.jalrevio.erp.monitor.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import api.ApiRequest
import api.LoadingDialogCallback
import api.RequestCallback
import app.wifi.levelNone
import app.wifi.levelOn
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.entity.MonitorBean
import com.jalrevio.erp.entity.MonitorEntity
import com.jalrevio.erp.entity.MonitorProject
import com.jalrevio.erp.monitor.MonitorMediaPlayerActivity
import com.jalrevio.erp.monitor.adapter.CameraListAdapter
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.EventBus
import com.jalrevio.erp.utils.JsonResponseParsers
import com.jalrevio.erp.utils.RecyclerHelper
import com.jalrevio.erp.utils.SpHelper
import com.jalrevio.erp.utils.StringUtil
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import kotlinx.android.synthetic.main.fragment_camera_list.*
import okhttp3.Response
import org.json.JSONObject

class CameraListFragment : BaseSwipeBackFragment() {

    /**
     * Read once on first use; only the stored value "1" counts as admin, so the default "0" or any
     * other value means no edit rights.
     */
    private val adminFlag by lazy {
        SpHelper.get("MONITOR_IS_ADMIN", "0") as String
    }

    /**
     * Assigned in onEnterAnimationEnd; loadCameraList and the row handlers read it, so calling
     * them earlier throws.
     */
    private lateinit var monitorProject: MonitorProject
    private var canEdit: Boolean? = null
    private var canEditCamera = false

    private val cameraItems by lazy {
        ArrayList<MonitorEntity>()
    }

    /**
     * The lazy block captures canEditCamera on first access, which is in setupRecyclerView after
     * the permission is resolved; touching the adapter earlier would freeze it at false.
     */
    private val cameraAdapter by lazy {
        CameraListAdapter(
            _mActivity, cameraItems, canEditCamera
        )
    }

    /**
     * One callback instance serves every delete request made by deleteCamera.
     */
    private val requestCallback = object : RequestCallback() {
        override fun onError(code: Int, e: Exception?) {
            super.onError(code, e)
            dismissLoadingDialog()
            ToastUtil.showShort(getString(R.string.delete_failure))
        }

        // The loading dialog is dismissed for any status; success also posts event 259
        // and reloads the list.
        override fun onSuccess(response: Response) {
            super.onSuccess(response)
            // The body must be present and hold both "status" and "msg", otherwise this line or
            // the getString calls throw.
            val result = JSONObject(response.body()!!.string())
            val status = result.getString("status")
            val msg = result.getString("msg")
            if (status == "0") {
                dismissLoadingDialog()
                ToastUtil.showShort(getString(R.string.delete_success))
                EventBus.post(Event<Any>(259))
                loadCameraList()
            } else {
                dismissLoadingDialog()
                ToastUtil.showLong(msg)
            }
        }
    }

    private fun setupRecyclerView() {
        RecyclerHelper.setupLayoutManager(rv_camera_list)
        cameraAdapter.apply {
            // The loading layout is registered as the adapter's empty view.
            setEmptyView(R.layout.layout_page_loading, rv_camera_list.parent as ViewGroup)
            setOnItemChildClickListener { adapter, view, position ->
                val item = adapter.getItem(position) as MonitorEntity
                when (view.id) {
                    R.id.btn_option -> {
                        val bundle = Bundle()
                        bundle.putParcelable("MONITOR_ONLINE_PLAY", item)
                        bundle.putParcelable("PROJECT_BEAN", monitorProject)
                        start(EditCameraInfoFragment.newInstance(bundle))
                    }
                    R.id.btn_delete -> {
                        DialogUtils.showAlertDialog(
                            context,
                            getString(R.string.prompt_title),
                            getString(R.string.delete_device),
                            true
                        ) {
                            // The dialog stays up until requestCallback dismisses it on success or
                            // error; item.id must be non-null here.
                            showLoading()
                            deleteCamera(item.id!!, item.cameraCode)
                        }
                    }
                    R.id.btn_media_play -> {
                        val bundle = Bundle()
                        bundle.putParcelable("MONITOR_ONLINE_PLAY", item)
                        // Both video buttons open the same VideoListFragment and differ only in
                        // this type value.
                        bundle.putInt("MONITOR_VIDEO_TYPE", levelNone)
                        start(VideoListFragment.newInstance(bundle))
                    }
                    R.id.btn_play_history -> {
                        val bundle = Bundle()
                        bundle.putParcelable("MONITOR_ONLINE_PLAY", item)
                        bundle.putInt("MONITOR_VIDEO_TYPE", levelOn)
                        start(VideoListFragment.newInstance(bundle))
                    }
                    R.id.btn_camera_play -> {
                        // Binds the device by its camera code, then parses the reply into a
                        // MonitorBean; only a non-null bean opens the player, otherwise a bottom
                        // toast is shown.
                        ApiRequest(baseFragment,
                            object : LoadingDialogCallback(_mActivity) {
                                override fun onSuccess(response: Response) {
                                    super.onSuccess(response)
                                    val data: MonitorBean? =
                                        JsonResponseParsers.parseObjectData(response, MonitorBean::class.java)
                                            ?.data
                                    if (data != null) {
                                        val bundle = Bundle()
                                        bundle.putParcelable("MONITOR_ONLINE_PLAY", data)
                                        bundle.putInt("FRAGMENT_ENTRY_TYPE", 1)
                                        openActivity(
                                            MonitorMediaPlayerActivity::class.java, bundle
                                        )
                                    } else {
                                        ToastUtil.toastBottom("获取设备信息失败，请重新再试~")
                                    }
                                }

                                override fun onError(code: Int, e: Exception?) {
                                    super.onError(code, e)
                                    ToastUtil.toastBottom("后台返回数据失败，请重新再试~")
                                }
                            }).bindLechangeDevice(item.cameraCode)
                    }
                }
            }
        }
    }

    private fun loadCameraList() {
        val projectId = monitorProject.id
        ApiRequest.getCameras(
            this, projectId, object : JsonCallback<ListDataBase<MonitorEntity>?>(_mActivity) {
                override fun onSuccess(response: com.lzy.okgo.model.Response<ListDataBase<MonitorEntity>?>?) {
                    val data = response?.body()
                    // The String? equals extension returns false when data or code is null, and
                    // the smart cast lets data be used without ?. below.
                    if (data?.code.equals("0") && data?.content != null) {
                        // The list is replaced, not appended, so repeated reloads do not duplicate
                        // rows.
                        cameraItems.clear()
                        cameraItems.addAll(data.content!!)
                        // The adapter is attached only after the first successful load; a failed
                        // load leaves the recycler view without an adapter.
                        rv_camera_list.adapter = cameraAdapter
                    } else {
                        ToastUtil.showShort(getString(R.string.get_data_failure))
                    }
                }

                override fun onError(response: com.lzy.okgo.model.Response<ListDataBase<MonitorEntity>?>?) {
                    super.onError(response)
                    ToastUtil.showShort(getString(R.string.get_data_failure))
                }
            })
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        canEdit = arguments?.get("IS_CAN_EDIT_CAMERA") as Boolean?
        monitorProject = arguments?.get("PROJECT_BEAN") as MonitorProject
        tv_page_title.visibility = View.VISIBLE
        tv_title_right.text = getString(R.string.add_camera)
        tv_page_title.text = getString(R.string.camera_management)
        // The stored admin flag is the default and a passed argument overrides it: flag "1" with
        // IS_CAN_EDIT_CAMERA false gives false, and a missing argument keeps the flag's result.
        canEditCamera = adminFlag == "1"
        canEdit?.let {
            canEditCamera = it
        }
        if (canEditCamera) {
            tv_title_right.visibility = View.VISIBLE
        } else {
            tv_title_right.visibility = View.GONE
        }
        tv_title_right.setTextColor(
            ContextCompat.getColor(
                _mActivity, R.color.colorPrimary
            )
        )

        // 工程名称
        tv_project_name.text = StringUtil.concat(
            "(", monitorProject.projectCode, ")", monitorProject.projectName
        )
        iv_title_left.setOnClickListener(toolbarClickListener)
        tv_title_right.setOnClickListener(toolbarClickListener)
        // Must come after canEditCamera is set, because this is where the lazy adapter is first
        // created.
        setupRecyclerView()
        loadCameraList()
    }

    /**
     * Both toolbar views share one instance, so a tap on either one throttles the other as well.
     */
    private inner class ToolbarClickListener : ThrottledClickListener(300) {
        override fun onThrottledClick(v: View) {
            when (v.id) {
                R.id.iv_title_left -> {
                    _mActivity.onBackPressed()
                }
                R.id.tv_title_right -> {
                    // add camera
                    start(EditProjectCameraFragment.newInstance(monitorProject))
                }
            }
        }
    }

    private fun deleteCamera(deviceId: String, cameraCode: String) {
        ApiRequest(this, requestCallback).deleteCamera(deviceId, cameraCode)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_camera_list
    }

    override fun initView(view: View, viewModelStore: Bundle?) {
    }

    /**
     * Declared after its use, but lazy, so it is built on first access in onEnterAnimationEnd.
     */
    private val toolbarClickListener by lazy {
        ToolbarClickListener()
    }

    override fun onEventReceived(event: Event<*>) {
        // Every other event code is ignored.
        if (event.code == 260) {
            loadCameraList()
        }
    }

    override fun usesEventBus(): Boolean {
        return true
    }

    companion object {

        /**
         * The Bundle must hold PROJECT_BEAN; IS_CAN_EDIT_CAMERA is optional.
         */
        fun newInstance(args: Bundle): CameraListFragment {
            val cameraListFragment = CameraListFragment()
            cameraListFragment.arguments = args
            return cameraListFragment
        }
    }
}
