/*
 * Shows a non-cancelable prompt listing which staff records (certificate, education, emergency
 * contact, transfer) need completing, based on HRUtil checks, and sends each button to the
 * matching editor. showMaintainDialog returns null without showing anything when every check
 * passes; otherwise it returns the dialog it showed. Each editor button sets the need-show flag,
 * closes the dialog and opens either the certification fragment or a web page launched with a
 * token. The "later" button sets a separate cancel flag instead and opens nothing.
 */
package com.jalrevio.erp.utils

import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.hr.entity.HRUtil
import com.jalrevio.erp.hr.fragment.MyCertificationNewFragment
import com.jalrevio.erp.widget.webview.WebViewLauncher

object MaintainDialogUtil {
fun showMaintainDialog(fragment: BaseFragment): AlertDialog? {
    // isCertificateNormal returns a message rather than a boolean: null or empty means there is no
    // certificate issue, and anything else is the text to display.
    if (
        HRUtil.isEducationNormal() &&
        HRUtil.isEmergencyNormal() &&
        HRUtil.isTransferNormal() &&
        HRUtil.isCertificateNormal().isNullOrEmpty()
    ) {
        return null
    }
    val context = fragment.mActivity
    val view = View.inflate(context, R.layout.dialog_stuff_information, null)
    HRUtil.isCertificateNormal()?.run {
        if (isNotEmpty()) {
            view.findViewById<RelativeLayout>(R.id.fl_certificate_transfer).visibility = View.VISIBLE
            // The row text is the returned message, then a line break, then a prompt to complete
            // it.
            view.findViewById<TextView>(R.id.tvMsg).text =  HRUtil.isCertificateNormal() + "\n请及时完善"
        }
    }
    if (!HRUtil.isEducationNormal()) {
        view.findViewById<FrameLayout>(R.id.fl_education_transfer).visibility = View.VISIBLE
    }
    if (!HRUtil.isEmergencyNormal()) {
        view.findViewById<FrameLayout>(R.id.fl_emergency_transfer).visibility = View.VISIBLE
    }
    if (!HRUtil.isTransferNormal()) {
        view.findViewById<FrameLayout>(R.id.fl_maintain_transfer).visibility = View.VISIBLE
    }
    val builder = AlertDialog.Builder(context)
    builder.setView(view)
    builder.setCancelable(false)
    val dialog = builder.create()
    // Clears the window's default background so only the inflated layout draws.
    dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
    dialog.show()
    // Listeners are attached to every button, whether or not its section was made visible.
    view.findViewById<TextView>(R.id.tv_maintain_later).setOnClickListener {
        onMaintainLaterClick(dialog, it)
    }
    view.findViewById<TextView>(R.id.tv_certificate).setOnClickListener {
        onCertificateClick(dialog, fragment, it)
    }
    view.findViewById<TextView>(R.id.tv_maintain_education).setOnClickListener {
        onEducationClick(dialog, fragment, it)
    }
    view.findViewById<TextView>(R.id.tv_maintain_emergency).setOnClickListener {
        onEmergencyClick(dialog, fragment, it)
    }
    view.findViewById<TextView>(R.id.tv_maintain_transfer).setOnClickListener {
        onTransferClick(dialog, fragment, it)
    }
    return dialog
}

private fun onMaintainLaterClick(dialog: AlertDialog, view: View) {
    // Records that the user put this off; the dialog closes without opening any editor.
    HRUtil.setThreeDialogCancel(true)
    dialog.dismiss()
}

private fun onCertificateClick(dialog: AlertDialog, fragment: BaseFragment, view: View) {
    HRUtil.setNeedShowMaintainDialog(true)
    dialog.dismiss()
    fragment.startInParent(MyCertificationNewFragment.newInstance())
}

private fun onEducationClick(dialog: AlertDialog, fragment: BaseFragment, view: View) {
    // With a blank URL only a toast appears and the dialog stays open, because dismissal happens
    // only in the else branch.
    if (HRUtil.getMaintainEduUrl().isBlank()) {
        ToastUtil.toastBottom("url为空，无法维护")
    } else {
        HRUtil.setNeedShowMaintainDialog(true)
        dialog.dismiss()
        WebViewLauncher.Builder()
            .url(HRUtil.getMaintainEduUrl())
            .title("学历信息")
            .fragment(fragment)
            .mainPage(true)
            .build()
            .launchWithToken()
    }
}

private fun onEmergencyClick(dialog: AlertDialog, fragment: BaseFragment, view: View) {
    // Same blank-URL rule as education: toast only, dialog stays open.
    if (HRUtil.getMaintainEmergencyUrl().isBlank()) {
        ToastUtil.toastBottom("url为空，无法维护")
    } else {
        HRUtil.setNeedShowMaintainDialog(true)
        dialog.dismiss()
        WebViewLauncher.Builder()
            .url(HRUtil.getMaintainEmergencyUrl())
            .title("联系人信息")
            .fragment(fragment)
            .mainPage(true)
            .build()
            .launchWithToken()
    }
}

private fun onTransferClick(dialog: AlertDialog, fragment: BaseFragment, view: View) {
    // Same blank-URL rule: a blank URL leaves the dialog open.
    if (HRUtil.getMaintainTransferUrl().isBlank()) {
        ToastUtil.toastBottom("url为空，无法维护")
    } else {
        HRUtil.setNeedShowMaintainDialog(true)
        dialog.dismiss()
        WebViewLauncher.Builder()
            .url(HRUtil.getMaintainTransferUrl())
            .title("异动信息")
            .fragment(fragment)
            .mainPage(true)
            .build()
            .launchWithToken()
    }
}
}
