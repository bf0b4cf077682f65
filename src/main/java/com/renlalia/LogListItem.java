/*
 * Holds one log entry as plain fields with getters and setters. Every text field starts as "", so
 * a getter returns null only after a setter has been given null.
 */
package com.renlalia;

// One entry of the edit/delete log.
public class LogListItem {
    /**
     * An int with no initialiser, so it is 0 until setViewtype is called.
     */
    int viewtype;
    String module = "";
    String refNo = "";
    String createdDate = "";
    String createdBy = "";
    String description = "";

    public int getViewtype() {
        return viewtype;
    }

    public void setViewtype(int viewtype) {
        this.viewtype = viewtype;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getRefNo() {
        return refNo;
    }

    public void setRefNo(String refNo) {
        this.refNo = refNo;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
