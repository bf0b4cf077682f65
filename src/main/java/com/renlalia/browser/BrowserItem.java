/*
 * One row for the generic picker: an id, the text shown, a type string and an int selection flag.
 * Only the flag can change after construction.
 */
package com.renlalia.browser;

public class BrowserItem {
    private String unkid;
    private String description;
    private String selectType;
    /**
     * frmBrowser checks a row when this equals 1. Every other value leaves it unchecked.
     */
    private int selected;

    public BrowserItem(String unkid, String description, String selectType, int selected) {
        this.unkid = unkid;
        this.description = description;
        this.selectType = selectType;
        this.selected = selected;
    }

    public String getUnkid() {
        return unkid;
    }

    public String getDescription() {
        return description;
    }

    public String getSelectType() {
        return selectType;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
