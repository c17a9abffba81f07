/*
 * Wraps a nullable list of follow-up records with a total count.
 */
package com.jalrevio.erp.market.entity

data class ClueOppoFollowerObject(val list: List<ClueOppoFollower>?, val total: Int)
