/*
 * A plain holder in which every value except viewtype and expanded is kept as a string, including
 * ids, amounts and status. Any arithmetic or numeric comparison is left to callers. viewtype and
 * srNo have setters but no getters, and all fields are private, so once set those two cannot be
 * read from outside the class.
 */
package com.renlalia.topuplist;

// One top-up (transtype 60) or cash-out (65) request as the lists show it; status "0" new, "1" approved, "2" cancelled.
public class TopupListItem {
    private int viewtype;
    private String srNo;
    private String userUnkid;
    private String userName;
    private String transDate;
    private String payType;
    private String accNo;
    /**
     * The transaction type is text, so a check for a top-up must compare with "60", not the int
     * 60.
     */
    private String transType;
    private String transID;
    private String rowID;
    private String remark;
    /**
     * The digit count is text like the other values and is not checked against accNo.
     */
    private String noOfDigit;
    /**
     * The amount is text and is not parsed or validated here.
     */
    private String amount;
    /**
     * status holds the text code, and statusDesc holds separate display text. Nothing here keeps
     * the two consistent.
     */
    private String status;
    private String statusDesc;
    /**
     * Starts false and changes only through setExpanded.
     */
    private boolean expanded;

    public void setViewtype(int viewtype) {
        this.viewtype = viewtype;
    }

    public void setSrNo(String srNo) {
        this.srNo = srNo;
    }

    public String getUserUnkid() {
        return userUnkid;
    }

    public void setUserUnkid(String userUnkid) {
        this.userUnkid = userUnkid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTransDate() {
        return transDate;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public String getTransID() {
        return transID;
    }

    public void setTransID(String transID) {
        this.transID = transID;
    }

    public String getRowID() {
        return rowID;
    }

    public void setRowID(String rowID) {
        this.rowID = rowID;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getNoOfDigit() {
        return noOfDigit;
    }

    public void setNoOfDigit(String noOfDigit) {
        this.noOfDigit = noOfDigit;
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
