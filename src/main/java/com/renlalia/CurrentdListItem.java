package com.renlalia;

// One line of a voucher as the sales forms show it: code (display text or raw), price and amount
// as formatted text, and the raw code in orgcode where a form keeps both.
public class CurrentdListItem {
    private long unkid;
    private String code;
    private String orgcode;
    private String price;
    private String amount;
    private String remark;
    private double commission;
    private double factor;

    public long getUnkid() {
        return unkid;
    }

    public void setUnkid(long unkid) {
        this.unkid = unkid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getOrgcode() {
        return orgcode;
    }

    public void setOrgcode(String orgcode) {
        this.orgcode = orgcode;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public double getCommission() {
        return commission;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }

    public double getFactor() {
        return factor;
    }

    public void setFactor(double factor) {
        this.factor = factor;
    }
}
