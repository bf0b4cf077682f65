package com.renlalia;

// One row of a period's sales list: a voucher line (viewtype 0) or the total closing a slip
// (viewtype 1); a line also shows its commission rate and payout factor.
public class SalesCurrentListItem extends SalesDetailListItem {
    String commission = "";
    String factor = "";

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
}
