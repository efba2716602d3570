/*
 * Province entry from the raw list: the id and the name are only read, and the selected flag is
 * the one value callers change while picking.
 */
package com.brinetor.base.model;

/**
 * A province of the raw province list.
 */
public class Province {
    private int id;
    private String province;
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getProvince() {
        return province;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
