/*
 * Plain holder of one location's address parts, from country and province down to road, address
 * and point-of-interest name.
 */
package com.brinetor.base.model;

public class MapLocation {
    public String country;
    public String province;
    public String city;
    public String cityCode;
    public String adCode;
    public String district;
    public String poiName;
    public String road;
    public String address;
}
