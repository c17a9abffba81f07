/*
 * A scan screen that embeds the HMS Scan Kit RemoteView in a FrameLayout, with the detection area
 * limited to a square centred on the screen. A decoded value is passed to
 * CameraScanHelper.callback and the activity closes. Images chosen from the album come back
 * through onActivityResult and are decoded on a background thread. Each lifecycle callback is
 * forwarded to the RemoteView, and a button toggles the flashlight.
 */
package com.jalrevio.erp.app

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseActivity
import com.jalrevio.erp.utils.ToastUtil
import com.huawei.hms.hmsscankit.RemoteView
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import scan.CameraScanHelper

/**
 * Huawei Scan Activity
 */
class HuaWeiScanKitActivity : BaseActivity() {
    private var container: FrameLayout? = null
    /**
     * Stays null until initView builds it, so every lifecycle forward checks for null first.
     */
    var remoteView: RemoteView? = null

    // 相册回退按钮控件
    private var backButton: ImageView? = null
    var lightButton: ImageView? = null
    private var screenWidth = 0
    private var screenHeight = 0

    // 自定义视图大小定义
    private val scanSizeDp = 280
    /**
     * Index 0 is shown after switching while lightStatus was false, and index 1 after switching
     * while it was true.
     */
    val lightIcons = intArrayOf(R.drawable.ic_flash_on, R.drawable.ic_flash_off)

    override fun getLayoutId(): Int {
        return R.layout.activity_remote_view
    }

    /**
     * 初始化数据
     */
    override fun initData() {}

    /**
     * 初始化视图层
     *
     */
    override fun initView(savedInstanceState: Bundle?) {
        container = findViewById<FrameLayout>(R.id.rim)
        val density: Float = getResources().getDisplayMetrics().density
        // With density 3.0 the box is 840 px, so on a 1080x2340 screen it spans left 120, right
        // 960, top 750 and bottom 1590.
        val scanSize = (scanSizeDp * density).toInt()
        screenWidth = getResources().getDisplayMetrics().widthPixels
        screenHeight = getResources().getDisplayMetrics().heightPixels
        val rect = Rect()
        rect.left = (screenWidth - scanSize) / 2
        rect.right = (screenWidth + scanSize) / 2
        rect.top = (screenHeight - scanSize) / 2
        rect.bottom = (screenHeight + scanSize) / 2

        // 回调监听并返回扫码结果
        remoteView = RemoteView.Builder().setContext(this).setBoundingBox(rect)
            .setFormat(HmsScan.ALL_SCAN_TYPE).build()

        // 闪光灯点击回调
        lightButton = findViewById<ImageView>(R.id.scan_light_btn)

        //返回
        if (remoteView != null) {
            // Only the first code is used. A non-empty value goes to the callback and anything
            // else shows a toast, and the activity finishes either way.
            remoteView!!.setOnResultCallback { result ->
                if (result != null && result.isNotEmpty() && result.get(0) != null && !TextUtils.isEmpty(
                        result.get(
                            0
                        ).getOriginalValue()
                    )
                ) {
                    CameraScanHelper.callback?.invoke(result.get(0).getOriginalValue())
                } else {
                    ToastUtil.toastBottom("未能解析到该二维码，请重新再试！")
                }
                finish()
            }
        }

        // 必须先调用onCreate
        if (remoteView != null) {
            remoteView!!.onCreate(savedInstanceState)
        }
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The RemoteView fills the container, and onCreate has already run on it before this call.
        container?.addView(remoteView, params)

        // 初始化返回按钮
        initBackButton()

        // 初始化闪光灯按钮
        initLightButton()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 4371 with RESULT_OK is handled. The bitmap load and decode run off the
        // main thread, and the result goes back to the UI thread. If anything fails, the stack
        // trace is printed and the screen stays open.
        if (resultCode == RESULT_OK && requestCode == 4371) {
            Thread {
                try {
                    val bitmap = MediaStore.Images.Media.getBitmap(this.contentResolver, data?.data)
                    // 设置识别参数，非必填
                    val options =
                        HmsScanAnalyzerOptions.Creator().setPhotoMode(true).create()
                    // 调用解码接口扫描图片
                    val result = ScanUtil.decodeWithBitmap(this, bitmap, options)
                    runOnUiThread { show(result) }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }.start()
        }
    }

    /**
     * Unlike the live-scan callback, this finishes only when a value is found and shows no toast
     * when none is.
     */
    private fun show(result: Array<HmsScan>?) {
        if (result != null && result.isNotEmpty() && result.get(0) != null && !TextUtils.isEmpty(
                result.get(
                    0
                ).getOriginalValue()
            )
        ) {
            CameraScanHelper.callback?.invoke(result.get(0).getOriginalValue())
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each lifecycle override calls super first and then passes the same event to the
        // RemoteView.
        if (remoteView != null) {
            remoteView!!.onDestroy()
        }
    }

    override fun onPause() {
        super.onPause()
        if (remoteView != null) {
            remoteView!!.onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (remoteView != null) {
            remoteView!!.onResume()
        }
    }

    override fun onStart() {
        super.onStart()
        if (remoteView != null) {
            remoteView!!.onStart()
        }
    }

    override fun onStop() {
        super.onStop()
        if (remoteView != null) {
            remoteView!!.onStop()
        }
    }

    // 根据自己的布局设置获取对应的ID
    /**
     * 初始化返回按钮
     */
    private fun initBackButton() {
        backButton = findViewById<ImageView>(R.id.image_album_back)
        if (backButton != null) {
            backButton!!.setOnClickListener {
                // 关闭Activity
                finish()
            }
        }
    }

    /**
     * 初始化闪光灯按钮
     */
    private fun initLightButton() {
        if (lightButton != null) {
            lightButton!!.setOnClickListener(View.OnClickListener {
                // The icon is chosen from lightStatus as read before switchLight toggles it.
                if (remoteView != null && remoteView!!.lightStatus) {
                    remoteView?.switchLight()
                    lightButton?.setImageResource((lightIcons[1]))
                } else {
                    remoteView?.switchLight()
                    lightButton?.setImageResource((lightIcons[0]))
                }
            })
        }
    }

    companion object

}
