/*
 * Serializable article record holding status, content, count, creator, department, code, id,
 * title, type and link, with a plain getter and setter for each field. Fields are public, so the
 * accessors and direct access share the same storage, and nothing is validated or converted.
 * Several fields are typed Object, and TempData uses the empty nested TempDataBean, so anything
 * they receive is held only as a reference of that type.
 */
package com.jalrevio.erp.entity;

import java.io.Serializable;

/**
 * 未读文章Bean
 */
public class UnreadArticleBean implements Serializable {

    /**
     * 查看状态
     */
    public int Check_Status;

    /**
     * 内容
     */
    public Object Content;

    /**
     * 人数
     */
    public Object Count;

    /**
     * 发布时间
     */
    public String Create_Date;

    /**
     * 创建用户ID
     */
    public int Create_User_Id;

    /**
     * 创建用户姓名
     */
    public String Create_User_Name;

    /**
     * 部门名称
     */
    public String Dept_Name;

    /**
     * EnumPageMode, like Is_Post and Check_Status, is a bare int with no named values in this
     * class.
     */
    public int EnumPageMode;
    /**
     * ExportType, FileUploadHelperObject and PaginateHelperObject are Object-typed, so any runtime
     * type or null can be stored, and callers must check the type before casting.
     */
    public Object ExportType;
    public Object FileUploadHelperObject;
    public int Is_Post;

    /**
     * 文章编码
     */
    public String Notice_Code;

    /**
     * ID
     */
    public int Notice_Id;
    public Object PaginateHelperObject;
    /**
     * TempDataBean declares no fields, so this value carries no data of its own.
     */
    public TempDataBean TempData;

    /**
     * 标题
     */
    public String Title;

    /**
     * 内容类型
     */
    public String Type;

    public String Type_Name;

    /**
     * 跳转地址
     */
    public String Url;

    /**
     * Check_Status is a primitive int, so a status that was never set reads as 0.
     */
    public int getCheck_Status() {
        return Check_Status;
    }

    public void setCheck_Status(int Check_Status) {
        this.Check_Status = Check_Status;
    }

    /**
     * Content and Count are Object-typed, so their getters return them uncast.
     */
    public Object getContent() {
        return Content;
    }

    public void setContent(Object Content) {
        this.Content = Content;
    }

    public Object getCount() {
        return Count;
    }

    public void setCount(Object Count) {
        this.Count = Count;
    }

    public String getCreate_Date() {
        return Create_Date;
    }

    public void setCreate_Date(String Create_Date) {
        this.Create_Date = Create_Date;
    }

    public int getCreate_User_Id() {
        return Create_User_Id;
    }

    public void setCreate_User_Id(int Create_User_Id) {
        this.Create_User_Id = Create_User_Id;
    }

    public String getCreate_User_Name() {
        return Create_User_Name;
    }

    public void setCreate_User_Name(String Create_User_Name) {
        this.Create_User_Name = Create_User_Name;
    }

    public String getDept_Name() {
        return Dept_Name;
    }

    public void setDept_Name(String Dept_Name) {
        this.Dept_Name = Dept_Name;
    }

    public int getEnumPageMode() {
        return EnumPageMode;
    }

    public void setEnumPageMode(int EnumPageMode) {
        this.EnumPageMode = EnumPageMode;
    }

    public Object getExportType() {
        return ExportType;
    }

    public void setExportType(Object ExportType) {
        this.ExportType = ExportType;
    }

    public Object getFileUploadHelperObject() {
        return FileUploadHelperObject;
    }

    public void setFileUploadHelperObject(Object FileUploadHelperObject) {
        this.FileUploadHelperObject = FileUploadHelperObject;
    }

    public int getIs_Post() {
        return Is_Post;
    }

    public void setIs_Post(int Is_Post) {
        this.Is_Post = Is_Post;
    }

    public String getNotice_Code() {
        return Notice_Code;
    }

    public void setNotice_Code(String Notice_Code) {
        this.Notice_Code = Notice_Code;
    }

    /**
     * Notice_Id is an int while Notice_Code is a String; they are set separately and neither is
     * derived from the other.
     */
    public int getNotice_Id() {
        return Notice_Id;
    }

    public void setNotice_Id(int Notice_Id) {
        this.Notice_Id = Notice_Id;
    }

    public Object getPaginateHelperObject() {
        return PaginateHelperObject;
    }

    public void setPaginateHelperObject(Object PaginateHelperObject) {
        this.PaginateHelperObject = PaginateHelperObject;
    }

    /**
     * Returns the stored TempDataBean reference, which is null unless it was set.
     */
    public TempDataBean getTempData() {
        return TempData;
    }

    public void setTempData(TempDataBean TempData) {
        this.TempData = TempData;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public String getType_Name() {
        return Type_Name;
    }

    public void setType_Name(String Type_Name) {
        this.Type_Name = Type_Name;
    }

    /**
     * Url is returned as stored, with no check on its form.
     */
    public String getUrl() {
        return Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }

    /**
     * Has no members but implements Serializable; since the outer class is Serializable, a
     * non-null TempData of a non-serializable type would make Java serialization of the whole
     * record fail.
     */
    public static class TempDataBean implements Serializable {

    }
}
