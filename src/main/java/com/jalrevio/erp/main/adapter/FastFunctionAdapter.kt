/*
 * Shows the modules of one quick-function group as icon tiles and, on a tap, logs the event and
 * opens the target chosen by Module_Id. Some ids open a web page through WebViewLauncher, two open
 * the same activity with different entry types, and others push a fragment or open an activity
 * through the owning BaseFragment. Any other id falls back to the module's redirectUrl, or shows a
 * toast when that is empty.
 */
package com.jalrevio.erp.main.adapter

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.HomeModuleBean
import com.jalrevio.erp.entity.LogModuleBean
import com.jalrevio.erp.main.bean.NETWORK_PLATFORM_LIB
import com.jalrevio.erp.main.bean.QUICK_BUSINESS_APPLY
import com.jalrevio.erp.main.bean.QUICK_DURATION_RISK
import com.jalrevio.erp.main.bean.QUICK_LEAVE_APPLY
import com.jalrevio.erp.main.bean.QUICK_MEAL_APPLY
import com.jalrevio.erp.main.bean.QUICK_RECEIPT_APPLY
import com.jalrevio.erp.main.bean.QUICK_TRIP_APPLY
import com.jalrevio.erp.shortcut.networkplatform.NetworkLibsActivity
import com.jalrevio.erp.shortcut.recept.ReceptionRequestAddFragment
import com.jalrevio.erp.shortcut.subsidy.FuckMeiTuanActivity
import com.jalrevio.erp.utils.SpHelper
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.webview.WebViewLauncher
import api.ApiRequest
import imageloader.loadWithPlaceholder

/**
 * moduleList is a var so HomeQuickAdapter can assign it when it reuses this adapter; the list
 * given at construction is also handed to BaseQuickAdapter as its data.
 */
class FastFunctionAdapter(val fragment: BaseFragment,  var moduleList: List<HomeModuleBean>?) :
    BaseQuickAdapter<HomeModuleBean, BaseViewHolder>(
        R.layout.item_function_module,
        moduleList
    ) {

    /**
     * Read from SpHelper on first use and then cached for the life of this adapter, so a token
     * stored later is not seen by this instance.
     */
    val token: String by lazy {
        SpHelper.get("TOKEN", "") as String
    }

    override fun convert(helper: BaseViewHolder, item: HomeModuleBean) {
        helper.setText(R.id.tv_function_name, item.moduleName)
        if (!item.picUrl.isNullOrBlank()) {
            helper.getView<ImageView>(R.id.iv_module_pic)
                .loadWithPlaceholder(item.picUrl, R.mipmap.ic_module_default, R.mipmap.icon_home_menu_loading)
        }
        // Each tap first sends a log event with the module id and name, then dispatches on
        // Module_Id.
        helper.itemView.setOnClickListener { view ->
            ApiRequest.logEvent(mContext, LogModuleBean.getLogJson(item.Module_Id, item.moduleName, ""))
            when (item.Module_Id) {
                QUICK_TRIP_APPLY -> {
                    // The token is appended as the only query parameter, so a redirectUrl R
                    // becomes R?token=T.
                    val url = item.redirectUrl + "?token=$token"
                    WebViewLauncher.Builder().url(url)
                        .title("出差申请")
                        .context(mContext)
                        .mainPage(true)
                        .forbidScreenShot(false)
                        .build()
                        .launchWithToken()
                }
                QUICK_MEAL_APPLY -> {
                    // Meal and business requests share this activity; FRAGMENT_ENTRY_TYPE is 1
                    // here and 4 for QUICK_BUSINESS_APPLY.
                    val intent = Intent(view.context, FuckMeiTuanActivity::class.java)
                    intent.putExtra("FRAGMENT_ENTRY_TYPE", 1)
                    view.context.startActivity(intent)
                }
                QUICK_LEAVE_APPLY -> {
                    val url = item.redirectUrl + "?token=$token"
                    WebViewLauncher.Builder().url(url)
                        .title("请假申请")
                        .context(mContext)
                        .mainPage(true)
                        .forbidScreenShot(false)
                        .build()
                        .launchWithToken()
                }
                QUICK_BUSINESS_APPLY -> {
                    val intent = Intent(view.context, FuckMeiTuanActivity::class.java)
                    intent.putExtra("FRAGMENT_ENTRY_TYPE", 4)
                    view.context.startActivity(intent)
                }
                QUICK_DURATION_RISK -> {
                    // Unlike the trip and leave cases, no token is added to the URL, and a null
                    // redirectUrl throws here.
                    WebViewLauncher.Builder().url(item.redirectUrl!!)
                        .title("工期风险汇报")
                        .context(mContext)
                        .mainPage(true)
                        .forbidScreenShot(false)
                        .build()
                        .launchWithToken()
                }
                QUICK_RECEIPT_APPLY -> {
                   // Navigation goes through the owning fragment, so this case needs the fragment
                   // passed at construction rather than a Context.
                   fragment.start(ReceptionRequestAddFragment.newInstance())
                }
                NETWORK_PLATFORM_LIB -> {
                    val params = Bundle()
                    params.putInt("FRAGMENT_ENTRY_TYPE", 1)
                    fragment.openActivity(NetworkLibsActivity::class.java, params)

                }
                else -> {
                    if (!TextUtils.isEmpty(item.redirectUrl)) {
                        var url = item.redirectUrl
                        // 校验
                        if (url!!.contains("?userId=")) {
                            // The user id is appended to the very end of the URL, so R?userId=
                            // becomes R?userId=42 when the stored USER_ID is 42.
                            url = "$url${SpHelper.get("USER_ID", "")}"

                        }

                        WebViewLauncher.Builder().url(url)
                            .title(item.moduleName!!)
                            .context(mContext)
                            .mainPage(true)
                            .forbidScreenShot(false)
                            .build()
                            .launchWithToken()
                    } else {
                        ToastUtil.showShort("未获取到url")
                    }
                }
            }

        }
    }
}
