/*
 * Public-field holder pairing an account, password and token with a nested UserBean of upper-case
 * profile fields; it has no accessors or logic.
 */
package com.jalrevio.erp.net.bean;

public class VirtualLogin {
    public String Account;
    public String Password;

    public UserBean User;

    public String Token;

    public static class UserBean {
        public String USERID;
        public String ACCOUNT;
        public String PASSWORD;
        public String FULLNAME;
        public String ORGID;
        public String ORGNAME;
        public String POSNAME;
        public String MOBILE;
        public String EMAIL;
        public String JOBNUMBER;
    }
}
