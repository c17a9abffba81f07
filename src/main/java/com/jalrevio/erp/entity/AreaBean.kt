/*
 * Groups an area's name, location and picture as nullable, mutable strings.
 */
package com.jalrevio.erp.entity

data class AreaBean(
        var areaName: String?,
        var areaLocation: String?,
        var areaPic: String?)
