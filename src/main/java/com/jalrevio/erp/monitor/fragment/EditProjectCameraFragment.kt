/*
 * Adds a camera to a monitoring project. The project is either fixed by the "PROJECT_BEAN"
 * argument, which locks the field, or picked from DataListFragment list type 13, which comes back
 * as event 258 and fills projectName, projectId and projectCode. Submit needs a project, then
 * starts LecSdkManager's device-add flow. Its result arrives as a DeviceEvent of type
 * TYPE_DEVICE_INFO. receiveMonitor hands it to addDevice, which wraps it in a MonitorAddEntity
 * with one MonitorEntity, turns that into JSON with Gson and posts it through
 * addMonitoringProject. On status 0 the callback posts event 259 or 260, shows a success message
 * and goes back.
 */
package com.jalrevio.erp.monitor.fragment

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import api.ApiRequest
import api.RequestCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.MonitorAddEntity
import com.jalrevio.erp.entity.MonitorEntity
import com.jalrevio.erp.entity.MonitorProject
import com.jalrevio.erp.entity.SimpleBean
import com.jalrevio.erp.market.manager.DataListFragment
import com.jalrevio.erp.utils.EventBus
import com.jalrevio.erp.utils.StringUtils
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.google.gson.Gson
import com.mm.android.deviceaddmodule.mobilecommon.entity.deviceadd.DeviceAddInfo
import events.DeviceEvent
import kotlinx.android.synthetic.main.fragment_add_monitor.*
import lechange.LecSdkManager
import okhttp3.Response
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class EditProjectCameraFragment : BaseSwipeBackFragment() {
    private var projectId: String? = null
    private var projectName: String? = null
    private var projectCode: String? = null
    private var deviceName: String? = null

    /**
     * True when no project came in through the arguments; chooses event 259 over 260 after a
     * successful add.
     */
    private var isNewProject = true

    private val clickListener: ThrottledClickListener by lazy {
        object : ThrottledClickListener(500) {
            override fun onThrottledClick(v: View) {
                hideSoftInput()
                when (v.id) {
                    R.id.iv_title_left -> {
                        _mActivity.onBackPressed()
                    }
                    R.id.cec_project_name -> {
                        // The picked project comes back as event code 258, which onEventReceived
                        // handles.
                        start(
                            DataListFragment.newInstanceForList(null, 13)
                        )
                    }
                    R.id.sb_submit_info -> {
                        // Only projectName is checked; projectId and projectCode are set at the
                        // same points, and addDevice needs all three to be non-null.
                        if (TextUtils.isEmpty(projectName)) {
                            ToastUtil.showShort("请先选择项目！")
                            return
                        }

                        // The SDK flow reports back through receiveMonitor, not through a return
                        // value.
                        LecSdkManager.getInstance().startDeviceAdd(_mActivity)
                    }
                }
            }
        }
    }

    /**
     * Builds a one-element channel list from deviceName, or the serial number when the SDK sent no
     * name, then deviceSn, regCode and the Wi-Fi password. A null deviceAddInfo does nothing; a
     * null project field throws at the !! below.
     */
    fun addDevice(deviceAddInfo: DeviceAddInfo?){
        deviceAddInfo?.let {
            val channels = ArrayList<MonitorEntity>()
            val channel = MonitorEntity(
                null,
                deviceName?:it.deviceSn,
                it.deviceSn,
                it.regCode,
                it.wifiInfo.pwd,
                "0",
                null
            )
            channels.add(channel)
            val addEntity = MonitorAddEntity(projectId!!, projectName!!, projectCode!!, channels)

            postJson(Gson().toJson(addEntity))
        }

    }


    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        tv_page_title.text = getString(R.string.network_monitor_docker)
        iv_title_left.setOnClickListener(clickListener)
        sb_submit_info.setOnClickListener(clickListener)
        cec_project_name.setOnClickListener(clickListener)
        val monitorProject = arguments?.get("PROJECT_BEAN") as MonitorProject?
        isNewProject = monitorProject == null
        // With no project passed in, the field stays clickable so a project can be picked.
        // Otherwise it is locked, greyed, loses its right drawable, and all three project fields
        // are filled at once.
        if (monitorProject == null) {
            cec_project_name.isEnabled = true
        } else {
            cec_project_name.setTextViewString(
                StringUtils.concat("(", monitorProject.projectCode, ")", monitorProject.projectName)
            )
            cec_project_name.isEnabled = false
            cec_project_name.textView.setTextColor(
                ContextCompat.getColor(
                    _mActivity,
                    R.color.gray_b5b5b5
                )
            )
            cec_project_name.setDrawableRightShow(false)
            projectName = monitorProject.projectName
            projectId = monitorProject.id
            projectCode = monitorProject.projectCode
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveMonitor(deviceEvent: DeviceEvent){
        // Delivered on the main thread; only TYPE_DEVICE_INFO is handled and other actions are
        // ignored.
        when(deviceEvent.action){
            DeviceEvent.TYPE_DEVICE_INFO -> {
                val bundle = deviceEvent.bundle
                val s = bundle.getSerializable("device_info")
                // The cast throws if "device_info" is missing or of another type; "device_name"
                // may be null, in which case addDevice falls back to the serial number.
                val deviceAddInfo = s as DeviceAddInfo
                Log.d("main","new:---->$s")
                deviceName = bundle.getString("device_name")
                addDevice(deviceAddInfo)
            }
        }
    }

    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when (event.code) {
            258 -> {
                // info1 of the picked SimpleBean is taken as the project code and name as the
                // project name; the cast throws if the event carries anything other than a
                // SimpleBean.
                event.date.let {
                    val monitor = it as SimpleBean
                    cec_project_name.setTextViewString(
                        StringUtils.concat("(", monitor.info1, ")", monitor.name)
                    )
                    projectName = monitor.name
                    projectId = monitor.id
                    projectCode = monitor.info1
                }
            }
        }
    }

    private val requestCallback = object : RequestCallback() {
        override fun onError(i: Int, e: Exception) {
            super.onError(i, e)
            dismissLoadingDialog()
            ToastUtil.showShort(getString(R.string.add_project_failed))

        }

        override fun onSuccess(response: Response) {
            super.onSuccess(response)
            dismissLoadingDialog()
            // A null body, text that is not JSON, or a missing status or msg key throws here
            // instead of reaching the else branch.
            val responseJson = response.body()!!.string()
            val respJSON = JSONObject(responseJson)
            val status = respJSON.getInt("status")
            val msg = respJSON.getString("msg")
            if (status == 0) {

                // Neither event carries data; 259 follows an add to a picked project, 260 an add
                // to the project passed in.
                EventBus.post(
                        if (isNewProject) {
                            Event<MonitorProject>(259)
                        } else {
                            Event<MonitorProject>(260)
                        }
                )

                ToastUtil.showLong(getString(R.string.add_device_success))
                _mActivity.onBackPressed()
            } else {
                ToastUtil.showLong(msg)
            }
        }
    }
    
    /**
     * The body is the Gson JSON of a MonitorAddEntity; the reply goes to requestCallback.
     */
    private fun postJson(requestBody:String){
        ApiRequest(this, requestCallback).addMonitoringProject(requestBody)
    }


    override fun initView(view: View, savedInstanceState: Bundle?) {}

    override fun getLayoutId() = R.layout.fragment_add_monitor

    override fun usesEventBus() = true

    companion object Factory {
        fun newInstance(project: MonitorProject?): EditProjectCameraFragment =
            EditProjectCameraFragment().apply {
                // A null project is stored as is, reads back as null in onEnterAnimationEnd, and
                // puts the page in new-project mode.
                arguments = Bundle().apply { putParcelable("PROJECT_BEAN", project) }
            }

    }
}
