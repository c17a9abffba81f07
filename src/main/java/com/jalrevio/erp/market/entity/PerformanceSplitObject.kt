/*
 * Groups split rows under one opportunity id, and details may be null.
 */
package com.jalrevio.erp.market.entity

data class PerformanceSplitObject(
        val details: List<PerformanceSplit>? = null,
        val opportunityId: String? = null)
