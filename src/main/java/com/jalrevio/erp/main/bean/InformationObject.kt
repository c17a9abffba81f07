/*
 * One page of information items, with paging fields kept as nullable strings.
 */
package com.jalrevio.erp.main.bean

data class InformationObject(
    val list: List<InformationEntity>, val pageIndex: String?, val pageSize: String?, val total: String?
)
