/*
 * A plain data holder for one period. Every private field is read and written only through its
 * matching getter and setter, which do no checks and derive nothing. The exception is viewtype,
 * which is a public field that callers read and assign directly.
 */
package com.renlalia.periodlist;

/** One period (draw) of the period list: its kind, dates, times, lucky number and status. */
public class PeriodItem {
    // 0 a 2D row, 1 a 3D row (frmPeriodList sets it from the dimension)
    public int viewtype;
    /**
     * The id is a long, unlike the int ids in the sales edit rows, so code that copies it into an
     * int field can lose its high bits.
     */
    private long unkid;
    private String periodDesc;
    /**
     * Dates and times are kept as text exactly as given. Nothing here parses them, orders them or
     * checks that the end comes after the start.
     */
    private String startDate;
    private String endDate;
    private String startTime;
    private String endTime;
    private String adminEndTime;
    private String periodType;
    /**
     * The lucky number is text, so any leading zeros it carries are kept.
     */
    private String luckyNo;
    /**
     * status and suspendStatus are separate ints with no meaning or range fixed here. Both default
     * to 0 until set.
     */
    private int status;
    private int suspendStatus;
    /**
     * dimension is stored apart from viewtype, and nothing in this class keeps the two in step.
     * Setting one does not change the other.
     */
    private int dimension;
    /**
     * This field starts false and changes only through setExpanded.
     */
    private boolean expanded;

    public long getUnkid() {
        return unkid;
    }

    public void setUnkid(long unkid) {
        this.unkid = unkid;
    }

    public String getPeriodDesc() {
        return periodDesc;
    }

    public void setPeriodDesc(String periodDesc) {
        this.periodDesc = periodDesc;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getAdminEndTime() {
        return adminEndTime;
    }

    public void setAdminEndTime(String adminEndTime) {
        this.adminEndTime = adminEndTime;
    }

    public String getPeriodType() {
        return periodType;
    }

    public void setPeriodType(String periodType) {
        this.periodType = periodType;
    }

    public String getLuckyNo() {
        return luckyNo;
    }

    public void setLuckyNo(String luckyNo) {
        this.luckyNo = luckyNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSuspendStatus() {
        return suspendStatus;
    }

    public void setSuspendStatus(int suspendStatus) {
        this.suspendStatus = suspendStatus;
    }

    public int getDimension() {
        return dimension;
    }

    public void setDimension(int dimension) {
        this.dimension = dimension;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
