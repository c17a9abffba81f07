/*
 * Holds one visit record as a plain mutable data holder with thirteen string fields and three int
 * fields. Each field is read and written only through its own getter and setter, with no checks or
 * conversion. Nothing links fields to one another, so a caller can set any combination of them.
 */
package com.jalrevio.erp.work.bean;

/**
 * Only the implicit no-argument constructor exists, so a new instance has every string field null
 * and every int field 0 until its setter runs.
 */
public class VisitorListBean {
    private String Address;         //	string	公司地址
    private String Area;            //	string	区域
    /**
     * Status and type codes are kept as raw ints with no constants or range defined here, so any
     * int value is stored exactly as given.
     */
    private int Check_Status;       //	int	考勤状态
    private String Company;         //	string	公司名称
    private String Create_User_Id;  //	string	工号
    private String Create_User_Name; //	string	用户名
    private String Customer_Name;   //	string	客户名称
    private String Customer_Tel;    //	string	客户电话
    private int Customer_Type;     //	int	客户类型
    /**
     * Start and end times stay as strings; nothing here parses them or checks that the end comes
     * after the start.
     */
    private String End_Time;        //	string	结束时间
    private String Job_Title;       //	string	职位
    private String Start_Time;      //	string	开始时间
    private String User_Id;         //	string	受访人工号
    private String User_Name;       //	string	用户名
    private String Visit_Id;        //	string	信息ID
    private int Visit_Status;         //	int	拜访记录

    public String getAddress() {
        return Address;
    }

    public String getArea() {
        return Area;
    }

    public int getCheck_Status() {
        return Check_Status;
    }

    public String getCompany() {
        return Company;
    }

    public String getCreate_User_Id() {
        return Create_User_Id;
    }

    public String getCreate_User_Name() {
        return Create_User_Name;
    }

    public String getCustomer_Name() {
        return Customer_Name;
    }

    public String getCustomer_Tel() {
        return Customer_Tel;
    }

    public int getCustomer_Type() {
        return Customer_Type;
    }

    public String getEnd_Time() {
        return End_Time;
    }

    public String getJob_Title() {
        return Job_Title;
    }

    public String getStart_Time() {
        return Start_Time;
    }

    public String getUser_Id() {
        return User_Id;
    }

    public String getUser_Name() {
        return User_Name;
    }

    public String getVisit_Id() {
        return Visit_Id;
    }


    public int getVisit_Status() {
        return Visit_Status;
    }

    /**
     * Setters assign straight to the field with no trimming or null check, so a null or empty
     * string is stored as is and later returned unchanged by the getter.
     */
    public void setAddress(String address) {
        Address = address;
    }

    public void setArea(String area) {
        Area = area;
    }

    public void setCheck_Status(int check_Status) {
        Check_Status = check_Status;
    }

    public void setCompany(String company) {
        Company = company;
    }

    public void setCreate_User_Id(String create_User_Id) {
        Create_User_Id = create_User_Id;
    }

    public void setCreate_User_Name(String create_User_Name) {
        Create_User_Name = create_User_Name;
    }

    public void setCustomer_Name(String customer_Name) {
        Customer_Name = customer_Name;
    }

    public void setCustomer_Tel(String customer_Tel) {
        Customer_Tel = customer_Tel;
    }

    public void setCustomer_Type(int customer_Type) {
        Customer_Type = customer_Type;
    }

    public void setEnd_Time(String end_Time) {
        End_Time = end_Time;
    }

    public void setJob_Title(String job_Title) {
        Job_Title = job_Title;
    }

    public void setStart_Time(String start_Time) {
        Start_Time = start_Time;
    }

    public void setUser_Id(String user_Id) {
        User_Id = user_Id;
    }

    public void setUser_Name(String user_Name) {
        User_Name = user_Name;
    }

    public void setVisit_Id(String visit_Id) {
        Visit_Id = visit_Id;
    }

    public void setVisit_Status(int visit_Status) {
        Visit_Status = visit_Status;
    }
}
