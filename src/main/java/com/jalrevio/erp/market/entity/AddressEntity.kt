/*
 * Holds an address text with optional latitude and longitude values.
 */
package com.jalrevio.erp.market.entity

data class AddressEntity(
    var address: String? = "",
    var lat:Double?,
    var lng:Double?
)
