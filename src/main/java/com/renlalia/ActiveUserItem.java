/*
 * Holds one row of the active-user lists as plain fields with getters and setters. Nothing here
 * computes or checks a value, so whatever the caller sets is what the list shows. Apart from the
 * id and the flag, every field is text, numbers included.
 */
package com.renlalia;

// One user in the active-user lists: the user, the period and the user's share of the period's sales.
public class ActiveUserItem {
    /**
     * The user's id is a number, while the other ids, such as periodunkid, are kept as text.
     */
    private long userunkid;
    private String username;
    private String usertype;
    private String periodunkid;
    private String periodtype;
    /**
     * amount, total and percent are strings, so any sum, sort or comparison on them must parse
     * them first; an unset one is null.
     */
    private String amount;
    private String total;
    private String percent;
    private String commission;
    /**
     * The four access values are held as text as given; this class does not interpret them.
     */
    private String d2access;
    private String d2baccess;
    private String d21access;
    private String d3access;
    /**
     * A view flag rather than data: it defaults to false, so a new item starts with it off.
     */
    private boolean expanded;

    public long getUserunkid() {
        return userunkid;
    }

    public void setUserunkid(long userunkid) {
        this.userunkid = userunkid;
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

    public String getPeriodunkid() {
        return periodunkid;
    }

    public void setPeriodunkid(String periodunkid) {
        this.periodunkid = periodunkid;
    }

    public String getPeriodtype() {
        return periodtype;
    }

    public void setPeriodtype(String periodtype) {
        this.periodtype = periodtype;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getD2access() {
        return d2access;
    }

    public void setD2access(String d2access) {
        this.d2access = d2access;
    }

    public String getD2baccess() {
        return d2baccess;
    }

    public void setD2baccess(String d2baccess) {
        this.d2baccess = d2baccess;
    }

    public String getD21access() {
        return d21access;
    }

    public void setD21access(String d21access) {
        this.d21access = d21access;
    }

    public String getD3access() {
        return d3access;
    }

    public void setD3access(String d3access) {
        this.d3access = d3access;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
