/*
 * Holds one receiving account as the pay type list shows it. Every value except the view type and
 * the expanded flag is kept as the text it arrived as, so readers compare or display it without
 * parsing. The list adaptor flips expanded on each tap of the row.
 */
package com.renlalia.paytypelist;

// One receiving account ("pay type") of the house: its wallet, number, daily limit and balance; status "1" active, "0" inactive.
public class PayTypeItem {
    /**
     * Can only be set; nothing here reads it back.
     */
    private int viewtype;
    private String unkid;
    /**
     * The daily limit and balance text are displayed exactly as stored.
     */
    private String dailyLimit;
    private String description;
    private String accNo;
    private String payCategoryUnkid;
    private String imageName;
    private String rowID;
    private String noOfDigit;
    private String remark;
    private String amount;
    /**
     * The adaptor treats only "1" as active; any other value is drawn as inactive and offers
     * "Active" on the toggle card.
     */
    private String status;
    /**
     * Shown as-is, separately from status, so the status code and its label are held apart.
     */
    private String statusDesc;
    /**
     * Flipped on every tap, but the action panel is driven by Globals.SelectedRowIndex and the
     * adaptor's flag, not by this value.
     */
    private boolean expanded;

    public void setViewtype(int viewtype) {
        this.viewtype = viewtype;
    }

    public String getUnkid() {
        return unkid;
    }

    public void setUnkid(String unkid) {
        this.unkid = unkid;
    }

    public String getDailyLimit() {
        return dailyLimit;
    }

    public void setDailyLimit(String dailyLimit) {
        this.dailyLimit = dailyLimit;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getPayCategoryUnkid() {
        return payCategoryUnkid;
    }

    public void setPayCategoryUnkid(String payCategoryUnkid) {
        this.payCategoryUnkid = payCategoryUnkid;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getRowID() {
        return rowID;
    }

    public void setRowID(String rowID) {
        this.rowID = rowID;
    }

    public String getNoOfDigit() {
        return noOfDigit;
    }

    public void setNoOfDigit(String noOfDigit) {
        this.noOfDigit = noOfDigit;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
