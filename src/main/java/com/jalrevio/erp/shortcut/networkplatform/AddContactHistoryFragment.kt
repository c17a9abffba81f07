/*
 * A form that adds an interaction record for one contact. Topic and type are picked in
 * SimpleBeanFragment, started with SIMPLE_BEAN_TYPE 25 or 26. The choice comes back as event 423
 * or 424: its name is shown and its info1 is kept for the request. The date starts at today, and
 * the picker cannot go past today. submitContact checks topic, type and date in that order, then
 * posts the JSON. A "200" reply posts event 425 and closes the form.
 */
package com.jalrevio.erp.shortcut.networkplatform

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.DatePicker
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.fragment.qa_supervision.SimpleBeanFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.SimpleBean
import com.jalrevio.erp.utils.ClickListener
import com.jalrevio.erp.utils.DateUtil
import com.jalrevio.erp.utils.EventBus
import com.jalrevio.erp.utils.ToastUtil
import api.ApiRequest
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.fragment_add_contact_history.*
import org.json.JSONObject
import java.util.Calendar
import java.util.Date

class AddContactHistoryFragment : BaseFragment() {

    /**
     * These hold the info1 of the chosen topic and type and stay empty until event 423 or 424
     * arrives. The checks in submitContact look at the shown text, not at these fields.
     */
    private var commItem = ""
    private var commType = ""

    /**
     * 联系人id
     */
    val contactId by lazy {
        // requireArguments throws if the fragment has no arguments. get returns an untyped value
        // that is null when the key is missing.
        requireArguments().get("TYPE_CONTACT_ID")
    }

    override fun getLayoutId(): Int {
       return  R.layout.fragment_add_contact_history
    }



    /**
     * Returns true to take part in event delivery; onEventReceived below is how topic and type
     * selections reach this form.
     */
    override fun usesEventBus(): Boolean {
        return true
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        tv_title.text = "添加互动"
        img_back.setOnClickListener(clickListener)
        tvTopic.setOnClickListener(clickListener)
        tvType.setOnClickListener(clickListener)
        tvDate.setOnClickListener(clickListener)
        btnSave.setOnClickListener(clickListener)

        // Today's date is filled in by default, so the date check in submitContact passes even if
        // the picker is never opened.
        tvDate.textViewString = DateUtil.dateFormat.format(Date())
        //输入框内容改变监听
        etContent.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // The counter reads the whole text again on every edit. For example, 37 characters
            // show "37/500". Nothing here stops input past 500.
            override fun afterTextChanged(s: Editable?) {
                val length = etContent.text.toString().length
                tvContentSize.text="$length/500"

            }
        })
    }

    /**
     * 选择日期
     */
    fun showDatePicker(){
        // The dialog opens on today's date. Setting maxDate to the current time blocks picking any
        // future day.
        val cal = Calendar.getInstance()
        val dp = DatePickerDialog(
            activity, R.style.MyDatePickerDialog,
            { view: DatePicker, year: Int, month: Int, dayOfMonth: Int ->
                onDateSet(view, year, month, dayOfMonth)
            },

            cal[Calendar.YEAR],
            cal[Calendar.MONTH],
            cal[Calendar.DAY_OF_MONTH]
        )
        dp.datePicker.maxDate = Date().time
        dp.show()

    }

    private fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        // The month from DatePicker counts from zero (January is 0) and is passed on to
        // DateUtil.formatYmd unchanged.
        val date = DateUtil.formatYmd(year, month, dayOfMonth)
        tvDate.textViewString = date
    }

    /**
     * 填写完成后提交互动内容
     */
    private fun submitContact(){
        // Checks run in order: topic, then type, then date. The first one that fails shows its
        // toast and stops the submit.
        if (TextUtils.isEmpty(tvTopic.textViewString)){
            ToastUtil.showShort("请选择互动主题")
            return
        }
        if (TextUtils.isEmpty(tvType.textViewString)){
            ToastUtil.showShort("请选择互动方式")
            return
        }
        val date = tvDate.textViewString
        if (TextUtils.isEmpty(date)){
            ToastUtil.showShort("请选择互动日期")
            return
        }
        val jsonObject = JSONObject()
        jsonObject.put("commItem",commItem)
        jsonObject.put("commType",commType)
        // JSONObject.put with a null value removes the key, so a missing contact id leaves
        // "contactId" out of the request.
        jsonObject.put("contactId", contactId)
        jsonObject.put("createDate", date)
        // The content is optional and is sent even when empty.
        jsonObject.put("commContent", etContent.text.toString())

        ApiRequest.addGroundContactComment(currentFragment,jsonObject.toString(),object :
            JsonCallback<com.jalrevio.erp.entity.ObjectDataBase<Any>>() {
            override fun onSuccess(response: Response<com.jalrevio.erp.entity.ObjectDataBase<Any>>?) {
                // The server message is shown for every success reply. Only code "200" posts event
                // 425 and goes back.
                ToastUtil.showShort(response!!.body().message)
                if ("200"==response!!.body().code){
                    EventBus.post( Event<Any>(425))
                    activity.onBackPressed()
                }
            }

            override fun onError(response: Response<com.jalrevio.erp.entity.ObjectDataBase<Any>>) {
                super.onError(response)
                ToastUtil.showShort(response.message())
            }
        })

    }

    /**
     * 互动联系 点击监听
     */
    private val clickListener by lazy {
        // One listener serves all five views and picks the action by view id. Ids not listed are
        // ignored.
        object : ClickListener(100) {
            override fun onThrottledClick(view: View) {
                when (view.id) {
                    R.id.img_back -> activity.onBackPressed()
                    R.id.tvDate -> showDatePicker()
                    R.id.btnSave -> submitContact()
                    // Topic and type both open SimpleBeanFragment and differ only in
                    // SIMPLE_BEAN_TYPE (25 or 26). The choice returns here as event 423 or 424.
                    R.id.tvTopic ->{
                        val bundle = Bundle().apply {
                            putInt("SIMPLE_BEAN_TYPE", 25)
                        }
                        start(SimpleBeanFragment.newInstance(bundle))
                    }

                    R.id.tvType ->{
                        val bundle = Bundle().apply {
                            putInt("SIMPLE_BEAN_TYPE", 26)
                        }
                        start(SimpleBeanFragment.newInstance(bundle))
                    }
                }
            }
        }
    }

    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        // event.date is cast to SimpleBean, so any other payload under 423 or 424 throws. Other
        // codes are ignored.
        when(event.code){
            423 -> {
                val simpleBean = event.date as SimpleBean
                tvTopic.textViewString = simpleBean.name
                commItem = simpleBean.info1
            }
            424->{
                val simpleBean = event.date as SimpleBean
                tvType.textViewString = simpleBean.name
                commType = simpleBean.info1

            }

        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {

    }

    companion object {
        fun newInstance(parcelable: Bundle?): AddContactHistoryFragment {
            return AddContactHistoryFragment().apply {
                arguments = parcelable
            }
        }
    }

}
