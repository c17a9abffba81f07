/*
 * Routes each throttled click on the worker-info edit screen to an action on the owning
 * WorkInfoEditFragment, which holds the shared state: ID image paths, chosen types, labels,
 * qualification cards, performance entries and the built worker record. Navigation clicks push
 * picker fragments set up by a Bundle of type codes, and the bank-card icon starts the OCR camera
 * for an activity result. The save click runs an ordered chain of checks that stops at the first
 * failure with a toast. Only when every check passes does it build a WorkerInfoBean on the
 * fragment and pass control to qualification-image picking or to direct submission.
 */
package com.jalrevio.erp.engineer.fragment.team_management

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import com.baidu.ocr.ui.camera.CameraActivity
import com.jalrevio.erp.R
import com.jalrevio.erp.app.ErpApp
import com.jalrevio.erp.engineer.entity.BankInfo
import com.jalrevio.erp.engineer.entity.ConstForEngineer
import com.jalrevio.erp.engineer.entity.KinInfo
import com.jalrevio.erp.engineer.entity.WorkerInfoBean
import com.jalrevio.erp.engineer.fragment.SearchRecyclerviewFragment
import com.jalrevio.erp.engineer.fragment.qa_supervision.SimpleBeanFragment
import com.jalrevio.erp.main.fragment.MultiSimpleBeanFragment
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.createTempImageFile
import com.jalrevio.erp.widget.CustomEditTextClearView

/**
 * Passes 500 to the throttling base class, so clicks arrive here only through onThrottledClick;
 * the fragment reference is used for every view lookup, navigation step and state change below.
 */
class ButtonClickHandler(private val fragment: WorkInfoEditFragment) : ThrottledClickListener(500) {
    override fun onThrottledClick(v: View) {
        // The keyboard is hidden before any branch runs, so pickers and the camera open without it
        // covering them; ids not matched below do nothing more than this.
        fragment.hideSoftInput()
        when (v.id) {
            R.id.btn_back -> {
                fragment.hostActivity.onBackPressed()
            }

            // With no back photo, tapping the back-card area calls openFrontCamera; otherwise the
            // browser opens on the back photo, whose index is 1 when a front photo also exists and
            // 0 when it is the only one, e.g. front and back both set gives index 1.
            R.id.cl_worker_back_card -> {
                if (TextUtils.isEmpty(fragment.backImagePath)) {
                    fragment.openFrontCamera()
                } else { //show it
                    if (TextUtils.isEmpty(fragment.frontImagePath)) {
                        fragment.showPhotoBrowse(0)
                    } else {
                        fragment.showPhotoBrowse(1)
                    }
                }
            }

            // With no front photo, openBackCamera is called; otherwise the browser opens at index
            // 0, where the front photo sits whenever it exists.
            R.id.cl_worker_front_card -> {
                if (TextUtils.isEmpty(fragment.frontImagePath)) {
                    fragment.openBackCamera()
                } else
                    fragment.showPhotoBrowse(0)
            }

            // Restores the placeholder, hides the delete icon and nulls frontImagePath; since save
            // needs both paths non-null, a deleted photo must be taken again before saving.
            R.id.img_front_delete -> {
                fragment.requireView().findViewById<ImageView>(R.id.img_front_card)
                        .setImageResource(R.mipmap.front_bg)
                fragment.requireView().findViewById<ImageView>(R.id.img_front_delete)
                        .visibility = View.GONE
                fragment.frontImagePath = null
            }

            // Mirrors the front delete for the back photo; clearing backImagePath also makes the
            // next tap on the back-card area open the camera again.
            R.id.img_back_delete -> {
                fragment.requireView().findViewById<ImageView>(R.id.img_back_card)
                        .setImageResource(R.mipmap.back_bg)
                fragment.requireView().findViewById<ImageView>(R.id.img_back_delete)
                        .visibility = View.GONE
                fragment.backImagePath = null
            }

            // Opens the search list in the mode given by RECYCLER_SEARCH_WORKER_BANK_INFO.
            R.id.cl_sub_project -> {
                val bundle = Bundle().apply {
                    putInt("RECYCLER_SEARCH_TYPE", ConstForEngineer.RECYCLER_SEARCH_WORKER_BANK_INFO)
                }

                fragment.start(SearchRecyclerviewFragment.newInstance(bundle))
            }

            // Same SimpleBeanFragment picker as the leader and worker-type rows, differing only in
            // the type code in the Bundle.
            R.id.cl_job -> {
                val bundle = Bundle().apply {
                    putInt("SIMPLE_BEAN_TYPE", 9)
                }

                fragment.start(SimpleBeanFragment.newInstance(bundle))
            }

            R.id.cl_leader -> {
                val bundle = Bundle().apply {
                    putInt("SIMPLE_BEAN_TYPE", 8)
                }

                fragment.start(SimpleBeanFragment.newInstance(bundle))
            }

            // The row and the field both open the picker; code 3 is sent only when
            // workerTypePosition is 1, and every other position, including 0, sends 4.
            R.id.cl_worker_type, R.id.cec_worker_type -> {
                val bundle = Bundle().apply {
                    if (fragment.workerTypePosition == 1) {
                        putInt("SIMPLE_BEAN_TYPE", 3)
                    } else {
                        putInt("SIMPLE_BEAN_TYPE", 4)
                    }
                }

                fragment.start(SimpleBeanFragment.newInstance(bundle))
            }

            // The current workerType code is always passed, while existing labels are added only
            // when the list is non-empty, so otherwise the multi-select screen opens with nothing
            // preselected.
            R.id.cl_label_type, R.id.cec_worker_type_labels -> {
                val bundle = Bundle().apply {
                    putInt("MULTI_SELECT_TYPE", 0)
                    putString("WORKER_TYPE_CODE", fragment.workerType)
                    if (!fragment.labelList.isNullOrEmpty())
                        putParcelableArrayList("WORKER_LABELS", fragment.labelList as ArrayList<out Parcelable>)
                }

                fragment.start(MultiSimpleBeanFragment.create(bundle))
            }

            // Starts the OCR camera in bank-card mode with a new temp file as output; the capture
            // comes back through the fragment's activity result under request code 204.
            R.id.iv_select_image -> {
                val intent = Intent(fragment.hostActivity, CameraActivity::class.java)
                val temp = ErpApp.getInstance().application.createTempImageFile()
                intent.putExtra("outputFilePath", temp?.absolutePath)
                intent.putExtra("contentType",
                        "bankCard")
                fragment.startActivityForResult(intent, 204)
            }

            // Performance editing opens with a null argument; save refuses to go on while
            // workerProjects is null or empty.
            R.id.cec_work_performance -> {
                fragment.start(WorkerEditPerformanceFragment.newInstance(null))
            }

            // validate the form, then build the worker info and submit it
            R.id.tv_save -> {
                // Checks run in a fixed order and stop at the first failure with its own toast:
                // two ID pictures, both image paths, ID number, name, sex, birth date, age,
                // address, issuing authority, ethnicity, education, phone, worker type,
                // qualifications, relative's phone, bank name, bank number, performance. A null
                // pictures list falls to the elvis branch at the end, which shows the same message
                // as having fewer than two pictures.
                fragment.pictures?.let {
                    if (it.size < 2) {
                        ToastUtil.showShort("身份证正反面照片不能为空！")
                    } else {
                        // pictures and the two local paths are checked separately, so both must
                        // hold before any form field is read.
                        if (null != fragment.frontImagePath && null != fragment.backImagePath) {
                            // Each text field is read from the fragment's view at click time, so
                            // the values are whatever is on screen when save is pressed.
                            val idCard = fragment.requireView().findViewById<CustomEditTextClearView>(R.id.cec_card_number).textViewString
                            if (TextUtils.isEmpty(idCard)) {
                                ToastUtil.showShort("身份证号码不能为空！")
                            } else {
                                val name = fragment.requireView().findViewById<CustomEditTextClearView>(R.id.cec_id_name).textViewString
                                if (TextUtils.isEmpty(name)) {
                                    ToastUtil.showShort("姓名不能为空！")
                                } else {
                                    val sex = fragment.requireView().findViewById<CustomEditTextClearView>(R.id.cec_sex).textViewString
                                    if (TextUtils.isEmpty(sex)) {
                                        ToastUtil.showShort("性别不能为空！")
                                    } else {
                                        val birthDate = fragment.requireView().findViewById<CustomEditTextClearView>(R.id.cec_birthday).textViewString
                                        if (TextUtils.isEmpty(birthDate)) {
                                            ToastUtil.showShort("出生日期不能为空！")
                                        } else {
                                            val age = fragment.requireView().findViewById<CustomEditTextClearView>(R.id.cec_age).textViewString
                                            if (TextUtils.isEmpty(age)) {
                                                ToastUtil.showShort("年龄不能为空！")
                                            } else {
                                                val detailAddress = fragment.requireView().findViewById<CustomEditTextClearView>(R.id.cec_detial_address).textViewString
                                                if (TextUtils.isEmpty(detailAddress)) {
                                                    ToastUtil.showShort("详细地址不能为空！")
                                                } else {
                                                    val signOrganization = fragment.requireView().findViewById<CustomEditTextClearView>(R.id.cec_sign_organization).textViewString
                                                    if (TextUtils.isEmpty(signOrganization)) {
                                                        ToastUtil.showShort("签发机关不能为空！")
                                                    } else {
                                                        // Ethnicity and education come from fragment fields
                                                        // rather than from views, so they are empty until
                                                        // their pickers have set them.
                                                        if (TextUtils.isEmpty(fragment.ethnicity)) {
                                                            ToastUtil.showShort("民族不能为空！")
                                                        } else {
                                                            if (TextUtils.isEmpty(fragment.educationDegree)) {
                                                                ToastUtil.showShort("文化程度不能为空！")
                                                            } else {
                                                                val phoneNumber = fragment.requireView().findViewById<CustomEditTextClearView>(R.id.cec_phone_num).editTextString
                                                                if (TextUtils.isEmpty(phoneNumber)) {
                                                                    ToastUtil.showShort("电话号码不能为空！")
                                                                } else {
                                                                    phoneNumber?.let {
                                                                        // A valid phone has exactly 11 characters and starts
                                                                        // with 1, e.g. 13812345678 passes, while 1381234567
                                                                        // (10 characters) and 23812345678 both get the
                                                                        // format toast.
                                                                        if (it.length == 11) {
                                                                            if (it.startsWith("1")) {
                                                                                val workerType = fragment.requireView().findViewById<CustomEditTextClearView>(R.id.cec_worker_type).textViewString
                                                                                if (TextUtils.isEmpty(workerType)) {
                                                                                    // An empty type gets the leader-type message when
                                                                                    // workerTypePosition is 0 and the general message
                                                                                    // otherwise, matching the position split used by the
                                                                                    // picker branch above.
                                                                                    if (fragment.workerTypePosition == 0)
                                                                                        ToastUtil.showShort("带班工种不能为空！")
                                                                                    else
                                                                                        ToastUtil.showShort("工种不能为空！")
                                                                                } else {
                                                                                    // When useQualifications is false, isQualification
                                                                                    // stays true and the cards are skipped. Otherwise
                                                                                    // each card is checked for name, start date, end
                                                                                    // date and photo; continue moves to the next card
                                                                                    // after its first gap, and later cards overwrite the
                                                                                    // message, so the toast reports the last failing
                                                                                    // card, e.g. card 1 missing a name and card 2
                                                                                    // missing a photo shows the photo message. An empty
                                                                                    // qaCardList passes.
                                                                                    val qualificationCheck = fragment.useQualifications
                                                                                    var isQualification = true
                                                                                    if (qualificationCheck) {
                                                                                        var qualificationName: String = ""
                                                                                        for (qualification in fragment.qaCardList) {
                                                                                            if (TextUtils.isEmpty(qualification.qaName)) {
                                                                                                qualificationName = "资质名称不能为空！"
                                                                                                isQualification = false
                                                                                                continue
                                                                                            }
                                                                                            if (TextUtils.isEmpty(qualification.startDate)) {
                                                                                                qualificationName = "资质期起不能为空！"
                                                                                                isQualification = false
                                                                                                continue
                                                                                            }
                                                                                            if (TextUtils.isEmpty(qualification.endDate)) {
                                                                                                qualificationName = "资质期止不能为空！"
                                                                                                isQualification = false
                                                                                                continue
                                                                                            }
                                                                                            if (TextUtils.isEmpty(qualification.picUrl)) {
                                                                                                qualificationName = "资质照片不能为空！"
                                                                                                isQualification = false
                                                                                            }
                                                                                        }
                                                                                        if (!isQualification)
                                                                                            ToastUtil.showShort(qualificationName)
                                                                                    }

                                                                                    if (isQualification) {
                                                                                        val relatedName = fragment.requireView().findViewById<CustomEditTextClearView>(R.id.cec_relation_name).editTextString
                                                                                        val relatedPhone = fragment.requireView().findViewById<CustomEditTextClearView>(R.id.cec_relation_phone).editTextString

                                                                                        // true when a relative's phone is given but malformed
                                                                                        var isRelationPhoneNum = !TextUtils.isEmpty(relatedPhone)

                                                                                        // An empty relative phone skips the check and
                                                                                        // passes, so that phone is optional; a given one
                                                                                        // must follow the same 11-character, leading-1 rule
                                                                                        // as the main phone.
                                                                                        if (isRelationPhoneNum) {
                                                                                            isRelationPhoneNum = relatedPhone == null || relatedPhone.length != 11 || !relatedPhone.startsWith("1")
                                                                                            if (isRelationPhoneNum)
                                                                                                ToastUtil.showShort("亲属电话格式不正确！")
                                                                                        }

                                                                                        if (!isRelationPhoneNum) {
                                                                                            val bankName = fragment.requireView().findViewById<CustomEditTextClearView>(R.id.cec_bank_name).textViewString
                                                                                            if (TextUtils.isEmpty(bankName)) {
                                                                                                ToastUtil.showShort("银行名称不能为空！")
                                                                                            } else {
                                                                                                // The bank number comes from a plain EditText and is
                                                                                                // trimmed, so whitespace-only input counts as empty
                                                                                                // and the trimmed value is the one stored.
                                                                                                val bankNumber = fragment.requireView().findViewById<EditText>(R.id.et_bank_number).text.toString()
                                                                                                val bankNumberTrim = bankNumber.trim()
                                                                                                if (TextUtils.isEmpty(bankNumberTrim)) {
                                                                                                    ToastUtil.showShort("银行卡号不能为空！")
                                                                                                } else {
                                                                                                    if (fragment.workerProjects.isNullOrEmpty()) {
                                                                                                        ToastUtil.showShort("工人业绩不能为空！")
                                                                                                    } else {
                                                                                                        // Fragment state is reset before rebuilding, so a
                                                                                                        // repeated save does not reuse the previous
                                                                                                        // attempt's uploadIndex or workerInfo.
                                                                                                        fragment.uploadIndex= 0

                                                                                                        fragment.workerInfo = null
                                                                                                        val bankInfoList = mutableListOf<BankInfo>()
                                                                                                        // Exactly one bank entry is sent, combining the
                                                                                                        // trimmed number, the picked bank name and
                                                                                                        // fragment.bankNo.
                                                                                                        val bankInfo = BankInfo(bankNumberTrim, bankName, fragment.bankNo)
                                                                                                        bankInfoList.add(bankInfo)
                                                                                                        // relativesPosition indexes the type_of_relatives
                                                                                                        // resource array, so it must stay within that
                                                                                                        // array's bounds; the relative's name and phone may
                                                                                                        // still be empty here.
                                                                                                        val relation = fragment.resources.getStringArray(R.array.type_of_relatives)
                                                                                                        val kinInfo = KinInfo(relatedName, relatedPhone, relation[fragment.relativesPosition])
                                                                                                        // The date value is built by appending a fixed UTC
                                                                                                        // time to the birth-date text, e.g. 1990-05-01
                                                                                                        // becomes 1990-05-01T02:15:27.784Z.
                                                                                                        val recruitmentDate = birthDate + "T02:15:27.784Z"
                                                                                                        // Math.abs(position - 1) turns position 0 into 1 and
                                                                                                        // 1 into 0; the leader type is sent only for
                                                                                                        // position 0 and workerType only for any other
                                                                                                        // position, the other field being null. Sex becomes
                                                                                                        // 1 only when the field exactly equals the literal
                                                                                                        // compared here, and any other text gives 0.
                                                                                                        fragment.workerInfo = WorkerInfoBean(detailAddress, age, bankInfoList,
                                                                                                                recruitmentDate, fragment.pictures, signOrganization,
                                                                                                                idCard, 1, Math.abs(fragment.workerTypePosition - 1),
                                                                                                                kinInfo, if (fragment.workerTypePosition == 0) fragment.leaderType else null,
                                                                                                                phoneNumber, null, name, (if (sex == "男") 1 else 0), if (fragment.workerTypePosition != 0) fragment.workerType else null,
                                                                                                                1, fragment.workerId, null, null, null, null, null, null, null, null,
                                                                                                                null, fragment.educationDegree, fragment.ethnicity,
                                                                                                                null, fragment.labelText, null, null, null, fragment.workerProjects, null, null)

                                                                                                        // With qualifications enabled, the qualifications
                                                                                                        // list is created if null or emptied if present, so
                                                                                                        // entries from an earlier attempt are not mixed in,
                                                                                                        // and pickQaCardImage takes over; otherwise the
                                                                                                        // record goes straight to submitWorkerInfo.
                                                                                                        if (qualificationCheck) {
                                                                                                            if (null == fragment.qualifications) {
                                                                                                                fragment.qualifications = mutableListOf()
                                                                                                            } else
                                                                                                                fragment.qualifications?.clear()
                                                                                                            fragment.pickQaCardImage()
                                                                                                        } else
                                                                                                            fragment.submitWorkerInfo()
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            } else
                                                                                ToastUtil.showShort("电话号码格式不正确！")
                                                                        } else
                                                                            ToastUtil.showShort("电话号码格式不正确！")
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                            }
                                        }
                                    }
                                }
                            }
                        } else
                            ToastUtil.showShort("身份证正反面照片不能为空！")
                    }
                }
                    ?: ToastUtil.showShort("身份证正反面照片不能为空！")
            }
        }
    }
}
