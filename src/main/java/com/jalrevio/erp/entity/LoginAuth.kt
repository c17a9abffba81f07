/*
 * Builds the JSON bodies for login requests. LoginAuth holds the fields, and @SerializedName gives
 * several of them different names on the wire. The companion factories fill a fresh instance with
 * the caller's input, the device id stored through SpUtil, and the Build brand and model, then
 * hand it to GsonUtil.toJson. Each call builds its own instance, so nothing is shared between
 * requests.
 */
package com.jalrevio.erp.entity

import android.os.Build
import android.util.Base64
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.SpUtil
import com.google.gson.annotations.SerializedName

data class LoginAuth(
        var account:String? = null,

        @SerializedName("password")
        var pwd:String? = null,

        @SerializedName("deviceId")
        var deviceId:String? = null,

        @SerializedName("deviceName")
        var deviceName:String? = null,

        @SerializedName("deviceType")
        var deviceType:String? = null,

        @SerializedName("loginType")
        var sourceApp:String? = null,

        @SerializedName("fromSource")
        var fromSource:String? = null,

        @SerializedName("verifyCode")
        var checkCode:String? = null,

        @SerializedName("verificationCode")
        var verificationCode:String? = null,

        @SerializedName("versionNumber")
        var versionNumber:String = "4.6.8"
){
    companion object{
        @JvmStatic
        fun getLoginRequest(
                account:String,
                pwd:String,
                verificationCode:String):String{

            val auth = LoginAuth()
            auth.account = account
            // the password is sent Base64-encoded
            auth.pwd = Base64.encode(pwd.toByteArray(), Base64.DEFAULT).toString(Charsets.UTF_8)
            // The cast throws ClassCastException if the value stored under APP_DEVICE_ID is not a
            // String.
            auth.deviceId = SpUtil.get("APP_DEVICE_ID", "") as String
            auth.deviceName = Build.BRAND
            auth.deviceType = Build.MODEL
            // sourceApp is serialized as loginType with the fixed value "2"; deviceName carries
            // the brand and deviceType the model.
            auth.sourceApp = "2"
            auth.verificationCode = verificationCode
            return GsonUtil.toJson(auth)
        }

        /**
         * Same as the three-argument overload, but verificationCode stays unset.
         */
        @JvmStatic
        fun getLoginRequest(account:String, pwd:String):String{
            val auth = LoginAuth()
            auth.account = account
            auth.pwd = Base64.encode(pwd.toByteArray(), Base64.DEFAULT).toString(Charsets.UTF_8)
            auth.deviceId = SpUtil.get("APP_DEVICE_ID", "") as String
            auth.deviceName = Build.BRAND
            auth.deviceType = Build.MODEL
            auth.sourceApp = "2"
            return GsonUtil.toJson(auth)
        }
        fun postAuthLogin(code:String,fromSource:String):String{
            val auth = LoginAuth()
            auth.account = SpUtil.get("USER_EDIT_INPUT","") as String
            auth.checkCode = code
            auth.deviceId = SpUtil.get("APP_DEVICE_ID", "") as String
            auth.deviceName = Build.BRAND
            auth.deviceType = Build.MODEL
            auth.fromSource = fromSource
            return GsonUtil.toJson(auth)
        }
    }
}
