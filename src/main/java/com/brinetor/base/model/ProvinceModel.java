/*
 * Top level of the address tree, which goes from province to cities to districts: a name and its
 * list of cities, stored and returned without copying.
 */
package com.brinetor.base.model;

import java.util.List;

/**
 * A province of the address data with its cities.
 */
public class ProvinceModel {
    private String name;
    private List<CityModel> cityList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityModel> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityModel> cityList) {
        this.cityList = cityList;
    }
}
