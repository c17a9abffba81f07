/*
 * Parcelable summary of a quality check: overdue days, memo, colour, task and location counts, and
 * its Location list.
 */
package com.jalrevio.erp.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class QACheckBean(var overdueDays:String?,var execMemo:String?,var color:String?,var taskUnDoCount:Int,var allOk:Int,var locationCount:Int,var checkedCount:Int,var unCheckedCount:Int,var noGoodCount:Int,var locationList:List<Location>): Parcelable
