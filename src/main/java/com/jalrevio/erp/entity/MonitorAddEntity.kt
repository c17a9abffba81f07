/*
 * Groups a project's id, name and code with its list of camera entries.
 */
package com.jalrevio.erp.entity

data class MonitorAddEntity(
    val id: String,
    val projectName: String,
    val projectCode: String,
    val cameraList: List<MonitorEntity>

)
