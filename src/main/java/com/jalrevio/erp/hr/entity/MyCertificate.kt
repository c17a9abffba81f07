/*
 * Immutable value holding a certificate's category, name and content text.
 */
package com.jalrevio.erp.hr.entity

data class MyCertificate(
    //分类
    val category: String,
    //证书名称
    val name: String,
    //证书内容
    val content: String
)
