/*
 * Shows a form for one certificate record, which may come in through the "DATA_ENTITY" argument or
 * start empty, and hands the finished record back to the caller. The certificate type and name
 * come from SimpleBeanFragment lists, and their results return through onEventReceived as event
 * codes 27 and 28. Those results, together with the three single-choice rows, are kept in the
 * certType, certName, attribute, primary and source fields. updateFieldVisibility reads certType
 * to decide which rows are shown, and the submit checks test the same values. When a record with
 * an id is loaded, its identifying fields are locked, so only the end dates and pictures can
 * change. On submit, the pictures are uploaded off the main thread, the values are copied into the
 * bean, the bean is posted as event 429, and the fragment pops itself.
 */
package com.jalrevio.erp.hr.fragment

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.fragment.qa_supervision.SimpleBeanFragment
import com.jalrevio.erp.entity.CertificateTypeBean
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.JavaPicture
import com.jalrevio.erp.entity.SimpleBean
import com.jalrevio.erp.utils.DateUtil
import com.jalrevio.erp.utils.EventBus
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.uploadMediaAsPictures
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.PictureSelectRecyclerView
import com.jalrevio.erp.widget.ShapeButton
import com.jalrevio.erp.widget.SingleSelectLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Calendar
import java.util.Date

class CertificateDetailsFragment : BaseSwipeBackFragment() {

    /**
     * Holds the chosen type id, taken from event 27 or from the loaded record. At 0 no type is
     * chosen, and tapping the name row does nothing until a value above 0 is set.
     */
    private var certType: Int = 0
    /**
     * attribute, primary and source are stored 1-based, as the SingleSelectLayout index plus one.
     * That leaves 0 meaning "nothing selected", which is what the submit checks test for on a new
     * record. For example, tapping the second button stores 2, and populateForm subtracts 1 to
     * reselect it.
     */
    var attribute: Int = 0
    var primary: Int = 0
    var source: Int = 0
    /**
     * Holds the stored name value, separate from the name shown on screen. For type 4 it is filled
     * at submit from the typed text; for other types it comes from SimpleBean.info1 in event 28.
     */
    private var certName: String? = null

    /**
     * Holds the record being edited. An empty or null id marks a new record, and almost every
     * submit check only applies to new records.
     */
    var certificate: CertificateTypeBean.HrResumeCertificateDTOsBean? = null
    /**
     * Shared by all three date pickers. The two end pickers move it to the stored end date before
     * they build their dialog, so any later picker opens on whatever date it last held.
     */
    val calendar: Calendar = Calendar.getInstance()
    /**
     * Set only by the start-date picker, and used as minDate for both end pickers. It stays 0
     * until a start date is picked in this session, and at 0 the end pickers allow any date from
     * the epoch onward.
     */
    var startDateMillis: Long = 0L

    /**
     * Built on the first tap of the start-date row, then the same dialog is reused. Its initial
     * date and upper bound are read from calendar at that moment.
     */
    private val datePickerDialog: DatePickerDialog by lazy {
        val dialog = DatePickerDialog(
            mActivity, R.style.MyDatePickerDialog,
            { _, year, month, dayOfMonth ->
                val selected = DateUtil.formatYmd(year, month, dayOfMonth)
                view!!.findViewById<CustomEditTextClearView>(R.id.certificateStartDate).setTextViewString(selected)
                // Choosing a new start date clears the end date. Without this, an end date picked
                // earlier could be left lying before the new start, because the end pickers only
                // enforce minDate when they open.
                view!!.findViewById<CustomEditTextClearView>(R.id.certificateEndDate).setTextViewString("")
                // Parses the formatted text back rather than using the picker fields, so the lower
                // bound matches exactly what dateFormat reads for that day.
                startDateMillis = DateUtil.dateFormat.parse(selected).time
            },
            calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]
        )
        // Blocks future issue dates: the upper bound is calendar's time when the dialog is built,
        // which is the current time unless an end picker moved calendar first.
        dialog.datePicker.maxDate = calendar.timeInMillis
        dialog
    }

    /**
     * One listener handles every clickable control on the form, and onThrottledClick dispatches on
     * the view id.
     */
    private val mNoDoubleClickListener = object : ThrottledClickListener() {

        override fun onThrottledClick(v: View?) {
            when (v?.id) {

                // Both leave without posting anything, so the caller gets no event and the bean's
                // edits, if any, are not sent.
                R.id.img_back, R.id.sb_cancel -> mActivity.onBackPressed()

                R.id.certificateStartDate -> datePickerDialog.show()

                // Opens on the stored end date when the record has one. A string that does not
                // parse makes dateFormat.parse throw rather than return null.
                R.id.certificateEndDate -> {
                    var ed: Date? = null
                    val str: String? = certificate?.certEndDate
                    if (!str.isNullOrEmpty()) {
                        ed = DateUtil.dateFormat.parse(str)
                        if (ed != null) calendar.time = ed
                    }
                    // A new dialog is made on every tap, so its initial date and minDate follow
                    // the current calendar and startDateMillis.
                    val endDatePickerDialog = DatePickerDialog(
                        mActivity, R.style.MyDatePickerDialog,
                        { _, year, month, dayOfMonth ->
                            view!!.findViewById<CustomEditTextClearView>(R.id.certificateEndDate)
                                .setTextViewString(DateUtil.formatYmd(year, month, dayOfMonth))
                        },
                        calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]
                    )
                    endDatePickerDialog.datePicker.minDate = startDateMillis
                    endDatePickerDialog.show()
                }

                // Works like the end-date branch, but is seeded from certElecEndDate and writes to
                // the usage end-date row, with the same start-date lower bound.
                R.id.certificateUseEndDate -> {
                    var ed: Date? = null
                    val str: String? = certificate?.certElecEndDate
                    if (!str.isNullOrEmpty()) {
                        ed = DateUtil.dateFormat.parse(str)
                        if (ed != null) calendar.time = ed
                    }
                    val useEndDatePickerDialog = DatePickerDialog(
                        mActivity, R.style.MyDatePickerDialog,
                        { _, year, month, dayOfMonth ->
                            view!!.findViewById<CustomEditTextClearView>(R.id.certificateUseEndDate)
                                .setTextViewString(DateUtil.formatYmd(year, month, dayOfMonth))
                        },
                        calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]
                    )
                    useEndDatePickerDialog.datePicker.minDate = startDateMillis
                    useEndDatePickerDialog.show()
                }

                R.id.certificateType -> {
                    // Writes the list kind into this fragment's own arguments bundle and passes
                    // that same bundle on. The picked item comes back as event 27.
                    arguments?.putInt("SIMPLE_BEAN_TYPE", 27)
                    start(SimpleBeanFragment.newInstance(arguments))
                }

                // The name list depends on the type, so certType is passed as CERTIFICATE_NAME.
                // The picked name returns as event 28.
                R.id.certificateName -> if (certType > 0)
                {
                    arguments?.putInt("SIMPLE_BEAN_TYPE", 28)
                    arguments?.putInt("CERTIFICATE_NAME", certType)
                    start(SimpleBeanFragment.newInstance(arguments))
                }

                // Validation runs in a fixed order, and each failed check shows one toast and
                // returns. Only the first missing field is reported. Every check except the
                // picture check is skipped once the record has an id.
                R.id.sb_submit ->
                {
                    // Required-field checks apply only to a new certificate (no id yet)
                    if (certificate?.id.isNullOrEmpty()) {
                        if (view!!.findViewById<CustomEditTextClearView>(R.id.certificateType).getTextViewString().isEmpty()) {
                            ToastUtil.showShort("请选择证书类别")
                            return
                        }
                    }
                    // Type 4 names are typed in and other types pick a name from a list, so the
                    // two branches test the same field but show different prompts.
                    if (certType == 4) {
                        if (certificate?.id.isNullOrEmpty()) {
                            if (view!!.findViewById<CustomEditTextClearView>(R.id.certificateName).textStringAuto.isNullOrEmpty()) {
                                ToastUtil.showShort("请输入证书名称")
                                return
                            }
                        }
                    } else {
                        if (certificate?.id.isNullOrEmpty()) {
                            if (view!!.findViewById<CustomEditTextClearView>(R.id.certificateName).textStringAuto.isNullOrEmpty()) {
                                ToastUtil.showShort("请选择证书名称")
                                return
                            }
                        }
                    }
                    if (certificate?.id.isNullOrEmpty()) {
                        if (view!!.findViewById<CustomEditTextClearView>(R.id.certificateNo).textStringAuto.isNullOrEmpty()) {
                            ToastUtil.showShort("请输入证书编号")
                            return
                        }
                    }
                    // attribute is 0 until a row button is tapped or populateForm copies a stored
                    // value.
                    if (certificate?.id.isNullOrEmpty() && (attribute == 0)) {
                        ToastUtil.showShort("请选择证书类型")
                        return
                    }
                    // Only type 2 shows the major and primary rows, so those rows are required
                    // only for that type.
                    if (certType == 2) {
                        if (certificate?.id.isNullOrEmpty()) {
                            if (view!!.findViewById<CustomEditTextClearView>(R.id.certificateMajor).textStringAuto.isNullOrEmpty()) {
                                ToastUtil.showShort("请输入专业")
                                return
                            }
                        }
                    }
                    if (certType == 2) {
                        if (certificate?.id.isNullOrEmpty() && (primary == 0)) {
                            ToastUtil.showShort("请选择是否主项")
                            return
                        }
                    }
                    if (certificate?.id.isNullOrEmpty()) {
                        if (view!!.findViewById<CustomEditTextClearView>(R.id.certificateStartDate).getTextViewString().isNullOrEmpty()) {
                            ToastUtil.showShort("请选择发证日期")
                            return
                        }
                    }

                    // This is the same set of types for which updateFieldVisibility shows the
                    // end-date row, so a hidden row is never required.
                    if (certType == 2 || certType == 3 || certType == 4 || certType == 6) {
                        if (certificate?.id.isNullOrEmpty()) {
                            if (view!!.findViewById<CustomEditTextClearView>(R.id.certificateEndDate).getTextViewString().isNullOrEmpty()) {
                                ToastUtil.showShort("请选择失效日期/专业失效日期")
                                return
                            }
                        }
                    }

                    if (certType == 2) {
                        if (certificate?.id.isNullOrEmpty()) {
                            if (view!!.findViewById<CustomEditTextClearView>(R.id.certificateUseEndDate).getTextViewString().isNullOrEmpty()) {
                                ToastUtil.showShort("请选择使用失效日期")
                                return
                            }
                        }
                    }

                    // Every type except 2 needs an issuing organization. This matches the org row
                    // being shown for types 1, 3, 4, 5 and 6.
                    if (certType != 2) {
                        if (certificate?.id.isNullOrEmpty()) {
                            if (view!!.findViewById<CustomEditTextClearView>(R.id.certificateOrg).textStringAuto.isNullOrEmpty()) {
                                ToastUtil.showShort("请输入发证机关")
                                return
                            }
                        }
                    }

                    if (certificate?.id.isNullOrEmpty() && (source == 0)) {
                        ToastUtil.showShort("请选择证书来源")
                        return
                    }

                    // Holds the media currently in the picture grid, meaning the pictures not yet
                    // uploaded.
                    val pl = view!!.findViewById<PictureSelectRecyclerView>(R.id.certificatePic).getMediaList()
                    // This check applies to existing records too. It passes if the record already
                    // has otherFilesApp entries or the grid holds at least one item. For example,
                    // an existing record with an empty grid and one stored file passes.
                    if (certificate?.otherFilesApp.isNullOrEmpty() && pl.isEmpty()) {
                        ToastUtil.showShort("至少上传一张照片")
                        return
                    }

                    //上传图片
                    if (!pl.isNullOrEmpty() || !certificate?.otherFilesApp.isNullOrEmpty()) {
                        // Work runs on the IO dispatcher, and each UI call switches back to Main
                        // through withContext.
                        CoroutineScope(Dispatchers.IO).launch {
                            withContext(Dispatchers.Main) {
                                showLoading()
                            }
                            //上传图片
                            val picturesDeferred = async { if (pl.isEmpty()) ArrayList<JavaPicture>() else uploadMediaAsPictures(mFragment, pl) }
                            val pictures = picturesDeferred.await()
                            // With pictures to upload, a null or empty result is treated as a
                            // failed upload, and the certificate is left unchanged.
                            if (null != pictures && (pictures.isNotEmpty() || pl.isEmpty())) {
                                val finalListPic = ArrayList<JavaPicture>()
                                // The upload result is copied into a new list before it is
                                // assigned to imagesApp.
                                finalListPic.addAll(pictures)
                                if (certificate == null) certificate = CertificateTypeBean.HrResumeCertificateDTOsBean()
                                certificate?.imagesApp = finalListPic
                                // Identifying fields are written only for new records. An existing
                                // record keeps its stored values and only gets new images and end
                                // dates.
                                if (certificate == null || certificate?.id.isNullOrEmpty()) {
                                    certificate?.certTypeName = view!!.findViewById<CustomEditTextClearView>(R.id.certificateType).textViewString
                                    certificate?.certType = certType
                                    if (certType == 4) {
                                        // For type 4 the typed text is used for both certName and
                                        // certNameName, overwriting any name set earlier by event
                                        // 28.
                                        certName = view!!.findViewById<CustomEditTextClearView>(R.id.certificateName).editTextString
                                        certificate?.certNameName = view!!.findViewById<CustomEditTextClearView>(R.id.certificateName).editTextString
                                    } else {
                                        certificate?.certNameName = view!!.findViewById<CustomEditTextClearView>(R.id.certificateName).textViewString
                                    }
                                    certificate?.certName = certName
                                    certificate?.certCode = view!!.findViewById<CustomEditTextClearView>(R.id.certificateNo).editTextString
                                    certificate?.certAttribute = attribute
                                    // A value of 1 maps to the first label and any other value,
                                    // including 0, maps to the second. primary and source below
                                    // follow the same rule.
                                    certificate?.certAttributeName = if (attribute == 1) "纸质" else "电子"
                                    certificate?.certMajor = view!!.findViewById<CustomEditTextClearView>(R.id.certificateMajor).editTextString
                                    certificate?.isPrimary = primary
                                    certificate?.isPrimaryName = if (primary == 1) "是" else "否"
                                    certificate?.certStartDate = view!!.findViewById<CustomEditTextClearView>(R.id.certificateStartDate).textViewString
                                    certificate?.certOrganization = view!!.findViewById<CustomEditTextClearView>(R.id.certificateOrg).editTextString
                                    certificate?.certSource = source
                                    certificate?.certSourceName = if (source == 1) "内部考取" else "外部引入"
                                }
                                // The end dates are written for new and existing records alike.
                                // These are the fields disableEditing leaves active. Rows hidden
                                // for the current type still have their text read here.
                                certificate?.certEndDate = view!!.findViewById<CustomEditTextClearView>(R.id.certificateEndDate).textViewString
                                certificate?.certElecEndDate = view!!.findViewById<CustomEditTextClearView>(R.id.certificateUseEndDate).textViewString

                                /**
                                 *   切换线程
                                 */
                                withContext(Dispatchers.Main) {
                                    // Closes the loading dialog, then hands the bean to
                                    // subscribers as event 429, then pops this fragment. If
                                    // posting were done after the pop, the fragment's actions
                                    // would run in a different order.
                                    dismissLoadingDialog()
                                    val event = Event<Any>()
                                    event.code = 429
                                    event.date = certificate
                                    EventBus.post(event)
                                    mActivity.onBackPressed()
                                }
                            } else {
                                // On the failure branch the bean is left untouched and the form
                                // stays open, so the user can submit again.
                                withContext(Dispatchers.Main) {
                                    dismissLoadingDialog()
                                    ToastUtil.showShort("图片上传失败！")
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the bean into the widgets and mirrors certType, certName, attribute, primary and
     * source into fields, so submit and the pickers see the same state as a fresh selection would
     * give. certificate must be non-null here. Each row position is the stored value minus one;
     * for example, certAttribute 2 selects index 1.
     */
    private fun populateForm() {
        view!!.findViewById<CustomEditTextClearView>(R.id.certificateType).textViewString = certificate?.certTypeName
        certType = certificate!!.certType
        if (certType == 2) {
            view!!.findViewById<CustomEditTextClearView>(R.id.certificateMajor).setHint("必填，请输入")
        }

        view!!.findViewById<CustomEditTextClearView>(R.id.certificateName).setTextAuto(certificate?.certNameName)
        // toString() turns a null certName into the text "null" rather than keeping it null.
        certName = certificate!!.certName.toString()

        view!!.findViewById<CustomEditTextClearView>(R.id.certificateNo).setTextAuto(certificate?.certCode)

        view!!.findViewById<SingleSelectLayout>(R.id.sslType)
            .setPositionSelect(if (certificate == null) 0 else certificate!!.certAttribute - 1)
        attribute = certificate!!.certAttribute

        view!!.findViewById<CustomEditTextClearView>(R.id.certificateMajor).setTextAuto(certificate?.certMajor)

        view!!.findViewById<SingleSelectLayout>(R.id.sslAdd)
            .setPositionSelect(if (certificate == null) 0 else certificate!!.isPrimary - 1)
        primary = certificate!!.isPrimary

        view!!.findViewById<CustomEditTextClearView>(R.id.certificateStartDate).textViewString = certificate?.certStartDate
        view!!.findViewById<CustomEditTextClearView>(R.id.certificateEndDate).textViewString = certificate?.certEndDate
        view!!.findViewById<CustomEditTextClearView>(R.id.certificateUseEndDate).textViewString = certificate?.certElecEndDate
        view!!.findViewById<CustomEditTextClearView>(R.id.certificateOrg).setTextAuto(certificate?.certOrganization)
        view!!.findViewById<SingleSelectLayout>(R.id.sslSource)
            .setPositionSelect(if (certificate == null) 0 else certificate!!.certSource - 1)
        source = certificate!!.certSource
        view!!.findViewById<PictureSelectRecyclerView>(R.id.certificatePic).setPictures(certificate?.imagesApp)
        // Clears the picture row's hint when otherFilesApp is null or has entries; it is left as
        // is only when the list is empty.
        if (certificate?.otherFilesApp == null || certificate?.otherFilesApp!!.isNotEmpty()) {
            view!!.findViewById<CustomEditTextClearView>(R.id.cetPic).setTvHint("")
        }
    }

    /**
     * Locks every field that identifies the certificate: type, name, number, attribute, major,
     * primary, start date, organization and source. The end-date rows and the picture grid stay
     * active, and those are the only values submit writes for an existing record.
     */
    private fun disableEditing() {
        view!!.findViewById<CustomEditTextClearView>(R.id.certificateType).isEnabled = false
        view!!.findViewById<CustomEditTextClearView>(R.id.certificateType).setDrawableRightShow(false)

        view!!.findViewById<CustomEditTextClearView>(R.id.certificateName).isEnabled = false
        view!!.findViewById<CustomEditTextClearView>(R.id.certificateName).setDrawableRightShow(false)

        view!!.findViewById<CustomEditTextClearView>(R.id.certificateNo).isEnabled = false
        view!!.findViewById<CustomEditTextClearView>(R.id.certificateNo).setEtEnable(false)

        view!!.findViewById<SingleSelectLayout>(R.id.sslType).disableAll()

        view!!.findViewById<CustomEditTextClearView>(R.id.certificateMajor).isEnabled = false
        view!!.findViewById<CustomEditTextClearView>(R.id.certificateMajor).setEtEnable(false)

        view!!.findViewById<SingleSelectLayout>(R.id.sslAdd).disableAll()

        view!!.findViewById<CustomEditTextClearView>(R.id.certificateStartDate).isEnabled = false
        view!!.findViewById<CustomEditTextClearView>(R.id.certificateStartDate).setDrawableRightShow(false)

        view!!.findViewById<CustomEditTextClearView>(R.id.certificateOrg).isEnabled = false
        view!!.findViewById<CustomEditTextClearView>(R.id.certificateOrg).setEtEnable(false)

        view!!.findViewById<SingleSelectLayout>(R.id.sslSource).disableAll()
    }

    /**
     * The parameter shadows the certType field. Each row is shown or hidden from a fixed set of
     * type ids: major for 1 and 2; primary and usage end date for 2 only; end date for 2, 3, 4 and
     * 6; organization for 1, 3, 4, 5 and 6; source and pictures for 1 through 6. For example, type
     * 3 shows the end date and organization but hides major, primary and usage end date.
     */
    fun updateFieldVisibility(certType: Int) {
        // The changeable block is made visible on every call, whatever the type.
        view!!.findViewById<LinearLayout>(R.id.llChangeable).visibility = View.VISIBLE

        if (certType == 1 || certType == 2) {
            view!!.findViewById<CustomEditTextClearView>(R.id.certificateMajor).visibility = View.VISIBLE
            view!!.findViewById<View>(R.id.lineMajor).visibility = View.VISIBLE
        } else {
            view!!.findViewById<CustomEditTextClearView>(R.id.certificateMajor).visibility = View.GONE
            view!!.findViewById<View>(R.id.lineMajor).visibility = View.GONE
        }

        if (certType == 2) {
            view!!.findViewById<LinearLayout>(R.id.llAdd).visibility = View.VISIBLE
            view!!.findViewById<View>(R.id.lineAdd).visibility = View.VISIBLE
        } else {
            view!!.findViewById<LinearLayout>(R.id.llAdd).visibility = View.GONE
            view!!.findViewById<View>(R.id.lineAdd).visibility = View.GONE
        }

        if (certType == 2 || certType == 3 || certType == 4 || certType == 6) {
            view!!.findViewById<CustomEditTextClearView>(R.id.certificateEndDate).visibility = View.VISIBLE
            view!!.findViewById<View>(R.id.lineEndDate).visibility = View.VISIBLE
        } else {
            view!!.findViewById<CustomEditTextClearView>(R.id.certificateEndDate).visibility = View.GONE
            view!!.findViewById<View>(R.id.lineEndDate).visibility = View.GONE
        }

        if (certType == 1 || certType == 3 || certType == 4 || certType == 5 || certType == 6) {
            view!!.findViewById<View>(R.id.lineOrg).visibility = View.VISIBLE
            view!!.findViewById<CustomEditTextClearView>(R.id.certificateOrg).visibility = View.VISIBLE
        } else {
            view!!.findViewById<View>(R.id.lineOrg).visibility = View.GONE
            view!!.findViewById<CustomEditTextClearView>(R.id.certificateOrg).visibility = View.GONE
        }

        if (certType >= 1 && certType <= 6) {
            view!!.findViewById<LinearLayout>(R.id.llSource).visibility = View.VISIBLE
        } else {
            view!!.findViewById<LinearLayout>(R.id.llSource).visibility = View.GONE
        }

        if (certType >= 1 && certType <= 6) {
            view!!.findViewById<View>(R.id.lineSource).visibility = View.VISIBLE
        } else {
            view!!.findViewById<View>(R.id.lineSource).visibility = View.GONE
        }


        if (certType >= 1 && certType <= 6) {
            view!!.findViewById<CustomEditTextClearView>(R.id.cetPic).visibility = View.VISIBLE
            view!!.findViewById<PictureSelectRecyclerView>(R.id.certificatePic).visibility = View.VISIBLE
        } else {
            view!!.findViewById<CustomEditTextClearView>(R.id.cetPic).visibility = View.GONE
            view!!.findViewById<PictureSelectRecyclerView>(R.id.certificatePic).visibility = View.GONE
        }

        // The name can only be typed for type 4. Other types hide the text input and show the
        // arrow, and that path leads to the name picker.
        view!!.findViewById<CustomEditTextClearView>(R.id.certificateName).setEtEnable(certType == 4)
        view!!.findViewById<CustomEditTextClearView>(R.id.certificateName).setDrawableRightShow(certType != 4)

        if (certType == 2) {
            view!!.findViewById<CustomEditTextClearView>(R.id.certificateUseEndDate).visibility = View.VISIBLE
            view!!.findViewById<View>(R.id.lineUseEndDate).visibility = View.VISIBLE
        } else {
            view!!.findViewById<CustomEditTextClearView>(R.id.certificateUseEndDate).visibility = View.GONE
            view!!.findViewById<View>(R.id.lineUseEndDate).visibility = View.GONE
        }

        if (certType == 2) {
            // The same end-date row gets a different label for type 2, where the usage end-date
            // row is also shown.
            view!!.findViewById<CustomEditTextClearView>(R.id.certificateEndDate).tvLeftLabel = "专业失效"
        } else {
            view!!.findViewById<CustomEditTextClearView>(R.id.certificateEndDate).tvLeftLabel = "失效日期"
        }
    }

    /**
     * Receives results from the SimpleBeanFragment lists. Code 27 changes the type and resets the
     * shown name. Code 28 sets the name. Other codes are ignored here beyond the super call.
     */
    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when (event.code) {
            27 -> {
                val simpleBean = event.date as SimpleBean

                // The id arrives as text, and toInt throws NumberFormatException if it is not
                // numeric.
                certType = simpleBean.id.toInt()
                if (certType == 2) {
                    view!!.findViewById<CustomEditTextClearView>(R.id.certificateMajor).setHint("必填，请输入")
                }

                view!!.findViewById<CustomEditTextClearView>(R.id.certificateType).textViewString = simpleBean.name

                // The name list depends on the type, so the shown name is cleared whenever a new
                // type is picked.
                view!!.findViewById<CustomEditTextClearView>(R.id.certificateName).textViewString = ""

                updateFieldVisibility(certType)
            }

            28 -> {
                val simpleBean = event.date as SimpleBean

                // The stored name comes from info1, while the row displays name.
                certName = simpleBean.info1

                view!!.findViewById<CustomEditTextClearView>(R.id.certificateName).textViewString = simpleBean.name
            }
        }
    }

    override fun usesEventBus(): Boolean = true

    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    /**
     * Reads the record from the arguments; requireArguments throws IllegalStateException when none
     * were set. There are three cases. A record with an id is shown, locked and filled. A record
     * without an id is shown and filled but stays editable. No record at all gets an empty bean,
     * so submit has an object to fill.
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        certificate = requireArguments().getParcelable<CertificateTypeBean.HrResumeCertificateDTOsBean>("DATA_ENTITY")

        if (certificate != null && !certificate?.id.isNullOrEmpty()) {
            updateFieldVisibility(certificate?.certType!!)
            disableEditing()
            populateForm()
        } else if (certificate != null) {
            updateFieldVisibility(certificate?.certType!!)
            populateForm()
        } else {
            certificate = CertificateTypeBean.HrResumeCertificateDTOsBean()
        }
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // Wires the title, the shared click listener and the picture grid, which uses three
        // columns.
        view!!.findViewById<TextView>(R.id.tv_title).text = "我的证书"

        view!!.findViewById<ImageView>(R.id.img_back).setOnClickListener(mNoDoubleClickListener)

        view!!.findViewById<PictureSelectRecyclerView>(R.id.certificatePic).initView(mFragment, 2, GridLayoutManager(context, 3), false, 48f, 0)

        view!!.findViewById<CustomEditTextClearView>(R.id.certificateStartDate).setOnClickListener(mNoDoubleClickListener)
        view!!.findViewById<CustomEditTextClearView>(R.id.certificateEndDate).setOnClickListener(mNoDoubleClickListener)
        view!!.findViewById<CustomEditTextClearView>(R.id.certificateUseEndDate).setOnClickListener(mNoDoubleClickListener)
        view!!.findViewById<CustomEditTextClearView>(R.id.certificateType).setOnClickListener(mNoDoubleClickListener)
        view!!.findViewById<CustomEditTextClearView>(R.id.certificateName).setOnClickListener(mNoDoubleClickListener)

        view!!.findViewById<ShapeButton>(R.id.sb_submit).setOnClickListener(mNoDoubleClickListener)
        view!!.findViewById<ShapeButton>(R.id.sb_cancel).setOnClickListener(mNoDoubleClickListener)

        // Each row's tap stores index plus one, keeping 0 free to mean "unselected" for the submit
        // checks.
        view!!.findViewById<SingleSelectLayout>(R.id.sslType).setButtonSelectListener { i -> attribute = i + 1 }
        view!!.findViewById<SingleSelectLayout>(R.id.sslAdd).setButtonSelectListener { i -> primary = i + 1 }
        view!!.findViewById<SingleSelectLayout>(R.id.sslSource).setButtonSelectListener { i -> source = i + 1 }
    }

    override fun onResume() {
        super.onResume()
        // Sets the grid's maxSize back to 2 each time the fragment resumes.
        view!!.findViewById<PictureSelectRecyclerView>(R.id.certificatePic).maxSize = 2
    }

    override fun getLayoutId(): Int = R.layout.fragment_certificate_details

    companion object {
        /**
         * The bundle may carry "DATA_ENTITY". The same bundle later receives the list-kind keys
         * that the type and name pickers add before they open.
         */
        fun newInstance(args: Bundle? = null): CertificateDetailsFragment {
            val fragment = CertificateDetailsFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
