/*
 * Flag and InfoStatus list default to null, but the OverdueCertificate argument has no default.
 */
package com.jalrevio.erp.hr.entity

data class InfoStatusObject(
        val flag: Boolean? = null,
        val typeList: List<InfoStatus>? = null,
        val hrResumeOverdueCertificateDto: OverdueCertificate?
)
