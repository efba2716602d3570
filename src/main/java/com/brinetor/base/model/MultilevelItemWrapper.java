/*
 * Node of a multilevel expandable list: wraps data with its level, its own and its parent's list
 * positions, an expand flag and child nodes. Each node starts with an empty child list and a fresh
 * Coordinate, and equality compares only coordinates, not data or positions.
 */
package com.brinetor.base.model;

import java.util.ArrayList;
import java.util.List;

public class MultilevelItemWrapper<T> {

    // 是否有子列表
    private boolean hasChild;
    // 是否属于被展开状态
    private boolean isExpand;
    // 当前item的层级
    private int level;
    // 父元素在列表中的位置
    private int parentPosition;
    //  该元素在列表中的位置
    private int position;
    // Content
    private T data;
    //  下一级元素列表
    private List<MultilevelItemWrapper<T>> childList = new ArrayList<>();
    //  元素坐标
    private Coordinate coordinate = new Coordinate();

    /**
     * Leaves flags false, numbers 0 and data null until the setters run.
     */
    public MultilevelItemWrapper() {
    }

    /**
     * childList and coordinate keep their defaults; only the six given fields are set.
     */
    public MultilevelItemWrapper(boolean hasChild, boolean isExpand, int level, int parentPosition, int position, T data) {
        this.hasChild = hasChild;
        this.isExpand = isExpand;
        this.level = level;
        this.parentPosition = parentPosition;
        this.position = position;
        this.data = data;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getParentPosition() {
        return parentPosition;
    }

    public void setParentPosition(int parentPosition) {
        this.parentPosition = parentPosition;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isHasChild() {
        return hasChild;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }

    /**
     * Returns the live list, so adding to it changes this node's children.
     */
    public List<MultilevelItemWrapper<T>> getChildList() {
        return childList;
    }

    public void setChildList(List<MultilevelItemWrapper<T>> childList) {
        this.childList = childList;
    }

    public Coordinate getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(Coordinate coordinate) {
        this.coordinate = coordinate;
    }

    /**
     * Delegates to Coordinate.equals, so two nodes with different data are equal when their
     * coordinates match.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MultilevelItemWrapper) {
            return ((MultilevelItemWrapper) obj).getCoordinate().equals(coordinate);
        }
        return false;
    }

    @Override
    public String toString() {
        // data must be non-null here, since its toString is called.
        return "hasChild=" + hasChild + ",isExpand=" + isExpand + ",level=" + level + ",parentPosition=" + parentPosition +
                ",position=" + position + ",data=" + data.toString() + ",coordinate=" + coordinate.toString();
    }
}
