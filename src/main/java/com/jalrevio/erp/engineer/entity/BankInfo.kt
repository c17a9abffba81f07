package com.jalrevio.erp.engineer.entity

/**
 * All three are nullable, so any bank detail may be absent.
 */
data class BankInfo(
    val bankCardNo: String?,//银行账号
    val bankName: String?,//开户行名称
    val bankNo: String?//开户行号
)
