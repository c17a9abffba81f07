/*
 * Lets the user start adding a customer or a related unit, in one of two modes chosen by the
 * "ADD_COMPANY_TYPE" argument. Mode 0 shows a company-type step filled from a server tag list and
 * passes the chosen type on to AddCustomerFragment. Mode 1 hides that step and opens
 * AddRelativeUnitFragment. One button picks and uploads an image in a coroutine under uploadJob,
 * then opens the next page with ADD_CRM_MODE 0 and the uploaded picture; the other opens it at
 * once with ADD_CRM_MODE 1. selectedCompanyType is state shared by the tag callback and both add
 * buttons, and click handling starts only once onLazyInitView has attached the listeners.
 */
package com.jalrevio.erp.market.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jalrevio.erp.R
import com.jalrevio.erp.app.ErpApp
import com.jalrevio.erp.base.BaseSwipeBackFragment
import callback.JsonCallback
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.entity.LogModuleBean
import com.jalrevio.erp.market.entity.ClueTagNet
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.permission.CompatPermissionManager
import com.jalrevio.erp.utils.setupClueTagLayout
import com.jalrevio.erp.utils.uploadMediaAsPictures
import com.jalrevio.erp.widget.flowlayout.TagFlowLayout
import com.lzy.okgo.model.Response
import api.ApiRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CrmCardSelectFragment: BaseSwipeBackFragment() {

    companion object {
        /**
         * Callers put "ADD_COMPANY_TYPE" in the bundle to choose the mode; a null bundle leaves
         * the fragment without arguments.
         */
        fun newInstance(bundle: Bundle? = null): CrmCardSelectFragment {
            val fragment = CrmCardSelectFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * A single throttled listener serves all three clickable views and dispatches on view id; any
     * other id does nothing.
     */
    private val clickListener = object : ThrottledClickListener() {
        override fun onThrottledClick(v: View?) {
            when (v?.id) {
                R.id.iv_title_left -> {
                    _mActivity.onBackPressed()
                }
                R.id.tv_add_crm_by_no_card -> {
                    // In mode 0 a company type must be chosen before picking, because its name and
                    // code are forwarded with the upload result; mode 1 needs no type.
                    if (addMode == 0 && selectedCompanyType == null) {
                        ToastUtil.showShort("请选择企业性质！")
                        return
                    }
                    // The log is sent before picking starts, so the action is recorded even if
                    // picking is cancelled or the upload fails.
                    ApiRequest.addLog(ErpApp.getAppContext(), LogModuleBean.getLogJson("", "新增客户-手工"))
                    seletPicAndUpload()
                }
                R.id.tv_add_crm_by_card -> {
                    ApiRequest.addLog(ErpApp.getAppContext(), LogModuleBean.getLogJson("", "新增客户-名片"))
                    // ADD_CRM_MODE 1 opens the next page with no picture, while the upload path
                    // passes 0 together with CRM_CARD_PIC.
                    when (addMode) {
                        0 -> {
                            if (selectedCompanyType == null) {
                                ToastUtil.showShort("请选择企业性质！")
                                return
                            }
                            val bundle = Bundle()
                            bundle.putInt("ADD_CRM_MODE", 1)
                            bundle.putString("COMPNY_TYPE_NAME", selectedCompanyType?.name)
                            bundle.putString("COMPNY_TYPE_ID", selectedCompanyType?.code)
                            start(AddCustomerFragment.newInstance(bundle))
                        }
                        1 -> {
                            val bundle = Bundle()
                            bundle.putInt("ADD_CRM_MODE", 1)
                            start(AddRelativeUnitFragment.newInstance(bundle))
                        }
                    }
                }
            }
        }
    }

    /**
     * Read once on first access and typed Int?. It is 0 when the key is absent and null when there
     * are no arguments at all, in which case no when branch on it runs.
     */
    private val addMode by lazy {
        arguments?.getInt("ADD_COMPANY_TYPE", 0)
    }

    /**
     * Set only by the tag callback in loadCompanyTypes, so it stays null in mode 1 and in mode 0
     * until a tag is tapped.
     */
    private var selectedCompanyType: ClueTagNet? = null

    /**
     * Parent of every upload coroutine; cancelling it also stops the navigation that would follow
     * an upload.
     */
    private val uploadJob = Job()

    override fun onDestroy() {
        // Active children mean an upload is still running with its dialog shown; the coroutine's
        // own dismiss will not run after cancel, so the dialog is closed here.
        if (uploadJob.children.any()) dismissLoadingDialog()
        uploadJob.cancel()
        super.onDestroy()
    }

    private fun loadCompanyTypes(){
        // Fetches the tag list for a fixed group code; the result fills the companyType flow
        // layout.
        ApiRequest.getParametersTags(mFragment, "4136", object :
            JsonCallback<ListDataBase<ClueTagNet>>(_mActivity) {
            override fun onSuccess(response: Response<ListDataBase<ClueTagNet>>?) {
                val listDataBase = response?.body()
                // Only code "200" with a non-empty list is used; anything else toasts the server
                // message.
                if (listDataBase!=null&&listDataBase.code == "200"&& !listDataBase.content.isNullOrEmpty()) {
                    val data = listDataBase.content!!
                    // Drop the first "individual owner" entry from the company types
                    data.run {
                        forEachIndexed { index, clueTag ->
                            if (clueTag.name == "个人业主") {
                                // Returning from run right after removeAt ends the loop, so only
                                // the first matching entry goes and the list is not walked after
                                // it changes; e.g. [A, match, B, match] becomes [A, B, match].
                                data.removeAt(index)
                                return@run
                            }
                        }
                    }
                    // If the view is gone when the response arrives, the list is dropped.
                    val companyTypeTags = view?.findViewById<TagFlowLayout>(R.id.companyType) ?: return
                    setupClueTagLayout(companyTypeTags, _mActivity, data, false) {
                        // Only the first element of the selection the callback receives is kept.
                        selectedCompanyType = it[0]
                    }
                } else {
                    ToastUtil.toastBottom(listDataBase?.message)
                }
            }
            override fun onError(response: Response<ListDataBase<ClueTagNet>>?) {
                super.onError(response)
                // super.onError runs first, then the exception message is shown.
                ToastUtil.toastBottom(response?.exception?.message)
            }
        })
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // Only mode 0 loads company types, so in mode 1 the type never gets set.
        when (addMode) {
            0 -> {
                view?.findViewById<TextView>(R.id.tv_page_title)!!.text = getString(R.string.add_crm_company)
                // The "step two" prefix follows the company-type choice shown above it as step
                // one.
                view?.findViewById<TextView>(R.id.tv_label)!!.text = "第二步：${getString(R.string.add_crm_select_card_hint)}"
                view?.findViewById<LinearLayout>(R.id.llStep1)!!.visibility = View.VISIBLE
                loadCompanyTypes()
            }
            1 -> {
                view?.findViewById<TextView>(R.id.tv_page_title)!!.text = getString(R.string.add_customer_title)
                view?.findViewById<TextView>(R.id.tv_label)!!.text = getString(R.string.please_select_add_unit_style)
                view?.findViewById<LinearLayout>(R.id.llStep1)!!.visibility = View.GONE
            }
        }
        // Listeners are attached here because initView is empty.
        view?.findViewById<ImageView>(R.id.iv_title_left)!!.setOnClickListener(clickListener)
        view?.findViewById<TextView>(R.id.tv_add_crm_by_no_card)!!.setOnClickListener(clickListener)
        view?.findViewById<TextView>(R.id.tv_add_crm_by_card)!!.setOnClickListener(clickListener)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {}

    override fun getLayoutId(): Int = R.layout.fragment_crm_select_card

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the results to CompatPermissionManager so requests it started get their answers.
        CompatPermissionManager.handleResult(requestCode, permissions, grantResults)
    }

    /**
     * Picks one card image, uploads it and opens the matching add page with the uploaded picture.
     */
    private fun seletPicAndUpload() {
        // The callback gets the picked media list and starts the upload off the main thread.
        requestPickImages(true, 1) { mediaList ->
            CoroutineScope(Dispatchers.IO + uploadJob).launch {
                withContext(Dispatchers.Main) {
                    showLoading()
                }
                // async followed at once by await runs the upload and suspends until it returns
                // null or a list of uploaded pictures.
                val uploadImgCodes = async {
                    mFragment.uploadMediaAsPictures(mediaList)
                }.await()
                // Dialog, toast and fragment start must run on Main.
                withContext(Dispatchers.Main) {
                    dismissLoadingDialog()
                    // Null and empty both count as failure; the user stays here and can tap again.
                    if (uploadImgCodes == null || uploadImgCodes.isEmpty()) {
                        ToastUtil.showShort("上传名片失败，请重试！")
                        return@withContext
                    } else {
                        when (addMode) {
                            0 -> {
                                Bundle().let {
                                    it.putInt("ADD_CRM_MODE", 0)
                                    // Only the first uploaded picture is passed on.
                                    it.putParcelable("CRM_CARD_PIC", uploadImgCodes[0])
                                    it.putString("COMPNY_TYPE_NAME", selectedCompanyType?.name)
                                    it.putString("COMPNY_TYPE_ID", selectedCompanyType?.code)
                                    start(AddCustomerFragment.newInstance(it))
                                }
                            }
                            1 -> {
                                Bundle().let {
                                    it.putInt("ADD_CRM_MODE", 0)
                                    it.putParcelable("CRM_CARD_PIC", uploadImgCodes[0])
                                    start(AddRelativeUnitFragment.newInstance(it))
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
