/*
 * Plain visit record with visitor, company, contact, dates, counts and type codes in public
 * fields; the dates are Strings, and the type fields are bare ints with no named values here.
 */
package com.jalrevio.erp.entity;

public class VisitorBean {

    public String Address;
    public int Area;
    public String Company;
    public String Create_User_Id;
    public String Customer_Name;
    public String Customer_Tel;
    public int Customer_Type;
    public String End_Date;
    public String Job_Title;
    public String Memo;
    public int Permanent_Office_Place;
    public String Start_Date;
    public int User_Count;
    public String User_Id;
    public String User_Name;
    public String Visit_Carnum;
    public String Visit_Id;
    public int Visit_Type;
}
