/*
 * Holds one ad banner or notice record as nine public string fields, with no logic.
 */
package com.jalrevio.erp.entity;

/**
 * 广告栏
 */

public class AdBanner {

	public String Id,Notice_Content,Notice_Type,Title,Url,Doc_Path,Create_Date,Create_User,Memo;
}
