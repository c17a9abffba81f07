/*
 * Runs a keyword search over an information list. Pressing Enter logs the search, hands the
 * keyword to an InformationListView that owns the list and its adapter, and reveals the list.
 * Tapping a result opens its link in a web view, and the cancel text closes the screen. The input
 * field takes focus shortly after the view is set up.
 */
package com.jalrevio.erp.main.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackActivity
import com.jalrevio.erp.entity.LogModuleBean
import com.jalrevio.erp.main.bean.InformationEntity
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.permission.CompatPermissionManager
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import com.jalrevio.erp.widget.webview.WebViewLauncher
import api.ApiRequest
import app.message.InformationListView

class SearchFlowInfoActivity : BaseSwipeBackActivity() {
    /**
     * Created on first use, when initView attaches it to the cancel text.
     */
    private val backListenerHolder: ThrottledClickListener by lazy {
        object : ThrottledClickListener(300) {
            override fun onThrottledClick(viewTemp: View) {
                when (viewTemp.id) {
                    R.id.tv_search_cancel -> finish()
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_search_flow_info
    private var listManager: InformationListView? = null
    var hasKeyword = false

    override fun initData() {
        initAdapter()
    }

    private fun initAdapter() {
        // Repeated calls return here, so the first list manager and the click handler set on its
        // adapter stay in place.
        if (listManager != null) {
            return
        }
        listManager = InformationListView(this, findViewById(R.id.bsrl_info_flow_search_list), true, null)
        listManager?.adapter?.setOnItemClickListener { adapter, view, position ->
            onItemClick(adapter, view, position)
        }
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The cast expects every adapter item to be an InformationEntity; a null or blank openUrl
        // shows a toast instead of opening a page.
        val data = adapter.getItem(position) as InformationEntity
        val url = data.openUrl
        if (url.isNullOrBlank()) {
            ToastUtil.toastBottom("未获取到有效的url链接")
        } else {
            WebViewLauncher.Builder()
                .url(data.openUrl)
                .title("")
                .context(this)
                .mainPage(true)
                .build()
                .launchWithToken()
        }
    }

    private val keyListenerHolder: View.OnKeyListener by lazy {
        View.OnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                hideKeyboard()
                val key = findViewById<CustomEditTextClearView>(R.id.et_key_word).getEditTextString()
                if (!TextUtils.isEmpty(key)) {
                    ApiRequest.logEvent(applicationContext, LogModuleBean.getHomeSearchJson(key))
                    // The category is passed as null, so only the keyword is set; if the list
                    // manager is still null, the safe call skips it.
                    listManager?.setCategoryAndKeyword(null, key)
                    findViewById<BetterSwipeRefreshLayout>(R.id.bsrl_info_flow_search_list).visibility =
                        View.VISIBLE
                } else {
                    ToastUtil.toastBottom("请输入关键字")
                    hasKeyword = false
                }
            }
            // Returning false leaves every key event unconsumed, Enter included, so the edit text
            // still handles it normally.
            false
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<CustomEditTextClearView>(R.id.et_key_word).getEditText().imeOptions =
            EditorInfo.IME_ACTION_SEARCH
        findViewById<TextView>(R.id.tv_search_cancel).setOnClickListener(backListenerHolder)
        findViewById<CustomEditTextClearView>(R.id.et_key_word).getEditText()
            .setOnKeyListener(keyListenerHolder)
        // postDelayed holds the focus and keyboard toggle for 200 ms, running them on the main
        // thread after initView has returned.
        findViewById<CustomEditTextClearView>(R.id.et_key_word).editText.postDelayed({ focusSearchInput() }, 200)
    }

    private fun focusSearchInput(){
        // Both focusable flags are set before requestFocus, which fails on a view that cannot take
        // focus.
        findViewById<CustomEditTextClearView>(R.id.et_key_word).editText.isFocusable = true
        findViewById<CustomEditTextClearView>(R.id.et_key_word).editText.setFocusableInTouchMode(true)
        findViewById<CustomEditTextClearView>(R.id.et_key_word).editText.requestFocus()
        toggleKeyboard()
    }
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        CompatPermissionManager.handleResult(requestCode, permissions, grantResults)
    }
}
