/*
 * Group with an id and a title that owns a list of ChildModel rows and a checked flag; the
 * constructor creates the empty list and starts unchecked, and addChildrenItem appends rows in
 * call order.
 */
package com.brinetor.column.model;

import java.util.ArrayList;

/**
 * 主题信息
 */
public class GroupModel {

    private String id, title;
    private boolean isChecked;
    private ArrayList<ChildModel> children;

    public GroupModel(String id, String title) {
        this.id = id;
        this.title = title;
        children = new ArrayList();
        isChecked = false;
    }

    public void addChildrenItem(ChildModel item) {
        children.add(item);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * index must be between 0 and getChildrenCount()-1, or ArrayList throws
     * IndexOutOfBoundsException.
     */
    public ChildModel getChildItem(int index) {
        return children.get(index);
    }

    public int getChildrenCount() {
        return children.size();
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<ChildModel> getChildren() {
        return children;
    }

    public boolean getChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void toggle() {
        isChecked = !isChecked;
    }
}
