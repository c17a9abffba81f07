package com.jalrevio.erp.entity

/**
 *用户---详细信息数据类
 */
data class ReceptUser(val createDate: String? = null,
                      val fullName: String? = null,
                      val mobile: String? = null,
                      val orgName: String? = null,
                      val receptionCode: String? = null)
