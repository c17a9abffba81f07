/*
 * Holds one login or logout log record and turns it into JSON for sending, or into a Parcel for
 * passing between Android components. The two companion builders take the operator fields as
 * arguments and add the device ID saved in SpUtil, the build brand and model, and a fixed source
 * app. They then serialize the object with GsonUtil under the @SerializedName keys. The Parcelable
 * side writes and reads all fifteen strings in constructor order, so writeToParcel and Creator
 * must change together with the constructor.
 */
package com.jalrevio.erp.entity

import android.annotation.SuppressLint
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.SpUtil
import com.google.gson.annotations.SerializedName

// 日志记录 ,登录日志 退出日志
@SuppressLint("ParcelCreator")
data class LoginLogEntity(
    @SerializedName("account") var account: String? = null,
    @SerializedName("deptName") var deptName: String? = null,
    @SerializedName("deptId") var deptId: String? = null,
    @SerializedName("deviceId") var deviceId: String? = null,
    @SerializedName("deviceName") var deviceName: String? = null,
    @SerializedName("deviceType") var deviceType: String? = null,
    @SerializedName("jobNumber") var jobNumber: String? = null,
    @SerializedName("loginResult") var loginResult: String? = null,
    @SerializedName("loginType") var loginType: String? = null,
    @SerializedName("memo") var memo: String? = null,
    @SerializedName("mobile") var mobile: String? = null,
    @SerializedName("sourceApp") var sourceApp: String? = null,
    @SerializedName("sourceUser") var sourceUser: String? = null,
    @SerializedName("userName") var userName: String? = null,
    @SerializedName("loginId") var loginId: String? = null,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoginLogEntity> = Creator()

        /**
         * 登录日志通用属性，返回 JSON 字符串
         */
        @JvmStatic
        fun getLoginLog(
            loginId: String? = null,
            loginType: String? = null,
            userName: String? = null,
            deptName: String? = null,
            mobile: String? = null,
            jobNumber: String? = null,
            loginResult: String? = null,
            account: String? = null,
            deptId: String? = null,
            memo: String? = null,
        ): String {
            // An unset key yields the empty default; the cast throws ClassCastException if a
            // non-String value was stored under this key.
            val deviceId: String = SpUtil.get("APP_DEVICE_ID", "") as String
            // The brand fills deviceName and the model fills deviceType.
            val brand = Build.BRAND
            val model = Build.MODEL


            // Unnamed arguments bind by constructor position, so adding or reordering constructor
            // fields would shift values silently. sourceUser is left null in this builder.
            val msgObj = LoginLogEntity(
                account,
                deptName,
                deptId,
                deviceId,
                deviceName = brand,
                deviceType = model,
                jobNumber,
                loginResult,
                loginType,
                memo,
                mobile,
                sourceApp = "安卓",
                null,
                userName,
                loginId

            )
            return GsonUtil.toJson(msgObj)
        }

        /**
         * 模拟登录日志，返回 JSON 字符串
         *
         * @param loginType 日志类型
         * @param userName 操作员账号
         * @param sourceUser 设备所属用户账号名称
         * @param deptName 设备所属部门(本身部门名称)
         * @param mobile 操作员电话
         * @param jobNumber 操作员工号
         * @param loginResult 登录结果
         * @param account 设备所属用户账号
         * @param orginName 对方昵称(源用户昵称)
         * @param deptId 部门编号（操作员所在部门）
         */
        @JvmStatic
        fun getVirturlLog(
            loginId: String? = null,
            loginType: String? = null,
            userName: String? = null,
            sourceUser: String? = null,
            deptName: String? = null,
            mobile: String? = null,
            jobNumber: String? = null,
            loginResult: String? = null,
            account: String? = null,
            orginName: String? = null,
            deptId: String? = null,
        ): String {
            val deviceId: String = SpUtil.get("APP_DEVICE_ID", "") as String
            val brand = Build.BRAND
            val model = Build.MODEL
            // The memo comes from a string template: sourceUser "a", orginName "B" and account "c"
            // give "用户a(B) 模拟登陆 c", and a null argument appears as the text null. Unlike
            // getLoginLog, this builder also stores sourceUser in its own field.
            val msgObj = LoginLogEntity(
                account,
                deptName,
                deptId,
                deviceId,
                deviceName = brand,
                deviceType = model,
                jobNumber,
                loginResult,
                loginType,
                "用户${sourceUser}(${orginName}) 模拟登陆 ${account}",
                mobile,
                sourceApp = "安卓",
                sourceUser, // 模拟登录中
                userName,
                loginId
            )
            return GsonUtil.toJson(msgObj)
        }


    }


    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields go out in constructor order. writeString also encodes null, and readString returns it
     * as null, so unset fields round-trip too.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(account)
        out.writeString(deptName)
        out.writeString(deptId)
        out.writeString(deviceId)
        out.writeString(deviceName)
        out.writeString(deviceType)
        out.writeString(jobNumber)
        out.writeString(loginResult)
        out.writeString(loginType)
        out.writeString(memo)
        out.writeString(mobile)
        out.writeString(sourceApp)
        out.writeString(sourceUser)
        out.writeString(userName)
        out.writeString(loginId)
    }

    /**
     * Rebuilds the entity by reading fifteen strings positionally, in the order writeToParcel
     * wrote them. A mismatch in count or order puts values in the wrong fields without raising any
     * error.
     */
    class Creator : Parcelable.Creator<LoginLogEntity> {
        override fun createFromParcel(parcel: Parcel): LoginLogEntity {
            return LoginLogEntity(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<LoginLogEntity?> {
            return arrayOfNulls(size)
        }
    }
}
