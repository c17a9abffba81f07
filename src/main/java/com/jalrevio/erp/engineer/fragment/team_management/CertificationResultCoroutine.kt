/*
 * Handles a certification lookup result on the fragment: on code "200" it retags matching pictures
 * and fills the form, otherwise it resets both ID card images and offers a retake.
 */
package com.jalrevio.erp.engineer.fragment.team_management

import android.view.View
import android.widget.ImageView
import com.jalrevio.erp.R
import com.jalrevio.erp.entity.JavaPicture
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.hr.entity.CertificationEntity
import com.jalrevio.erp.utils.DialogUtils

private fun WorkInfoEditFragment.certificationResultCoroutine(
    result: ObjectDataBase<CertificationEntity>,
    pictures: List<JavaPicture>
) {
    dismissLoadingDialog()
    // Success is judged by the string code "200" alone; any other code takes the reset branch.
    if (result.code == "200") {
        val data = result.data
        // 这里做个tag修改
        data.files?.forEach { tag ->
            pictures.forEach { picture ->
                if (picture.url == tag.url) {
                    // A picture whose url equals a returned file's url gets "cardBack" for
                    // "idcardReverse" or "cardPos" for "idcard"; other tags leave it unchanged.
                    if (tag.tag == "idcardReverse") {
                        picture.tag = "cardBack"
                    } else if (tag.tag == "idcard") {
                        picture.tag = "cardPos"
                    }
                }
            }
        }
        pictures.let { this.pictures = it }
        fillCertificationInfo(data)
    } else {
        view!!.findViewById<ImageView>(R.id.img_front_card)
            .setImageResource(R.drawable.img_id_front_bg)
        view!!.findViewById<ImageView>(R.id.img_front_delete).visibility = View.GONE
        frontImagePath = null
        view!!.findViewById<ImageView>(R.id.img_back_card)
            .setImageResource(R.drawable.img_id_back_bg)
        view!!.findViewById<ImageView>(R.id.img_back_delete).visibility = View.GONE
        backImagePath = null
        // Choice 0 from the failure dialog reopens the back camera.
        DialogUtils.showPhotoFailDialog(activity
        ) {
            if (it == 0) {
                openBackCamera()
            }
        }
    }
}
