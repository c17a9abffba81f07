/*
 * Handles the two buttons of a contact dialog tied to a returned worker record. Confirm posts
 * event 300 on the event bus and navigates back; cancel opens a token-authenticated in-app web
 * page for the worker entry application, addressed by the fragment's projectId and the worker id
 * in base.data.
 */
package com.jalrevio.erp.engineer.fragment.team_management

import com.jalrevio.erp.engineer.entity.WorkerInfoBean
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.EventBusUtils
import com.jalrevio.erp.widget.webview.WebViewLauncher

class WorkerEntryDialogListener constructor(private val fragment: WorkInfoEditFragment, private val base : ObjectDataBase<WorkerInfoBean> )  : DialogUtils.ContactDialogListener {
    override fun onConfirm() {
        EventBusUtils.sendEvent(Event<Any>(300))
        fragment.hostActivity.onBackPressed()
    }

    override fun onCancel() {
        WebViewLauncher.Builder()
                .url("https://erp.example/webcs/#/workerEntryApply?projectId=" + fragment.projectId + "&workerId=" + base.data.id)
                .title("")
                .fragment(fragment)
                .mainPage(true)
                .build()
                .launchWithToken()
    }

}
