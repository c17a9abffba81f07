/*
 * Gson target for one JSON record; each alternate name lets a field fill from a second key, such
 * as endDate into overdueDays, so one class reads two response shapes.
 */
package com.jalrevio.erp.entity

import com.google.gson.annotations.SerializedName

data class MultiplyEntity(
      @SerializedName(value = "overdueDays", alternate = ["endDate"])
      var overdueDays:String?,

        @SerializedName(value = "info", alternate = ["Exec_Memo"])
        var info:String?,

      @SerializedName(value = "color",alternate = ["colorDate"])
      var color:Int,
      @SerializedName("hasTemplate")
      var hasTemplate:Int,
      @SerializedName("isApprove")
      var isApprove:Int,
      @SerializedName("tempList")
      val pdfList:List<PdfBean>?,
      @SerializedName("categoryList")
      var category:List<Category>
)
