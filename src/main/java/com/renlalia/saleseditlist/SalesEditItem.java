/*
 * A mutable row model. Its string fields start as empty strings and its int fields at 0, so a row
 * filled by only some setters reads back "" or 0, never null, for the rest. Getters and setters
 * pass values straight through. dimensionUnkid and periodUnkid have setters but no getters, so
 * outside code can write them but can read them only through the package-private fields.
 */
package com.renlalia.saleseditlist;

// One row of the sales edit list: a voucher line (viewtype 0) with what the edit calls send back,
// or the total closing a slip (viewtype 1).
public class SalesEditItem {
    /**
     * Defaults to 0, so a new item is a voucher line until setViewtype(1) is called.
     */
    int viewtype;
    /**
     * The empty-string defaults let callers call string methods or setText on an unfilled row
     * without a null check.
     */
    String refNo = "";
    String code = "";
    /**
     * codeOrg is kept apart from code. Neither setter copies one into the other.
     */
    String codeOrg = "";
    String price = "";
    String amount = "";
    /**
     * The two slip-total fields are what the adaptor shows for viewtype 1 rows. The line fields
     * above are what it shows for viewtype 0.
     */
    String slipTotalDesc = "";
    String slipTotal = "";
    String commission = "";
    /**
     * Factor, commission and price are text. Any calculation with them needs parsing first.
     */
    String factor = "";
    String rowid = "";
    String transDate = "";
    /**
     * These int fields all start at 0 when unset, the same as a stored zero, so 0 cannot mark "not
     * set".
     */
    int unkid;
    int transType;
    int transIO;
    int agentUnit;
    int agentUnkid;
    int mainUnit;
    int dimensionUnkid;
    int periodUnkid;

    public int getViewtype() {
        return viewtype;
    }

    public void setViewtype(int viewtype) {
        this.viewtype = viewtype;
    }

    public String getRefNo() {
        return refNo;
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

    public String getCodeOrg() {
        return codeOrg;
    }

    public void setCodeOrg(String codeOrg) {
        this.codeOrg = codeOrg;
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

    public String getSlipTotalDesc() {
        return slipTotalDesc;
    }

    public void setSlipTotalDesc(String slipTotalDesc) {
        this.slipTotalDesc = slipTotalDesc;
    }

    public String getSlipTotal() {
        return slipTotal;
    }

    public void setSlipTotal(String slipTotal) {
        this.slipTotal = slipTotal;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getFactor() {
        return factor;
    }

    public void setFactor(String factor) {
        this.factor = factor;
    }

    public String getRowid() {
        return rowid;
    }

    public void setRowid(String rowid) {
        this.rowid = rowid;
    }

    public String getTransDate() {
        return transDate;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public int getUnkid() {
        return unkid;
    }

    public void setUnkid(int unkid) {
        this.unkid = unkid;
    }

    public int getTransType() {
        return transType;
    }

    public void setTransType(int transType) {
        this.transType = transType;
    }

    public int getTransIO() {
        return transIO;
    }

    public void setTransIO(int transIO) {
        this.transIO = transIO;
    }

    public int getAgentUnit() {
        return agentUnit;
    }

    public void setAgentUnit(int agentUnit) {
        this.agentUnit = agentUnit;
    }

    public int getAgentUnkid() {
        return agentUnkid;
    }

    public void setAgentUnkid(int agentUnkid) {
        this.agentUnkid = agentUnkid;
    }

    public int getMainUnit() {
        return mainUnit;
    }

    public void setMainUnit(int mainUnit) {
        this.mainUnit = mainUnit;
    }

    /**
     * This setter has no matching getter.
     */
    public void setDimensionUnkid(int dimensionUnkid) {
        this.dimensionUnkid = dimensionUnkid;
    }

    public void setPeriodUnkid(int periodUnkid) {
        this.periodUnkid = periodUnkid;
    }
}
