/*
 * Holds an admin flag and an access token, both kept as strings.
 */
package com.jalrevio.erp.entity

data class MonitorUser(
    val isAdmin: String,
    val accessToken: String
)
