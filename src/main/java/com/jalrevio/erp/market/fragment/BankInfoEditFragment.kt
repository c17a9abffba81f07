/*
 * Edits one bank account record for a CRM customer, either prefilled from an existing record or
 * blank for a new one, as chosen by the edit mode argument. Setup runs in onLazyInitView, which
 * routes every click through one listener and fills the fields when editing. Picking the bank name
 * opens a search page, and its result comes back as event 397, which fills the bank name and
 * relation number fields. Submitting checks the fields in a fixed order and uploads the chosen
 * pictures. It then either sends an audit request to the server for a new record, or posts event
 * 398 with the edited record and its list position back over the EventBus.
 */
package com.jalrevio.erp.market.fragment

import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.lifecycleScope
import api.ApiRequests
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.entity.ConstForEngineer
import com.jalrevio.erp.engineer.entity.SearchBase
import com.jalrevio.erp.engineer.fragment.SearchRecyclerviewFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.market.entity.CrmBankInfo
import com.jalrevio.erp.market.entity.CrmBankInfoUpload
import com.jalrevio.erp.utils.EventBus
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpanTextBuilder
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.uploadMediaAsPictures
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.CustomMemoLayout
import com.jalrevio.erp.widget.PictureSelectRecyclerView
import com.jalrevio.erp.widget.ShapeButton
import android.text.TextUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BankInfoEditFragment : BaseFragment() {

    /**
     * Read once on first access and null when there are no arguments or no such key. It is used
     * only as the customer id in the upload for a new record.
     */
    private val crmId: String? by lazy { arguments?.getString("MARKET_CRM_ID") }

    //0 修改已有银行信息，1 新增银行信息
    private val editMode: Int? by lazy { arguments?.getInt("BANK_INFO_EDIT_MODE") }

    /**
     * Read from LIST_INDEX only in mode 0, with -1 when absent. It is attached to the record
     * posted back as event 398.
     */
    private var listIndex: Int? = -1

    companion object {
        /**
         * Passes the caller's Bundle through unchanged. The keys read are MARKET_CRM_ID and
         * BANK_INFO_EDIT_MODE, plus BANK_INFO_BEAN and LIST_INDEX in mode 0.
         */
        fun newInstance(args: Bundle?): BankInfoEditFragment {
            val fragment = BankInfoEditFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_bankinfo_edit
    }

    /**
     * Left empty; all view setup runs in onLazyInitView instead.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_page_title).text = getString(R.string.str_bank_account)
        requireView().findViewById<ImageView>(R.id.iv_title_left).setOnClickListener(clickListener)
        //图片标题及必填提示文字
        val spannable = SpanTextBuilder.buildColoredText(
            "上传图片", R.color.color_222222, ScreenUtils.dpToPx(15.0f),
            "(必填，开户许可证或银行信息材料)", R.color.color_999999, ScreenUtils.dpToPx(15.0f)
        )
        // Limits the account number keyboard to digits.
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_bank_number).editText.inputType = InputType.TYPE_CLASS_NUMBER
        requireView().findViewById<TextView>(R.id.tv_pic_title).text = spannable

        requireView().findViewById<CustomEditTextClearView>(R.id.cec_bank_name).setOnClickListener(clickListener)
        requireView().findViewById<ShapeButton>(R.id.sb_submit).setOnClickListener(clickListener)


        requireView().findViewById<PictureSelectRecyclerView>(R.id.psv_pic_list).initView(
            this,
            9, null, false, 48f, 0
        )

        // Mode 0 prefills from the parcelled record. Mode 1 shows the description memo instead,
        // and checkData treats a visible memo as a required field.
        if (editMode == 0) {
            val bankInfo = arguments?.getParcelable<CrmBankInfo>("BANK_INFO_BEAN")
            listIndex = arguments?.getInt("LIST_INDEX", -1)
            bankInfo?.let {
                showBankInfo(it)
            }

        } else if (editMode == 1) {
            requireView().findViewById<CustomMemoLayout>(R.id.cm_add_desc).visibility = View.VISIBLE
        }
    }

    /**
     * Every click first hides the soft keyboard and then dispatches on the view id; a null view
     * matches no branch.
     */
    private val clickListener = object : ThrottledClickListener() {
        override fun onThrottledClick(view: View?) {
            hideSoftInput()
            when (view?.id) {
                R.id.iv_title_left -> {
                    //返回
                    mActivity.onBackPressed()
                }
                // The chosen bank does not come back as a return value; it arrives later through
                // onEventReceived as event 397.
                R.id.cec_bank_name -> {
                    val bundle = Bundle()
                    bundle.putInt("RECYCLER_SEARCH_TYPE", ConstForEngineer.RECYCLER_SEARCH_CRM_BANK_LIST)
                    start(SearchRecyclerviewFragment.newInstance(bundle))
                }
                R.id.sb_submit -> {
                    checkData()
                }
            }
        }
    }

    /**
     * Fields are checked in order: bank name, relation number, account number, pictures, then
     * description. The first empty one shows a toast and stops, so each tap gives at most one
     * message.
     */
    private fun checkData() {
        val bankName = requireView().findViewById<CustomEditTextClearView>(R.id.cec_bank_name).getTextViewString()
        val bankNo = requireView().findViewById<CustomEditTextClearView>(R.id.cec_relation_number).getTextViewString()
        val bankAccount = requireView().findViewById<CustomEditTextClearView>(R.id.cec_bank_number).getEditTextString()
        val desc = requireView().findViewById<CustomMemoLayout>(R.id.cm_add_desc).memoContent
        if (TextUtils.isEmpty(bankName)) {
            ToastUtil.showShort("开户行名称不能为空！")
            return
        }
        if (TextUtils.isEmpty(bankNo)) {
            ToastUtil.showShort("联行号不能为空！")
            return
        }
        if (TextUtils.isEmpty(bankAccount)) {
            ToastUtil.showShort("银行账号不能为空！")
            return
        }
        val pictureList = requireView().findViewById<PictureSelectRecyclerView>(R.id.psv_pic_list).getMediaList()
        if (pictureList.isNullOrEmpty()) {
            ToastUtil.showShort("图片不能为空！")
            return
        }
        // The description is required only when its memo is visible, which setup arranges only in
        // mode 1.
        if (requireView().findViewById<View>(R.id.cm_add_desc).visibility == View.VISIBLE
            && TextUtils.isEmpty(desc)
        ) {
            ToastUtil.showShort("添加说明不能为空！")
            return
        }
        // A checked switch gives 1 and an unchecked one gives 0, the same encoding showBankInfo
        // reads back.
        val isDefault = if (requireView().findViewById<SwitchCompat>(R.id.switch_is_default_account).isChecked) 1 else 0

        //提交前上传图片
        lifecycleScope.launch {
            // The loading dialog is shown on the main thread before switching to IO. The branches
            // below dismiss it on Main before they touch toasts or navigation.
            showLoading()
            withContext(Dispatchers.IO) {
                val fragment = mFragment
                val pictureList = requireView().findViewById<PictureSelectRecyclerView>(R.id.psv_pic_list).getMediaList()
                // A null or empty upload result counts as failure, and nothing is submitted to the
                // server.
                val fileInfoList = fragment.uploadMediaAsPictures(pictureList)

                if (fileInfoList.isNullOrEmpty()) {
                    withContext(Dispatchers.Main) {
                        dismissLoadingDialog()
                        ToastUtil.showShort("上传图片失败")
                    }
                } else {
                    // fileInfoList fills both the second positional parameter and the named
                    // fileList.
                    val data =
                        CrmBankInfo(
                            bankAccount, fileInfoList, bankName, bankNo,
                            isdefault = isDefault, fileList = fileInfoList
                        )
                    // The payload carries a list, and here that list always holds a single entry.
                    val list = ArrayList<CrmBankInfo>()
                    list.add(data)

                    if (editMode == 1) {
                        //保存到后台
                        val bankInfoUpload = CrmBankInfoUpload(crmId, desc, list)
                        val jsonString = GsonUtil.toJson(bankInfoUpload)
                        // The request runs on the IO dispatcher. The server message is shown
                        // whatever the outcome, and the page closes only when code equals the
                        // string "200".
                        val result = ApiRequests.saveBankAudit(fragment, jsonString)
                        withContext(Dispatchers.Main) {
                            dismissLoadingDialog()
                            ToastUtil.showLong(result.message)
                            if (result.code == "200") {
                                mActivity.onBackPressed()
                            }
                        }
                    } else if (editMode == 0) {
                        // Mode 0 sends no request. The record, tagged with listIndex, is posted as
                        // event 398 and the page closes.
                        withContext(Dispatchers.Main) {
                            dismissLoadingDialog()
                            val event = Event<CrmBankInfo>(398)
                            data.index = listIndex
                            event.date = data
                            EventBus.post(event)

                            mActivity.onBackPressed()
                        }
                    }
                }
            }
        }
    }

    /**
     * The default switch is only ever set on, when isdefault is 1; a null or other value leaves it
     * as it is. Pictures are set only when the record has at least one.
     */
    private fun showBankInfo(bankInfo: CrmBankInfo) {
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_bank_name).setTextViewString(bankInfo.bankName)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_relation_number).setTextViewString(bankInfo.bankNo)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_bank_number).editText.setText(bankInfo.bankCardNo)
        bankInfo.isdefault?.let {
            if (it == 1) {
                requireView().findViewById<SwitchCompat>(R.id.switch_is_default_account).isChecked = true
            }
        }
        if (!bankInfo.bankFileList.isNullOrEmpty()) {
            requireView().findViewById<PictureSelectRecyclerView>(R.id.psv_pic_list).setPictures(bankInfo.bankFileList)
        }
    }

    /**
     * The event data is cast to SearchBase for code 397, so other data under that code would
     * throw. Its name fills the bank name field and its extraOne fills the relation number field.
     */
    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when (event.code) {
            397 -> {
                //开户行搜索结果返回
                val searchBase = event.date as SearchBase
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_bank_name).setTextViewString(searchBase.name)
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_relation_number)
                    .setTextViewString(searchBase.extraOne)
            }
        }
    }

    override fun isEventBusRegister(): Boolean {
        return true
    }
}
