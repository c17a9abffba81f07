/*
 * Holds one person's ID-card details (personal data, document type, issuing authority and attached
 * pictures) and lets it pass between Android components as a Parcelable. Gson fills the fields
 * from JSON and accepts the attachment list under either of two keys. A Parcel is read back by
 * position, so writeToParcel and the CREATOR's createFromParcel must handle the fields in exactly
 * the same order. The attachment list is framed by a presence flag and a count, and each picture
 * uses JavaPicture's own parcel code.
 */
package com.jalrevio.erp.hr.entity

import android.os.Parcel
import android.os.Parcelable
import com.jalrevio.erp.entity.JavaPicture
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class CertificationEntity(
        /// <summary>
        /// 地址
        /// </summary>
        var address: String? = null,
        /// <summary>
        /// 出生日期
        /// </summary>
        var birthDate: String? = null,
        /// <summary>
        /// 身份证号
        /// </summary>
        var idCardNumber: String? = null,
        /// <summary>
        /// 姓名
        /// </summary>
        var name: String? = null,
        /// <summary>
        /// 名族
        /// </summary>
        var nation: String? = null,
        /// <summary>
        /// 性别
        /// </summary>
        var sex: String? = null,
        /// <summary>
        /// 有效期至
        /// </summary>
        var termOfValidity: String? = null,

        /// <summary>
        /// 证件类型 ,01：居民身份证；02： 	港澳居民通行证 ；03：台湾居民往来大陆通行证；04：外国人护照；05： 	港澳台居民居住证；06：外国人永久居留身份证；07：户口簿 ；08：港澳居民来往内地通行证 ；09：台湾居民来往大陆通行证 ；10：外国人工作类居留证（正式）；11：中华人民共和国外国人口岸签证；12：外国人工作类居留证（非正式）；13：外国人非工作类居留证（自理生活）；14：外国人非工作类口岸社会团体邀请函+调查邀请函；
        /// </summary>
        var cardType: String? = null,
        /// <summary>
        /// 证件类型名称
        /// </summary>
        var cardTypeName: String? = null,
        /// <summary>
        /// 发证机关
        /// </summary>
        var signOrganization: String? = null,
        /// <summary>
        /// 文件附件信息
        /// </summary>
        @SerializedName(value = "files", alternate = arrayOf("sysFiles"))
        var files: List<JavaPicture>? = null,
        var userId: String? = null
): Parcelable {

        /**
         * Returns 0 because no field holds a file descriptor, so no special content flags apply.
         */
        override fun describeContents(): Int =0

        /**
         * Writes the ten strings first, then the attachments, then userId. Adding or reordering a
         * field needs the same change in createFromParcel, or every later read shifts onto the
         * wrong value.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
                writeString(address)
                writeString(birthDate)
                writeString(idCardNumber)
                writeString(name)
                writeString(nation)
                writeString(sex)
                writeString(termOfValidity)
                writeString(cardType)
                writeString(cardTypeName)
                writeString(signOrganization)
                // A leading 0/1 flag keeps null apart from an empty list. Null writes just 0, an
                // empty list writes 1 then 0, and two pictures write 1, then 2, then both
                // pictures.
                if (files==null){
                        writeInt(0)
                }else{
                        writeInt(1)
                        writeInt(files!!.size)
                        for (pic in files!!){
                                // Each picture writes itself inline with the same flags, so
                                // JavaPicture.CREATOR must read back exactly what this writes.
                                pic.writeToParcel(dest,flags)
                        }
                }
                writeString(userId)
        }

        companion object {
                @JvmField
                val CREATOR = object : Parcelable.Creator<CertificationEntity> {
                        override fun createFromParcel(src: Parcel): CertificationEntity {
                                val address = src.readString()
                                val birthDate = src.readString()
                                val idCardNumber = src.readString()
                                val name = src.readString()
                                val nation = src.readString()
                                val sex = src.readString()
                                val termOfValidity = src.readString()
                                val cardType = src.readString()
                                val cardTypeName = src.readString()
                                val signOrganization = src.readString()
                                var files: ArrayList<JavaPicture>? = null
                                // Matches the flag written above. A 0 leaves files null, and any
                                // other value reads a count and then that many pictures, so an
                                // empty list comes back as an empty ArrayList rather than null.
                                if (src.readInt()!=0){
                                        val count = src.readInt()
                                        files = ArrayList<JavaPicture>(count)
                                        for (index in 0 until count){
                                                files.add(JavaPicture.CREATOR.createFromParcel(src))
                                        }
                                }
                                val userId = src.readString()
                                return CertificationEntity(
                                        address = address,
                                        birthDate = birthDate,
                                        idCardNumber = idCardNumber,
                                        name = name,
                                        nation = nation,
                                        sex = sex,
                                        termOfValidity = termOfValidity,
                                        cardType = cardType,
                                        cardTypeName = cardTypeName,
                                        signOrganization = signOrganization,
                                        files = files,
                                        userId = userId
                                        )
                        }

                        // Returns an array of nulls of the requested size, as Parcelable.Creator
                        // requires when unparcelling arrays.
                        override fun newArray(size: Int): Array<CertificationEntity?>
                                = arrayOfNulls(size)

                }
        }
}
