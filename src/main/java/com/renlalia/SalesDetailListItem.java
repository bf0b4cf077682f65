/*
 * A plain holder of strings with getters and setters and no logic of its own. The display fields
 * feed a row's labels, and neither sales adapter shown binds any Key* field. Every field starts as
 * an empty string except viewtype (0) and the two period types ("0").
 */
package com.renlalia;

// One row of a sales list: a voucher line (viewtype 0) or the total closing a slip (viewtype 1).
// The Key* fields name the slip the row belongs to, for printing and copying it. The list
// screen of a customer's own sales reads no period type, so that one stays "0".
public class SalesDetailListItem {
    /**
     * Defaults to 0, so an item whose viewtype is never set is bound as a voucher line.
     */
    int viewtype;
    /**
     * SalesDetailListAdaptor shows transDate, dimension and remark on line rows. The current sales
     * list also shows remark on its line rows.
     */
    String transDate = "";
    String remark = "";
    String dimensionUnkid = "";
    String periodType = "0";
    String refNo = "";
    /**
     * code, price and amount fill only voucher-line rows in both sales adapters.
     */
    String code = "";
    /**
     * keyCode is independent of code, and nothing here copies one into the other.
     */
    String keyCode = "";
    String price = "";
    String amount = "";
    /**
     * slipTotal and totalAmount are read only by total rows in both adapters.
     */
    String slipTotal = "";
    String totalAmount = "";
    String dimension = "";
    /**
     * keyRefNo is held apart from refNo, just as keyTransDate is from transDate and keyRemark from
     * remark.
     */
    String keyRefNo = "";
    String keyTransDate = "";
    String keyDimensionUnkid = "";
    /**
     * periodType and keyPeriodType are separate fields, so setting one leaves the other at its
     * default.
     */
    String keyPeriodType = "0";
    String keyRemark = "";
    String keyPeriodDesc = "";
    /**
     * keyTransTime has no display counterpart among these fields.
     */
    String keyTransTime = "";
    String keyTransType = "";
    String keyUserUnkid = "";
    String keyPhoneNo = "";

    public int getViewtype() {
        return viewtype;
    }

    /**
     * Setters store the value as given and do no trimming or checking, null included.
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setDimensionUnkid(String dimensionUnkid) {
        this.dimensionUnkid = dimensionUnkid;
    }

    public void setPeriodType(String periodType) {
        this.periodType = periodType;
    }

    public void setRefNo(String refNo) {
        this.refNo = refNo;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(String keyCode) {
        this.keyCode = keyCode;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getSlipTotal() {
        return slipTotal;
    }

    public void setSlipTotal(String slipTotal) {
        this.slipTotal = slipTotal;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getDimension() {
        return dimension;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    public String getKeyRefNo() {
        return keyRefNo;
    }

    public void setKeyRefNo(String keyRefNo) {
        this.keyRefNo = keyRefNo;
    }

    public String getKeyTransDate() {
        return keyTransDate;
    }

    public void setKeyTransDate(String keyTransDate) {
        this.keyTransDate = keyTransDate;
    }

    public String getKeyDimensionUnkid() {
        return keyDimensionUnkid;
    }

    public void setKeyDimensionUnkid(String keyDimensionUnkid) {
        this.keyDimensionUnkid = keyDimensionUnkid;
    }

    public String getKeyPeriodType() {
        return keyPeriodType;
    }

    public void setKeyPeriodType(String keyPeriodType) {
        this.keyPeriodType = keyPeriodType;
    }

    public String getKeyRemark() {
        return keyRemark;
    }

    public void setKeyRemark(String keyRemark) {
        this.keyRemark = keyRemark;
    }

    public String getKeyPeriodDesc() {
        return keyPeriodDesc;
    }

    public void setKeyPeriodDesc(String keyPeriodDesc) {
        this.keyPeriodDesc = keyPeriodDesc;
    }

    public String getKeyTransTime() {
        return keyTransTime;
    }

    public void setKeyTransTime(String keyTransTime) {
        this.keyTransTime = keyTransTime;
    }

    public String getKeyTransType() {
        return keyTransType;
    }

    public void setKeyTransType(String keyTransType) {
        this.keyTransType = keyTransType;
    }

    public void setKeyUserUnkid(String keyUserUnkid) {
        this.keyUserUnkid = keyUserUnkid;
    }

    public String getKeyPhoneNo() {
        return keyPhoneNo;
    }

    public void setKeyPhoneNo(String keyPhoneNo) {
        this.keyPhoneNo = keyPhoneNo;
    }
}
