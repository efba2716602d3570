/*
 * Middle level of the address tree: a city's name and its list of districts, stored and returned
 * exactly as given, with nothing copied or checked.
 */
package com.brinetor.base.model;

import java.util.List;

/**
 * A city of the address data with its districts.
 */
public class CityModel {
    private String name;
    private List<DistrictModel> districtList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<DistrictModel> getDistrictList() {
        return districtList;
    }

    public void setDistrictList(List<DistrictModel> districtList) {
        this.districtList = districtList;
    }
}
