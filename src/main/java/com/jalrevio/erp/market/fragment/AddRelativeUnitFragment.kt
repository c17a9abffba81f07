/*
 * Builds and submits a form for adding a related company: the company name must first pass a
 * remote check, and in mode 0 the name comes from a business card recognized on the server.
 * onLazyInitView wires the views, starts the region tree load and bank list, then initFromParam
 * picks the mode. In mode 0, recognizeBusinessCard feeds fillCompanyInfo, which calls
 * checkCrmCompany itself; in mode 1, the check runs when the user taps the label beside the name.
 * handleCrmCheckResult sets the shared state (checked, checkPass, addressFromCrm) and locks the
 * name. Child pages report back through onEventReceived by event code, and checkData validates,
 * uploads pictures and posts a CrmUploadEntity.
 */
package com.jalrevio.erp.market.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequest
import api.ApiRequests
import com.bigkoo.pickerview.OptionsPickerView
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.fragment.overview.ProjectEditLocationFragment
import com.jalrevio.erp.engineer.fragment.qa_supervision.SimpleBeanFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.JavaPicture
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.entity.MultiSimpleBean
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.SimpleBean
import com.jalrevio.erp.main.fragment.MultiSimpleBeanFragment
import com.jalrevio.erp.market.adapter.AddUnitBankAdapter
import com.jalrevio.erp.market.entity.AddressEntity
import com.jalrevio.erp.market.entity.CardAnalysisResult
import com.jalrevio.erp.market.entity.CrmBankInfo
import com.jalrevio.erp.market.entity.CrmCheckResult
import com.jalrevio.erp.market.entity.CrmConnection
import com.jalrevio.erp.market.entity.CrmUploadEntity
import com.jalrevio.erp.market.entity.QicheckResult
import com.jalrevio.erp.shortcut.subsidy.bean.ProvinceCityBean
import com.jalrevio.erp.utils.DecimalInputWatcher
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpanTextBuilder
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.uploadMediaAsPictures
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.PictureSelectRecyclerView
import com.jalrevio.erp.widget.ShapeButton
import com.lzy.okgo.model.Response
import imageloader.ImageLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 新增相关单位：公司检核、名片识别回显并提交
 */
class AddRelativeUnitFragment : BaseFragment() {

    /**
     * One throttled listener serves every form control bound in bindClickListeners plus the title
     * back arrow; it dispatches on view id and hides the soft keyboard first, so a pending edit
     * never covers the next page or picker.
     */
    private val clickListener = object : ThrottledClickListener() {
        @SuppressLint("NonConstantResourceId")
        override fun onThrottledClick(v: View?) {
            hideSoftInput()
            when (v?.id) {
                // 返回按钮
                R.id.iv_title_left -> mActivity.onBackPressed()
                // 地区选择器
                R.id.cec_company_area -> {
                    // citiesLoaded becomes true only after buildCityLists finishes on its
                    // background coroutine, so the picker is never built from half-filled lists.
                    // The picker is created once and then reused, which keeps the last wheel
                    // positions between openings.
                    if (citiesLoaded) {
                        if (cityPicker == null) {
                            showCityPicker()
                        } else {
                            cityPicker?.show()
                        }
                    } else {
                        ToastUtil.showShort("地区数据加载中。。。")
                    }
                }

                // 业务类型选择
                R.id.cec_business_type -> {
                    val bundle = Bundle()
                    // The same code, 399, is handled in onEventReceived, where the returned
                    // selection sets the displayed types and businessTypeIds.
                    bundle.putInt("MULTI_SELECT_TYPE", 399)
                    if (!selectedBusinessTypes.isNullOrEmpty()) {
                        // The selection previously received through event 399 is handed back under
                        // WORKER_LABELS; with no earlier selection, the key is simply absent.
                        bundle.putParcelableArrayList("WORKER_LABELS", selectedBusinessTypes as ArrayList<out Parcelable>)
                    }
                    start(MultiSimpleBeanFragment.newInstance(bundle))
                }

                // 提交
                R.id.sb_submit -> {
                    // Submitting is refused until a check has succeeded; checked is cleared again
                    // when the name text changes after a successful check.
                    if (!checked) {
                        ToastUtil.showShort("请点击检核后在提交信息！")
                        return
                    }
                    checkData()
                }
                // 添加银行信息
                R.id.ll_add_unit_bank -> {
                    val editBundle = Bundle()
                    // No LIST_INDEX is passed here; onEventReceived adds a returned CrmBankInfo
                    // whose index is -1 as a new row, and otherwise edits the row at that index.
                    editBundle.putInt("BANK_INFO_EDIT_MODE", 0)
                    mFragment.start(BankInfoEditFragment.newInstance(editBundle))
                }

                //公司性质
                R.id.cec_company_type -> {
                    val bundle = Bundle()
                    // The chosen item comes back as event 347, which fills the company type text
                    // and companyTypeCode.
                    bundle.putInt("SIMPLE_BEAN_TYPE", 347)
                    start(SimpleBeanFragment.newInstance(bundle))
                }
                // 类型选择(348)
                R.id.cec_unit_type -> {
                    val bundle = Bundle()
                    bundle.putInt("SIMPLE_BEAN_TYPE", 348)
                    start(SimpleBeanFragment.newInstance(bundle))
                }
                //公司地址
                R.id.cec_company_address -> {
                    // An area must be chosen before the address page can open, because the city
                    // name passed below depends on the picked region.
                    if (TextUtils.isEmpty(view?.findViewById<CustomEditTextClearView>(R.id.cec_company_area)?.textViewString)) {
                        ToastUtil.showShort("请先选择所属地区！")
                        return
                    }
                    val bundle = Bundle()
                    bundle.putString("ENGINEER_PROJECT_ADDRESS", view?.findViewById<CustomEditTextClearView>(R.id.cec_company_address)?.textViewString)
                    bundle.putInt("LOCATION_TYPE", 415)
                    // Only a full three-level pick sends the city name; a province-only or
                    // province-plus-city pick sends the province name, and no pick sends nothing.
                    // Example: province X and city Y with no district gives selectedDistrict null,
                    // so the first test fails, the province is non-null, and MARKET_CITY_NAME
                    // becomes X.
                    if (selectedDistrict != null && selectedCity != null || selectedProvince == null) {
                        if (selectedCity != null && selectedDistrict != null) {
                            bundle.putString("MARKET_CITY_NAME", selectedCity!!.name)
                        }
                    } else {
                        bundle.putString("MARKET_CITY_NAME", selectedProvince!!.name)
                    }
                    // The address page answers with event 340, which sets the address text,
                    // latitude and longitude.
                    start(ProjectEditLocationFragment.newInstance(bundle))
                }
            }
        }
    }

    /**
     * These hold the last region chosen in onCityPicked. Lower levels are nulled when a shallower
     * level is picked.
     */
    private var selectedProvince: ProvinceCityBean? = null
    private var selectedCity: ProvinceCityBean? = null
    private var selectedDistrict: ProvinceCityBean? = null
    private var cityPicker: OptionsPickerView<ProvinceCityBean>? = null
    /**
     * This is the id of the deepest picked level (district, city or province). It is sent as area
     * on submit.
     */
    private var regionId: String? = ""
    /**
     * Set by handleCrmCheckResult for any response with code 200, and cleared by the name watcher.
     */
    var checked = false //是否已检核
    /**
     * When true, checkData no longer requires an address and onCityPicked stops clearing the
     * address field.
     */
    var addressFromCrm = false //地址是否由检核结果返回
        private set
    /**
     * Taken from info1 of the event 347 bean, and sent as customerNature.
     */
    private var companyTypeCode: String? = null  //公司类型code值
    /**
     * latitude and longitude come only from event 340. They stay null, and are submitted as null,
     * if no address was picked on the map.
     */
    var latitude: Double? = null
        private set
    var longitude: Double? = null
        private set

    //地区选择器
    private var citiesLoaded = false
    /**
     * cities[i] and districts[i] line up with provinces[i], and districts[i][j] with cities[i][j];
     * the picker's three wheels index into them by position.
     */
    val cities: MutableList<MutableList<ProvinceCityBean>> = ArrayList()
    val districts: MutableList<MutableList<MutableList<ProvinceCityBean>>> = ArrayList()
    var provinces: List<ProvinceCityBean>? = null
        private set
    /**
     * Bundle.getInt returns 0 for a missing key, so a fragment whose arguments lack ADD_CRM_MODE
     * runs in mode 0. The value is null only when no arguments were set.
     */
    val crmMode: Int? by lazy { arguments?.getInt("ADD_CRM_MODE") }

    //银行信息列表
    val bankInfoList: MutableList<CrmBankInfo> by lazy { ArrayList<CrmBankInfo>() }

    /**
     * The adapter wraps this same list instance, so every add, edit or removal on bankInfoList
     * must be followed by notifyDataSetChanged to show.
     */
    val bankAdapter: AddUnitBankAdapter by lazy { AddUnitBankAdapter(bankInfoList) }
    /**
     * This stays empty until the first successful check. The name watcher ignores text changes
     * while it is empty, so filling the name from a card before any check leaves checked
     * untouched.
     */
    private var lastCompanyName = ""
    /**
     * A comma-joined string of the selected type ids, built in the 399 event branch and sent as
     * businessType.
     */
    private var businessTypeIds: String? = null
    private var selectedBusinessTypes: List<MultiSimpleBean>? = null
    /**
     * This is 0 for a new company and the server's checkPass value for an existing one. It is
     * submitted as is.
     */
    private var checkPass: Int? = 0
    private var crmInfoHidden = true

    override fun getLayoutId(): Int {
        return R.layout.fragment_crm_add_other_unit
    }

    override fun usesEventBus(): Boolean {
        return true
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {}

    /**
     * Setup runs here rather than in initView. initFromParam comes last so that all listeners,
     * input types and the picture view exist before card recognition starts filling fields.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // 页面标题
        view?.findViewById<TextView?>(R.id.tv_page_title)?.text = getString(R.string.txt_crm_unit_title)
        // 返回功能
        view?.findViewById<ImageView?>(R.id.iv_title_left)?.setOnClickListener(clickListener)
        // 绑定点击事件
        bindClickListeners()
        // 加载省市区数据
        initCities()
        //银行信息
        initBankList()
        //注册资本
        view?.findViewById<CustomEditTextClearView?>(R.id.cec_register_capital)?.editText?.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        //限制小数输入格式
        view?.findViewById<CustomEditTextClearView?>(R.id.cec_register_capital)?.editText?.addTextChangedListener(
            DecimalInputWatcher(view?.findViewById<CustomEditTextClearView?>(R.id.cec_register_capital)?.editText)
        )
        //公司电话和联系电话
        view?.findViewById<CustomEditTextClearView?>(R.id.cec_company_phone)?.editText?.inputType = InputType.TYPE_CLASS_PHONE
        view?.findViewById<CustomEditTextClearView?>(R.id.cec_contact_phone)?.editText?.inputType = InputType.TYPE_CLASS_PHONE
        //企查查检核操作
        view?.findViewById<CustomEditTextClearView?>(R.id.cec_company_name)?.tvRightLabel?.text = getString(R.string.txt_crm_unit_check)
        view?.findViewById<CustomEditTextClearView?>(R.id.cec_company_name)?.tvRightLabel?.setTextColor(ContextCompat.getColor(mActivity, R.color.text_search_default_color))
        // The 500 ms throttle blocks repeat checks. showLoading is paired with a hideLoading on
        // every exit path of checkCrmCompany.
        view?.findViewById<CustomEditTextClearView?>(R.id.cec_company_name)?.tvRightLabel?.setOnClickListener(object : ThrottledClickListener(500) {
            override fun onThrottledClick(v: View?) {
                hideSoftInput()
                val companyName = view?.findViewById<CustomEditTextClearView?>(R.id.cec_company_name)?.editTextString
                //检查当前公司名称是否存在于系统以及其他
                showLoading()
                checkCrmCompany(companyName)
            }
        })
        //监听公司名称的变化
        view?.findViewById<CustomEditTextClearView?>(R.id.cec_company_name)?.editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            // This also fires on setText calls from code. When handleCrmCheckResult clears the
            // name for an already-registered company, lastCompanyName still holds the earlier
            // checked name (it is updated only after that call returns), so a second such check
            // resets checked.
            override fun afterTextChanged(editable: Editable?) {
                val s = editable.toString()
                //若当前公司名称与上次校验的不一致,标记为未校验状态
                if (lastCompanyName.isNotEmpty() && s != lastCompanyName) {
                    checked = false
                    //切换为默认提示
                    showDefaultTips()
                }
            }
        })

        // 图片上传
        view?.findViewById<PictureSelectRecyclerView?>(R.id.psv_unified_code)?.initView(this, 1, isRead = false, padding = 48f)
        val picAuthorize = SpanTextBuilder.createSpan("上传图片", R.color.text_title_color, ScreenUtils.dpToPx(15f), "(必填，请上传营业执照等)", R.color.text_notice_color, ScreenUtils.dpToPx(15f))
        view?.findViewById<TextView?>(R.id.tv_pic_unified_code)?.text = picAuthorize
        // 银行信息
        val bank = SpanTextBuilder.createSpanWithStyle(true, "银行信息", R.color.crm_unit_bank_label_color, ScreenUtils.dpToPx(15f), "(非必填)", R.color.text_notice_color, ScreenUtils.dpToPx(15f))
        view?.findViewById<TextView?>(R.id.tv_bank_info_lable)?.text = bank

        // 根据来源类型初始化不同模式
        initFromParam()
    }

    /**
     * 根据进入来源类型初始化数据
     */
    private fun initFromParam() {
        // Mode 0 recognizes a card and locks the name so it can come only from the card. Mode 1
        // shows the info section and tips at once and leaves the name editable with its check
        // label. Any other value sets up neither.
        when (crmMode) {
            0 -> {
                // A null picture is not rejected here; its null name and url go to the recognition
                // request as they are.
                val cardPic: JavaPicture? = arguments?.getParcelable<JavaPicture>("CRM_CARD_PIC")
                recognizeBusinessCard(cardPic)
                view?.findViewById<CardView?>(R.id.cd_card)?.visibility = View.VISIBLE
                view?.findViewById<CustomEditTextClearView?>(R.id.cec_company_name)?.setRightTextLabelVisible(false)
                view?.findViewById<CustomEditTextClearView?>(R.id.cec_company_name)?.editText?.isEnabled = false
                ImageLoader.load(view?.findViewById<ImageView?>(R.id.img_crm_card), cardPic?.url)
            }
            1 -> {
                view?.findViewById<LinearLayout?>(R.id.ll_crm_info)?.visibility = View.VISIBLE
                view?.findViewById<LinearLayout?>(R.id.ll_tips)?.visibility = View.VISIBLE
                view?.findViewById<CustomEditTextClearView?>(R.id.cec_company_name)?.setRightTextLabelVisible(true)
            }
        }
    }

    /**
     * 识别名片 现场识别名片-回显信息
     */
    private fun recognizeBusinessCard(cardPic: JavaPicture?) {
        // On success, the loading state stays up through fillCompanyInfo and is hidden by the
        // check callback in checkCrmCompany.
        showLoading()
            ApiRequest.analyzeBusinessCard(
                mFragment,
                cardPic?.fileName,
                cardPic?.url,
                object : JsonCallback<ObjectDataBase<CardAnalysisResult>>() {
                    override fun onError(response: Response<ObjectDataBase<CardAnalysisResult>>?) {
                        super.onError(response)
                        hideLoading()
                        //识别失败就退出当前页面，不允许空白填写
                        ToastUtil.showShort(response?.exception?.message)
                        mActivity.onBackPressed()
                    }

                    override fun onSuccess(response: Response<ObjectDataBase<CardAnalysisResult>>?) {
                        // In this mode the name field is disabled, so any failure, or a result
                        // without a company name, closes the page instead of leaving an empty
                        // form.
                        if (response?.body()?.code != "200") {
                            hideLoading()
                            ToastUtil.showShort(response?.body()?.message)
                            mActivity.onBackPressed()
                            return
                        }
                        val data = response!!.body().data
                        // companyName is a list, and fillCompanyInfo uses only its first entry;
                        // the same holds for phoneNumber.
                        if (data?.companyName != null && !data.companyName.isNullOrEmpty()){
                            //解析成功
                            fillCompanyInfo(data)
                        }else{
                            hideLoading()
                            ToastUtil.showShort(response.body()?.message)
                            mActivity.onBackPressed()
                        }
                    }
                })
    }

    /**
     * 填入数据
     */
    private fun fillCompanyInfo(result: CardAnalysisResult) {
        //自动填入数据
        val companyName = result.companyName!![0]
        // This runs before any check, while lastCompanyName is empty, so the name watcher does not
        // clear checked.
        view?.findViewById<CustomEditTextClearView?>(R.id.cec_company_name)?.editText?.setText(companyName)
        if (result.userName != null) {
            view?.findViewById<CustomEditTextClearView?>(R.id.cec_crm_contact)?.editText?.setText(result.userName)
        }
        // Only the first recognized phone number fills the contact phone; the company phone stays
        // empty.
        if (result.phoneNumber != null && !result.phoneNumber.isNullOrEmpty()){
            view?.findViewById<CustomEditTextClearView?>(R.id.cec_contact_phone)?.editText?.setText(result.phoneNumber!![0])
        }
        //解析成功后自动检核公司
        checkCrmCompany(companyName)
    }

    /**
     * 检查公司存在性
     */
    private fun checkCrmCompany(companyName: String?) {
        // 验证公司名称
        if (TextUtils.isEmpty(companyName)) {
            // Callers show loading before calling, so this early return must hide it.
            hideLoading()
            ToastUtil.showShort("公司名称不能为空！")
            return
        }
        // 执行公司检核
        ApiRequest.checkCompanyQiChaCha(
            mFragment,
            companyName,
            object : JsonCallback<ObjectDataBase<CrmCheckResult>>() {
                // On a failed request mode 0 leaves the page, because its locked name cannot be
                // corrected. Mode 1 stays open so the user can retry.
                override fun onError(response: Response<ObjectDataBase<CrmCheckResult>>?) {
                    super.onError(response)
                    hideLoading()
                    if (crmMode == 0) {
                        mActivity.onBackPressed()
                    }
                    ToastUtil.showShort(response?.body()?.message)
                }

                override fun onSuccess(response: Response<ObjectDataBase<CrmCheckResult>>?) {
                    hideLoading()
                    // The name is recorded only after handleCrmCheckResult. Any setText inside
                    // that call is therefore compared with the previously checked name.
                    if (response?.body()?.code == "200") {
                        // 处理检核结果
                        handleCrmCheckResult(response!!.body().data)
                        // 更新最后检核的公司名称
                        lastCompanyName = companyName ?: ""
                    } else {
                        if (crmMode == 0) {
                            mActivity.onBackPressed()
                        }
                        ToastUtil.showShort(response?.body()?.message)
                    }
                }

            })
    }

    /**
     * 处理CRM检核结果
     */
    private fun handleCrmCheckResult(checkResult: CrmCheckResult?) {
        // checked becomes true for every 200 response, even one that then sends the user away. A
        // new company is one with checkPass 0, or checkPass 1 with isOther -1 and no result; for
        // example checkPass 1, isOther -1, result null submits checkPass 0. Any other checkPass
        // value, including null, sets nothing else.
        checked = true
        if (checkResult?.checkPass == 0 || (checkResult?.checkPass == 1 && checkResult.isOther == -1 && checkResult.result == null)) {
            checkPass = 0
            if (crmMode == 1) {
                showNewCompanyTips()
            } else {
                // The company details section is already visible in mode 1 from initFromParam, so
                // only mode 0 reveals it here.
                view?.findViewById<LinearLayout?>(R.id.ll_crm_info)?.visibility = View.VISIBLE
                //公司名称变为不可编辑
                view?.findViewById<CustomEditTextClearView?>(R.id.cec_company_name)?.setImgClear(false)
                view?.findViewById<CustomEditTextClearView?>(R.id.cec_company_name)?.editText?.isEnabled = false
            }
        } else if (checkResult?.checkPass == 1) {
            checkPass = checkResult.checkPass
            // A company already registered elsewhere has its name cleared, and the matching
            // isOther case decides where the user goes; the return skips the name locking below.
            // An isOther value other than 0, 1 or 2 only clears the name.
            if (checkResult.isOther != -1) {
                view?.findViewById<CustomEditTextClearView?>(R.id.cec_company_name)?.editText?.setText("")
                when (checkResult.isOther) {
                    0 -> {
                        // Cancel leaves the page, and confirm opens the existing company's detail
                        // page by its crmId.
                        DialogUtils.showPositiveNegativeDialog(
                            mActivity,
                            "提示",
                            "立即前往",
                            "取消",
                            "当前公司信息已存在，是否需要前往维护其他信息？",
                            false,
                            object : DialogUtils.ContactDialogListener {
                                override fun onCancel() {
                                    mActivity.onBackPressed()
                                }

                                override fun onConfirm() {
                                    val bundle = Bundle()
                                    bundle.putString("MARKET_CRM_ID", checkResult.companyBaseInfoDto?.crmId)
                                    start(CrmUnitDetailFragment.newInstance(bundle))
                                }
                            }
                        )
                    }
                    //公司类型为供应商/班组
                    1 -> {
                        mActivity.onBackPressed()
                        ToastUtil.showLong("当前公司为供应商/班组，请在对应的供应商系统中进行维护。")
                    }
                    //公司类型为客户
                    2 -> {
                        mActivity.onBackPressed()
                        ToastUtil.showLong("当前公司类型为客户,请在新增客户中进行维护。")
                    }

                }
                return
            }
            // Reaching here means isOther is -1 and result is non-null, so the details come from
            // the check result.
            if (crmMode == 1) {
                showExistingCompanyTips()
            }
            if (checkResult.isOther == -1) {
                //地址由检核结果返回
                addressFromCrm = true
                //后台返回的其他信息填入
                fillFromQicheck(checkResult.result)
                if (crmMode == 0) {
                    view?.findViewById<LinearLayout?>(R.id.ll_crm_info)?.visibility = View.VISIBLE
                    crmInfoHidden = false
                }
            }
            // Locks the checked name and hides the check label, so the submitted name is the one
            // that passed.
            view?.findViewById<CustomEditTextClearView?>(R.id.cec_company_name)?.setImgClear(false)
            view?.findViewById<CustomEditTextClearView?>(R.id.cec_company_name)?.editText?.isEnabled = false
            view?.findViewById<CustomEditTextClearView?>(R.id.cec_company_name)?.setRightTextLabelVisible(false)
        }
    }

    /**
     * 从企查查获取的数据回显到表单
     */
    private fun fillFromQicheck(result: QicheckResult?) {
        //地址填入
        view?.findViewById<CustomEditTextClearView?>(R.id.cec_company_address)?.setTextViewString(result?.address)
        //统一信用代码
        view?.findViewById<CustomEditTextClearView?>(R.id.cec_unified_code)?.editText?.setText(result?.creditReferenceCode)
        //法定代表人
        view?.findViewById<CustomEditTextClearView?>(R.id.cec_legal_representative)?.editText?.setText(result?.legalPerson)
        //注册资本
        view?.findViewById<CustomEditTextClearView?>(R.id.cec_register_capital)?.editText?.setText(result?.registeredCapital)
        //经营范围
        view?.findViewById<EditText?>(R.id.et_business_scope)?.setText(result?.businessScope)
        //简介
        view?.findViewById<EditText?>(R.id.et_introduction)?.setText(result?.briefIntroduction)
    }

    /**
     * 显示新公司提示
     */
    private fun showNewCompanyTips() {
        // The three tip methods restyle the same tv_tips view. The default tip is restored by the
        // name watcher whenever the checked name is edited.
        view?.findViewById<TextView?>(R.id.tv_tips)?.setTextColor(ContextCompat.getColor(mActivity, R.color.text_is_open))
        view?.findViewById<TextView?>(R.id.tv_tips)?.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_crm_tips_new_company, 0, 0, 0)
        view?.findViewById<TextView?>(R.id.tv_tips)?.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.crm_bg_new_company_tip))
        view?.findViewById<TextView?>(R.id.tv_tips)?.text = getString(R.string.txt_crm_new_company_tip)
    }

    /**
     * 显示已存在公司提示
     */
    private fun showExistingCompanyTips() {
        view?.findViewById<TextView?>(R.id.tv_tips)?.setTextColor(ContextCompat.getColor(mActivity, R.color.crm_tip_existing_text))
        view?.findViewById<TextView?>(R.id.tv_tips)?.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.crm_bg_existing_tip))
        view?.findViewById<TextView?>(R.id.tv_tips)?.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_crm_tips_existing, 0, 0, 0)
        view?.findViewById<TextView?>(R.id.tv_tips)?.text = getString(R.string.txt_crm_existing_company_tip)
    }

    /**
     * 显示默认提示
     */
    private fun showDefaultTips() {
        view?.findViewById<TextView?>(R.id.tv_tips)?.setTextColor(ContextCompat.getColor(mActivity, R.color.text_search_default_color))
        view?.findViewById<TextView?>(R.id.tv_tips)?.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_add_small_et_gray_tip, 0, 0, 0)
        view?.findViewById<TextView?>(R.id.tv_tips)?.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.crm_bg_default_tip))
        view?.findViewById<TextView?>(R.id.tv_tips)?.text = getString(R.string.add_crm_tip_default)
    }

    // 校验表单并提交
    private fun checkData() {
        // 基本字段验证
        val companyName = view?.findViewById<CustomEditTextClearView?>(R.id.cec_company_name)?.editTextString
        val businessType = view?.findViewById<CustomEditTextClearView?>(R.id.cec_business_type)?.textViewString
        val companyArea = view?.findViewById<CustomEditTextClearView?>(R.id.cec_company_area)?.textViewString
        val companyAddress = view?.findViewById<CustomEditTextClearView?>(R.id.cec_company_address)?.textViewString
        val companyProperty = view?.findViewById<CustomEditTextClearView?>(R.id.cec_company_type)?.textViewString
        val companyCapital = view?.findViewById<CustomEditTextClearView?>(R.id.cec_register_capital)?.editTextString
        val legalName = view?.findViewById<CustomEditTextClearView?>(R.id.cec_legal_representative)?.editTextString
        val uscCode = view?.findViewById<CustomEditTextClearView?>(R.id.cec_unified_code)?.editTextString
        val shortInfo = view?.findViewById<EditText?>(R.id.et_introduction)?.text.toString().trim()
        // text.toString() on a missing view yields the string "null", which passes the emptiness
        // check below.
        val businessScope = view?.findViewById<EditText?>(R.id.et_business_scope)?.text.toString().trim()
        // 验证必填字段
        if (TextUtils.isEmpty(companyName)) {
            ToastUtil.showShort("客户名称不能为空！")
            return
        }
        if (TextUtils.isEmpty(businessType)) {
            ToastUtil.showShort("业务类型不能为空！")
            return
        }
        if (TextUtils.isEmpty(companyArea)) {
            ToastUtil.showShort("所属地区不能为空！")
            return
        }
        // The address is required only when it did not come from the check result.
        if (!addressFromCrm && TextUtils.isEmpty(companyAddress)) {
            ToastUtil.showShort("公司地址不能为空！")
            return
        }
        if (TextUtils.isEmpty(companyProperty)) {
            ToastUtil.showShort("公司性质不能为空！")
            return
        }
        if (TextUtils.isEmpty(companyCapital)) {
            ToastUtil.showShort("注册资本不能为空！")
            return
        }
        if (TextUtils.isEmpty(legalName)) {
            ToastUtil.showShort("法人代表不能为空！")
            return
        }
        if (TextUtils.isEmpty(uscCode)) {
            ToastUtil.showShort("统一代码不能为空！")
            return
        }
        val uscPictureList = view?.findViewById<PictureSelectRecyclerView?>(R.id.psv_unified_code)?.getMediaList()
        // At least one picture is required; only the list from psv_unified_code is uploaded.
        if (uscPictureList == null || uscPictureList.isEmpty()) {
            ToastUtil.showShort("图片不能为空！")
            return
        }
        if (TextUtils.isEmpty(businessScope)) {
            ToastUtil.showShort("经营范围不能为空！")
            return
        }
        if (TextUtils.isEmpty(shortInfo)) {
            ToastUtil.showShort("简介不能为空！")
            return
        }
        // 联系人信息验证
        val contactName = view?.findViewById<CustomEditTextClearView?>(R.id.cec_crm_contact)?.editTextString
        if (TextUtils.isEmpty(contactName)) {
            ToastUtil.showShort("姓名不能为空！")
            return
        }
        val contactPhone = view?.findViewById<CustomEditTextClearView?>(R.id.cec_contact_phone)?.editTextString
        if (TextUtils.isEmpty(contactPhone)) {
            ToastUtil.showShort("手机不能为空！")
            return
        }

        // 提交表单
        lifecycleScope.launch {
            showLoading()
            view?.findViewById<ShapeButton?>(R.id.sb_submit)?.isEnabled = false
            // Both the picture upload and the form post run on the IO dispatcher. Every toast,
            // loading change and button change switches back to Main first.
            withContext(Dispatchers.IO) {
                // 上传图片
                val mediaList = view?.findViewById<PictureSelectRecyclerView?>(R.id.psv_unified_code)?.getMediaList()
                // A null or empty upload result is treated as failure: nothing is posted and the
                // form stays editable for a retry.
                val uploadedMediaList = uploadMediaAsPictures(mFragment, mediaList!!)
                if (uploadedMediaList.isNullOrEmpty()) {
                    withContext(Dispatchers.Main) {
                        hideLoading()
                        view?.findViewById<ShapeButton?>(R.id.sb_submit)?.isEnabled = true
                        ToastUtil.showShort("图片上传失败！")
                    }
                } else {
                    val companyPhone = view?.findViewById<CustomEditTextClearView?>(R.id.cec_company_phone)?.editTextString
                    // 创建联系人对象
                    val crmConnection = CrmConnection(
                        phoneNumber = contactPhone,
                        realName = contactName
                    )
                    //上传成功后，tag设置为blFile
                    uploadedMediaList[0].tag = "blFile"

                    // 构建提交数据
                    val crmUploadEntity = CrmUploadEntity(
                        address = companyAddress,
                        area = regionId,
                        briefIntroduction = shortInfo,
                        businessScope = businessScope,
                        checkPass = checkPass,
                        connectionList = mutableListOf(crmConnection),
                        crmName = companyName,//客户名称
                        crmTel = companyPhone,
                        customerNature = companyTypeCode,  //公司性质code
                        lat = latitude?.toString(),
                        legalPerson = legalName,  //法人
                        lng = longitude?.toString(),
                        onlyCode = uscCode,          //统一信用代码
                        registeredCapital = companyCapital,
                        unitType = 2,
                        businessType = businessTypeIds,//业务分类id编码
                        bankInfoList = if (bankInfoList.isNullOrEmpty()) null else bankInfoList,
                        isSubmit = true,
                        files = uploadedMediaList,
                        supplierCardType = "1",
                    )

                    // The entity is sent as JSON. bankInfoList is replaced by null when empty, and
                    // regionId is whatever the last region pick set.
                    val data = GsonUtil.toJson(crmUploadEntity)
                    // This call returns its result directly on the IO thread; only its code and
                    // message are read.
                    val base = ApiRequests.submitOtherRegistration(mFragment, data)
                    withContext(Dispatchers.Main) {
                        ToastUtil.showShort(base.message)
                        hideLoading()
                        // The server message is shown in both cases. Only code 200 closes the
                        // page.
                        if (base.code == "200") {
                            mActivity.onBackPressed()
                        } else {
                            view?.findViewById<ShapeButton?>(R.id.sb_submit)?.isEnabled = true
                        }
                    }
                }
            }
        }
    }


    /**
     * 初始化银行列表
     */
    private fun initBankList() {
        // The list is configured before the adapter is attached below.
        RecyclerViewUtil.setupRecyclerView(view?.findViewById<RecyclerView?>(R.id.rv_participating_bank))
        // 设置点击监听
        bankAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_edit_bank -> {
                    // 编辑银行信息
                    val bundle = Bundle()
                    // The bean and its position go to the editor. The edit returns as event 398
                    // with that index, so the entry is updated in place.
                    bundle.putParcelable("BANK_INFO_BEAN", bankInfoList[position])
                    bundle.putInt("LIST_INDEX", position)
                    bundle.putInt("BANK_INFO_EDIT_MODE", 0)
                    mFragment.start(BankInfoEditFragment.newInstance(bundle))
                }

                R.id.iv_item_delete -> {
                    // 删除银行信息
                    bankInfoList.removeAt(position)
                    bankAdapter.notifyDataSetChanged()
                }
            }
        }
        // 设置适配器
        view?.findViewById<RecyclerView?>(R.id.rv_participating_bank)?.adapter = bankAdapter
    }

    // 绑定各种点击事件统一处理
    private fun bindClickListeners() {
        // The back arrow and the name check label get their listeners in onLazyInitView, and unit
        // type is not bound here.
        view?.findViewById<CustomEditTextClearView?>(R.id.cec_business_type)?.setOnClickListener(clickListener)
        view?.findViewById<CustomEditTextClearView?>(R.id.cec_company_address)?.setOnClickListener(clickListener)
        view?.findViewById<LinearLayout?>(R.id.ll_add_unit_bank)?.setOnClickListener(clickListener)
        view?.findViewById<ShapeButton?>(R.id.sb_submit)?.setOnClickListener(clickListener)
        view?.findViewById<CustomEditTextClearView?>(R.id.cec_company_area)?.setOnClickListener(clickListener)
        view?.findViewById<CustomEditTextClearView?>(R.id.cec_company_type)?.setOnClickListener(clickListener)
    }

    /**
     * Called only once citiesLoaded is true. The three parallel lists become the picker's
     * dependent wheels, and a confirmed choice goes to onCityPicked.
     */
    private fun showCityPicker() {
        val cityPickerBuilder = OptionsPickerView.Builder(mActivity) { firstPosition, secondPosition, thirdPosition, data ->
            onCityPicked(firstPosition, secondPosition, thirdPosition, data)
        }.setTitleText("城市选择").setTitleColor(Color.BLACK).setTitleSize(18)
            .setSubmitColor(ContextCompat.getColor(mActivity, R.color.bottom_select_color))
            .setCancelColor(ContextCompat.getColor(mActivity, R.color.shop_comment_bg)).setBgColor(
                ContextCompat.getColor(
                    mActivity,
                    R.color.crm_unit_locate_bg_color
                )
            ).setDividerColor(ResourcesCompat.getColor(mActivity.resources, R.color.text_label_select_bg, null))
        cityPicker = OptionsPickerView<ProvinceCityBean>(cityPickerBuilder).apply {
            setPicker(provinces, cities, districts)
        }
        cityPicker?.show()
    }

    /**
     * The depth of the pick is read from the placeholder entries made by buildCityLists. An empty
     * city name means only the province counts, and an empty district name means the pick stops at
     * the city.
     */
    private fun onCityPicked(
        firstPosition: Int,
        secondPosition: Int,
        thirdPosition: Int,
        data: View?,
    ) {
        // 地址非检核结果返回时清空地址
        if (!addressFromCrm) {
            // Changing the area invalidates a hand-picked address, but an address from the check
            // result is kept.
            view?.findViewById<CustomEditTextClearView?>(R.id.cec_company_address)?.textViewString = ""
        }
        // Example: a province with no cities has a single placeholder city, so the name is empty,
        // the province id becomes regionId, and the field shows only the province name.
        val cityName = cities[firstPosition][secondPosition].name
        if (TextUtils.isEmpty(cityName)) {
            //只选到第一级
            selectedProvince = provinces?.get(firstPosition)
            selectedCity = null
            selectedDistrict = null
            //所属地区id
            regionId = selectedProvince?.id
            view?.findViewById<CustomEditTextClearView?>(R.id.cec_company_area)?.setTextViewString(selectedProvince?.name)
        } else {
            val districtName = districts[firstPosition][secondPosition][thirdPosition].name
            if (TextUtils.isEmpty(districtName)) {
                //点击到第二级
                selectedCity = cities[firstPosition][secondPosition]
                selectedProvince = provinces?.get(firstPosition)
                selectedDistrict = null
                //所属地区id
                regionId = selectedCity?.id
                // The city level shows the province and city names joined with no separator, and
                // regionId is the city's id.
                view?.findViewById<CustomEditTextClearView?>(R.id.cec_company_area)?.setTextViewString(selectedProvince?.name + selectedCity?.name)
            } else {
                //点击到第三级
                selectedDistrict = districts[firstPosition][secondPosition][thirdPosition]
                selectedCity = cities[firstPosition][secondPosition]
                selectedProvince = provinces?.get(firstPosition)
                //所属地区id
                regionId = selectedDistrict?.id
                // The district level shows all three names run together, and regionId is the
                // district's id.
                view?.findViewById<CustomEditTextClearView?>(R.id.cec_company_area)?.setTextViewString("${selectedProvince?.name}${selectedCity?.name}${selectedDistrict?.name}")
            }
        }

    }

    /**
     * 加载省市区数据
     */
    private fun initCities() {
        // The tree loads once per view. Only on code 200 does a background coroutine look for the
        // entry with id "0" and build the picker lists from it. If no such entry exists,
        // citiesLoaded stays false and the area field keeps showing the loading toast.
        ApiRequest.getSysAreaTree(this, object : JsonCallback<ListDataBase<ProvinceCityBean>>() {
            override fun onSuccess(response: Response<ListDataBase<ProvinceCityBean>>?) {
                if (response?.body()?.code != "200") {
                    ToastUtil.showShort(response?.body()?.message)
                    return
                }
                //异步的方法
                CoroutineScope(Dispatchers.IO).launch {
                    // Once a root is found and built, the loop stops, so only the first entry with
                    // id "0" is used.
                    val cityTreeList = response!!.body().content
                    for (info in cityTreeList) {
                        if (info.id == "0") {
                            //构建其树结构
                            buildCityLists(info)
                            break
                        }
                    }
                }

            }

            override fun onError(response: Response<ListDataBase<ProvinceCityBean>>?) {
                super.onError(response)
                ToastUtil.showShort(response?.exception?.message)
            }
        })
    }

    /**
     * For each province it appends one list to cities and one to districts, keeping every index
     * aligned. A city with no districts gets a single placeholder made from empty strings, and a
     * province with no cities gets a placeholder city whose list is reused as its district list.
     * This way every wheel position points at a real entry.
     */
    private fun buildCityLists(rootCity: ProvinceCityBean) {
        if (rootCity.children != null && !rootCity.children.isEmpty()) {
            provinces = rootCity.children
            if (provinces == null) {
                return
            }
            // 初始化地区弹框数据
            for (provinceInfo in provinces!!) {
                val cityList = ArrayList<ProvinceCityBean>()
                val districtList = ArrayList<MutableList<ProvinceCityBean>>()
                if (provinceInfo.children == null || provinceInfo.children.isEmpty()) {
                    val district = ArrayList<ProvinceCityBean>()
                    district.add(ProvinceCityBean("", "", null))
                    cityList.add(ProvinceCityBean("", "", district))
                    districtList.add(cityList)
                } else {
                    cityList.addAll(provinceInfo.children)
                    for (cityInfo in provinceInfo.children) {
                        val areaList = ArrayList<ProvinceCityBean>()
                        if (cityInfo.children == null || cityInfo.children.isEmpty()) {
                            areaList.add(ProvinceCityBean("", "", null))
                        } else {
                            areaList.addAll(cityInfo.children)
                        }
                        districtList.add(areaList)
                    }
                }
                districts.add(districtList)
                cities.add(cityList)
            }
            // Set only when the root has children. Before that, the area click shows the loading
            // toast instead of opening the picker.
            citiesLoaded = true
        }
    }

    /**
     * Child pages return their results here, keyed by event code. Each branch casts event.date to
     * the type its page sends.
     */
    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when (event.code) {

            347 -> {
                // The display name fills the field, and info1 is kept as the code sent on submit.
                val bean = event.date as SimpleBean
                view?.findViewById<CustomEditTextClearView?>(R.id.cec_company_type)?.setTextViewString(bean.name)
                companyTypeCode = bean.info1
            }

            // 返回地图信息
            340 -> {
                // The picked address replaces the text, including one filled from the check
                // result, and its coordinates are submitted as lat and lng.
                val bean = event.date as AddressEntity
                view?.findViewById<CustomEditTextClearView?>(R.id.cec_company_address)?.setTextViewString(bean.address)
                latitude = bean.lat
                longitude = bean.lng
            }
            398 -> {
                // 银行信息回调
                val info = event.date as CrmBankInfo
                // An index of -1 appends a new entry. When that entry is marked default, every
                // existing default is cleared first, so at most one default remains.
                if (info.index != null && info.index == -1) {
                    // 新增银行
                    if (info.isdefault != null && info.isdefault == 1) {
                        //需要清空bankinfolist当中的默认选项
                        for (info in bankInfoList) {
                            if (info.isdefault != null && info.isdefault == 1) {
                                info.isdefault = 0
                            }
                        }
                    }
                    bankInfoList.add(info)
                    bankAdapter.notifyDataSetChanged()
                } else {
                    // 编辑银行
                    //将选择的设置为默认，则其他的需要改为默认支付方式为否
                    val bankEdit = bankInfoList[info.index!!]
                    if (bankEdit.isdefault != null && bankEdit.isdefault == 0) {
                        if (info.isdefault != null && info.isdefault == 1) {
                            bankInfoList.forEachIndexed { i, bank ->
                                if (i != info.index && bank.isdefault == 1) {
                                    bank.isdefault = 0
                                }
                            }
                        }
                    }
                    // Fields are copied into the existing object rather than replacing it, so the
                    // adapter's list keeps the same instance.
                    bankEdit.bankName = info.bankName
                    bankEdit.bankNo = info.bankNo
                    bankEdit.bankCardNo = info.bankCardNo
                    bankEdit.isdefault = info.isdefault
                    bankEdit.bankFileList = info.bankFileList
                    bankAdapter.notifyDataSetChanged()
                }
            }

            399 -> {
                // Type names are joined with "；" for display, and type ids with "," for submit.
                // Each loop adds a trailing separator that substring then removes. Example: types
                // A (id 3) and B (id 7) give "A；B" and "3,7".
                selectedBusinessTypes = event.date as MutableList<MultiSimpleBean>
                if (selectedBusinessTypes != null && !selectedBusinessTypes.isNullOrEmpty() == true) {
                    var str = ""
                    if (selectedBusinessTypes != null) {
                        for (type in selectedBusinessTypes!!) {
                            str += type.typeName + "；"
                        }
                    }
                    str = str.substring(0, str.length - 1)
                    view?.findViewById<CustomEditTextClearView?>(R.id.cec_business_type)?.setTextViewString(str)
                    //提交用的业务分类id
                    var strIds = ""
                    if (selectedBusinessTypes != null) {
                        for (type in selectedBusinessTypes!!) {
                            strIds += type.typeId + ","
                        }
                    }
                    strIds = strIds.substring(0, strIds.length - 1)
                    businessTypeIds = strIds
                } else {
                    // An empty selection clears both the display and the ids, and submit then
                    // fails the business type check.
                    view?.findViewById<CustomEditTextClearView?>(R.id.cec_business_type)?.setTextViewString("")
                    businessTypeIds=""
                }
            }
        }
    }


    companion object {
        /**
         * The bundle is attached as is. crmMode reads ADD_CRM_MODE from it, and mode 0 also
         * expects CRM_CARD_PIC.
         */
        fun newInstance(bundle: Bundle?): AddRelativeUnitFragment {
            val fragment = AddRelativeUnitFragment()
            // 将参数打包到Bundle中
            fragment.arguments = bundle
            return fragment
        }
    }

}
