package helper

import android.content.Context

/**
 * The dialer of phone.PhoneUtil and the task-list refresh events of util.PhoneUtil, for the
 * quality rectify screen: a task changed (to-do list), a rectification was submitted (in-progress
 * list), compliance was confirmed (done list).
 */
object EngineerHelper {
    fun callPhone(context: Context, phoneNumber: String?) = phone.PhoneUtil.callPhone(context, phoneNumber)

    fun onQualityTaskChanged() = util.PhoneUtil.post(270)

    fun onRectifySubmitted() = util.PhoneUtil.post(272)

    fun onComplianceConfirmed() = util.PhoneUtil.post(271)
}
