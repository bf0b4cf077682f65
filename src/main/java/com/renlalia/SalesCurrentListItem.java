package com.renlalia;

// One row of a period's sales list: a voucher line (viewtype 0) or the total closing a slip (viewtype 1).
public class SalesCurrentListItem {
    int viewtype;
    String commission = "";
    String remark = "";
    String factor = "";
    String refNo = "";
    String code = "";
    String keyCode = "";
    String price = "";
    String amount = "";
    String slipTotal = "";
    String totalAmount = "";
    String keyRefNo = "";
    String keyTransDate = "";
    String keyDimensionUnkid = "";
    String keyRemark = "";
    String keyPeriodDesc = "";
    String keyTransTime = "";

    public int getViewtype() {
        return viewtype;
    }

    public void setViewtype(int viewtype) {
        this.viewtype = viewtype;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getFactor() {
        return factor;
    }

    public void setFactor(String factor) {
        this.factor = factor;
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
}
