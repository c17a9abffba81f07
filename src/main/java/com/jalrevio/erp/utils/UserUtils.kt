/*
 * Exposes stored user fields through one shared instance; each getter reads SpUtil on every
 * access, so it sees the latest put, and a missing key or null gives an empty string.
 */
package com.jalrevio.erp.utils

/**
 * The signed-in user's details, read from the app's store.
 */
class UserUtils private constructor() {

    val userId: String
        get() = SpUtil.getString("USER_ID", "") ?: ""

    val userChineseName: String
        get() = SpUtil.getString("USER_CHINESE_NAME", "") ?: ""

    val userDepartment: String
        get() = SpUtil.getString("USER_DEPARTMENT", "") ?: ""

    val userCompanyId: String
        get() = SpUtil.getString("USER_COMPANY_ID", "") ?: ""

    val userCompanyName: String
        get() = SpUtil.getString("USER_COMPANY_NAME", "") ?: ""

    companion object {
        private val instance = UserUtils()

        @JvmStatic
        fun getIntance(): UserUtils = instance
    }
}
