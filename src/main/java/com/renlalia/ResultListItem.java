/*
 * A plain holder with getters and setters and no logic of its own. Amounts are kept as strings, so
 * anything that adds or compares them must parse them first, while the two user ids are ints.
 */
package com.renlalia;

// One row of a result list: a period's result of a customer (viewtype 0) or one customer's
// summary over the dates asked (viewtype 1).
public class ResultListItem {
    /**
     * Defaults to 0, so an item whose viewtype is never set counts as a period row.
     */
    int viewtype;
    /**
     * Every String field starts as an empty string, so a getter returns null only if a setter was
     * given null.
     */
    String transDate = "";
    String period = "";
    String luckyNo = "";
    String totalSalesAmount = "";
    String netSalesAmount = "";
    String dAmount = "";
    String tAmount = "";
    String commission = "";
    String balance = "";
    String cashBalance = "";
    String username = "";
    String periodunkid = "";
    String dimensionunkid = "";
    String periodType = "";
    String phoneNo = "";
    String totalBalance = "";
    /**
     * Both ids default to 0 until set.
     */
    int userunkid;
    int usertypeunkid;
    /**
     * Kept on the item rather than on a row view, so the flag stays with this row when views are
     * recycled. It starts false.
     */
    boolean expanded;

    public int getViewtype() {
        return viewtype;
    }

    /**
     * No setter checks its value: whatever is passed, null included, is stored as is.
     */
    public void setViewtype(int viewtype) {
        this.viewtype = viewtype;
    }

    public String getTransDate() {
        return transDate;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getLuckyNo() {
        return luckyNo;
    }

    public void setLuckyNo(String luckyNo) {
        this.luckyNo = luckyNo;
    }

    public String getTotalSalesAmount() {
        return totalSalesAmount;
    }

    public void setTotalSalesAmount(String totalSalesAmount) {
        this.totalSalesAmount = totalSalesAmount;
    }

    public String getNetSalesAmount() {
        return netSalesAmount;
    }

    public void setNetSalesAmount(String netSalesAmount) {
        this.netSalesAmount = netSalesAmount;
    }

    public String getDAmount() {
        return dAmount;
    }

    public void setDAmount(String dAmount) {
        this.dAmount = dAmount;
    }

    public String getTAmount() {
        return tAmount;
    }

    public void setTAmount(String tAmount) {
        this.tAmount = tAmount;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getBalance() {
        return balance;
    }

    /**
     * balance is held exactly as given, and this class applies no sign change to it.
     */
    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCashBalance(String cashBalance) {
        this.cashBalance = cashBalance;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPeriodunkid(String periodunkid) {
        this.periodunkid = periodunkid;
    }

    public void setDimensionunkid(String dimensionunkid) {
        this.dimensionunkid = dimensionunkid;
    }

    public void setPeriodType(String periodType) {
        this.periodType = periodType;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    /**
     * totalBalance is stored apart from balance, and nothing here derives one from the other.
     */
    public String getTotalBalance() {
        return totalBalance;
    }

    public void setTotalBalance(String totalBalance) {
        this.totalBalance = totalBalance;
    }

    public int getUserunkid() {
        return userunkid;
    }

    public void setUserunkid(int userunkid) {
        this.userunkid = userunkid;
    }

    public int getUsertypeunkid() {
        return usertypeunkid;
    }

    public void setUsertypeunkid(int usertypeunkid) {
        this.usertypeunkid = usertypeunkid;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
