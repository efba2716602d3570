/*
 * Holds a numeric code, a message and a list of address records; each record is an inner Data
 * whose fields, including the isdefault flag, are all strings.
 */
package com.brinetor.course.live.bean;

import java.util.List;

public class Address_Bean {
  public int code;
  public String msg;

  public class Data{

    public String id;
    public String userid;
    public String linkname;
    public String linkphone;
    public String postprovince;
    public String postcity;
    public String postdist;
    public String postaddress;
    public String isdefault;

    public String getId() {
      return id;
    }

    public void setId(String id) {
      this.id = id;
    }
  }
  public List<Address_Bean.Data> data;
}
