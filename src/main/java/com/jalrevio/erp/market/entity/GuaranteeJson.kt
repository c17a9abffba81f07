/*
 * Wraps one non-null GuaranteeForm under the property name guarantee.
 */
package com.jalrevio.erp.market.entity

data class GuaranteeJson(
        val guarantee:GuaranteeForm
)
