/*
 * Lets a user pick a new work type and sub work type for one team worker and send the change to
 * the server. Each tap opens a SimpleBeanFragment list, and the choice comes back over the event
 * bus in onEventReceived, which fills the shared code and name fields. Sub work types can only be
 * listed once a work type is set, and choosing a work type clears the sub work type, so the two
 * must be picked in that order. Saving checks both codes, asks for confirmation, then calls
 * ApiRequest.updateWorkerInfo with both pairs and the worker and person ids.
 */
package com.jalrevio.erp.engineer.fragment.team_management

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AlertDialog
import api.ApiRequest
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.fragment.qa_supervision.SimpleBeanFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.SimpleBean
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.ToastUtil
import com.lzy.okgo.model.Response
import callback.JsonCallback
import kotlinx.android.synthetic.main.fragment_change_work_type_details.*

internal class ChangeWorkTypeDetailsFragment: BaseFragment() {

    // Assigned each time the confirm dialog is shown; because it is lateinit, reading it before
    // the first save tap throws.
    lateinit var dialog: AlertDialog

    // Code and name pairs are filled only by event-bus results; TextUtils.isEmpty treats the ""
    // set on reset the same as null.
    private var workTypeCode: String? = null
    private var subWorkTypeCode: String? = null
    private var workTypeName: String? = null
    private var subWorkTypeName: String? = null
    // Read lazily from the arguments; getString gives null and getInt gives 0 when the key is
    // missing.
    private val workerId:String? by lazy { requireArguments().getString("TEAM_WORKER_ID") }
    private val personId:Int by lazy { requireArguments().getInt("TEAM_PERSON_ID") }

    override fun getLayoutId(): Int {
        return R.layout.fragment_change_work_type_details
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        tv_title.text = "变更工种"
        img_back.setOnClickListener { onBackClick(it) }
        work_type.setOnClickListener { openWorkTypeList(it) }
        sub_work_type.setOnClickListener { openSubWorkTypeList(it) }
        sb_save.setOnClickListener { submitWorkTypeChange(it) }
    }
    /**获取工种列表*/
    private fun openWorkTypeList(v: View){
        // Writes into this fragment's own arguments bundle, so the worker and person ids travel
        // with the list type to the picker.
        arguments?.putInt("SIMPLE_BEAN_TYPE", 3)
        arguments?.putBoolean("ALL_WORKER_TYPE", false)
        start(SimpleBeanFragment.newInstance(arguments))
    }
    /**获取细分工种列表*/
    private fun openSubWorkTypeList(v: View){
       // Stops the sub work type list from opening before event 294 has set a work type, since
       // that code is passed on as WORKER_TYPE.
       if (TextUtils.isEmpty(workTypeCode)) {
           ToastUtil.showShort("请先选择工种")
           return
       }
        arguments?.putInt("SIMPLE_BEAN_TYPE", 23)
        arguments?.putString("WORKER_TYPE", workTypeCode)
        arguments?.putBoolean("ALL_WORKER_TYPE", false)
        start(SimpleBeanFragment.newInstance(arguments))
    }
    /**变更操作*/
    private fun submitWorkTypeChange(v: View){
        // Both codes must be non-empty; because picking a work type resets the sub code to "", a
        // new sub work type must be picked before saving.
        if (TextUtils.isEmpty(workTypeCode)) {
            ToastUtil.showShort("请选择工种")
            return
        }
        if (TextUtils.isEmpty(subWorkTypeCode)) {
            ToastUtil.showShort("请选择细分工种")
            return
        }
        // The change is sent only from the dialog's confirm callback, so closing the dialog any
        // other way sends nothing.
        dialog = DialogUtils.showAlertDialog(context, "提示信息", "请确认是否执行工种变更操作？", false) { confirmWorkTypeChange(it) }
    }
/**
 * Change Work Type
* */
    private fun confirmWorkTypeChange(index: Int){
        ApiRequest.updateWorkerInfo(this, workerId, personId, workTypeCode, workTypeName, subWorkTypeCode, subWorkTypeName, object : JsonCallback<ObjectDataBase<Any>>(activity) {
            override fun onError(response: Response<ObjectDataBase<Any>>?) {
                super.onError(response)
                ToastUtil.showShort(response!!.message())
            }

            override fun onSuccess(response: Response<ObjectDataBase<Any>>?) {
                // The message is shown on every success callback, but the screen closes only when
                // response.isSuccessful is true.
                ToastUtil.showShort(response!!.message())
                if (response.isSuccessful) {
                    activity!!.onBackPressed()
                }
            }
        })
    }

    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when (event.code) {
            /**选择工种的回馈*/
            294 -> {
                 // The event data is cast without a check, so events 294 and 421 must carry a
                 // SimpleBean; name is the shown label and info1 the code sent on save.
                 val simpleBean = event.date as SimpleBean
                workTypeName = simpleBean.name
                workTypeCode = simpleBean.info1
                work_type.setTextViewString(workTypeName)
                /**如果工种选择改变之后，默认清空细分工种的选择状态*/
                subWorkTypeCode = ""
                subWorkTypeName = ""
                sub_work_type.setTextViewString(subWorkTypeName)
            }
            /**选择细分工种的回调*/
            421 -> {
                 val simpleBean = event.date as SimpleBean
                subWorkTypeCode = simpleBean.info1
                subWorkTypeName = simpleBean.name
                sub_work_type.setTextViewString(subWorkTypeName)
            }
        }
    }

    private fun onBackClick(v: View){
        hostActivity.onBackPressed()
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
    }

    // Returning true registers this fragment on the bus, which is how the picker's results reach
    // onEventReceived.
    override fun usesEventBus(): Boolean {
        return true
    }

    companion object {
        /**
         * The bundle should carry TEAM_WORKER_ID and TEAM_PERSON_ID; it is also changed and reused
         * as the picker's arguments.
         */
        fun newInstance(bundle:Bundle?): ChangeWorkTypeDetailsFragment {
            return ChangeWorkTypeDetailsFragment().apply {
                arguments = bundle
            }
        }
    }
}
