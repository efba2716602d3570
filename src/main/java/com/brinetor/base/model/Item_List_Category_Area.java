/*
 * Groups a list of provinces under an area label; both values are only read, never set through
 * this class.
 */
package com.brinetor.base.model;

import java.util.List;

/**
 * One area of the raw province list with the provinces in it.
 */
public class Item_List_Category_Area {
    private String area;
    private List<Province> provinces;

    public String getArea() {
        return area;
    }

    public List<Province> getProvinces() {
        return provinces;
    }
}
