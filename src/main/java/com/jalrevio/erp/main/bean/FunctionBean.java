/*
 * Holds one function module entry as public fields with getters and setters, serializable as a
 * whole. equals and hashCode use only Module_Id and Module_Name. So two entries with the same id
 * and name match in sets, maps and List.contains even when every other field differs. The fields
 * count, App_Url and is_new's neighbours without accessors are read and written directly through
 * the public fields.
 */
package com.jalrevio.erp.main.bean;

import java.io.Serializable;

public class FunctionBean implements Serializable {

    public int Is_First_Page;
    public int Is_Recommend;
    public int Module_Id;
    public String Module_Name;
    public String Module_Type;
    public String Photo_Url;
    public int Sort_No;
    public String Type_Name;
    public int is_new; // 判断是否显示'new'
    /**
     * count, App_Url and is_new's sibling fields without accessors here are used directly, and
     * count is kept as a String rather than a number.
     */
    public String count;
    public String App_Url;
    public int User_Id;
    public String User_Job_Number;

    @Override
    public boolean equals(Object obj) {
        // Module_Name must be non-null on this object, or equals throws; a null name on the other
        // object only makes the result false.
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        FunctionBean that = (FunctionBean) obj;

        if (Module_Id != that.Module_Id) return false;
        return Module_Name.equals(that.Module_Name);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal entries hash alike. Example: Module_Id 5
        // with name "A" (hash 65) gives 31 * 5 + 65 = 220.
        return 31 * Module_Id + Module_Name.hashCode();
    }

    public int getIs_First_Page() {
        return Is_First_Page;
    }

    public int getIs_Recommend() {
        return Is_Recommend;
    }

    public int getIs_new() {
        return is_new;
    }

    public int getModule_Id() {
        return Module_Id;
    }

    public String getModule_Name() {
        return Module_Name;
    }

    public String getModule_Type() {
        return Module_Type;
    }

    public String getPhoto_Url() {
        return Photo_Url;
    }

    public int getSort_No() {
        return Sort_No;
    }

    public String getType_Name() {
        return Type_Name;
    }

    public int getUser_Id() {
        return User_Id;
    }

    public String getUser_Job_Number() {
        return User_Job_Number;
    }

    public void setIs_First_Page(int Is_First_Page) {
        this.Is_First_Page = Is_First_Page;
    }

    public void setIs_Recommend(int Is_Recommend) {
        this.Is_Recommend = Is_Recommend;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public void setModule_Id(int Module_Id) {
        this.Module_Id = Module_Id;
    }

    public void setModule_Name(String Module_Name) {
        this.Module_Name = Module_Name;
    }

    public void setModule_Type(String Module_Type) {
        this.Module_Type = Module_Type;
    }

    public void setPhoto_Url(String Photo_Url) {
        this.Photo_Url = Photo_Url;
    }

    public void setSort_No(int Sort_No) {
        this.Sort_No = Sort_No;
    }

    public void setType_Name(String Type_Name) {
        this.Type_Name = Type_Name;
    }

    public void setUser_Id(int User_Id) {
        this.User_Id = User_Id;
    }

    public void setUser_Job_Number(String User_Job_Number) {
        this.User_Job_Number = User_Job_Number;
    }
}
