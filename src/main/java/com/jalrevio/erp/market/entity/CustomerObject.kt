/*
 * Pairs an optional list of Customer records with a total count that defaults to 0.
 */
package com.jalrevio.erp.market.entity

data class CustomerObject(val list : List<Customer>? = null, val total: Int? = 0)
