/*
 * Lets the user edit and resubmit a certificate record. onLazyInitView wires up the title, date
 * field, submit button, picture grid and gender selector, then initData fetches the current record
 * off the main thread and fillData copies it into the views. A tap on submit runs checkData, which
 * validates each field in turn, uploads the chosen media, then saves a CertificationEntity built
 * from the inputs and the uploaded picture list. The fields gender, cardType and cardTypeName
 * carry state between loading, the selector callback and the save request. showDatePicker writes
 * the birthday as hyphen-separated text that it parses back on the next open.
 */
package com.jalrevio.erp.hr.fragment

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import api.ApiRequests
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.hr.entity.CertificationEntity
import com.jalrevio.erp.hr.entity.HRUtil
import com.jalrevio.erp.hr.entity.StuffInformation
import com.jalrevio.erp.utils.DateUtil
import com.jalrevio.erp.utils.EventBusUtil
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.SpUtil
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.uploadMediaAsPictures
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.PictureSelectRecyclerView
import com.jalrevio.erp.widget.ShapeButton
import com.jalrevio.erp.widget.SingleSelectLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Calendar

class OtherCertificationEditFragment : BaseSwipeBackFragment() {
    /**
     * Chosen gender literal, written by the selector callback in onLazyInitView and required to be
     * non-empty by checkData before saving.
     */
    private var gender: String? = null
    /**
     * Card type code from the loaded record, sent unchanged in the save request and in the change
     * event; null if loading failed or returned no data.
     */
    private var cardType: String? = null
    /**
     * Display name paired with cardType, read only when building the change event after a
     * successful save.
     */
    private var cardTypeName: String? = null
    private var datePickerDialog: DatePickerDialog? = null
    /**
     * Hides the keyboard before every handled click; ids other than the three wired in
     * onLazyInitView fall through to the empty branch.
     */
    private val clickListener: ThrottledClickListener = object : ThrottledClickListener() {
        override fun onThrottledClick(v: View?) {
            hideSoftInput()
            when (v?.id) {
                R.id.iv_title_left -> {
                    mActivity.onBackPressed()
                }
                R.id.sb_submit -> {
                    checkData()
                }
                R.id.cec_birthday -> {
                    showDatePicker()
                }
                else -> {}
            }
        }
    }

    companion object FACTORY {
        /**
         * The optional Bundle is stored as the fragment's arguments as given.
         */
        fun newInstance(paras: Bundle? = null): OtherCertificationEditFragment {
            val fragment=OtherCertificationEditFragment()
            fragment.arguments=paras
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_other_certificate_edit

    /**
     * Left empty because all view setup waits for onLazyInitView, where requireView is used.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {
    }

    /**
     * Runs the view setup when the fragment is first shown, then starts the load.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        this@OtherCertificationEditFragment.requireView().findViewById<TextView>(R.id.tv_page_title).text = "证件维护"
        this@OtherCertificationEditFragment.requireView().findViewById<ImageView>(R.id.iv_title_left).setOnClickListener(clickListener)
        this@OtherCertificationEditFragment.requireView().findViewById<CustomEditTextClearView>(R.id.cec_birthday).setOnClickListener(clickListener)
        this@OtherCertificationEditFragment.requireView().findViewById<ShapeButton>(R.id.sb_submit).setOnClickListener(clickListener)
        // Three-column grid for the certificate pictures; checkData later reads the selection back
        // through getMediaList.
        this@OtherCertificationEditFragment.requireView().findViewById<PictureSelectRecyclerView>(R.id.psrv_pic).initView(mFragment, 2, GridLayoutManager(context, 3), false, 48f, 0)
        // Positions 0 and 1 map to the same two sex literals that fillData matches, so loaded and
        // saved values use identical strings.
        this@OtherCertificationEditFragment.requireView().findViewById<SingleSelectLayout>(R.id.ssl_gender).setButtonSelectListener(object : SingleSelectLayout.ButtonSelectListener {
            override fun onSelect(position: Int) {
                when (position) {
                    0 -> {
                        gender = "男"
                    }
                    1 -> {
                        gender = "女"
                    }
                }
            }
        })
        initData()
    }
    
    /**
     * Shows the loading dialog, runs getCertificateInfo on Dispatchers.IO, then resumes on the
     * main thread in lifecycleScope before touching views, so the dialog is dismissed whatever the
     * result code.
     */
    private fun initData() {
        lifecycleScope.launch {
            showLoading()
            val result = withContext(Dispatchers.IO) {
                ApiRequests.getCertificateInfo(mFragment)
            }
            this@OtherCertificationEditFragment.dismissLoadingDialog()
            // Only code "200" fills the form; any other code leaves it as laid out and shows the
            // server message.
            if ("200" == result.code) {
                val entity = result.data
                fillData(entity)
            } else {
                ToastUtil.showShort(result.message)
            }
        }
    }

    /**
     * Every read uses a safe call, so a null entity sets the text fields to null and leaves the
     * selector and picture grid untouched.
     */
    private fun fillData(entity: CertificationEntity?) {
        this@OtherCertificationEditFragment.requireView().findViewById<CustomEditTextClearView>(R.id.cec_certification_type).setTextViewString(entity?.cardTypeName)
        this@OtherCertificationEditFragment.requireView().findViewById<CustomEditTextClearView>(R.id.cec_certification_number).editText.setText(entity?.idCardNumber)
        this@OtherCertificationEditFragment.requireView().findViewById<CustomEditTextClearView>(R.id.cec_name).editText.setText(entity?.name)
        cardType=entity?.cardType
        cardTypeName=entity?.cardTypeName
        // This local shadows the gender field; matching it only moves the selector position.
        val gender = entity?.sex
        if ("男" == gender) {
            this@OtherCertificationEditFragment.requireView().findViewById<SingleSelectLayout>(R.id.ssl_gender).setPositionSelect(0)
        } else if ("女" == gender) {
            this@OtherCertificationEditFragment.requireView().findViewById<SingleSelectLayout>(R.id.ssl_gender).setPositionSelect(1)
        }
        this@OtherCertificationEditFragment.requireView().findViewById<CustomEditTextClearView>(R.id.cec_birthday).setTextViewString(entity?.birthDate)
        val picturesList = entity?.files
        // Null and empty lists both skip setPictures, so the grid keeps whatever it already had.
        if (null == picturesList) {
        } else if (picturesList.isEmpty()) {
        } else {
            this@OtherCertificationEditFragment.requireView().findViewById<PictureSelectRecyclerView>(R.id.psrv_pic).setPictures(picturesList)
        }
    }

    /**
     * Checks run in field order and stop at the first empty one with its own toast, so each tap
     * shows at most one message.
     */
    private fun checkData() {
        val certificateNumber = this@OtherCertificationEditFragment.requireView().findViewById<CustomEditTextClearView>(R.id.cec_certification_number).editTextString
        val name = this@OtherCertificationEditFragment.requireView().findViewById<CustomEditTextClearView>(R.id.cec_name).editTextString
        val birthDate = this@OtherCertificationEditFragment.requireView().findViewById<CustomEditTextClearView>(R.id.cec_birthday).textViewString
        if (TextUtils.isEmpty(certificateNumber)) {
            ToastUtil.showShort("证件号码不能为空！")
            return
        }
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showShort("姓名不能为空！")
            return
        }
        if (TextUtils.isEmpty(gender)) {
            ToastUtil.showShort("性别不能为空！")
            return
        }
        if (TextUtils.isEmpty(birthDate)) {
            ToastUtil.showShort("生日不能为空！")
            return
        }
        val mediaList = this@OtherCertificationEditFragment.requireView().findViewById<PictureSelectRecyclerView>(R.id.psrv_pic).getMediaList()
        if (null == mediaList || mediaList.isEmpty()) {
            ToastUtil.showShort("证件照片不能为空！")
            return
        }
        // The coroutine starts on IO so the upload and save calls run off the main thread; each
        // view or toast step switches back with withContext(Dispatchers.Main).
        lifecycleScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                showLoading()
            }
            // The async result is awaited at once, so upload and save run strictly one after the
            // other.
            val uploadResponse = async {
                uploadMediaAsPictures(mFragment, mediaList)
            }
            val pictureList = uploadResponse.await()
            // A null or empty uploaded list stops here, so no save request is sent without
            // pictures.
            if (pictureList.isNullOrEmpty()) {
                withContext(Dispatchers.Main) {
                    dismissLoadingDialog()
                    ToastUtil.showShort("上传图片失败！")
                }
            } else {
                // The stored user id is read with an empty default and cast to String.
                val userId = SpUtil.get("USER_ID", "") as String
                // cardTypeName is not part of the request; only cardType, taken from the loaded
                // record, is sent.
                val certificationEntity = CertificationEntity(birthDate = birthDate, idCardNumber = certificateNumber, name = name, sex = gender, files = pictureList, cardType = cardType, userId = userId)
                val result = ApiRequests.saveCertificateInfo(mFragment, GsonUtil.toJson(certificationEntity))
                withContext(Dispatchers.Main) {
                    this@OtherCertificationEditFragment.dismissLoadingDialog()
                    if ("200" == result.code) {
                        // announce the saved certification, then the card type it now has
                        EventBusUtil.post(Event<Any>(393))
                        val hrCertificationChangeEvent = Event<Any>(392)
                        hrCertificationChangeEvent.date = StuffInformation(cardTypeCode = cardType, cardTypeName = cardTypeName)
                        EventBusUtil.post(hrCertificationChangeEvent)
                        HRUtil.setIdCardNormal(true)
                        mActivity.onBackPressed()
                    }
                    // Runs for every result code, so the server message appears after a success as
                    // well as after a failure.
                    ToastUtil.toastBottom(result.message)
                }
            }
        }
    }

    /**
     * Opens the dialog at the date already in the birthday field, or at today when the field is
     * empty.
     */
    private fun showDatePicker() {
        val date = this@OtherCertificationEditFragment.requireView().findViewById<CustomEditTextClearView>(R.id.cec_birthday).textViewString
        val calendar = Calendar.getInstance()
        var defaultYear = calendar.get(Calendar.YEAR)
        var defaultMonth = calendar.get(Calendar.MONTH)
        var defaultDay = calendar.get(Calendar.DAY_OF_MONTH)
        if (!TextUtils.isEmpty(date)) {
            // The text is split on hyphens into year, month and day; a month part "07" gives
            // defaultMonth 6 because Calendar months count from zero, while a day part "09" gives
            // 9.
            val split = date.split("-")
            defaultYear = split[0].toInt()
            if (split[1].startsWith("0")) {
                defaultMonth = split[1].substring(1).toInt() - 1
            } else {
                defaultMonth = split[1].toInt() - 1
            }
            if (split[2].startsWith("0")) {
                defaultDay = split[2].substring(1).toInt()
            } else {
                defaultDay = split[2].toInt()
            }
        }
        // The picked year, zero-based month and day go through DateUtil.formatYmd into the
        // birthday field, which both this method and checkData read back.
        datePickerDialog = DatePickerDialog(mActivity, R.style.material_theme, DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            val mPickerData = DateUtil.formatYmd(year, monthOfYear, dayOfMonth)
            this@OtherCertificationEditFragment.requireView().findViewById<CustomEditTextClearView>(R.id.cec_birthday).setTextViewString(mPickerData)
        }, defaultYear, defaultMonth, defaultDay)
        // Each open builds a new dialog and replaces the previous reference held in
        // datePickerDialog.
        datePickerDialog!!.show()
    }
}
