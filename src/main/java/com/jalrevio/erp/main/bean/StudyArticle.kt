/*
 * An article record whose five fields, send time included, are all non-null strings.
 */
package com.jalrevio.erp.main.bean

data class StudyArticle (
    val id:String,
    val title:String,
    val agentName:String,
    val safe:String,
    val sendTimeS:String
)
