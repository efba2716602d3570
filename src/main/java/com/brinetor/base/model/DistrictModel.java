/*
 * Leaf of the address tree: a district's name and its zip code, both kept as strings.
 */
package com.brinetor.base.model;

/**
 * A district of the address data with its post code.
 */
public class DistrictModel {
    private String name;
    private String zipcode;

    /**
     * The empty constructor leaves both fields null until the setters fill them.
     */
    public DistrictModel() {
    }

    public DistrictModel(String name, String zipcode) {
        this.name = name;
        this.zipcode = zipcode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }
}
