/*
 * Edits a worker's bank card: the user picks a bank from a search list, scans or types the card
 * number, and saves. A picked bank comes back as event 2930 carrying a SearchBase, whose name,
 * extraOne and id fill the bank name field, bankNo and recordId. Scanning opens CameraActivity
 * with request code 204. The returned image path is uploaded on the IO dispatcher and sent to a
 * bank card lookup whose number fills the number field. Saving checks both fields, builds a JSON
 * body from them, the picked bank's values and the fragment arguments, and on a "200" reply posts
 * event 446 and navigates back.
 */
package com.jalrevio.erp.engineer.fragment.team_management

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.baidu.ocr.ui.camera.CameraActivity
import com.bilibili.boxing.model.entity.BaseMedia
import com.bilibili.boxing.model.entity.impl.ImageMedia
import com.jalrevio.erp.R
import com.jalrevio.erp.app.ErpApp
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.entity.ConstForEngineer
import com.jalrevio.erp.engineer.entity.SearchBase
import com.jalrevio.erp.engineer.fragment.SearchRecyclerviewFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.hr.entity.AnalysisBankInfo
import com.jalrevio.erp.utils.EventBus
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.createTempImageFile
import com.jalrevio.erp.utils.uploadMediaAsPictures
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.ShapeButton
import com.lzy.okgo.model.Response
import api.ApiRequest
import api.ApiRequests
import callback.JsonCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class BankCardEditFragment: BaseFragment() {

    /**
     * Read lazily from the arguments and sent as Person_Id on save; null when there are no
     * arguments or the key is absent.
     */
    val personId : String? by lazy { arguments?.getString("WORKER_BACK_ID") }

    /**
     * Read lazily like personId and sent as Worker_Id on save.
     */
    val workerId : String? by lazy { arguments?.getString("TEAM_WORKER_ID") }

    /**
     * Stays empty until a bank is picked, then holds SearchBase.id and is sent as Id.
     */
    var recordId = ""

    /**
     * Lazy, so one ClickHandler instance serves all five clickable views in onLazyInitView.
     */
    private val clickListener : ThrottledClickListener by lazy { ClickHandler(this) }

    companion object {
        /**
         * The bundle becomes the arguments, so it should carry WORKER_BACK_ID and TEAM_WORKER_ID
         * for personId and workerId.
         */
        fun newInstance(bundle: Bundle?): BankCardEditFragment {
            val fragment = BankCardEditFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Stays empty until a bank is picked, then holds SearchBase.extraOne and is sent as Bank_No.
     */
    var bankNo = ""

    override fun getLayoutId(): Int = R.layout.fragment_bank_card_edit

    /**
     * Left empty; views are looked up and wired in onLazyInitView instead.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {  }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reacts only to request code 204 from the scan click with an OK result, so a cancelled
        // scan leaves the number field unchanged.
        if (requestCode == 204 && resultCode == Activity.RESULT_OK) {
            uploadAnalysisBankCard(data?.getStringExtra("outputFilePath"))
        }
    }

    /**
     * Uses requireView, so this runs only while the fragment's view exists.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_page_title).text = "银行信息"
        requireView().findViewById<ImageView>(R.id.iv_title_left).setOnClickListener(clickListener)

        requireView().findViewById<ImageView>(R.id.iv_scan_bank_code).setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_bank_name).setOnClickListener(clickListener)
        requireView().findViewById<ShapeButton>(R.id.sb_cancel).setOnClickListener(clickListener)
        requireView().findViewById<ShapeButton>(R.id.sb_save).setOnClickListener(clickListener)
    }

    override fun usesEventBus(): Boolean {
        return true
    }

    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        // For code 2930 the payload is cast to SearchBase. Its name fills the field, extraOne
        // becomes bankNo and id becomes recordId, and all three go into the save body.
        when(event.code) {
            2930 -> {
                val searchBase = event.date as SearchBase
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_bank_name).setTextViewString(searchBase.name)
                bankNo = searchBase.extraOne
                recordId = searchBase.id
            }
        }
    }



    //上传照片
    private fun uploadAnalysisBankCard(file: String?) {
        // Runs in lifecycleScope, so the work stops with the fragment's lifecycle. The loading
        // dialog shows on the main thread, the upload and request run on IO, and each UI update
        // switches back to Main.
        lifecycleScope.launch {
            showLoading()
            withContext(Dispatchers.IO) {
                val imageMedia: ArrayList<BaseMedia> = ArrayList()
                // The single scanned file is wrapped in a one-element media list with id "0", the
                // shape uploadMediaAsPictures takes.
                imageMedia.add(ImageMedia("0", file))
                val uploadImagePathList =  mFragment.uploadMediaAsPictures(imageMedia)
                // A null or empty upload result is treated as a recognition failure, and no lookup
                // request is made.
                if (uploadImagePathList.isNullOrEmpty()) {
                    withContext(Dispatchers.Main) {
                        dismissLoadingDialog()
                        ToastUtil.showShort("银行卡识别失败！")
                    }
                } else {
                    // Only the first uploaded entry's URL is sent for recognition.
                    val response: ObjectDataBase<AnalysisBankInfo> = ApiRequests.getBankCardInfo(mFragment,uploadImagePathList[0].url!!)
                    withContext(Dispatchers.Main) {
                        dismissLoadingDialog()
                        // The number field is filled only on code "200"; any other code shows the
                        // failure toast and keeps what was typed.
                        if (response.code == "200") {
                            requireView().findViewById<EditText>(R.id.et_bank_number).setText(response.data.bankCardNumber)
                        } else {
                            ToastUtil.showShort("银行卡识别失败！")
                        }
                    }
                }
            }
        }
    }


    /**
     * Dispatches by view id. It holds the fragment so it can reach its views, activity and fields.
     */
    private class ClickHandler(private val fragment: BankCardEditFragment) : ThrottledClickListener(500) {
        override fun onThrottledClick(v: View) {
            when (v.id) {
                R.id.iv_title_left -> {
                    fragment.mActivity.onBackPressed()
                }
                // Opens the search list in worker bank info mode; onEventReceived's 2930 branch is
                // what fills the bank fields afterwards.
                R.id.cec_bank_name -> {
                    val bundle = Bundle()
                    bundle.putInt("RECYCLER_SEARCH_TYPE", ConstForEngineer.RECYCLER_SEARCH_WORKER_BANK_INFO)
                    fragment.start(SearchRecyclerviewFragment.newInstance(bundle))
                }
                R.id.iv_scan_bank_code -> {
                    // A fresh temp file path is passed as outputFilePath, and request code 204
                    // matches the check in onActivityResult.
                    val intent = Intent(fragment.mActivity, CameraActivity::class.java)
                    intent.putExtra("outputFilePath", ErpApp.getInstance().application.createTempImageFile()?.absolutePath)
                    intent.putExtra("contentType", "bankCard")
                    fragment.startActivityForResult(intent, 204)
                }
                R.id.sb_cancel -> {
                    fragment.mActivity.onBackPressed()
                }
                // Bank name is validated before card number; the first empty one shows its toast
                // and returns without sending anything.
                R.id.sb_save -> {
                    val bankName = fragment.requireView().findViewById<CustomEditTextClearView>(R.id.cec_bank_name).getTextViewString()
                    val bankNumber = fragment.requireView().findViewById<EditText>(R.id.et_bank_number).text
                    when {
                        bankName.isNullOrEmpty() -> {
                            ToastUtil.showShort("请选择银行！")
                            return
                        }
                        bankNumber.isNullOrEmpty() -> {
                            ToastUtil.showShort("请输入银行卡号！")
                            return
                        }
                        else -> {
                            // For example, a picked bank with extraOne "X" and id "7" gives
                            // Bank_No "X" and Id "7". If no bank was picked, both go out as empty
                            // strings.
                            val bankCardBean = JSONObject()
                            bankCardBean.put("Bank_Name",bankName)
                            bankCardBean.put("Bank_Card_No",bankNumber)
                            bankCardBean.put("Bank_No",fragment.bankNo)
                            bankCardBean.put("Id", fragment.recordId)
                            bankCardBean.put("Person_Id",fragment.personId)
                            bankCardBean.put("Worker_Id",fragment.workerId)
                            ApiRequest.saveEditBank(fragment.mFragment,bankCardBean.toString(),object :
                                JsonCallback<ObjectDataBase<Any?>?>(fragment.mActivity)
                            {
                                // The server message is shown whatever the code. Only "200" posts
                                // event 446 and navigates back.
                                override fun onSuccess(response: Response<ObjectDataBase<Any?>?>?) {
                                    val responseMessage = response?.body()
                                    ToastUtil.showShort(responseMessage?.message)
                                    if (responseMessage?.code == "200") {
                                        EventBus.post(Event<Any>(446))
                                        fragment.mActivity.onBackPressed()
                                    }
                                }

                                // After the base handling, the exception message is shown as a
                                // bottom toast.
                                override fun onError(response: Response<ObjectDataBase<Any?>?>?) {
                                    super.onError(response)
                                    ToastUtil.toastBottom(response?.exception?.message)
                                }
                            })
                        }
                    }
                }
            }
        }
    }
}
