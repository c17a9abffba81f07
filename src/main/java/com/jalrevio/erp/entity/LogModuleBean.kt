/*
 * Builds JSON payloads for usage-log records and carries those records between Android components
 * as Parcelables. Each companion helper reads the job code, user id and Chinese name from SpUtil,
 * adds fixed system id and system name literals and a menu, then serializes the result through
 * GsonUtil. writeToParcel writes the nine strings in constructor order, and Creator reads them
 * back in that same order, so the two lists must change together.
 */
package com.jalrevio.erp.entity

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.SpUtil
import com.google.gson.annotations.SerializedName

/**
 * Silences the lint check for a Parcelable CREATOR, because the creator is supplied by hand in the
 * companion object.
 */
@SuppressLint("ParcelCreator")
data class LogModuleBean(
    @SerializedName("menuId")
    var menuId: String? = null,
    @SerializedName("menuName")
    var menuName: String? = null,
    @SerializedName("systemId")
    var systemId: String? = null,
    @SerializedName("systemName")
    var systemName: String? = null,
    @SerializedName("userCode")
    var userCode: String? = null,
    @SerializedName("userId")
    var userId: String? = null,
    @SerializedName("userName")
    var userName: String? = null,
    @SerializedName("message")
    var message: String? = null,
    @SerializedName("logType")
    var logType: String? = null,
) : Parcelable {
    /**
     * Zero means the parcel carries only strings and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * This write order is the wire format. createFromParcel reads by position, so adding, removing
     * or reordering a write without matching the read shifts every later field into the wrong
     * property.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(menuId)
        dest.writeString(menuName)
        dest.writeString(systemId)
        dest.writeString(systemName)
        dest.writeString(userCode)
        dest.writeString(userId)
        dest.writeString(userName)
        dest.writeString(message)
        dest.writeString(logType)
    }

    companion object {

        /**
         * JvmField exposes CREATOR as a plain static field, which is where the Android Parcelable
         * machinery looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<LogModuleBean> = Creator()

        @JvmStatic
        fun getBannerJson(message: String? = null): String {
            // The three preference values fill userCode, userId and userName by position, so the
            // job code lands in userCode, the fifth parameter.
            val host = SpUtil["USER_JOB_CODE", ""] as String
            val id = SpUtil["USER_ID", ""] as String
            val name = SpUtil["USER_CHINESE_NAME", ""] as String
            return GsonUtil.toJson(LogModuleBean("", "首页Banner", "10000053420846", "示例APP", host, id, name, message))
        }

        /**
         * In the two-argument form, menuId is an empty string and logType stays null. The
         * four-argument overload below fills both.
         */
        @JvmStatic
        fun getDataListJson(menuName: String?, message: String?): String {
            val host = SpUtil["USER_JOB_CODE", ""] as String
            val id = SpUtil["USER_ID", ""] as String
            val name = SpUtil["USER_CHINESE_NAME", ""] as String
            return GsonUtil.toJson(LogModuleBean("", menuName, "10000053420846", "示例APP", host, id, name, message))
        }

        /**
         * Only this helper sets logType. Callers supply menuId and menuName instead of a fixed
         * menu label.
         */
        @JvmStatic
        fun getDataListJson(menuId: String?, menuName: String?, message: String?, logType: String?): String {
            val host = SpUtil["USER_JOB_CODE", ""] as String
            val id = SpUtil["USER_ID", ""] as String
            val name = SpUtil["USER_CHINESE_NAME", ""] as String
            return GsonUtil.toJson(LogModuleBean(menuId, menuName, "10000053420846", "示例APP", host, id, name, message, logType))
        }

        /**
         * The scan, message and map-mode helpers take no message, so message and logType are both
         * null. Only the menuName literal differs between them.
         */
        @JvmStatic
        fun getHomeScanJson(): String {
            val host = SpUtil["USER_JOB_CODE", ""] as String
            val id = SpUtil["USER_ID", ""] as String
            val name = SpUtil["USER_CHINESE_NAME", ""] as String
            return GsonUtil.toJson(LogModuleBean("", "首页扫一扫", "10000053420846", "示例APP", host, id, name))
        }

        @JvmStatic
        fun getHomeMessageJson(): String {
            val host = SpUtil["USER_JOB_CODE", ""] as String
            val id = SpUtil["USER_ID", ""] as String
            val name = SpUtil["USER_CHINESE_NAME", ""] as String
            return GsonUtil.toJson(LogModuleBean("", "首页消息", "10000053420846", "示例APP", host, id, name))
        }

        @JvmStatic
        fun getHomeSearchJson(message: String? = null): String {
            val host = SpUtil["USER_JOB_CODE", ""] as String
            val id = SpUtil["USER_ID", ""] as String
            val name = SpUtil["USER_CHINESE_NAME", ""] as String
            return GsonUtil.toJson(LogModuleBean("", "首页Search", "10000053420846", "示例APP", host, id, name, message))
        }

        /**
         * The search, tab-switch and list-click helpers differ only in their fixed menuName. The
         * caller supplies the message, and for search it defaults to null.
         */
        @JvmStatic
        fun getHomeFlowTabJson(message: String?): String {
            val host = SpUtil["USER_JOB_CODE", ""] as String
            val id = SpUtil["USER_ID", ""] as String
            val name = SpUtil["USER_CHINESE_NAME", ""] as String
            return GsonUtil.toJson(LogModuleBean("", "首页Tab切换", "10000053420846", "示例APP", host, id, name, message))
        }

        @JvmStatic
        fun getHomeFlowListJson(message: String?): String {
            val host = SpUtil["USER_JOB_CODE", ""] as String
            val id = SpUtil["USER_ID", ""] as String
            val name = SpUtil["USER_CHINESE_NAME", ""] as String
            return GsonUtil.toJson(LogModuleBean("", "首页信息流列表点击", "10000053420846", "示例APP", host, id, name, message))
        }

        @JvmStatic
        fun getMap2080Json(): String {
            val host = SpUtil["USER_JOB_CODE", ""] as String
            val id = SpUtil["USER_ID", ""] as String
            val name = SpUtil["USER_CHINESE_NAME", ""] as String
            return GsonUtil.toJson(LogModuleBean("", "地图模式", "10000053420846", "示例APP", host, id, name))
        }

        /**
         * Works like two-argument getDataListJson but takes a caller-supplied menuId. logType is
         * always null here.
         */
        @JvmStatic
        fun getLogJson(menuId: String?, menuName: String?, message: String? = null): String {
            val host = SpUtil["USER_JOB_CODE", ""] as String
            val id = SpUtil["USER_ID", ""] as String
            val name = SpUtil["USER_CHINESE_NAME", ""] as String
            return GsonUtil.toJson(
                LogModuleBean(
                    menuId,
                    menuName,
                    "10000053420846",
                    "示例APP",
                    host,
                    id,
                    name, // 当前登录系统用户名称
                    message
                )
            )
        }
    }

    class Creator : Parcelable.Creator<LogModuleBean> {
        /**
         * Nine readString calls map by position onto the constructor, menuId first and logType
         * last, mirroring writeToParcel. Written nulls read back as null.
         */
        override fun createFromParcel(parcel: Parcel): LogModuleBean {
            return LogModuleBean(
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
         * Returns a typed array of null slots for the framework to fill when unparceling arrays of
         * this type.
         */
        override fun newArray(size: Int): Array<LogModuleBean?> {
            return arrayOfNulls(size)
        }
    }
}
