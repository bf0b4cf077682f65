package com.renlalia.HotUserList;

import com.renlalia.CodeAmountItem;

// A row of a per-user hot list: the code and amount, and the user it belongs to (0 "All Agent",
// the default list).
public class UserCodeAmountItem extends CodeAmountItem {
    private String UserUnkid;
    private String UserName;

    public UserCodeAmountItem() {
    }

    public String getUserUnkid() {
        return UserUnkid;
    }

    public void setUserUnkid(String userUnkid) {
        UserUnkid = userUnkid;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }
}
