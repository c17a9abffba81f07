/*
 * Bundles an opportunity ID and transfer reason with a list of InstructSheet assignment rows.
 */
package com.jalrevio.erp.market.entity

data class InstructSheetObject (val assignId :String?=null,
                                val csBpmAuditAssignDetailVOList :List<InstructSheet>?=null,
                                val opportunityId:String?=null,
                                val transReason:String?=null)
