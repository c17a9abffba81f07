/*
 * Pairs a list of projects with a user record; it is not Parcelable.
 */
package com.jalrevio.erp.entity

data class MonitorProjectObject(
    val list: List<MonitorProject>,
    val props: MonitorUser
)
