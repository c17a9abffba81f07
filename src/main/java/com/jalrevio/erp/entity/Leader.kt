/*
 * Pairs an audit id and type with a leader id and name, all nullable.
 */
package com.jalrevio.erp.entity

data class Leader(val auditId: Int? = null, val auditType: Int? = null, val leaderId: Int? = null, val leaderName: String? = null)
