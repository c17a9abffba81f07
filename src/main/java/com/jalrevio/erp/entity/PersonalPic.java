package com.jalrevio.erp.entity;

/**
 * One picture of the uploadPicFiles reply (UploadHelper type 3), parsed from its content list.
 * No caller reads its fields, so none are declared.
 */
public class PersonalPic {
}
