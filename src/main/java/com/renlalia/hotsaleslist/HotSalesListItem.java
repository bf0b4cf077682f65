package com.renlalia.hotsaleslist;

import com.renlalia.CodeAmountItem;

// A row of the hot sales report: who bought a hot code and how much.
public class HotSalesListItem extends CodeAmountItem {
    private String Username;

    public HotSalesListItem() {
    }

    public void setSrno(String srno) {
        setSrNo(srno);
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }
}
