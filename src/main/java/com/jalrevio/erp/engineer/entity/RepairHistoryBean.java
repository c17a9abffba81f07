/*
 * Plain data holder for one tracking record and the documents attached to it. It has no mapping
 * annotations, so a name-based JSON mapper needs keys spelled exactly like these fields, with
 * matching case.
 */
package com.jalrevio.erp.engineer.entity;

import java.util.List;

/**
 * 点检追踪列表实体
 */
public class RepairHistoryBean {

    public int Track_Id;
    public String Apply_Code;
    public int Apply_Id;
    public int Track_User_Id;
    public String Track_User_Name;
    public int Create_User_Id;
    public String Create_User_Name;
    public String Create_Date;
    public String Create_Date_App;
    public String Track_User_Mobile;
    public String Memo;
    /**
     * Each entry describes one attached document: its owning bill, name, path, size and status
     * flags.
     */
    public List<AttachmentsBean> Attachments;

    public static class AttachmentsBean {

        public int Id;
        public int Bill_Id;
        public String Table_Name;
        public String Doc_Name;
        public String Doc_Path;
        public String Code;
        public int IsCA;
        public String Expand;
        public String Doc_Encrypt_Path;
        public int Doc_Size;
        public int Pdf_Signed;
        public int Is_Check;
        public String AbsolutePath;
        /**
         * Checked is the only boolean field, while the other flags here are ints.
         */
        public boolean Checked;
    }
}
