/*
 * Holds one assignment row naming a company, department, head user, manager and progress
 * description; every field is nullable, and only companyId, manager and progressDesc are mutable.
 */
package com.jalrevio.erp.market.entity

data class InstructSheet (val assignId :String?=null,
                          var companyId:String?=null,
                          val companyName:String?=null,
                          val companyRootPath:String?=null,
                          val deptName:String?=null,
                          val headUserName:String?=null,
                          var manager:String?=null,
                          val managerName:String?=null,
                          var progressDesc:String?=null)
