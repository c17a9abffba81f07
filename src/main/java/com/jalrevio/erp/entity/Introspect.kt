/*
 * Pairs a task id with an optional list of attachment records.
 */
package com.jalrevio.erp.entity

data class  Introspect(
    var taskId:String,
    var imgList : List<Attachment>?
)
