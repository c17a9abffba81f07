package com.jalrevio.erp.shortcut.subsidy.fragment

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import api.ApiRequest
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.entity.ConstForEngineer
import com.jalrevio.erp.engineer.entity.SearchBase
import com.jalrevio.erp.engineer.fragment.SearchRecyclerviewFragment
import com.jalrevio.erp.entity.Attachment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.shortcut.subsidy.bean.DataView
import com.jalrevio.erp.shortcut.subsidy.bean.MealApplyRequest
import com.jalrevio.erp.utils.DateUtil
import com.jalrevio.erp.utils.DecimalInputWatcher
import com.jalrevio.erp.utils.EmojiManager
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.SpHelper
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.UploadHelper
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.PictureSelectRecyclerView
import com.jalrevio.erp.widget.ShapeButton
import com.lzy.okgo.model.Response
import java.util.Calendar

/**
 * Collects one meal application. The person comes back from a search screen as an event, and the
 * date comes from a dialog. On submit, the required fields are checked in order, any chosen
 * pictures are uploaded, and the form plus attachments is posted as JSON. saveMealApply reads the
 * lateinit selectedPerson, which is assigned only in onEventReceived.
 */
class MealApplyFragment : BaseFragment() {
    /**
     * The dialog is created on first access, so it opens on the date of that first tap. Later taps
     * reuse the same instance and keep whatever date was last picked. The listener passes year,
     * zero-based month and day straight to updateDateText.
     */
    private val datePickerDialogLazy = lazy {
        val calendar = Calendar.getInstance()
        DatePickerDialog(
            mActivity,
            R.style.MyDatePickerDialog,
            { timePicker: DatePicker, i: Int, i1: Int, i2: Int ->
                updateDateText(timePicker, i, i1, i2)
            }, calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]
        )
    }

    private val datePickerDialog: DatePickerDialog
        get() = datePickerDialogLazy.value

    /**
     * Holds the last person delivered with event code 318. Its id becomes userId in the saved
     * request.
     */
    private lateinit var selectedPerson: SearchBase

    override fun getLayoutId(): Int {
        return R.layout.fragment_meal_apply
    }

    override fun usesEventBus() = true

    /**
     * All view wiring happens here rather than in initView. Every view!! call assumes the
     * fragment's view already exists when the enter animation ends.
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        // 初始化顶部栏
        view!!.findViewById<TextView>(R.id.tv_title).text = "用餐申请"

        // 初始化图片选择器
        view!!.findViewById<PictureSelectRecyclerView>(R.id.psv_meal_apply).initView(
            this,
            maxSize = 9
        )

        // 设置金额输入框只能输入数字和小数点，且最多保留1位小数
        val applyMoneyInput = view!!.findViewById<CustomEditTextClearView>(R.id.cec_apply_money).editText
        // The decimal flag lets one decimal point through the keyboard. No sign flag is set, so
        // negative amounts cannot be typed.
        applyMoneyInput.inputType =
            android.text.InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL

        val decimalInputWatcher = DecimalInputWatcher(applyMoneyInput)
        decimalInputWatcher.setMaxDecimalPlaces(1)
        // The watcher is attached after inputType is set and is given the same EditText it limits.
        applyMoneyInput.addTextChangedListener(decimalInputWatcher)

        // Assigning filters replaces any filters the field already had with the array from
        // EmojiManager. The same call is used for reason, inviter and memo.
        view!!.findViewById<EditText>(R.id.et_apply_reason).filters = EmojiManager.getEmojiFilter(100)
        view!!.findViewById<EditText>(R.id.et_apply_inviter).filters = EmojiManager.getEmojiFilter(100)
        view!!.findViewById<EditText>(R.id.et_apply_memo).filters = EmojiManager.getEmojiFilter(100)

        val applyPerson = view!!.findViewById<CustomEditTextClearView>(R.id.cec_apply_person).textView
        applyPerson.isSingleLine = true
        // Combined with single-line mode, a long "department  name (extra)" string is cut at the
        // end with an ellipsis instead of wrapping.
        applyPerson.ellipsize = TextUtils.TruncateAt.valueOf("END")

        // 顶部栏返回按钮
        view!!.findViewById<ImageView>(R.id.img_back).setOnClickListener {
            mActivity.onBackPressed()
        }

        // 申请人点击
        view!!.findViewById<CustomEditTextClearView>(R.id.cec_apply_person).setOnClickListener {
            // The search screen is opened in single-person mode with the user's stored department
            // as its starting keyword. If nothing is stored, the keyword is an empty string.
            val bundle = Bundle().apply {
                putInt("RECYCLER_SEARCH_TYPE", ConstForEngineer.RECYCLER_SEARCH_JAVA_SINGLE_PERSON)
                val dep = SpHelper.get("USER_DEPARTMENT", "") as String
                putString("RECYCLER_SEARCH_KEY_WORD", dep)
            }
            // The chosen person is handled in onEventReceived under code 318, which fills the
            // person field.
            start(SearchRecyclerviewFragment.newInstance(bundle))
        }

        // 时间选择器点击
        view!!.findViewById<CustomEditTextClearView>(R.id.cec_apply_time).setOnClickListener {
            // The isShowing check keeps repeated taps from calling show on a dialog that is
            // already visible.
            if (!datePickerDialog.isShowing)
                datePickerDialog.show()
        }

        // 提交按钮
        view!!.findViewById<ShapeButton>(R.id.sb_meal_apply_submit).setOnClickListener {
            submitApply()
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // 数据初始化在 onEnterAnimationEnd 中完成
    }

    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when (event.code) {
            // The payload travels in the event's date field and is cast to SearchBase. For
            // example, extraOne "Sales", name "Li", extraTwo "E01" displays as "Sales  Li (E01)",
            // with two spaces after the first part.
            318 -> {
                selectedPerson = event.date as SearchBase
                val person = selectedPerson
                val personText = "${person.extraOne}  ${person.name} (${person.extraTwo})"
                view!!.findViewById<CustomEditTextClearView>(R.id.cec_apply_person).textViewString =
                    personText
            }
        }
    }

    /**
     * The timePicker argument is unused. The month i1 arrives zero-based from the dialog, and any
     * shift to a calendar month is left to DateUtil.formatYmd.
     */
    private fun updateDateText(timePicker: DatePicker, i: Int, i1: Int, i2: Int) {
        val dateString = DateUtil.formatYmd(i, i1, i2)
        view!!.findViewById<CustomEditTextClearView>(R.id.cec_apply_time).textViewString = dateString
    }

    /**
     * Checks run in a fixed order: person, time, money, reason, inviter. The first empty one shows
     * its toast and stops. Place and memo are never checked, so they may be sent empty. The button
     * is disabled only after every check passes.
     */
    private fun submitApply() {
        // 校验逻辑
        val applyPerson =
            view!!.findViewById<CustomEditTextClearView>(R.id.cec_apply_person).textViewString
        if (applyPerson.isNullOrBlank()) {
            ToastUtil.toastBottom("请选择用餐申请人")
            return
        }

        val applyTime = view!!.findViewById<CustomEditTextClearView>(R.id.cec_apply_time).textViewString
        if (applyTime.isNullOrBlank()) {
            ToastUtil.toastBottom("请选择用餐时间")
            return
        }

        val applyMoney = view!!.findViewById<CustomEditTextClearView>(R.id.cec_apply_money).editTextString
        if (applyMoney.isNullOrBlank()) {
            ToastUtil.toastBottom("请输入预计金额")
            return
        }

        val reason = view!!.findViewById<EditText>(R.id.et_apply_reason).text.toString()
        if (reason.isBlank()) {
            ToastUtil.toastBottom("请输入用餐原因")
            return
        }

        val inviter = view!!.findViewById<EditText>(R.id.et_apply_inviter).text.toString()
        if (inviter.isBlank()) {
            ToastUtil.toastBottom("请输入招待人员")
            return
        }

        // 禁用提交按钮
        view!!.findViewById<ShapeButton>(R.id.sb_meal_apply_submit).isEnabled = false

        // 处理图片上传
        val selectedMediaList =
            view!!.findViewById<PictureSelectRecyclerView>(R.id.psv_meal_apply).getMediaList()


        // With pictures, saving happens only inside the attachment callback, which receives the
        // uploaded attachments. Without pictures, null is sent as the attachment list.
        if (selectedMediaList.isNotEmpty()) {
            // 有图片需要上传
            UploadHelper.Builder(currentFragment)
                .setType(0)
                .setAttachmentCallback { uploadedImages ->
                    // 上传成功，提交数据
                    saveMealApply(uploadedImages)
                }
                .build()
                .compressAndUpload(selectedMediaList)
        } else {
            // 没有图片，直接提交数据
            saveMealApply(null)
        }
    }

    /**
     * Field values are read again here rather than reused from submitApply, so the request carries
     * whatever the fields hold when the upload finishes.
     */
    private fun saveMealApply(applyImages: List<Attachment>?) {
        val mealApplyTime =
            view!!.findViewById<CustomEditTextClearView>(R.id.cec_apply_time).textViewString
        val mealAddress = view!!.findViewById<CustomEditTextClearView>(R.id.cec_apply_place).editTextString
        val mealMoney = view!!.findViewById<CustomEditTextClearView>(R.id.cec_apply_money).editTextString
        val cause = view!!.findViewById<EditText>(R.id.et_apply_reason).text.toString()
        val peopleName = view!!.findViewById<EditText>(R.id.et_apply_inviter).text.toString()
        val remark = view!!.findViewById<EditText>(R.id.et_apply_memo).text.toString()

        // The amount is passed as the raw string from the money field, for example "12.5". userId
        // comes from the person chosen in the search screen, not from the displayed text.
        val dataView = DataView(
            caterReason = cause,
            planReceivePerson = peopleName,
            caterMemo = remark,
            planCaterAmount = mealMoney,
            applyArea = mealAddress,
            caterDate = mealApplyTime,
            userId = selectedPerson.id
        )


        val requestBean = MealApplyRequest(
            attachment = applyImages,
            dataView = dataView
        )
        // The whole request, including attachment and dataView, is serialized by GsonUtil and
        // posted as a JSON body.
        val jsonData = GsonUtil.toJson(requestBean)
        ApiRequest.postCaterApply(
            mActivity,
            jsonData,
            object : JsonCallback<ObjectDataBase<Any>>(mActivity) {
                override fun onSuccess(response: Response<ObjectDataBase<Any>>?) {
                    val dataBase = response?.body()
                    // Only a body whose code is the string "200" counts as success, and then the
                    // screen closes. Any other body, or a null one, re-enables the button so the
                    // user can retry. The server message is shown in both cases.
                    if (dataBase != null && dataBase.code == "200")
                        mActivity.onBackPressed()
                    else
                        view?.findViewById<ShapeButton>(R.id.sb_meal_apply_submit)?.isEnabled = true
                    ToastUtil.toastBottom(dataBase?.message)
                }

                // A transport or parse failure re-enables the button and shows the exception
                // message. view?. skips both steps if the fragment's view is already gone.
                override fun onError(response: Response<ObjectDataBase<Any>>?) {
                    super.onError(response)
                    view?.findViewById<ShapeButton>(R.id.sb_meal_apply_submit)?.isEnabled = true
                    ToastUtil.toastBottom(response?.exception?.message)
                }
            })
    }

    companion object {
        /**
         * 创建 MealApplyFragment 实例
         */
        fun newInstance(bundle: Bundle?): MealApplyFragment {
            // The bundle is stored as arguments, but nothing in this class reads them.
            val fragment = MealApplyFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
