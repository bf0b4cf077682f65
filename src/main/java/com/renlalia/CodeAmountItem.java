package com.renlalia;

// One row of a code list: a hot, block or ledger code with the amount sold on it (already
// formatted), the row's id on the server and its serial number.
public class CodeAmountItem {
    private String Unkid;
    private String SrNo;
    private String Code;
    private String Amount;

    public CodeAmountItem() {
    }

    public String getUnkid() {
        return Unkid;
    }

    public void setUnkid(String unkid) {
        Unkid = unkid;
    }

    public String getSrNo() {
        return SrNo;
    }

    public void setSrNo(String srNo) {
        SrNo = srNo;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }
}
