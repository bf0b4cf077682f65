/*
 * Holds one row of the credit balance list as plain fields with getters and setters. The balance
 * is stored as already formatted text, so sorting or totalling balances means parsing it back;
 * only the id is numeric.
 */
package com.renlalia;

// One user in the credit balance list: who, of which user type, with what balance (formatted).
public class CustomerBalanceItem {
    private long unkid;
    private String username;
    private String usertype;
    /**
     * Stored as given; nothing here checks its format.
     */
    private String phoneno;
    private String balance;
    /**
     * A view flag kept on the item; it starts false.
     */
    private boolean expanded;

    public long getUnkid() {
        return unkid;
    }

    public void setUnkid(long unkid) {
        this.unkid = unkid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getPhoneno() {
        return phoneno;
    }

    public void setPhoneno(String phoneno) {
        this.phoneno = phoneno;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
