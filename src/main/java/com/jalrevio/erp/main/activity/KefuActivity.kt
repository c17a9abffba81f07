/*
 * Shows a contact screen whose back icon and three text rows share one click listener; tapping a
 * row opens a confirmation dialog, and confirming opens the phone dialer with that row's number
 * already filled in.
 */
package com.jalrevio.erp.main.activity

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseActivity
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.ThrottledClickListener

class KefuActivity : BaseActivity() {
    private val clickListener = object : ThrottledClickListener() {
        override fun onThrottledClick(view: View?) {
            // The view is nullable, so a null view matches no branch and the click is ignored.
            when (view?.id) {
                R.id.ivBack -> onBackPressed()
                // Two rows pass the same center name as the dialog title but different numbers, so
                // they differ only in what is dialed.
                R.id.tvWorkTime -> callPhone("信息管理中心", "0000-00000001")
                R.id.tvHoliday -> callPhone("信息管理中心", "10000000000")
                R.id.tvFinanceCenter -> callPhone("财务共享中心", "0000-00000002")
            }
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_kefu
    }

    override fun isStatusBarTinted(): Boolean {
        return true
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        window.statusBarColor = Color.TRANSPARENT
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(clickListener)
        findViewById<TextView>(R.id.tvWorkTime).setOnClickListener(clickListener)
        findViewById<TextView>(R.id.tvHoliday).setOnClickListener(clickListener)
        findViewById<TextView>(R.id.tvFinanceCenter).setOnClickListener(clickListener)

    }

    fun callPhone(name: String, phoneNum: String) {
        DialogUtils.showPositiveNegativeDialog(
            this,
            name,
            "立即拨打",
            "取消",
            phoneNum,
            true,
            object : DialogUtils.ContactDialogListener {
                override fun onConfirm() {
                    // ACTION_DIAL only opens the dialer with the number prefilled and the user
                    // still places the call, so no call permission is needed for this intent.
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNum"))
                    startActivity(intent)
                }

                override fun onCancel() {
                }
            })
    }
}
