/*
 * Plain data holder with a getter and a setter for each of twelve String fields. Setters only
 * assign and getters only return, so nothing is parsed, rounded or checked here. Amounts and
 * percents stay the text the server sent, and any number formatting or arithmetic is left to the
 * code that reads them.
 */
package com.renlalia;

// One page of the homes' period pager (ViewPageInfoAdapter): a period of the user's and its sales
// figures, as the /config period-data endpoints send them in VPInfo.
public class ViewPageInfoItem {
    /**
     * The ids are kept as strings too, so a caller that needs a number must parse them itself.
     */
    private String Dimensionunkid;
    private String Period;
    private String PeriodType;
    private String PeriodUnkid;
    /**
     * Amount, Percent, Rpercent and Totalamount form one group of figures. The four fields that
     * start with Ws hold a second group with the same shape.
     */
    private String Amount;
    private String Percent;
    private String Rpercent;
    private String Totalamount;
    /**
     * These mirror the four fields above, one for one, and are stored and returned the same way.
     */
    private String Wsamount;
    private String Wspercent;
    private String Wsrpercent;
    private String Wstotalamount;

    public String getDimensionunkid() {
        return Dimensionunkid;
    }

    public void setDimensionunkid(String dimensionunkid) {
        this.Dimensionunkid = dimensionunkid;
    }

    public String getPeriod() {
        return Period;
    }

    public void setPeriod(String period) {
        this.Period = period;
    }

    public String getPeriodType() {
        return PeriodType;
    }

    public void setPeriodType(String periodType) {
        this.PeriodType = periodType;
    }

    public String getPeriodUnkid() {
        return PeriodUnkid;
    }

    public void setPeriodUnkid(String periodUnkid) {
        this.PeriodUnkid = periodUnkid;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        this.Amount = amount;
    }

    public String getPercent() {
        return Percent;
    }

    public void setPercent(String percent) {
        this.Percent = percent;
    }

    public String getRpercent() {
        return Rpercent;
    }

    public void setRpercent(String rpercent) {
        this.Rpercent = rpercent;
    }

    public String getTotalamount() {
        return Totalamount;
    }

    public void setTotalamount(String totalamount) {
        this.Totalamount = totalamount;
    }

    public String getWsamount() {
        return Wsamount;
    }

    public void setWsamount(String wsamount) {
        this.Wsamount = wsamount;
    }

    public String getWspercent() {
        return Wspercent;
    }

    public void setWspercent(String wspercent) {
        this.Wspercent = wspercent;
    }

    public String getWsrpercent() {
        return Wsrpercent;
    }

    public void setWsrpercent(String wsrpercent) {
        this.Wsrpercent = wsrpercent;
    }

    public String getWstotalamount() {
        return Wstotalamount;
    }

    public void setWstotalamount(String wstotalamount) {
        this.Wstotalamount = wstotalamount;
    }
}
