/*
 * Entry of a category list: the id and the label only have getters, while the selected flag can be
 * flipped as the user picks entries.
 */
package com.brinetor.base.model;

/**
 * One entry of the raw category lists (type, school, subject...): its id and its label.
 */
public class Item_List_Category {
    private int id;
    private String data;
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getData() {
        return data;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
