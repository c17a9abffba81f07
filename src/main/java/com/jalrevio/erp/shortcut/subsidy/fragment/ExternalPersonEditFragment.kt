/*
 * Form for adding or editing an external companion: when the arguments carry a PeopleBean, its
 * userId fetches the stored record and fills the form; otherwise the form starts blank. Tapping
 * the ID card area opens the OCR camera, and the captured front side is recognized to fill name,
 * number, gender and birthday while the photo path is kept in filePath. Submit validates the
 * fields, then on an IO coroutine either reuses the existing attachment or uploads the new photo,
 * builds a PeopleBean and hands it to savePerson on the main thread. saveJob parents every save
 * coroutine and is cancelled in onDestroy, together with releasing the camera helper set up in
 * initView.
 */
package com.jalrevio.erp.shortcut.subsidy.fragment

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.text.method.DigitsKeyListener
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import api.ApiRequest
import callback.JsonCallback
import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.IDCardParams
import com.baidu.ocr.sdk.model.IDCardResult
import com.baidu.ocr.ui.camera.CameraActivity
import com.baidu.ocr.ui.camera.CameraNativeHelper
import com.jalrevio.erp.R
import com.jalrevio.erp.app.ErpApp
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.entity.Attachment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.shortcut.subsidy.bean.PeopleBean
import com.jalrevio.erp.utils.DateUtil
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.EventBusUtil
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.createTempImageFile
import com.jalrevio.erp.utils.uploadMediaAsAttachments
import com.jalrevio.erp.utils.wrapPathAsMediaList
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.ShapeButton
import com.lzy.okgo.model.Response
import imageloader.ImageLoader
import java.io.File
import java.util.Calendar
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ExternalPersonEditFragment : BaseSwipeBackFragment() {
    /**
     * Read once from the "EXTERNAL_PERSON" argument; null means add mode, so no detail is loaded,
     * userId is sent as null and no previous attachment can be reused.
     */
    private val externalPerson by lazy { arguments?.getParcelable<PeopleBean>("EXTERNAL_PERSON") }
    /**
     * Set only by a successful loadPersonDetail response and read by fillForm; it is not what
     * submit reads the userId or old attachment from.
     */
    var person: PeopleBean? = null

    /**
     * Created on first use and then reused, so its initial date is the day of the first tap, not
     * of each later show; the picked date is written into the birthday field through
     * DateUtil.formatYmd with the picker's zero-based month.
     */
    private val datePickerDialog by lazy {
        val calendar = Calendar.getInstance()
        DatePickerDialog(
            _mActivity, 
            R.style.MyDatePickerDialog, 
            { datePicker, year, monthOfYear, dayOfMonth ->
                val day = DateUtil.formatYmd(year, monthOfYear, dayOfMonth)
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_birthday).textViewString = day
            }, 
            calendar.get(Calendar.YEAR), 
            calendar.get(Calendar.MONTH), 
            calendar.get(Calendar.DAY_OF_MONTH)
        )
    }

    /**
     * Index into R.array.sexy, written by the picker (which), by fillForm (parsed from the stored
     * string) and by OCR (position of the recognized text); on submit null becomes "" and an index
     * such as 1 becomes "1".
     */
    var gender: Int? = null

    /**
     * A SupervisorJob, so one failed save coroutine does not cancel the job and a later submit can
     * still launch under it; cancelling it in onDestroy stops any save still running.
     */
    private val saveJob = SupervisorJob()

    /**
     * One throttled listener serves every clickable view here and picks the action by view id.
     */
    private val mNoDoubleClickListener = object : ThrottledClickListener() {
        override fun onThrottledClick(v: View?) {
            when (v?.id) {
                R.id.iv_title_left -> {
                    _mActivity.onBackPressed()
                }
                R.id.cec_birthday -> {
                    datePickerDialog.show()
                }
                R.id.cec_sexy -> {
                    DialogUtils.showSimpleItemsDialog(
                        _mActivity, 
                        "请选择性别", 
                        resources.getStringArray(R.array.sexy)
                    ) { dialog, which ->
                        requireView().findViewById<CustomEditTextClearView>(R.id.cec_sexy).textViewString = resources.getStringArray(R.array.sexy)[which]
                        gender = which
                    }
                }
                // Both the label and the frame start a front-side capture; the label only becomes
                // clickable after a first recognition. If createTempImageFile returns null, the
                // output path extra is null.
                R.id.tv_idcard_label, R.id.fl_add_idcard -> {
                    // 打开身份证拍摄界面
                    val intent = Intent(_mActivity, CameraActivity::class.java)
                    val application = ErpApp.getInstance().application
                    val outputFile = createTempImageFile(application)
                    intent.putExtra(
                        CameraActivity.KEY_OUTPUT_FILE_PATH,
                        outputFile?.absolutePath
                    )
                    intent.putExtra(
                        CameraActivity.KEY_CONTENT_TYPE,
                        CameraActivity.CONTENT_TYPE_ID_CARD_FRONT
                    )
                    // Request code 203 must match the check in onActivityResult, or the captured
                    // photo is never recognized.
                    startActivityForResult(intent, 203)
                }
                // Checks run in order and the first failure toasts and returns before any
                // coroutine starts: empty name, empty number, then a length other than 18, so a
                // 17-character number is rejected. Birthday, phone, company and position are not
                // checked and may be empty.
                R.id.sb_commit -> {
                    val name = requireView().findViewById<CustomEditTextClearView>(R.id.cec_person_name).editTextString
                    if (TextUtils.isEmpty(name)) {
                        ToastUtil.showShort("姓名不能为空！")
                        return
                    }
                    val identityTypeNumber = requireView().findViewById<CustomEditTextClearView>(R.id.cec_card_number).editTextString
                    if (TextUtils.isEmpty(identityTypeNumber)) {
                        ToastUtil.showShort("证件号码不能为空！")
                        return
                    }
                    if (identityTypeNumber.length != 18) {
                        ToastUtil.showShort("证件号码必须为18位！")
                        return
                    }
                    val day = requireView().findViewById<CustomEditTextClearView>(R.id.cec_birthday).textViewString
                    val phone = requireView().findViewById<CustomEditTextClearView>(R.id.cec_phone_num).editTextString
                    val companyName = requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_name).editTextString
                    val position = requireView().findViewById<CustomEditTextClearView>(R.id.cec_position).editTextString
                    
                    // All field values are read here on the UI thread and captured by the
                    // coroutine, so later edits do not change what is saved.
                    var userId = externalPerson?.userId
                    var attachment: Attachment? = null
                    var genderStr = gender?.toString() ?: ""
                    
                    // The handler only hides the loading dialog on the UI thread; an exception in
                    // upload or model building shows no message.
                    CoroutineScope(Dispatchers.IO + saveJob).launch(CoroutineExceptionHandler { _, _ ->
                        activity?.runOnUiThread { dismissLoadingDialog() }
                    }) {
                        withContext(Dispatchers.Main) {
                            showLoading()
                        }
                        // filePath stays "" until a photo is taken, so this branch means no new
                        // photo; in edit mode the attachment from the arguments is reused, in add
                        // mode it stays null.
                        if (TextUtils.isEmpty(filePath)) {
                            // 未重新拍摄时沿用原有的身份证附件
                            if (externalPerson != null) {
                                attachment = externalPerson?.attachment
                            }
                            val model = PeopleBean(
                                userId,
                                name,
                                companyName = companyName,
                                mobile = phone,
                                identityTypeNumber = identityTypeNumber,
                                attachment = attachment,
                                birthday = day,
                                gender = genderStr,
                                position = position
                            )
                            // savePerson runs on the main thread; its callbacks dismiss the
                            // loading dialog shown above.
                            withContext(Dispatchers.Main) {
                                savePerson(model)
                            }
                        } else {
                            // 上传附件
                            val attachments = async {
                                val mediaList = wrapPathAsMediaList(filePath)
                                uploadMediaAsAttachments(
                                    this@ExternalPersonEditFragment, 
                                    mediaList
                                )
                            }.await()
                            // A null or empty list counts as a failed upload: the toast is shown,
                            // the dialog hidden and nothing is saved; otherwise only the first
                            // uploaded attachment is put on the model.
                            if (attachments.isNullOrEmpty()) {
                                withContext(Dispatchers.Main) {
                                    ToastUtil.showShort("图片上传失败！")
                                    dismissLoadingDialog()
                                }
                            } else {
                                val model = PeopleBean(
                                    userId,
                                    name,
                                    companyName = companyName,
                                    mobile = phone,
                                    identityTypeNumber = identityTypeNumber,
                                    attachment = attachments[0],
                                    birthday = day,
                                    gender = genderStr,
                                    position = position
                                )
                                withContext(Dispatchers.Main) {
                                    savePerson(model)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 填充表单
     */
    private fun fillForm() {
        // 姓名
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_person_name).editText.setText(person?.name)
        // 生日
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_birthday).textViewString = person?.birthday
        // 证件号码
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_card_number).editText.setText(person?.identityTypeNumber)
        // 证件号码禁止编辑
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_card_number).editText.isEnabled = false
        // In edit mode the ID number is shown but cannot be typed into or cleared, so a record
        // keeps the number it was loaded with.
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_card_number).setImgClear(false)
        // 设置性别
        val userSex = resources.getStringArray(R.array.sexy)
        if (!TextUtils.isEmpty(person?.gender)) {
            // The stored gender string is used as an index into R.array.sexy, so "0" shows the
            // first entry.
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_sexy).textViewString = userSex[person?.gender!!.toInt()]
        }
        // toIntOrNull leaves gender null for a blank or non-numeric stored value, which submit
        // then sends as "".
        gender = person?.gender?.toIntOrNull()
        // 手机号
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_phone_num).editText.setText(person?.mobile)
        // 公司名称
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_name).editText.setText(person?.companyName)
        // 职务
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_position).editText.setText(person?.position)
        // 身份证
        requireView().findViewById<TextView>(R.id.tv_idcard_label).visibility = View.GONE
        // The label and add icon are hidden and the card image shown; a new capture is then
        // started from fl_add_idcard.
        requireView().findViewById<ImageView>(R.id.iv_add_icon).visibility = View.GONE   // 添加按钮
        requireView().findViewById<ImageView>(R.id.iv_idcard).visibility = View.VISIBLE  // 身份证图片
        val attachment = person?.attachment
        val doc_path = attachment?.doc_path
        // 加载照片
        if (!TextUtils.isEmpty(doc_path)) {
            // The image is fetched from the file server with doc_path passed as the path query
            // parameter.
            ImageLoader.load(requireView().findViewById<ImageView>(R.id.iv_idcard), "http://files.example:18001/FileUpload/FileUpload/GetFileByID?path=$doc_path")
        } else {
            // Without a stored path the default header image is shown.
            requireView().findViewById<ImageView>(R.id.iv_idcard).setImageResource(R.mipmap.icon_engineer_worker_header_default)
        }
    }

    /**
     * Starts as "", not null, and changes only when the camera returns; other classes can read it
     * but not set it. Submit treats both "" and null as no new photo.
     */
    var filePath: String? = ""
        private set
    
    /**
     * 百度Ocr识别
     */
    private fun recognizeIdCard(side: String, imagePath: String?) {
        // The loading dialog shown here is hidden in both OCR callbacks.
        showLoading()
        val param = IDCardParams()
        param.setImageFile(File(imagePath))
        param.idCardSide = side
        param.setDetectDirection(true)
        param.setImageQuality(20)
        // Recognition is asynchronous; the form is changed only from the listener callbacks.
        OCR.getInstance(_mActivity.getApplicationContext()).recognizeIDCard(param, object : OnResultListener<IDCardResult> {
            override fun onResult(result: IDCardResult?) {
                dismissLoadingDialog()
                if (result != null) {
                    // 姓名
                    val name = result.getName()?.toString()
                    // 出生日期
                    val birthday = result.getBirthday()?.toString()
                    // 性别
                    val gender = result.getGender()?.toString()
                    // 证件号码
                    val idNumber = result.getIdNumber()?.toString()
                    if (!TextUtils.isEmpty(name)) {
                        requireView().findViewById<CustomEditTextClearView>(R.id.cec_person_name).editText.setText(name)
                    }
                    if (!TextUtils.isEmpty(idNumber)) {
                        requireView().findViewById<CustomEditTextClearView>(R.id.cec_card_number).editText.setText(idNumber)
                    }
                    if (!TextUtils.isEmpty(gender)) {
                        // Sets the displayed text and the gender index sent on submit.
                        requireView().findViewById<CustomEditTextClearView>(R.id.cec_sexy).editText.setText(gender)
                        // indexOf returns -1 when the recognized text is not an entry of
                        // R.array.sexy, and takeIf turns that into null, so an unmatched gender is
                        // sent as "".
                        this@ExternalPersonEditFragment.gender = resources.getStringArray(R.array.sexy).indexOf(gender).takeIf { it >= 0 }
                    }
                    // 设置身份证预览
                    requireView().findViewById<ImageView>(R.id.iv_add_icon).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.iv_idcard).visibility = View.VISIBLE
                    // After a successful read the label becomes a clickable retake control with
                    // new text and color.
                    requireView().findViewById<TextView>(R.id.tv_idcard_label).setOnClickListener(mNoDoubleClickListener)
                    requireView().findViewById<TextView>(R.id.tv_idcard_label).setTextColor(ContextCompat.getColor(_mActivity, R.color.picker_divider))
                    requireView().findViewById<TextView>(R.id.tv_idcard_label).text = "重新拍摄"
                    // filePath holds the same path that was passed in as imagePath by
                    // onActivityResult.
                    ImageLoader.load(requireView().findViewById<ImageView>(R.id.iv_idcard), filePath)
                    if (!TextUtils.isEmpty(birthday)) {
                        // The year is the first four characters, the month the next two and the
                        // day the last two: "19900102" gives 1990, 01 and 02, shown as
                        // "1990-01-02".
                        val year = birthday?.substring(0, 4)
                        val month = birthday?.substring(4, 6)
                        val day = birthday?.substring(birthday.length - 2, birthday.length)
                        requireView().findViewById<CustomEditTextClearView>(R.id.cec_birthday).textViewString = "$year-$month-$day"
                    }
                } else {
                    ToastUtil.showShort("身份证识别失败！")
                }
            }

            // The form is left unchanged; only the error code is shown.
            override fun onError(error: OCRError) {
                dismissLoadingDialog()
                ToastUtil.showShort("身份证识别失败，错误码：" + error.getErrorCode())
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 拍摄返回后识别身份证正面
        if (requestCode == 203 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val contentType = data.getStringExtra(CameraActivity.KEY_CONTENT_TYPE)
                filePath = data.getStringExtra(CameraActivity.KEY_OUTPUT_FILE_PATH)
                if (!TextUtils.isEmpty(contentType) && CameraActivity.CONTENT_TYPE_ID_CARD_FRONT == contentType) {
                    recognizeIdCard(IDCardParams.ID_CARD_SIDE_FRONT, filePath)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any running save coroutine before the native helper is released.
        saveJob.cancel()
        // 释放本地质量控制模型
        CameraNativeHelper.release()
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // All click wiring goes through mNoDoubleClickListener; views whose ids have no branch in
        // it do nothing when tapped.
        requireView().findViewById<TextView>(R.id.tv_page_title).text = "外部同行人添加"
        requireView().findViewById<ImageView>(R.id.iv_title_left).setOnClickListener(mNoDoubleClickListener)
        requireView().findViewById<FrameLayout>(R.id.fl_add_idcard).setOnClickListener(mNoDoubleClickListener)
        // 提交
        requireView().findViewById<ShapeButton>(R.id.sb_commit).setOnClickListener(mNoDoubleClickListener)
        // 生日
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_birthday).setOnClickListener(mNoDoubleClickListener)
        // 性别
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_sexy).setOnClickListener(mNoDoubleClickListener)
        requireView().findViewById<ImageView>(R.id.iv_idcard).setOnClickListener(mNoDoubleClickListener)
        // 电话输入
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_phone_num).editText.setInputType(InputType.TYPE_CLASS_PHONE)
        // 身份证号码输入
        val cecCardNumber = requireView().findViewById<CustomEditTextClearView>(R.id.cec_card_number).editText
        cecCardNumber.setInputType(InputType.TYPE_CLASS_NUMBER)
        // Allows digits plus X or x, the characters an 18-character ID number can hold.
        cecCardNumber.setKeyListener(DigitsKeyListener.getInstance("1234567890Xx"))
        // Only edit mode fetches the stored record; add mode keeps the blank form.
        if (externalPerson != null) {
            loadPersonDetail()
        }
    }

    /**
     * 外部同行人详情
     */
    private fun loadPersonDetail() {
        // The detail is fetched by the userId from the arguments; only a body code equal to the
        // string "200" with non-null data fills the form, any other code shows the server message
        // and a transport error shows the exception message.
        ApiRequest.getExternalUserDetail(
            this, 
            externalPerson?.userId, 
            object : JsonCallback<ObjectDataBase<PeopleBean>>() {
                override fun onError(response: Response<ObjectDataBase<PeopleBean>>?) {
                    super.onError(response)
                    ToastUtil.showShort(response?.exception?.message)
                }

                override fun onSuccess(response: Response<ObjectDataBase<PeopleBean>>?) {
                    if (response?.body()?.code == "200") {
                        person = response?.body()?.data
                        if (person != null) {
                            fillForm()
                        }
                    } else {
                        ToastUtil.showShort(response?.body()?.message)
                    }
                }
            }
        )
    }

    /**
     * 保存
     */
    private fun savePerson(model: PeopleBean?) {
        // The model is sent as JSON; both callbacks hide the loading dialog started at submit, and
        // the server message is toasted either way.
        ApiRequest.saveExternalUser(
            this, 
            GsonUtil.toJson(model), 
            object : JsonCallback<ObjectDataBase<Any?>>() {
                override fun onError(response: Response<ObjectDataBase<Any?>>?) {
                    super.onError(response)
                    dismissLoadingDialog()
                    ToastUtil.showShort(response?.body()?.message)
                }

                override fun onSuccess(response: Response<ObjectDataBase<Any?>>?) {
                    dismissLoadingDialog()
                    ToastUtil.showShort(response?.body()?.message)
                    // On code "200" event 331 is posted through EventBusUtil before the page is
                    // closed; any other code leaves the form open for another try.
                    if (response?.body()?.code == "200") {
                        EventBusUtil.sendEvent(Event<Any>(331))
                        _mActivity.onBackPressed()
                    }
                }
            }
        )
    }

    override fun layoutId(): Int {
        // The layout must contain every view id looked up in this fragment.
        return R.layout.fragment_edit_external_person
    }

    /**
     * 初始化OCR相机的本地质量控制
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        // Initializes the camera's local quality control with the OCR license; the result is not
        // used.
        CameraNativeHelper.init(_mActivity, OCR.getInstance(_mActivity).getLicense(),
            CameraNativeHelper.CameraNativeInitCallback { _, _ -> })
    }

    companion object {
        /**
         * The bundle is passed through unchanged; it must hold a PeopleBean under
         * "EXTERNAL_PERSON" for edit mode, and a null bundle opens add mode.
         */
        fun newInstance(bundle: Bundle?): ExternalPersonEditFragment {
            val fragment = ExternalPersonEditFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
