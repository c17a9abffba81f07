package com.jalrevio.erp.greendao;

/**
 * A contact as the contact and person-search replies give it (fields named as the server sends
 * them). select is the pick state of the people screens (1 = picked). Two entries are the same
 * person when their KeyID matches, so a fresh search result is found in the picked list.
 */
public class UserInfo {
    public String KeyID;
    public String Name;
    public String Dept;
    public String Email;
    public int select;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof UserInfo && KeyID != null && KeyID.equals(((UserInfo) o).KeyID);
    }

    @Override
    public int hashCode() {
        return KeyID == null ? 0 : KeyID.hashCode();
    }
}
