/*
 * Lets the user photograph the front and back of an identity card, sends both images for
 * recognition to fill in the card fields, and then saves them. Capture starts on the first lazy
 * init. The front camera result opens the back camera, and once both image paths are set the
 * images are uploaded and the recognition response fills the form. The two image paths are the
 * shared state: the click handler, the delete buttons and the failure dialog read or clear them,
 * and submission needs both. After a successful save, events are posted and the screen closes.
 */
package com.jalrevio.erp.hr.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import api.ApiRequests
import com.baidu.ocr.ui.camera.CameraActivity
import com.bilibili.boxing.model.entity.BaseMedia
import com.bilibili.boxing.model.entity.impl.ImageMedia
import com.jalrevio.erp.R
import com.jalrevio.erp.app.ErpApp
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.JavaPicture
import com.jalrevio.erp.hr.entity.CertificationEntity
import com.jalrevio.erp.hr.entity.HRUtil
import com.jalrevio.erp.hr.entity.StuffInformation
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.EventBus
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.SpUtil
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.createTempImageFile
import com.jalrevio.erp.utils.uploadMediaAsPictures
import com.jalrevio.erp.widget.photoBrowse.PhotoBrowseActivity
import kotlinx.android.synthetic.main.f_certification_edit.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import imageloader.ImageLoader
import java.io.File
import java.util.ArrayList

class CertificationEditFragment : BaseSwipeBackFragment() {
    companion object {
        fun newInstance(args: Bundle? = null): CertificationEditFragment {
            val fragment = CertificationEditFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.f_certification_edit
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    /**
     * Local file paths of the captured front and back images. Null or empty means that side has
     * not been taken; the click handler, submission and result handling all test this with
     * TextUtils.isEmpty.
     */
    private var frontImagePath: String? = null
    private var backImagePath: String? = null
    /**
     * Picture list returned by recognition and sent as files on save. It is replaced only when a
     * response carries a non-empty list.
     */
    private var pictures: List<JavaPicture>? = null
    /**
     * True until resetHints has run once, after the first recognition response.
     */
    private var isFirstShow = true
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        tv_page_title.text = "证件维护"
        iv_title_left.setOnClickListener(clickListener)
        img_back_card.setOnClickListener(clickListener)
        img_front_delete.setOnClickListener(clickListener)
        img_back_delete.setOnClickListener(clickListener)
        img_front_card.setOnClickListener(clickListener)
        sb_submit.setOnClickListener(clickListener)
        cec_certification_type.textViewString = "中华人民共和国居民身份证"
        // Capture starts right away, so the user lands in the front camera on first display.
        openFrontCamera()
    }

    private val clickListener = ClickListener()
    /**
     * All taps go through one throttled listener and are dispatched by view id.
     */
    inner class ClickListener : ThrottledClickListener() {
        override fun onThrottledClick(v: View?) {
            when (v?.id) {
                R.id.iv_title_left -> {
                    mActivity.onBackPressed()
                }
                R.id.img_back_delete -> {
                    img_back_card.setImageResource(R.drawable.hr_certification_pic)
                    img_back_delete.visibility = View.GONE
                    backImagePath = null
                }
                R.id.img_front_delete -> {
                    img_front_card.setImageResource(R.drawable.hr_certification_main)
                    img_front_delete.visibility = View.GONE
                    frontImagePath = null
                }
                // The back slot keeps the front-first order. With nothing captured it opens the
                // front camera. With a back image it opens the viewer at index 1 when the front
                // also exists, else at 0, because showPhotos lists only the sides that are
                // present.
                R.id.img_back_card -> {
                    if (TextUtils.isEmpty(backImagePath)) {
                        if (TextUtils.isEmpty(frontImagePath)) {
                            openFrontCamera()
                        } else {
                            openBackCamera()
                        }
                    } else {
                        if (TextUtils.isEmpty(frontImagePath)) {
                            showPhotos(0)
                        } else {
                            showPhotos(1)
                        }
                    }

                }
                R.id.img_front_card -> {
                    if (TextUtils.isEmpty(frontImagePath)) {
                        openFrontCamera()
                    } else {
                        showPhotos(0)
                    }
                }
                R.id.sb_submit -> {
                    checkData()
                }
            }
        }
    }

    /**
     * Validates in two stages before saving. Missing photos give a toast. Missing recognised
     * fields open the failure dialog, so the user can retake or clear the photos rather than type
     * values.
     */
    private fun checkData() {
        if (TextUtils.isEmpty(frontImagePath) || TextUtils.isEmpty(backImagePath)) {
            ToastUtil.showShort("身份证正反面照片不能为空！")
            return
        }
        val cardName = cec_name.textViewString
        val idCardNumber = cec_certification_number.textViewString
        val gender = cec_gender.textViewString
        val nationality = cec_nationality.textViewString
        val birthday = cec_birthday.textViewString
        val address = cec_address.textViewString
        val effectiveDate = cec_effective_date.textViewString
        if (TextUtils.isEmpty(cardName)
            || TextUtils.isEmpty(idCardNumber)
            || TextUtils.isEmpty(gender)
            || TextUtils.isEmpty(nationality)
            || TextUtils.isEmpty(birthday)
            || TextUtils.isEmpty(address)
            || TextUtils.isEmpty(effectiveDate)
        ) {
            showSelectDialog()
            return
        }
        // The same type code is sent again in the event posted after saving, so the two must
        // change together.
        val idCardType = "N0001181201"
        val certificationEntity = CertificationEntity(
            address,birthday,idCardNumber,cardName,nationality,gender,effectiveDate,
        idCardType,files = pictures, userId = SpUtil.get("USER_ID", "") as String)
        // Runs on the main thread, and only the request itself moves to IO, so the loading dialog
        // and views are touched on main.
        lifecycleScope.launch {
            showLoading()
            val result = withContext(Dispatchers.IO){
                ApiRequests.saveCertificateInfo(mFragment,GsonUtil.toJson(certificationEntity))
            }
            dismissLoadingDialog()
            // On success, two events are posted, the ID card flag is set and the screen closes.
            // The server message is toasted whether or not the code is 200.
            if (result.code == "200") {
                EventBus.post(Event<Any>(393))
                val event = Event<StuffInformation>(392)
                event.date = StuffInformation(idType = "N0001181201", idTypeName = "中华人民共和国居民身份证")
                EventBus.post(event)
                HRUtil.setIdCardNormal(true)
                mActivity.onBackPressed()
            }
            ToastUtil.toastBottom(result.message)
        }
    }

    /**
     * 展示完整的图片
     *
     */
    private fun showPhotos(index: Int) {
        // The front is added before the back. With both images, index 0 is the front and 1 is the
        // back; with only one image, that image is at index 0.
        val mDatas= ArrayList<String>()
        if (!TextUtils.isEmpty(frontImagePath)) {
            mDatas.add(frontImagePath!!)
        }
        if (!TextUtils.isEmpty(backImagePath)) {
            mDatas.add(backImagePath!!)
        }
        val intent = Intent(mActivity, PhotoBrowseActivity::class.java)
        intent.putExtra("image_urls", mDatas)
        intent.putExtra("image_index", index)
        startActivity(intent)
    }


    /**
     * Only type 2, the both-sides case that uploadAndAnalysis uses, copies the recognised fields
     * into the form; any other type only updates pictures and hints. With null data, null is
     * passed to every field.
     */
    private fun fillData(data: CertificationEntity?, type: Int) {
        if (type == 2) {
            cec_name.textViewString = data?.name
            cec_certification_number.textViewString = data?.idCardNumber
            cec_gender.textViewString = data?.sex
            cec_nationality.textViewString = data?.nation
            cec_birthday.textViewString = data?.birthDate
            cec_address.textViewString = data?.address
            cec_effective_date.textViewString = data?.termOfValidity
        }
        // Keeps the earlier list when the response has no files, so a later save still sends the
        // last non-empty set.
        if (!data?.files.isNullOrEmpty()) {
            pictures = data?.files
        }
        if (isFirstShow) {
            resetHints()
        }
    }

    /**
     * Sets the normal hint text and hint colour on all seven fields. It runs only once, guarded by
     * isFirstShow.
     */
    private fun resetHints() {
        isFirstShow = false
        cec_name.textView.setHintTextColor(ContextCompat.getColor(mActivity, R.color.text_hint_color))
        cec_certification_number.textView.setHintTextColor(ContextCompat.getColor(mActivity, R.color.text_hint_color))
        cec_gender.textView.setHintTextColor(ContextCompat.getColor(mActivity, R.color.text_hint_color))
        cec_nationality.textView.setHintTextColor(ContextCompat.getColor(mActivity, R.color.text_hint_color))
        cec_birthday.textView.setHintTextColor(ContextCompat.getColor(mActivity, R.color.text_hint_color))
        cec_address.textView.setHintTextColor(ContextCompat.getColor(mActivity, R.color.text_hint_color))
        cec_effective_date.textView.setHintTextColor(ContextCompat.getColor(mActivity, R.color.text_hint_color))

        cec_name.textView.hint = getString(R.string.normal_hint)
        cec_certification_number.textView.hint = getString(R.string.normal_hint)
        cec_gender.textView.hint = getString(R.string.normal_hint)
        cec_nationality.textView.hint = getString(R.string.normal_hint)
        cec_birthday.textView.hint = getString(R.string.normal_hint)
        cec_address.textView.hint = getString(R.string.normal_hint)
        cec_effective_date.textView.hint = getString(R.string.normal_hint)
    }

    /**
     * Reached when recognition fails or a field is still empty on submit. The chosen index goes to
     * handleSelectDialogChoice.
     */
    private fun showSelectDialog() {
        DialogUtils.showPhotoFailDialog(
            mActivity,
        ) {
            handleSelectDialogChoice(it)
        }
    }

    /**
     * Choice 0 restarts capture from the front. Choice 1 clears both images and restores the
     * placeholders, leaving the form fields as they are. Any other index does nothing.
     */
    private fun handleSelectDialogChoice(index: Int) {
        when (index) {
            0 -> {
                openFrontCamera()
            }
            1 -> {
                img_front_card.setImageResource(R.drawable.hr_certification_main)
                img_front_delete.visibility = View.GONE
                frontImagePath = null

                img_back_card.setImageResource(R.drawable.hr_certification_pic)
                img_back_delete.visibility = View.GONE
                backImagePath = null
            }
        }
    }
    /**
     * Both camera launches use request code 203 and a fresh temp file path. onActivityResult tells
     * the sides apart by the returned contentType extra, not by the request code. If no temp file
     * is made, the path extra is null.
     */
    private fun openFrontCamera() {
        val intent = Intent(mActivity, CameraActivity::class.java)

        intent.putExtra("outputFilePath",
                createTempImageFile(ErpApp.getInstance().application)?.absolutePath)
        intent.putExtra("contentType", "IDCardFront")
        startActivityForResult(intent, 203)
    }

    private fun openBackCamera() {
        val intent = Intent(mActivity, CameraActivity::class.java)

        intent.putExtra("outputFilePath",
                createTempImageFile(ErpApp.getInstance().application)?.absolutePath)
        intent.putExtra("contentType", "IDCardBack")
        startActivityForResult(intent, 203)
    }

    /**
     * Only type 2 fills the media list, front first and then back. For any other type the list
     * stays empty.
     */
    private fun uploadAndAnalysis(type: Int) {

        val medias = ArrayList<BaseMedia>()
        when(type) {
            2 -> {
                val path1 = File(frontImagePath).path
                val media1 = ImageMedia("", path1)
                media1.setPath(path1)
                medias.add(media1)
                val path2 = File(backImagePath).path
                val media2 = ImageMedia("", path2)
                media2.setPath(path2)
                medias.add(media2)
            }
        }

        // Runs on IO and switches to main for the loading dialog and for handling the result,
        // since views must be touched on the main thread. The upload is awaited before recognition
        // is requested, because recognition takes the uploaded picture list as JSON.
        lifecycleScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main){
                showLoading()
            }
            val imageList = async {
                uploadMediaAsPictures(mFragment, medias)
            }.await()
            val idCardInfo = ApiRequests.getIdCardInfo(mFragment,GsonUtil.toJson(imageList))
            withContext(Dispatchers.Main){
                dismissLoadingDialog()
                // A non-200 recognition response opens the retake-or-clear dialog instead of
                // filling the form.
                if (idCardInfo.code == "200") {
                    fillData(idCardInfo.data, type)
                } else {
                    showSelectDialog()
                }
            }
        }
    }

    /**
     * Results with no data or no contentType are ignored, and requestCode and resultCode are not
     * checked. A front result opens the back camera if no back image exists, otherwise it starts
     * recognition. A back result starts recognition only once a front image exists, so recognition
     * always runs with both sides.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            val contentType = data.getStringExtra("contentType")
            if (!TextUtils.isEmpty(contentType)) {
                val isFrontSide = "IDCardFront" == contentType
                if (isFrontSide) {
                    frontImagePath = data.getStringExtra("outputFilePath")
                    ImageLoader.load(img_front_card, frontImagePath)
                    img_front_delete.visibility = View.VISIBLE
                    if (TextUtils.isEmpty(backImagePath)) {
                        // The back camera is started through a post on a view 500 ms later, not
                        // directly from this callback.
                        cec_name.postDelayed({ openBackCamera() }, 500)
                    } else {
                        uploadAndAnalysis(2)
                    }
                } else if ("IDCardBack" == contentType){
                    backImagePath = data.getStringExtra("outputFilePath")
                    ImageLoader.load(img_back_card, backImagePath)
                    img_back_delete.visibility = View.VISIBLE
                    if (!TextUtils.isEmpty(frontImagePath)) {
                        uploadAndAnalysis(2)
                    }
                }
            }
        }
    }


}
