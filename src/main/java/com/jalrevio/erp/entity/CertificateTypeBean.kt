/*
 * Holds certificate type data: a type code, its display name and a list of nested certificate
 * records with many nullable text, number and attachment-list fields. The outer and nested classes
 * handle Parcel the same way. writeToParcel writes only the int 1, and each CREATOR reads that one
 * int and returns a new object with default field values. An instance sent through a Parcel
 * therefore comes back with certType 0, a null name and a null list, and a nested record comes
 * back with every field at zero or null.
 */
package com.jalrevio.erp.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * @Describe:证件类型数据实体类
 */

class CertificateTypeBean() : Parcelable {
    var certType: Int = 0
    var certTypeName: String? = null
    var hrResumeCertificateDTOs: ArrayList<HrResumeCertificateDTOsBean>? = null

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The fields are not written, so none of them survive a trip through a Parcel.
        out.writeInt(1)
    }

    class HrResumeCertificateDTOsBean() : Parcelable {
        var amount: String? = null
        var careerName: String? = null
        var certAttribute: Int = 0
        var certAttributeName: String? = null
        var certCode: String? = null
        var certElecEndDate: String? = null
        var certEndDate: String? = null
        var certId: Int = 0
        var certMajor: String? = null
        var certName: String? = null
        var certNameName: String? = null
        var certOrganization: String? = null
        var certSource: Int = 0
        var certSourceName: String? = null
        var certStartDate: String? = null
        var certType: Int = 0
        var certTypeName: String? = null
        var createUserName: String? = null
        var effectiveDate: String? = null
        var files: List<JavaPicture>? = null
        var id: String? = null
        var imagesApp: List<JavaPicture>? = null
        var isInvalid: Int = 0
        var isPrimary: Int = 0
        var isPrimaryName: String? = null
        var isReceive: Int = 0
        var isReceiveName: String? = null
        var isUserInvalid: Int = 0
        var orgName: String? = null
        var otherFilesApp: List<JavaPicture>? = null
        var resumeId: Int = 0
        var serveEndDate: String? = null
        var serveStartDate: String? = null

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        companion object CREATOR : Parcelable.Creator<HrResumeCertificateDTOsBean> {
            override fun createFromParcel(parcel: Parcel): HrResumeCertificateDTOsBean {
                // Reads the single int written by writeToParcel so the parcel position moves past
                // this object. The value itself is ignored.
                parcel.readInt()
                return HrResumeCertificateDTOsBean()
            }

            override fun newArray(size: Int): Array<HrResumeCertificateDTOsBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<CertificateTypeBean> {
        override fun createFromParcel(parcel: Parcel): CertificateTypeBean {
            // Reads the marker int written above and returns an object whose fields all hold their
            // default values.
            parcel.readInt()
            return CertificateTypeBean()
        }

        override fun newArray(size: Int): Array<CertificateTypeBean?> {
            return arrayOfNulls(size)
        }
    }
}
