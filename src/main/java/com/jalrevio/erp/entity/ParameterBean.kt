/*
 * Parameter record of eighteen fields without SerializedName annotations, so any reflective JSON
 * mapping must match these property names exactly; only attribute1 accepts null.
 */
package com.jalrevio.erp.entity

data class ParameterBean(

		val attribute1: String?,

		val attribute2: String,

		val attribute3: String,

		val createTime: String,

		val createUserId: Int,

		val createUserName: String,

		val isDel: Int,

		val isDelName: String,

		val lastUpdateTime: String,

		val lastUpdateUser: Int,

		val lastUpdateUserName: String,

		val memo: String,

		val orderId: Int,

		val parentId: Int,

		val parentName: String,

		val typeCode: String,

		val typeId: Int,

		val typeName: String
)
