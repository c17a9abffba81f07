/*
 * Collects a feedback text and up to 9 pictures for a flow and submits them from a swipe-back
 * page. onLazyInitView sets up the title, the picture picker and the text filter, then binds the
 * listeners. A throttled commit click checks the text and launches a coroutine on a scope the
 * fragment owns. If pictures were picked, that coroutine uploads them on IO, then builds the JSON
 * with FlowAdvice and hands it to postAdvice, whose callback closes the page when the server
 * returns code "200". onDestroyView cancels any submit coroutine that is still running.
 */
package com.jalrevio.erp.main.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import api.ApiRequest
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.entity.FlowAdvice
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.utils.EmojiManager
import com.jalrevio.erp.utils.SpanTextBuilder
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.uploadMediaAsPictures
import com.jalrevio.erp.widget.PictureSelectRecyclerView
import com.lzy.okgo.model.Response
import callback.JsonCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FLowAdviceFragment : BaseSwipeBackFragment() {

    companion object {
        /**
         * The bundle becomes the fragment's arguments, and flowId reads its "INFORMATION_FLOW_ID"
         * key.
         */
        fun newInstance(
            params: Bundle
        ): FLowAdviceFragment {
            val fragment = FLowAdviceFragment()
            fragment.arguments = params
            return fragment
        }
    }
    /**
     * 流程id
     */
    private val flowId : String? by lazy {
        // Read lazily on first use, so arguments must already be set; it stays null if the key or
        // the arguments are missing.
        arguments?.getString("INFORMATION_FLOW_ID")
    }
    /**
     * The SupervisorJob keeps one failed child from cancelling the scope, so later submits can
     * still launch.
     */
    private val adviceScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun getLayoutId(): Int = R.layout.fragment_flow_advice

    override fun onDestroyView() {
        // Only the children are cancelled, so the scope's own job stays active and can launch
        // again if the view is recreated.
        adviceScope.coroutineContext.cancelChildren()
        super.onDestroyView()
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {

    }

    /**
     * All view setup happens here, so requireView lookups and bindListeners assume the view
     * already exists.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_page_title).text = "反馈"
        requireView().findViewById<ImageView>(R.id.iv_title_left).setOnClickListener(object :ThrottledClickListener(){
            override fun onThrottledClick(v: View?) {
                hideSoftInput()
                mActivity.onBackPressed()
            }
        })

        // Editable picker limited to 9 pictures.
        requireView().findViewById<PictureSelectRecyclerView>(R.id.psrv_pic).initView(this,9,isRead = false,padding = 40f,index = 0)
        // The 200 passed here matches the "/200" counter built in afterTextChanged.
        requireView().findViewById<EditText>(R.id.et_advice).filters = EmojiManager.getEmojiFilter(200)
        bindListeners()
    }


    /**
     *  去除双击操作
     */
    private val noDoubleClickListener: ThrottledClickListener =
        object : ThrottledClickListener() {
            override fun onThrottledClick(v: View?) {
                when (v?.id) {
                    R.id.btn_commit -> { //提交反馈
                        // Trimmed, so input made only of whitespace is rejected as empty.
                        var  advice =  requireView().findViewById<EditText>(R.id.et_advice).editableText.toString().trim()
                        if (TextUtils.isEmpty(advice)){
                            ToastUtil.showShort("问题与建议不能为空！")
                            return
                        }else{
                            // The work runs on Main and only the upload runs on IO.
                            adviceScope.launch {
                                withContext(Dispatchers.Main){
                                    showLoading()
                                }
                                try {

                                // With no pictures, the JSON is built with a null media name and
                                // posted straight away.
                                if (requireView().findViewById<PictureSelectRecyclerView>(R.id.psrv_pic).getMediaList().isNullOrEmpty()){
                                    var paramAdvice =  FlowAdvice.getFlowAdviceJson(advice,flowId,null)
                                    postAdvice(paramAdvice)
                                }else{
                                    var medias = requireView().findViewById<PictureSelectRecyclerView>(R.id.psrv_pic).getMediaList()
                                    // The upload runs off the main thread, and a null or empty
                                    // result counts as a failed upload.
                                    var mediaFileName = withContext(Dispatchers.IO) {
                                        uploadMediaAsPictures(medias)
                                    }
                                    if (mediaFileName.isNullOrEmpty()){
                                        withContext(Dispatchers.Main){
                                            ToastUtil.showShort("图片上传失败！")
                                            dismissLoadingDialog()
                                        }

                                        // Leaves the coroutine without posting, and the loading
                                        // dialog was already dismissed just above.
                                        return@launch
                                    }else{
                                        var paramAdvice =  FlowAdvice.getFlowAdviceJson(advice,flowId,mediaFileName)
                                        postAdvice(paramAdvice)
                                    }
                                }
                                } catch (e: CancellationException) {
                                    // Rethrown so that cancellation from onDestroyView still ends
                                    // the coroutine instead of being caught below; the dialog is
                                    // not dismissed on this path.
                                    throw e
                                } catch (e: Exception) {
                                    // Any other failure, such as requireView throwing once the
                                    // view is gone, hides the loading dialog without showing a
                                    // toast.
                                    dismissLoadingDialog()
                                }

                            }
                        }
                    }
                }
            }
        }

    private fun bindListeners() {
        requireView().findViewById<Button>(R.id.btn_commit).setOnClickListener(noDoubleClickListener)
        requireView().findViewById<EditText>(R.id.et_advice).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable) {
                // At exactly 200 characters the count is drawn in tv_FF4D00, for example
                // "200/200"; at 150 characters "150/200" is drawn entirely in tv_333333.
                var span = if (s.toString().length == 200) {
                    SpanTextBuilder.buildColoredText(
                        "${s.toString().length}",
                        R.color.tv_FF4D00,
                        ScreenUtils.spToPx(14f),
                        "/200",
                        R.color.tv_333333,
                        ScreenUtils.spToPx(14f)
                    )
                } else {
                    SpanTextBuilder.buildColoredText(
                        "${s.toString().length}",
                        R.color.tv_333333,
                        ScreenUtils.spToPx(14f),
                        "/200",
                        R.color.tv_333333,
                        ScreenUtils.spToPx(14f)
                    )
                }

                requireView().findViewById<TextView>(R.id.tv_advice_text_num).text = span
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The button is enabled only while the trimmed text is non-empty, which works
                // alongside the empty check in the click handler.
                requireView().findViewById<Button>(R.id.btn_commit).isEnabled = !TextUtils.isEmpty(s.toString().trim())
            }
        })
    }


    /**
     * The request completes asynchronously, and both callbacks dismiss the loading dialog shown
     * when the coroutine started.
     */
    private fun postAdvice(flowAdvice:String?){
        ApiRequest.submitInfoFeedback(this,flowAdvice,object :
            JsonCallback<ObjectDataBase<Any>>(){
            override fun onSuccess(response: Response<ObjectDataBase<Any>>?) {
                ToastUtil.showShort(response?.body()?.message)
                dismissLoadingDialog()
                // Only body code "200" closes the page; any other code shows the server message
                // and keeps the input so the user can retry.
                if (response?.body()?.code == "200"){
                    hideSoftInput()
                    mActivity.onBackPressed()
                }
            }

            override fun onError(response: Response<ObjectDataBase<Any>>?) {
                super.onError(response)
                dismissLoadingDialog()
                // Shows the exception message from the response, which may be null.
                ToastUtil.showShort(response?.exception?.message)
            }
        })
    }
}
