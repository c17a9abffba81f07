/*
 * Shares plain text only to WeChat activities. shareText queries activities that handle
 * ACTION_SEND with text/plain, keeps those in the WeChat package and builds an explicit intent for
 * each through addShareIntent. It then launches a chooser. Toasts cover three cases: no matching
 * app, no WeChat activity and a failed launch.
 */
@file:JvmName("ShareUtilKt")

package com.jalrevio.erp.utils

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Parcelable

/**
 * 为给定的activity构造发送文本的Intent，并添加到列表中
 * */
fun addShareIntent(
    list: MutableList<Intent>,
    ainfo: ActivityInfo,
    text: String?
) {
    val it = Intent(Intent.ACTION_SEND)
    it.type = "text/plain"
    it.putExtra(Intent.EXTRA_TEXT, text)
    //明确指定处理该Intent的组件
    it.setPackage(ainfo.packageName)
    // Setting both the package and the class makes the intent explicit, so only that activity
    // receives it.
    it.setClassName(ainfo.packageName, ainfo.name)
    list.add(it)
}

/**
 *  选择分享的平台
 * @param context:Context
 * @param text:String
 * */
fun shareText(context: Context, text: String?) {
    //构造一个基本的发布文本的Intent
    val it = Intent(Intent.ACTION_SEND)
    it.type = "text/plain"

    //查询可以处理该Intent的组件
    val pm = context.packageManager

    //MATCH_DEFAULT_ONLY 结果里只包含Intent的Category为DEFAULT的组件
    val ris = pm.queryIntentActivities(it, PackageManager.MATCH_DEFAULT_ONLY)
    if (ris.isEmpty()) {
        ToastUtil.toastBottom("未匹配到符合的app")
        return
    }
    val wxIntents = ArrayList<Intent>()

    //查询到的组件中只有微信的，才装入可发布的微信intent列表
    for (ri in ris) {
        if ("com.tencent.mm" == ri.activityInfo.packageName) {
            addShareIntent(wxIntents, ri.activityInfo, text)
        }
    }

    if (wxIntents.isEmpty()) {
        ToastUtil.toastBottom("系统未安装微信，请安装微信后再次分享")

        return
    }

    //第一个微信Intent作为选择器的目标，其余作为可选的初始Intent
    val e = wxIntents.removeAt(0)

    // With three WeChat activities, for example, the first becomes the chooser target and the
    // other two are passed as initial intents.
    val chooserIntent = Intent.createChooser(e, "请选择分享平台") ?: return

    // 可选择的分享的应用Intent
    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, wxIntents.toTypedArray<Parcelable>())

    // Any failure to launch becomes a toast instead of a crash.
    try {
        context.startActivity(chooserIntent)
    } catch (ex: Throwable) {
        ToastUtil.showShort("找不到该分享应用组件的activity页面")
    }
}
