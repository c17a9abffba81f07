/*
 * Shows one quality disclosure task. It reads the work id, child id, type and flags from its
 * arguments. It then fetches the detail through ApiRequest.getQualityEndView, sets the title,
 * loads the detail URL into a WebView added at runtime to the coordinator layout, and fills the
 * attachment picker. In edit mode the submit button compresses and uploads the chosen media, then
 * saves the detail with the returned list; the continue button hands the detail to
 * DisclosureUploadFileFragment instead. quality is assigned only in the detail request's success
 * path, and event 279 refreshes attachments without reloading the page.
 */
package com.jalrevio.erp.engineer.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager

import com.jalrevio.erp.R
import com.jalrevio.erp.app.ErpApp
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.QualityDisclosureDetail
import com.jalrevio.erp.entity.QualityRequestJson
import com.jalrevio.erp.entity.TaskType
import com.jalrevio.erp.utils.EventBusUtil
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.LogUtils
import com.jalrevio.erp.utils.SpHelper
import com.jalrevio.erp.utils.StringUtil
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.UploadHelper
import com.jalrevio.erp.widget.webview.NestedWebView
import com.jalrevio.erp.widget.webview.WebViewHelper
import com.google.android.material.appbar.AppBarLayout

import api.ApiRequest
import api.LoadingDialogCallback

import callback.JsonCallback


import kotlinx.android.synthetic.main.fragment_quality_disclosure_detail.*

import okhttp3.Response

/**
 * 工程交底详情
 */
class QualityDisclosureDetailFragment : BaseSwipeBackFragment() {
    /**
     * 工作id，子任务id
     */
    lateinit var workId: String
    /**
     * Falls back to "0" when the argument is missing.
     */
    private lateinit var sonId: String

    //工作类型
    private var workType = TaskType.QUALITY_DISCLOSURE


    /**
     * 质量交底对象
     */
    lateinit var quality: QualityDisclosureDetail

    /**
     * 用户id
     */
    val userId by lazy {
        // Read lazily from SpHelper under "USER_ID" with an empty default, so the first read
        // happens at upload time.
        SpHelper.get(
            "USER_ID",
            ""
        ) as String
    }


    override fun getLayoutResId(): Int {
        return R.layout.fragment_quality_disclosure_detail
    }

    /**
     * Left empty; all view setup runs in onEnterAnimationEnd, after the enter animation.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {}

    override fun registerEventBus(): Boolean {
        return true
    }

    /**
     * Built lazily with the application context and match-parent params; it is first touched in
     * onEnterAnimationEnd, where its scrolling behavior is set before it is added to coord_layout.
     */
    private val webView: NestedWebView by lazy {
        NestedWebView(ErpApp.appContext).apply {
            layoutParams = CoordinatorLayout.LayoutParams(
                CoordinatorLayout.LayoutParams.MATCH_PARENT,
                CoordinatorLayout.LayoutParams.MATCH_PARENT
            )
            webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    // Every page start clears the WebView's child views.
                    webView.removeAllViews()
                }
            }
            // Applies the shared settings from WebViewHelper, which takes the activity.
            WebViewHelper.initWebView(mActivity, this)
        }
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        //获取传递的参数
        workId = arguments?.getString("QUALITY_DISCLOSURE_ID") ?: ""
        // Bundle.getInt returns 0 for a missing key, so the fallback only applies when arguments
        // itself is null; the same holds for the other getInt and getBoolean reads.
        workType = arguments?.getInt("ENGINEER_WORK_TAKS_TYPE") ?: TaskType.QUALITY_DISCLOSURE
        sonId = arguments?.getString("DISCLOSURE_CHILD_ID") ?: "0"
        /*
         * 前面列表传递过来的参数：是否只读、index
         */
        var onlyRead = arguments?.getBoolean("QUALITY_DISCLOSURE_ONLY_READ") ?: true
        val fromIndex: Int = arguments?.getInt("ENGINEER_TASK_INDEX") ?: 0
        val completeState = arguments?.getInt("DISCLOSURE_COMPLETE") ?: 0
        // Read-only mode only relabels the attachment area; no action button is shown.
        if (onlyRead) {
            tv_upload_info.text = "附件"
        } else {
            // Editable mode splits here: from index 2 with completeState 0, the continue button
            // appears and the picker becomes read-only. Any other pair, for example index 2 with
            // state 1, shows the submit button and keeps onlyRead false.
            onlyRead = if (fromIndex == 2 && completeState == 0) {
                sb_continue_disclosure.visibility = View.VISIBLE
                tv_upload_info.text = "附件"
                true
            } else {
                tv_upload_info.text = "上传附件"
                sb_quality_item_submit.visibility = View.VISIBLE
                onlyRead
            }
            // Shown only in editable mode; tapping it hides it.
            tv_disclosure_label.visibility = View.VISIBLE
        }
        (webView.layoutParams as CoordinatorLayout.LayoutParams).behavior =
            AppBarLayout.ScrollingViewBehavior()
        //add web_view
        coord_layout.addView(webView)
        //初始化图片选择列表
        gpsv_disclosure.initView(mFragment, 9, LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false), onlyRead)
        // Passing true makes the response also set the title and load the detail URL.
        loadDetail(true)
        //注册点击事件
        img_back.setOnClickListener {
            mActivity.onBackPressed()
        }
        tv_disclosure_label.setOnClickListener {
            tv_disclosure_label.visibility = View.GONE
        }
        //上传附件
        sb_quality_item_submit.setOnClickListener {
            //判断是否选择了附件
            if (gpsv_disclosure.getMediaList().isEmpty()) {
                // Upload is refused when the picker holds no media.
                ToastUtil.toastBottom("请至少上传一张图片")
                return@setOnClickListener
            }
            //使用图片存储工具
            val uploadHelper: UploadHelper = UploadHelper.Builder(mFragment)
                .setType(0)
                .setAttachmentCallback { list ->
                    quality.picList = list
                    // Fills the ids and type into the loaded detail so the saved JSON carries them
                    // with the new attachment list.
                    quality.userId = userId
                    quality.workType = workType
                    quality.workId = workId
                    ApiRequest(
                        mFragment,
                        object : LoadingDialogCallback(mActivity) {
                            override fun onError(errorType: Int, exception: Exception?) {
                                super.onError(errorType, exception)
                                ToastUtil.toastBottom(exception?.message)
                            }

                            override fun onSuccess(response: Response?) {
                                super.onSuccess(response)
                                //成功了
                                ToastUtil.toastBottom("图片上传成功")
                                //关闭当前页面，刷新前面列表
                                mActivity.onBackPressed()
                                // Posts event 265 after leaving the page.
                                EventBusUtil.post(Event<Any>(265))
                            }
                        }
                    ).saveQualityEndView(
                        GsonUtil.toJson(quality)
                    )

                }
                .build()
            uploadHelper.compressAndUpload(gpsv_disclosure.getMediaList())
        }
        sb_continue_disclosure.setOnClickListener {
            val bundle = Bundle().apply {
                quality.workType = workType
                //去掉图片地址的服务器前缀
                quality.apply {
                    // Works on the loaded detail in place. An attachment whose path begins with
                    // the server prefix is cut down to the text from index 72 on; other paths stay
                    // unchanged.
                    if (picList?.isNotEmpty() == true) {
                        picList?.forEach { attachment ->
                            if (attachment.doc_path.startsWith("http://erp.company.example:18001/FileUpload/FileUpload/GetFileByID?path=")) {
                                attachment.doc_path = attachment.doc_path.substring(
                                    72,
                                    attachment.doc_path.length
                                )
                            }
                        }
                    }
                }
                // Sent as a Parcelable so the next fragment receives the whole detail, type
                // included.
                putParcelable("DISCLOSURE_OBJECT", quality)
            }
            start(
                DisclosureUploadFileFragment.newInstance(
                    bundle
                )
            )
        }
        //查看记录
        tv_record_list.setOnClickListener {
            start(
                DisclosureRecordFragment.newInstance(Bundle().apply {
                    putInt("ENGINEER_WORK_TAKS_TYPE", workType)
                    putString("QUALITY_DISCLOSURE_ID", workId)
                    putString("DISCLOSURE_CHILD_ID", sonId)
                    // Record type 412 goes with the same work type, work id and child id this page
                    // was opened with.
                    putInt("ENGINEER_RECORD_TYPE", 412)
                })
            )
        }
        // The bottom layout's height is read one second later. If layout has not finished by then,
        // the height is 0 and no padding is added.
        layout_bottom.postDelayed(
            {
                LogUtils.logDebug("底部的高度为：%d", layout_bottom.height)
                webView.setPadding(0, 0, 0, layout_bottom.height)
            }//给webView底部留出底部布局的高度
            , 1000
        )

    }


    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        // Refetches without the first-load flag, so only the attachments are refreshed; the title
        // and page stay as they are.
        if (event.code == 279) {
            loadDetail(false)
        }
    }

    /**
     * 加载明细数据
     */
    private fun loadDetail(firstLoad: Boolean) {
        //查看明细
        ApiRequest.getQualityEndView(mFragment,
            QualityRequestJson.requestQualityDetail(sonId, workType, workId),
            object : JsonCallback<ObjectDataBase<QualityDisclosureDetail>>(mActivity) {
                override fun onError(response: com.lzy.okgo.model.Response<ObjectDataBase<QualityDisclosureDetail>>?) {
                    super.onError(response)
                    ToastUtil.toastBottom(response?.exception?.message)
                    //关闭当前页面
                    mActivity.onBackPressed()
                }

                override fun onSuccess(response: com.lzy.okgo.model.Response<ObjectDataBase<QualityDisclosureDetail>>?) {
                    val body = response?.body()
                    // Only a non-null body with code "0" counts as success. Anything else toasts
                    // the body message and closes the page, as a request error does.
                    if (body != null && body.code == "0") {
                        // This is the only place quality is assigned, and the button handlers read
                        // it.
                        quality = body.data
                        // The title joins item type and item work with " | ".
                        if (firstLoad) {
                            tv_title.text = StringUtil.concat(quality.itemType, " | ", quality.itemWork)
                            //加载网站
                            webView.loadUrl(quality.detailUrl.toString())
                        }
                        //图片
                        gpsv_disclosure.setAttachments(quality.picList)
                    } else {
                        // body may be null here, so the toast can receive a null message.
                        ToastUtil.toastBottom(body?.message)
                        //关闭当前页面
                        mActivity.onBackPressed()
                    }
                }
            })
    }

    companion object {
        /**
         * Stores the caller's bundle as arguments; onEnterAnimationEnd reads every key from it.
         */
        fun newInstance(args: Bundle?): QualityDisclosureDetailFragment {
            return QualityDisclosureDetailFragment().apply {
                arguments = args
            }
        }
    }

    override fun onDestroy() {
        webView.apply {
            // Blank content replaces the page first. The view is then detached from its parent,
            // stopped, has JavaScript turned off, its history cleared and children removed, and is
            // destroyed before super.onDestroy runs.
            loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            if (parent != null) {
                (parent as ViewGroup).removeView(this)
            }
            stopLoading()
            settings.javaScriptEnabled = false
            clearHistory()
            removeAllViews()
            destroy()
        }
        super.onDestroy()
    }
}
