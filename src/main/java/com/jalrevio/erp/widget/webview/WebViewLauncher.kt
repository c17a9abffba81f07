/*
 * Opens a URL in one of three web-view activities, with options gathered through a chained
 * Builder. build() hands the builder to the private constructor, whose init copies every option
 * into the launcher. open() then checks that a context or fragment and a URL are present, and may
 * append the stored token to the URL. It takes the fragment's context when a fragment is set,
 * picks the activity class and passes each option as an intent extra. Factory and RouterBuilder
 * add nothing to Builder and only give it other names.
 */
package com.jalrevio.erp.widget.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.utils.SpUtil
import com.jalrevio.erp.utils.ToastUtil

class WebViewLauncher private constructor(builder: Builder) {
    /**
     * Both context and url are var because open() replaces them: context with the fragment's, url
     * with the token-bearing form.
     */
    private var context: Context?
    private val fragment: BaseFragment?
    private var url: String?
    private val title: String?
    private val mainPage: Boolean
    private val showTitle: Boolean
    private val voicePlay: Boolean
    private val forbidScreenShot: Boolean
    private val requestCode: Int
    private val landScape: Int
    private val fullScreen: Boolean

    fun launchWithToken() {
        open(true)
    }

    fun open(withToken: Boolean) {
        if (context == null && fragment == null) {
            ToastUtil.toastBottom("context和fragment不能同时为空")
            return
        }
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toastBottom("url链接不能为空")
            return
        }

        // 添加token
        if (withToken){
            // Examples with token T: "a/b" becomes "a/b?token=T", "a/b?x=1" becomes
            // "a/b?x=1&token=T", and "a/b?" or "a/b?x=1&" simply get "token=T". A URL already
            // holding "token=" is kept. The result is stored back in url, so a second open(true)
            // on the same launcher finds "token=" and adds no second one.
            url = if (url!!.contains("?")) {
                if (!url!!.contains("token=")) {
                    if (url!!.endsWith("&")) {
                        url + "token=" + SpUtil.get("TOKEN", "") as String
                    } else if (url!!.endsWith("?")) {
                        url + "token=" + SpUtil.get("TOKEN", "") as String
                    } else {
                        url + "&token=" + SpUtil.get("TOKEN", "") as String
                    }
                } else {
                    url
                }
            } else {
                url + "?token=" + SpUtil.get("TOKEN", "") as String
            }
        }

        // A fragment wins over an explicit context. If its mContext is null, open() returns
        // without a message or any launch.
        if (fragment != null) context = fragment.mContext
        if (context != null) {
            // A full-screen page uses WebViewFullCompatActivity; otherwise API 24 (Android N) and
            // above use NougatWebViewActivity, and older versions WebViewCompatActivity.
            val intent: Intent = if (fullScreen) {
                Intent(this.context, WebViewFullCompatActivity::class.java)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Intent(this.context, NougatWebViewActivity::class.java)
            } else {
                Intent(this.context, WebViewCompatActivity::class.java)
            }
            intent.putExtra("webviewUrl", url)
            intent.putExtra("webviewTitle", title)
            intent.putExtra("WEBVIEW_SHOW_TITLE", showTitle)
            intent.putExtra("WEBVIEW_IS_VOICE_PLAY", voicePlay)
            intent.putExtra("IS_FORBIDDEN_SCREEN_SHOT", forbidScreenShot)
            intent.putExtra("IS_LAND_SACPE", landScape)
            intent.putExtra("IS_MAIN_PAGE", mainPage)

            // A request code of 0, the default, starts the page with no result. Any other value
            // asks for one. Either way the context must be an Activity, because it is cast to one.
            if (requestCode == 0) {
                (context as Activity).startActivity(intent)
            } else {
                (context as Activity).startActivityForResult(intent, requestCode)
            }
        }
    }

    /**
     * Defaults: an empty url, which open() rejects unless url() is called, a shown title,
     * screenshots forbidden, landScape 1 and request code 0. Each setter returns this, so calls
     * chain and end in build().
     */
    open class Builder {
        var url: String? = ""
            private set
        var context: Context? = null
            private set
        var fragment: BaseFragment? = null
            private set
        var title: String? = null
            private set
        var isMainPage: Boolean = false
            private set
        var isShowTitle: Boolean = true
            private set
        var isVoicePlay: Boolean = false
            private set
        var requestCode: Int = 0
            private set
        var isForbiddenScreenShot: Boolean = true
            private set
        var landScape: Int = 1
            private set
        var isFullScreen: Boolean = false
            private set

        fun build(): WebViewLauncher {
            return WebViewLauncher(this)
        }

        fun url(url: String?): Builder {
            this.url = url
            return this
        }

        fun context(context: Context?): Builder {
            this.context = context
            return this
        }

        fun fragment(fragment: BaseFragment?): Builder {
            this.fragment = fragment
            return this
        }

        /**
         * 自定义标题
         *
         * @param title
         * @return
         */
        fun title(title: String?): Builder {
            this.title = title
            return this
        }

        /**
         * 是否是主页面
         *
         * @param isMainPage
         * @return
         */
        fun mainPage(isMainPage: Boolean): Builder {
            this.isMainPage = isMainPage
            return this
        }

        /**
         * 是否显示titlebar
         *
         * @param isShowTitle
         * @return
         */
        fun showTitle(isShowTitle: Boolean): Builder {
            this.isShowTitle = isShowTitle
            return this
        }

        /**
         * 是否显示语音
         *
         * @param isVoicePlay
         * @return
         */
        fun voicePlay(isVoicePlay: Boolean): Builder {
            this.isVoicePlay = isVoicePlay
            return this
        }

        fun requestCode(requestCode: Int): Builder {
            this.requestCode = requestCode
            return this
        }

        fun forbidScreenShot(isForbiddenScreenShot: Boolean): Builder {
            this.isForbiddenScreenShot = isForbiddenScreenShot
            return this
        }

        fun landScape(isLandScape: Int): Builder {
            this.landScape = isLandScape
            return this
        }

        /** Opens the page in WebViewFullCompatActivity, without the status bar. */
        fun fullScreen(isFullScreen: Boolean): Builder {
            this.isFullScreen = isFullScreen
            return this
        }

        /**
         * Another name for showTitle, writing the same field.
         */
        fun showTitleBar(isShowTitle: Boolean): Builder = showTitle(isShowTitle)
    }

    /** The builder under the names LoginActivity and the message lists use. */
    class Factory : Builder()

    class RouterBuilder : Builder()

    /**
     * Values are copied once here, so changing the builder after build() does not affect this
     * launcher.
     */
    init {
        this.url = builder.url
        this.context = builder.context
        this.title = builder.title
        this.fragment = builder.fragment
        this.requestCode = builder.requestCode
        this.mainPage = builder.isMainPage
        this.showTitle = builder.isShowTitle
        this.voicePlay = builder.isVoicePlay
        this.forbidScreenShot = builder.isForbiddenScreenShot
        this.landScape = builder.landScape
        this.fullScreen = builder.isFullScreen
    }
}
